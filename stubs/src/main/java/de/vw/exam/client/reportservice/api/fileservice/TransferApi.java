/*
 * Stand-in for the host's reportservice API (not available here): only the members this bundle calls.
 */
package de.vw.exam.client.reportservice.api.fileservice;

import de.vw.exam.client.reportservice.api.CommunicationException;

import java.nio.file.Path;

/**
 * Transfers of files to the storage of the FileService.
 */
public interface TransferApi {

	/**
	 * Starts the upload of a local file and returns at once.
	 */
	FileTransferStatus upload(String authorizingUser, Path localPath, String key, String bucket) throws CommunicationException;
}
