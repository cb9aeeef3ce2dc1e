/*
 * Posts model messages for a report to the modelmessages resource. create attaches the report id
 * as a query parameter and sends the given array as the body through the inherited post helper,
 * without reading a response. HTTP error responses are converted by the exception factory;
 * processing or transport failures become CommunicationException.
 */
package de.vw.exam.client.reportservice.dist.reportservice;

import de.vw.exam.client.reportservice.api.CommunicationException;
import de.vw.exam.client.reportservice.api.ReportServiceException;
import de.vw.exam.client.reportservice.api.reportservice.ModelmessagesApi;
import de.vw.exam.client.reportservice.dist.AbstractClientApi;
import de.vw.exam.client.reportservice.dist.ReportServiceExceptionFactory;
import de.vw.exam.reportservice.common.to.ModelMessageTO;

import java.util.List;

import javax.ws.rs.ProcessingException;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.client.WebTarget;

import net.jodah.failsafe.Policy;

public class ModelmessagesClientApi extends AbstractClientApi implements ModelmessagesApi {
	private final WebTarget create;

	public ModelmessagesClientApi(WebTarget rootTarget, List<? extends Policy<Object>> policies) {
		super(policies);
		this.create = rootTarget.path("/modelmessages");
	}

	@Override
	public void create(String authorizingUser, Long reportId, ModelMessageTO[] createTO)
			throws ReportServiceException, CommunicationException {
		try {
			WebTarget wt = create.queryParam("reportId", reportId);
			// This method takes a plain array rather than varargs, so callers build the array
			// themselves; the whole array goes as one body.
			post(authorizingUser, wt, createTO);
		} catch (WebApplicationException e) {
			throw ReportServiceExceptionFactory.transform(e);
		} catch (ProcessingException e) {
			throw new CommunicationException(e.getMessage(), e);
		}
	}
}
