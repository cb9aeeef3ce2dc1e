package de.vw.exam.client.reportservice.dist.fileservice;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.client.builder.AwsClientBuilder;
import com.amazonaws.client.builder.ExecutorFactory;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3ClientBuilder;
import com.amazonaws.services.s3.transfer.TransferManager;
import com.amazonaws.services.s3.transfer.TransferManagerBuilder;

import de.vw.exam.client.reportservice.api.CommunicationException;
import de.vw.exam.client.reportservice.api.ReportServiceException;
import de.vw.exam.client.reportservice.api.fileservice.ConfigApi;
import de.vw.exam.client.reportservice.dist.IAuthHeaderProvider;
import de.vw.exam.client.reportservice.dist.ServiceClient;
import de.vw.exam.client.utilities.rpc.proxy.ProxyManager;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.reportservice.common.to.BucketConfigurationTO;
import de.vw.exam.reportservice.common.to.FileStoreConfigurationTO;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLConnectionSocketFactory;

/**
 * Creates TransferManager for the buckets of the FileService. Depending on the requested bucket a TransferManager is
 * either created or reused.
 * <p>
 * <i>Timeouts:</i> <br>
 * While the AWS SDK implementation of the FileService does not specify a (read) timeout for their client we do. The
 * value of this timeout is set to the timeout given in the constructor for all created TransferManager.
 * 
 */
public class TransferManagerProvider extends ServiceClient {

	/**
	 * Configured sizes are in megabytes, e.g. a part size of 5 gives 5,242,880 bytes.
	 */
	private static final long MB = 1024 * 1024;
	private final String endpoint;
	private final ConfigApi configApi;
	/**
	 * One TransferManager per bucket name; filled by initTransferManager, emptied by dispose.
	 */
	private final Map<String, TransferManager> transferManagerMap = new HashMap<>();
	/**
	 * Created once with the thread pool size of the loaded configuration and then shared by every
	 * TransferManager.
	 */
	private ExecutorFactory executorFactory;
	/**
	 * Loaded on the first request for an uncached bucket and never reloaded afterwards.
	 */
	private FileStoreConfigurationTO config = null;
	private final IAuthHeaderProvider authHeaderProvider;

	/**
	 * Creates a new TransferManagerProvider.
	 * 
	 * @param endpoint
	 *            The endpoint of the FileService storage.
	 * @param configApi
	 *            {@link ConfigApi} used to retrieve the general configuration of the FileService.
	 * @param authHeaderProvider
	 *            The provider of the authorization header for every call.
	 * @param timeout
	 *            sets the read timeout in ms of all used TransferManager (ServiceClient#timeout).
	 */
	public TransferManagerProvider(String endpoint, ConfigApi configApi, IAuthHeaderProvider authHeaderProvider, int timeout) {
		super(timeout);
		this.endpoint = endpoint;
		this.configApi = configApi;
		this.authHeaderProvider = authHeaderProvider;
	}

