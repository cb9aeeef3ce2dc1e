/*
 * Reads and cancels report-service jobs by job id. Three base targets carry a {jobId} template,
 * and each method resolves it per call before using the inherited get helper. getResult returns a
 * JobResultTO, while getProgress and cancelJob both return the job state as a JobTO. All three
 * methods convert HTTP error responses through the exception factory and turn processing or
 * transport failures into CommunicationException.
 */
package de.vw.exam.client.reportservice.dist.reportservice;

import de.vw.exam.client.reportservice.api.CommunicationException;
import de.vw.exam.client.reportservice.api.ReportServiceException;
import de.vw.exam.client.reportservice.api.reportservice.JobsApi;
import de.vw.exam.client.reportservice.dist.AbstractClientApi;
import de.vw.exam.client.reportservice.dist.ReportServiceExceptionFactory;
import de.vw.exam.reportservice.common.to.JobResultTO;
import de.vw.exam.reportservice.common.to.JobTO;

import java.util.List;

import javax.ws.rs.ProcessingException;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.client.WebTarget;

import net.jodah.failsafe.Policy;

public class JobsClientApi extends AbstractClientApi implements JobsApi {
	private final WebTarget getResult;
	private final WebTarget getProgress;
	private final WebTarget cancelJob;

	public JobsClientApi(WebTarget rootTarget, List<? extends Policy<Object>> policies) {
		super(policies);
		// Templates are resolved into new targets per call, so these fields stay reusable. For
		// example, jobId 7 gives jobs/7/result below the root target.
		this.getResult = rootTarget.path("/jobs/{jobId}/result");
		this.getProgress = rootTarget.path("/jobs/{jobId}");
		this.cancelJob = rootTarget.path("/jobs/{jobId}/cancel");
	}

	@Override
	public JobResultTO getResult(String authorizingUser, Long jobId) throws ReportServiceException, CommunicationException {
		try {
			WebTarget wt = getResult.resolveTemplate("jobId", jobId);
			return get(authorizingUser, wt, JobResultTO.class);
		} catch (WebApplicationException e) {
			throw ReportServiceExceptionFactory.transform(e);
		} catch (ProcessingException e) {
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public JobTO getProgress(String authorizingUser, Long jobId) throws ReportServiceException, CommunicationException {
		try {
			WebTarget wt = getProgress.resolveTemplate("jobId", jobId);
			return get(authorizingUser, wt, JobTO.class);
		} catch (WebApplicationException e) {
			throw ReportServiceExceptionFactory.transform(e);
		} catch (ProcessingException e) {
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public JobTO cancelJob(String authorizingUser, Long jobId) throws ReportServiceException, CommunicationException {
		try {
			WebTarget wt = cancelJob.resolveTemplate("jobId", jobId);
			// Resolves the template on the cancel path and returns the job state read back from it
			// as a JobTO.
			return get(authorizingUser, wt, JobTO.class);
		} catch (WebApplicationException e) {
			throw ReportServiceExceptionFactory.transform(e);
		} catch (ProcessingException e) {
			throw new CommunicationException(e.getMessage(), e);
		}
	}
}
