/*
 * Client for the statistic data endpoint. modify sends an array of statistic records by PUT and
 * reads back an array, translating JAX-RS failures into ReportServiceException or
 * CommunicationException.
 */
package de.vw.exam.client.reportservice.dist.reportservice;

import de.vw.exam.client.reportservice.api.CommunicationException;
import de.vw.exam.client.reportservice.api.ReportServiceException;
import de.vw.exam.client.reportservice.api.reportservice.StatisticdataApi;
import de.vw.exam.client.reportservice.dist.AbstractClientApi;
import de.vw.exam.client.reportservice.dist.ReportServiceExceptionFactory;
import de.vw.exam.reportservice.common.to.StatisticdataTO;

import java.util.List;

import javax.ws.rs.ProcessingException;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.client.WebTarget;

import net.jodah.failsafe.Policy;

public class StatisticdataClientApi extends AbstractClientApi implements StatisticdataApi {
	private final WebTarget modify;

	public StatisticdataClientApi(WebTarget rootTarget, List<? extends Policy<Object>> policies) {
		super(policies);
		modify = rootTarget.path("/statisticdata");
	}

	public StatisticdataTO[] modify(String authorizingUser, Long reportId, StatisticdataTO... modifyTO)
			throws ReportServiceException, CommunicationException {
		try {
			// The report is selected by query parameter rather than by path, so
			// /statisticdata?reportId=5 addresses report 5.
			WebTarget wt = modify.queryParam("reportId", reportId);
			// The varargs array is the body as is, so a call with no records sends an empty array.
			return put(authorizingUser, wt, modifyTO, StatisticdataTO[].class);
		} catch (WebApplicationException e) {
			throw ReportServiceExceptionFactory.transform(e);
		} catch (ProcessingException e) {
			throw new CommunicationException(e.getMessage(), e);
		}
	}

}
