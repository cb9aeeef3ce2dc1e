/*
 * Creates measurements under a parent element through the measurements resource. create adds the
 * parent id as a query parameter, posts createTO through the inherited helper, and returns the
 * server's reply as a MeasurementTO. HTTP error responses are converted by the exception factory;
 * processing or transport failures become CommunicationException carrying the original message and
 * cause.
 */
package de.vw.exam.client.reportservice.dist.reportservice;

import de.vw.exam.client.reportservice.api.CommunicationException;
import de.vw.exam.client.reportservice.api.ReportServiceException;
import de.vw.exam.client.reportservice.api.reportservice.MeasurementsApi;
import de.vw.exam.client.reportservice.dist.AbstractClientApi;
import de.vw.exam.client.reportservice.dist.ReportServiceExceptionFactory;
import de.vw.exam.reportservice.common.to.MeasurementTO;
import de.vw.exam.reportservice.common.to.create.CreateMeasurementTO;

import java.util.List;

import javax.ws.rs.ProcessingException;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.client.WebTarget;

import net.jodah.failsafe.Policy;

public class MeasurementsClientApi extends AbstractClientApi implements MeasurementsApi {
	private final WebTarget create;

	public MeasurementsClientApi(WebTarget rootTarget, List<? extends Policy<Object>> policies) {
		super(policies);
		this.create = rootTarget.path("/measurements");
	}

	@Override
	public MeasurementTO create(String authorizingUser, Long parentId, CreateMeasurementTO createTO)
			throws ReportServiceException, CommunicationException {
		try {
			// queryParam yields a fresh target, so concurrent or repeated calls never see each
			// other's parent id on the shared base target.
			WebTarget wt = create.queryParam("parentId", parentId);
			return post(authorizingUser, wt, createTO, MeasurementTO.class);
		} catch (WebApplicationException e) {
			throw ReportServiceExceptionFactory.transform(e);
		} catch (ProcessingException e) {
			throw new CommunicationException(e.getMessage(), e);
		}
	}
}
