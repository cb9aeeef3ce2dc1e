package de.vw.exam.client.reportservice.dist.fileservice;

import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.transfer.TransferManager;
import com.amazonaws.services.s3.transfer.Upload;

import de.vw.exam.client.reportservice.api.CommunicationException;
import de.vw.exam.client.reportservice.api.fileservice.FileTransferStatus;
import de.vw.exam.client.reportservice.api.fileservice.TransferApi;

import java.nio.file.Path;

/**
 * Implementation of the {@link de.vw.exam.client.reportservice.api.fileservice.TransferApi TransferApi}.
 */
public class TransferClientApi implements TransferApi {

	/**
	 * The manager, who provides the used TransferManager.
	 */
	private final TransferManagerProvider transferManagerProvider;

	/**
	 * Creates a new TransferClientApi.
	 * 
	 * @param provider
	 *            The class which will provide the TransferManager.
	 */
	public TransferClientApi(TransferManagerProvider provider) {
		this.transferManagerProvider = provider;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.vw.exam.client.reportservice.api.fileservice.TransferApi#upload(java.lang.String, java.nio.file.Path,
	 * java.lang.String, java.lang.String)
	 */
	@Override
	public FileTransferStatus upload(String authorizingUser, Path localPath, String key, String bucket)
			throws CommunicationException {
		PutObjectRequest putRequest = new PutObjectRequest(bucket, key, localPath.toFile());
		// AddAuthorizationHandler reads the user from this collector and rejects requests without
		// one, so every upload request needs it.
		putRequest.setRequestMetricCollector(new UserTransferCollector(authorizingUser));
		// May fetch the FileService configuration on first use; throws IllegalArgumentException
		// for a bucket the configuration does not list.
		TransferManager transferManager = transferManagerProvider.getOrCreate(authorizingUser, bucket);
		// Returns at once; the upload continues in the background and is followed through the
		// returned status.
		Upload s3Transfer = transferManager.upload(putRequest);
		return new FileTransferStatusImpl(key, s3Transfer);
	}

}
