/*
 * Client for the report endpoints of a remote REST service. Each method derives a request target
 * from a prebuilt WebTarget, sends the body through post or put inherited from AbstractClientApi,
 * and returns the decoded reply. Every method maps failures the same way: WebApplicationException
 * goes through ReportServiceExceptionFactory.transform, and ProcessingException becomes a
 * CommunicationException that keeps the original message and cause. The four targets are built
 * once and shared by all calls, since a JAX-RS target is immutable and each call derives its own.
 */
package de.vw.exam.client.reportservice.dist.reportservice;

import de.vw.exam.client.reportservice.api.CommunicationException;
import de.vw.exam.client.reportservice.api.ReportServiceException;
import de.vw.exam.client.reportservice.api.reportservice.ReportsApi;
import de.vw.exam.client.reportservice.dist.AbstractClientApi;
import de.vw.exam.client.reportservice.dist.ReportServiceExceptionFactory;
import de.vw.exam.reportservice.common.to.FileTO;
import de.vw.exam.reportservice.common.to.ReportElementTO;
import de.vw.exam.reportservice.common.to.ReportTO;
import de.vw.exam.reportservice.common.to.create.CreateFileTO;
import de.vw.exam.reportservice.common.to.create.CreateReportTO;

import java.io.InputStream;
import java.util.List;

import javax.ws.rs.ProcessingException;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.MediaType;

import net.jodah.failsafe.Policy;

public class ReportsClientApi extends AbstractClientApi implements ReportsApi {
	private final WebTarget create;
	private final WebTarget createLogfile;
	private final WebTarget importXmlReport;
	private final WebTarget finalizeReport;

	/**
	 * The policy list goes unchanged to the base class. The {id} placeholders stay unresolved here
	 * and are filled per call.
	 */
	public ReportsClientApi(WebTarget rootTarget, List<? extends Policy<Object>> policies) {
		super(policies);
		create = rootTarget.path("/reports");
		createLogfile = rootTarget.path("/reports/{id}/logfile");
		importXmlReport = rootTarget.path("/reports/xml");
		finalizeReport = rootTarget.path("/reports/{id}/finalize");
	}

	public ReportTO create(String authorizingUser, Long projectId, CreateReportTO createTO)
			throws ReportServiceException, CommunicationException {
		try {
			// queryParam returns a new target, so the shared field never accumulates a projectId.
			// A null projectId counts as a single null value, which JAX-RS treats as removing the
			// parameter, so the request goes out without it.
			WebTarget wt = create.queryParam("projectId", projectId);
			return post(authorizingUser, wt, createTO, ReportTO.class);
		} catch (WebApplicationException e) {
			throw ReportServiceExceptionFactory.transform(e);
		} catch (ProcessingException e) {
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	public FileTO createLogfile(String authorizingUser, Long reportId, CreateFileTO createTO)
			throws ReportServiceException, CommunicationException {
		try {
			// resolveTemplate rejects a null reportId with NullPointerException, which neither
			// catch block handles. A reportId of 7 yields /reports/7/logfile.
			WebTarget wt = createLogfile.resolveTemplate("id", reportId);
			return post(authorizingUser, wt, createTO, FileTO.class);
		} catch (WebApplicationException e) {
			throw ReportServiceExceptionFactory.transform(e);
		} catch (ProcessingException e) {
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	public ReportElementTO[] importXmlReport(String authorizingUser, Long parentProjectId, InputStream body)
			throws ReportServiceException, CommunicationException {
		try {
			WebTarget wt = importXmlReport.queryParam("projectId", parentProjectId);
			// Only this call names the media type: the stream is sent as application/octet-stream,
			// and the reply is read as an array of report elements.
			return post(authorizingUser, wt, body, MediaType.APPLICATION_OCTET_STREAM_TYPE,
					ReportElementTO[].class);
		} catch (WebApplicationException e) {
			throw ReportServiceExceptionFactory.transform(e);
		} catch (ProcessingException e) {
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	public Long finalizeReport(String authorizingUser, Long reportId, String hashes)
			throws ReportServiceException, CommunicationException {
		try {
			WebTarget wt = finalizeReport.resolveTemplate("id", reportId);
			// The hashes string is the PUT body, and the reply is read as a single Long.
			return put(authorizingUser, wt, hashes, Long.class);
		} catch (WebApplicationException e) {
			throw ReportServiceExceptionFactory.transform(e);
		} catch (ProcessingException e) {
			throw new CommunicationException(e.getMessage(), e);
		}
	}

}