	/**
	 * Retrieves the TransferManager for the specified bucket or creates one if no TransferManager exist so far. The
	 * configuration of the FileService is fetched once and then reused.
	 * 
	 * @param authorizingUser
	 *            The user used to authorize the configuration request.
	 * @param bucketName
	 *            The name of the bucket this transfer manager is for.
	 * @return The TransferManager for the requested bucket
	 * @throws IllegalArgumentException
	 *             indicates that the requested Bucket is not configured
	 * @throws CommunicationException
	 *             indicates that a failure by communication with the FileService occurred
	 */
	public TransferManager getOrCreate(String authorizingUser, String bucketName) throws CommunicationException {
		TransferManager transfer = transferManagerMap.get(bucketName);
		if (transfer == null) {
			if (config == null) {
				try {
					// Fetched with the user of whichever call first needs it.
					config = configApi.getFileServiceConfiguration(authorizingUser);
				} catch (ReportServiceException e) {
					// The configuration stays null on failure, so the next call tries again.
					throw new CommunicationException(e);
				}
			}
			// The first bucket entry with a matching name wins; no match leaves transfer null and
			// ends in the IllegalArgumentException below.
			for (BucketConfigurationTO cfg : config.getBuckets()) {
				if (bucketName.equals(cfg.getBucketName())) {
					AmazonS3 s3 = buildS3Client(cfg);
					transfer = initTransferManager(s3, bucketName);
					break;
				}
			}
		}
		if (transfer == null) {
			throw new IllegalArgumentException("Bucket with name " + bucketName + " is not known at the FileService.");
		}
		return transfer;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void dispose() {
		// shutdownNow stops each manager's thread pool, which is the one shared executor, so later
		// calls stop an already stopped pool.
		for (TransferManager tm : transferManagerMap.values()) {
			if (tm != null) {
				tm.shutdownNow();
			}
		}
		transferManagerMap.clear();
	}

	/**
	 * Builds a new S3Client for the given BucketConfigurationTO. This method is used by
	 * {@link #getOrCreate(String, String)}
	 * 
	 * @param config
	 *            The bucket configuration that will be used to build this client
	 * @return The newly build {@link AmazonS3 S3Client}
	 */
	protected AmazonS3 buildS3Client(BucketConfigurationTO config) {
		String accessKey = "dev-server";
		String secret = "dev-server";

		AWSCredentials awsCreds = new BasicAWSCredentials(accessKey, secret);
		ClientConfiguration clientConfig = new ClientConfiguration();
		clientConfig.setSocketTimeout(readTimeout);
		try {
			SSLContext ctx = createSSLContext();
			SSLConnectionSocketFactory sslSocketFactory = new SSLConnectionSocketFactory(ctx);
			clientConfig.getApacheHttpClientConfig().setSslSocketFactory(sslSocketFactory);
		} catch (GeneralSecurityException | IOException e) {
			// The failure is only logged; the client then keeps the SDK's default SSL settings.
			Log.logger(this).error("Unable to create SSLContext. " + e.getMessage(), e);
		}

		// A proxy configured for the endpoint is applied by host and port only; no proxy
		// credentials are set.
		Proxy p = ProxyManager.getProxySettings(endpoint);
		if (p != null) {
			InetSocketAddress address = (InetSocketAddress) p.address();
			clientConfig.setProxyHost(address.getHostName());
			clientConfig.setProxyPort(address.getPort());
		}

		// With path-style addressing the bucket goes into the path (host/bucket/key) instead of
		// the host name.
		AmazonS3ClientBuilder builder = AmazonS3ClientBuilder.standard().withClientConfiguration(clientConfig)
				.withCredentials(new AWSStaticCredentialsProvider(awsCreds))
				.withRequestHandlers(new AddAuthorizationHandler(authHeaderProvider))
				.withPathStyleAccessEnabled(config.isUsePathStyleAddressing())
				.withEndpointConfiguration(new AwsClientBuilder.EndpointConfiguration(endpoint, ""));

		return builder.build();
	}

	/**
	 * Initializes a new TransferManager with the part sizes and thread pool size from the configuration and stores it
	 * for the given bucket.
	 * 
	 * @param s3Client
	 *            The AmazonS3Client to use.
	 * @param bucket
	 *            The name of the bucket the TM is for.
	 * @return The newly build TransferManager.
	 */
	protected TransferManager initTransferManager(AmazonS3 s3Client, String bucket) {
		TransferManagerBuilder builder = TransferManagerBuilder.standard();
		builder.withS3Client(s3Client);
		// e.g. an upload part size of 16 gives 16,777,216 bytes per part.
		builder.withMinimumUploadPartSize(MB * this.config.getUploadPartSize());
		builder.withMultipartUploadThreshold(MB * this.config.getMultipartUploadThreshold());
		// Only the first TransferManager built sets the pool size; later ones reuse this factory.
		if (executorFactory == null) {
			executorFactory = new SharedFixedSizeExecutorFactory(this.config.getThreadPoolSize());
		}
		builder.withExecutorFactory(this.executorFactory);
		TransferManager tm = builder.build();
		// Cached so later getOrCreate calls for this bucket reuse the manager.
		transferManagerMap.put(bucket, tm);
		return tm;
	}

}
