package de.vw.exam.client.reportservice.dist.fileservice;

import de.vw.exam.client.reportservice.api.CommunicationException;
import de.vw.exam.client.reportservice.api.ReportServiceException;
import de.vw.exam.client.reportservice.api.fileservice.ConfigApi;
import de.vw.exam.client.reportservice.dist.AbstractClientApi;
import de.vw.exam.client.reportservice.dist.ReportServiceExceptionFactory;
import de.vw.exam.reportservice.common.to.FileStoreConfigurationTO;

import java.util.List;

import javax.ws.rs.ProcessingException;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.client.WebTarget;

import net.jodah.failsafe.Policy;

/**
 * Implementation of the {@link ConfigApi}.
 */
public class ConfigApiClient extends AbstractClientApi implements ConfigApi {

	/**
	 * Creates a new ConfigApiClient.
	 * 
	 * @param webTarget
	 *            The WebTarget used as a base for all further operations.
	 * @param policies
	 *            The retry policies used for the calls.
	 */
	public ConfigApiClient(WebTarget webTarget, List<? extends Policy<Object>> policies) {
		super(policies);
		// Resolved once against the service target, e.g. base/file/api/v1 becomes
		// base/file/api/v1/config.
		this.getConfig = webTarget.path("/config");
	}

	private final WebTarget getConfig;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public FileStoreConfigurationTO getFileServiceConfiguration(String authorizingUser) throws ReportServiceException,
			CommunicationException {
		try {
			// The retry policies given to the constructor apply to this call. HTTP error responses
			// become ReportServiceException; transport failures (ProcessingException) become
			// CommunicationException.
			return get(authorizingUser, getConfig, FileStoreConfigurationTO.class);
		} catch (WebApplicationException e) {
			throw ReportServiceExceptionFactory.transform(e);
		} catch (ProcessingException e) {
			throw new CommunicationException(e.getMessage(), e);
		}
	}

}
