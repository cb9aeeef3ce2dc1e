/*
 * Client for the teach data endpoint. create posts several CreateTeachdataTO records for one
 * report and reads back the created TeachdataTO array, mapping JAX-RS failures into the client's
 * own exceptions.
 */
package de.vw.exam.client.reportservice.dist.reportservice;

import de.vw.exam.client.reportservice.api.CommunicationException;
import de.vw.exam.client.reportservice.api.ReportServiceException;
import de.vw.exam.client.reportservice.api.reportservice.TeachdataApi;
import de.vw.exam.client.reportservice.dist.AbstractClientApi;
import de.vw.exam.client.reportservice.dist.ReportServiceExceptionFactory;
import de.vw.exam.reportservice.common.to.TeachdataTO;
import de.vw.exam.reportservice.common.to.create.CreateTeachdataTO;

import java.util.List;

import javax.ws.rs.ProcessingException;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.client.WebTarget;

import net.jodah.failsafe.Policy;

public class TeachdataClientApi extends AbstractClientApi implements TeachdataApi {
	private final WebTarget create;

	public TeachdataClientApi(WebTarget rootTarget, List<? extends Policy<Object>> policies) {
		super(policies);
		create = rootTarget.path("/teachdata");
	}

	public TeachdataTO[] create(String authorizingUser, Long reportId, CreateTeachdataTO... createTO)
			throws ReportServiceException, CommunicationException {
		try {
			// A fresh target per call carries reportId as a query parameter, for example
			// /teachdata?reportId=3.
			WebTarget wt = create.queryParam("reportId", reportId);
			// The request body is CreateTeachdataTO but the reply is read as TeachdataTO, so
			// request and response types differ.
			return post(authorizingUser, wt, createTO, TeachdataTO[].class);
		} catch (WebApplicationException e) {
			throw ReportServiceExceptionFactory.transform(e);
		} catch (ProcessingException e) {
			throw new CommunicationException(e.getMessage(), e);
		}
	}

}
