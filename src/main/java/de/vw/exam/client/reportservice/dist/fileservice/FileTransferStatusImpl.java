package de.vw.exam.client.reportservice.dist.fileservice;

import com.amazonaws.AmazonClientException;
import com.amazonaws.services.s3.transfer.AbortableTransfer;
import com.amazonaws.services.s3.transfer.Transfer;
import com.amazonaws.services.s3.transfer.Transfer.TransferState;
import com.amazonaws.services.s3.transfer.Upload;

import de.vw.exam.client.reportservice.api.fileservice.FileTransferStatus;

import java.io.IOException;
import java.util.concurrent.CancellationException;

/**
 * Implementation of a {@link FileTransferStatus}.
 */
public class FileTransferStatusImpl implements FileTransferStatus {

	/**
	 * For performance reasons the number of bytes to transfer is only read once.
	 */
	private long totalBytes = -1;

	/**
	 * The key of the file this status is about.
	 */
	private final String key;

	/**
	 * The internal transfer of the AmazonS3-SDK, which can give us certain details of the current status.
	 */
	private final Transfer s3Transfer;

	/**
	 * Creates a new FileTransferStatusImpl.
	 * 
	 * @param key
	 *            The key of the uploaded file.
	 * @param transfer
	 *            The internal transfer of the AmazonS3-SDK, which can give us certain details of the current status.
	 */
	public FileTransferStatusImpl(String key, Transfer transfer) {
		this.key = key;
		this.s3Transfer = transfer;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.vw.exam.client.reportservice.api.fileservice.FileTransferStatus#getKey()
	 */
	@Override
	public String getKey() {
		return this.key;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.vw.exam.client.reportservice.api.fileservice.FileTransferStatus#getBytesTransferred()
	 */
	@Override
	public long getBytesTransferred() {
		return s3Transfer.getProgress().getBytesTransferred();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.vw.exam.client.reportservice.api.fileservice.FileTransferStatus#getTotalBytesToTransfer()
	 */
	@Override
	public long getTotalBytesToTransfer() {
		// Read once and cached; -1 means not read yet. While the SDK reports the total as unknown
		// (negative), it is read again on every call.
		if (totalBytes < 0)
			totalBytes = s3Transfer.getProgress().getTotalBytesToTransfer();
		return totalBytes;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.vw.exam.client.reportservice.api.fileservice.FileTransferStatus#isDone()
	 */
	@Override
	public boolean isDone() throws InterruptedException, CancellationException, AmazonClientException {
		// Returns false while the transfer is still running; a failed transfer rethrows the SDK's
		// exception and a canceled one raises CancellationException, so pollers must handle both.
		TransferState state = s3Transfer.getState();
		switch (state) {
		case Completed:
			return true;
		case Failed:
			// For a transfer already in state Failed this returns its failure cause without
			// waiting.
			throw s3Transfer.waitForException();
		case Canceled:
			throw new CancellationException("Transfer was canceled for file with key " + key);
		default:
			break;
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.vw.exam.client.reportservice.api.fileservice.FileTransferStatus#checkDone()
	 */
	@Override
	public boolean checkDone() {
		// Never throws: every final state counts as done, including failure and cancellation.
		TransferState state = s3Transfer.getState();
		switch (state) {
		case Completed:
		case Canceled:
		case Failed:
			return true;
		default:
			break;
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.vw.exam.client.reportservice.api.fileservice.FileTransferStatus#waitForCompletion()
	 */
	@Override
	public void waitForCompletion() throws InterruptedException, CancellationException, AmazonClientException {
		s3Transfer.waitForCompletion();
		// Converts a final Failed or Canceled state into an exception; the return value is not
		// needed.
		isDone();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.vw.exam.client.reportservice.api.fileservice.FileTransferStatus#cancel()
	 */
	@Override
	public void cancel() {
		// Upload.abort declares no checked exception; for other abortable transfers an IOException
		// is dropped, so cancel never throws. Transfers of neither kind keep running.
		if (s3Transfer instanceof Upload)
			((Upload) s3Transfer).abort();
		else if (s3Transfer instanceof AbortableTransfer)
			try {
				((AbortableTransfer) s3Transfer).abort();
			} catch (IOException ignore) {
			}
	}

}
