/*
 * Client for the subtest endpoint. create posts a batch of subtests for one test and reads back an
 * array, mapping JAX-RS failures the same way as the other client classes.
 */
package de.vw.exam.client.reportservice.dist.reportservice;

import de.vw.exam.client.reportservice.api.CommunicationException;
import de.vw.exam.client.reportservice.api.ReportServiceException;
import de.vw.exam.client.reportservice.api.reportservice.SubtestsApi;
import de.vw.exam.client.reportservice.dist.AbstractClientApi;
import de.vw.exam.client.reportservice.dist.ReportServiceExceptionFactory;
import de.vw.exam.reportservice.common.to.SubtestTO;

import java.util.List;

import javax.ws.rs.ProcessingException;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.client.WebTarget;

import net.jodah.failsafe.Policy;

public class SubtestsClientApi extends AbstractClientApi implements SubtestsApi {
	private final WebTarget create;

	public SubtestsClientApi(WebTarget rootTarget, List<? extends Policy<Object>> policies) {
		super(policies);
		create = rootTarget.path("/subtests");
	}

	public SubtestTO[] create(String authorizingUser, Long testId, SubtestTO... createTO)
			throws ReportServiceException, CommunicationException {
		try {
			// The test id travels as the testId query parameter on a fresh target, and the shared
			// field keeps no parameter between calls.
			WebTarget wt = create.queryParam("testId", testId);
			// The varargs array is posted whole, so zero subtests gives an empty array body.
			return post(authorizingUser, wt, createTO, SubtestTO[].class);
		} catch (WebApplicationException e) {
			throw ReportServiceExceptionFactory.transform(e);
		} catch (ProcessingException e) {
			throw new CommunicationException(e.getMessage(), e);
		}
	}

}
