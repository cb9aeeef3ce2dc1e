package de.vw.exam.client.reportservice.dist.fileservice;

import de.vw.exam.client.reportservice.api.fileservice.ConfigApi;
import de.vw.exam.client.reportservice.api.fileservice.ExamFileService;
import de.vw.exam.client.reportservice.api.fileservice.TransferApi;
import de.vw.exam.client.reportservice.dist.IAuthHeaderProvider;
import de.vw.exam.client.reportservice.dist.ServiceClient;
import de.vw.exam.client.reportservice.dist.reportservice.CookieFilter;
import de.vw.exam.client.reportservice.dist.reportservice.ObjectMapperProvider;

import java.io.IOException;
import java.net.URI;
import java.security.GeneralSecurityException;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.ClientRequestFilter;
import javax.ws.rs.client.WebTarget;

import org.glassfish.jersey.client.ClientConfig;
import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.media.multipart.MultiPartFeature;

/**
 * Jersey and AWS SDK based implementation of the {@link de.vw.exam.client.reportservice.api.fileservice.ExamFileService
 * ExamFileService}.
 * <p>
 * <i>Timeouts:</i> <br>
 * While the AWS SDK implementation of the FileService does not specify a (read) timeout for their client we do. The
 * value of this timeout is set to the value of the {@link #timeout servicewide timeout}.
 * 
 */
public class FileServiceClient extends ServiceClient implements ExamFileService {

	/**
	 * The base uri of the Four S Service.
	 */
	private final String endpoint;

	private final int timeout;

	/**
	 * The (Jersey) client used to communicate with the Four S Service.
	 */
	private Client client;

	/**
	 * The WebTarget used as a base for all further operations.
	 */
	private WebTarget target;

	private TransferManagerProvider transferManagerProvider;

	private IAuthHeaderProvider authHeaderProvider;

	private final ConfigApiClient configApiClient;

	/**
	 * Creates a FileServiceClient with the given baseUri.
	 * 
	 * @param baseUri
	 *            The base uri of the Server, for example http://server.example:8080. Does not include the path to the
	 *            service REST interface (for example /file/api/v1).
	 * @param headerProvider
	 *            The provider of the authentification header for every call.
	 * @param filter
	 *            A request filter registered at the client.
	 * @param timeout
	 *            The read timeout of the client.
	 */
	public FileServiceClient(String baseUri, IAuthHeaderProvider headerProvider, ClientRequestFilter filter, int timeout) {
		super(timeout);
		endpoint = baseUri;
		this.timeout = timeout;
		this.authHeaderProvider = headerProvider;
		// Order matters: initService creates target, and initRetryPolicies fills policies, both
		// needed by ConfigApiClient; initTransferManagerProvider calls configApi(), so it must run
		// after configApiClient is set.
		initService(filter);
		initRetryPolicies();
		this.configApiClient = new ConfigApiClient(target, policies);
		initTransferManagerProvider();
	}

	/**
	 * Initialize the client. Allows sub classes to initialize certain parts of the client before the REST target is
	 * created.
	 */
	protected void initService(ClientRequestFilter filter) {
		ClientConfig config = createConfig();
		try {
			client = ClientBuilder.newBuilder().withConfig(config).sslContext(createSSLContext()).build();
			client = client.register(JacksonFeature.class);
			client = client.register(MultiPartFeature.class);
			client = client.register(ObjectMapperProvider.class);
			client = client.register(filter);
			client = client.register(new CookieFilter());
			// The hook runs after the standard registrations and before the target is built, so
			// its changes apply to every call.
			configureClient(client);
			// The REST path is appended here, so baseUri must not contain it.
			target = client.target(endpoint).path("file/api/v1");
		} catch (GeneralSecurityException | IOException e) {
			// SSL setup failures are rethrown unchecked, so the constructor declares no checked
			// exception.
			throw new SecurityException(e);
		}
	}

	/**
	 * Allows subclasses to configure the client.
	 */
	protected void configureClient(Client client) {

	}

	protected void initTransferManagerProvider() {
		URI uri = URI.create(endpoint);
		String uriString = uri.getScheme() + "://" + uri.getAuthority();
		this.transferManagerProvider = new TransferManagerProvider(uriString, configApi(), authHeaderProvider, timeout);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.vw.exam.client.reportservice.api.fileservice.ExamFileService#transferApi()
	 */
	@Override
	public TransferApi transferApi() {
		// Each call returns a new wrapper, but all share one TransferManagerProvider and thus its
		// cached TransferManagers per bucket.
		return new TransferClientApi(transferManagerProvider);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.vw.exam.client.reportservice.api.fileservice.ExamFileService#configApi()
	 */
	@Override
	public ConfigApi configApi() {
		return this.configApiClient;
	}

	@Override
	public void dispose() {
		if (transferManagerProvider != null)
			transferManagerProvider.dispose();
		if (authHeaderProvider != null)
			authHeaderProvider.dispose();
		client.close();
		// Clearing the field makes a repeated dispose skip the header provider; the transfer
		// managers are shut down before it.
		authHeaderProvider = null;
	}
}
