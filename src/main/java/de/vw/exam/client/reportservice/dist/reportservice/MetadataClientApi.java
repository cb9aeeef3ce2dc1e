/*
 * Updates the metadata categories of one report element through the metadata resource. modify puts
 * the element id into the query string, sends all given categories as one array body through the
 * inherited put helper, and returns the array the server answers with. HTTP error responses are
 * converted by the exception factory; processing or transport failures become
 * CommunicationException.
 */
package de.vw.exam.client.reportservice.dist.reportservice;

import de.vw.exam.client.reportservice.api.CommunicationException;
import de.vw.exam.client.reportservice.api.ReportServiceException;
import de.vw.exam.client.reportservice.api.reportservice.MetadataApi;
import de.vw.exam.client.reportservice.dist.AbstractClientApi;
import de.vw.exam.client.reportservice.dist.ReportServiceExceptionFactory;
import de.vw.exam.reportservice.common.to.MetadataCategoryTO;

import java.util.List;

import javax.ws.rs.ProcessingException;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.client.WebTarget;

import net.jodah.failsafe.Policy;

public class MetadataClientApi extends AbstractClientApi implements MetadataApi {
	private final WebTarget modify;

	public MetadataClientApi(WebTarget rootTarget, List<? extends Policy<Object>> policies) {
		super(policies);
		this.modify = rootTarget.path("/metadata");
	}

	@Override
	public MetadataCategoryTO[] modify(String authorizingUser, Long elementId, MetadataCategoryTO... modifyTOs)
			throws ReportServiceException, CommunicationException {
		try {
			WebTarget wt = modify.queryParam("elementId", elementId);
			// Passing the array class as the response type makes the reply deserialize as
			// MetadataCategoryTO[] rather than as a single object.
			return put(authorizingUser, wt, modifyTOs, MetadataCategoryTO[].class);
		} catch (WebApplicationException e) {
			throw ReportServiceExceptionFactory.transform(e);
		} catch (ProcessingException e) {
			throw new CommunicationException(e.getMessage(), e);
		}
	}
}
