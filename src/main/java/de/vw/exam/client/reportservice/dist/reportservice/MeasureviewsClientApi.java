/*
 * Creates measure views under a parent and saves a measure view's content by id. create posts to
 * the measureviews collection with the parent id as a query parameter. save resolves the {id}
 * template of the content path and uses the inherited put helper. Both read an MVMeasureviewCTO
 * back. HTTP errors go through the exception factory and processing failures become
 * CommunicationException.
 */
package de.vw.exam.client.reportservice.dist.reportservice;

import de.vw.exam.client.reportservice.api.CommunicationException;
import de.vw.exam.client.reportservice.api.ReportServiceException;
import de.vw.exam.client.reportservice.api.reportservice.MeasureviewsApi;
import de.vw.exam.client.reportservice.dist.AbstractClientApi;
import de.vw.exam.client.reportservice.dist.ReportServiceExceptionFactory;
import de.vw.exam.reportservice.common.to.MVMeasureviewCTO;
import de.vw.exam.reportservice.common.to.create.CreateMeasureviewTO;

import java.util.List;

import javax.ws.rs.ProcessingException;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.client.WebTarget;

import net.jodah.failsafe.Policy;

public class MeasureviewsClientApi extends AbstractClientApi implements MeasureviewsApi {
	private final WebTarget create;
	private final WebTarget save;

	public MeasureviewsClientApi(WebTarget rootTarget, List<? extends Policy<Object>> policies) {
		super(policies);
		this.create = rootTarget.path("/measureviews");
		// For example, save with id 42 targets measureviews/content/42 below the root target,
		// while create uses the plain collection path.
		this.save = rootTarget.path("/measureviews/content/{id}");
	}

	@Override
	public MVMeasureviewCTO create(String authorizingUser, Long parentId, CreateMeasureviewTO createMeasureviewTO)
			throws ReportServiceException, CommunicationException {
		try {
			WebTarget wt = create.queryParam("parentId", parentId);
			return post(authorizingUser, wt, createMeasureviewTO, MVMeasureviewCTO.class);
		} catch (WebApplicationException e) {
			throw ReportServiceExceptionFactory.transform(e);
		} catch (ProcessingException e) {
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public MVMeasureviewCTO save(String authorizingUser, Long id, MVMeasureviewCTO saveTO)
			throws ReportServiceException, CommunicationException {
		try {
			WebTarget wt = save.resolveTemplate("id", id);
			// The server's reply is returned rather than saveTO, so callers get the content as the
			// server read it back.
			return put(authorizingUser, wt, saveTO, MVMeasureviewCTO.class);
		} catch (WebApplicationException e) {
			throw ReportServiceExceptionFactory.transform(e);
		} catch (ProcessingException e) {
			throw new CommunicationException(e.getMessage(), e);
		}
	}
}
