/*
 * Posts error records for a report to the errors resource. create attaches the report id as a
 * query parameter and sends the varargs array as the body through the inherited post helper,
 * without reading a response body. HTTP error responses go through the exception factory;
 * processing or transport failures become CommunicationException with the original message and
 * cause.
 */
package de.vw.exam.client.reportservice.dist.reportservice;

import de.vw.exam.client.reportservice.api.CommunicationException;
import de.vw.exam.client.reportservice.api.ReportServiceException;
import de.vw.exam.client.reportservice.api.reportservice.ErrorsApi;
import de.vw.exam.client.reportservice.dist.AbstractClientApi;
import de.vw.exam.client.reportservice.dist.ReportServiceExceptionFactory;
import de.vw.exam.reportservice.common.to.create.CreateErrorTO;

import java.util.List;

import javax.ws.rs.ProcessingException;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.client.WebTarget;

import net.jodah.failsafe.Policy;

public class ErrorsClientApi extends AbstractClientApi implements ErrorsApi {
	private final WebTarget create;

	public ErrorsClientApi(WebTarget rootTarget, List<? extends Policy<Object>> policies) {
		super(policies);
		this.create = rootTarget.path("/errors");
	}

	@Override
	public void create(String authorizingUser, Long reportId, CreateErrorTO... errorTO) throws ReportServiceException, CommunicationException {
		try {
			WebTarget wt = create.queryParam("reportId", reportId);
			// The varargs array itself is the request body, so one call sends all the given errors
			// together; a call with no errors sends an empty array.
			post(authorizingUser, wt, errorTO);
		} catch (WebApplicationException e) {
			throw ReportServiceExceptionFactory.transform(e);
		} catch (ProcessingException e) {
			throw new CommunicationException(e.getMessage(), e);
		}
	}
}
