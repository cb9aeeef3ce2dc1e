/*
 * Stand-in for the host's reportservice API (not available here): only the members this bundle calls.
 */
package de.vw.exam.client.reportservice.api.fileservice;

/**
 * The state of one running or finished transfer.
 */
public interface FileTransferStatus {

	String getKey();

	long getBytesTransferred();

	long getTotalBytesToTransfer();

	/**
	 * @return true once the transfer completed; throws if it failed or was canceled
	 */
	boolean isDone() throws InterruptedException;

	/**
	 * @return true in every final state
	 */
	boolean checkDone();

	void waitForCompletion() throws InterruptedException;

	void cancel();
}
