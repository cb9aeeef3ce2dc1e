/*
 * Stand-in for the host's reportservice API (not available here): only the members this bundle calls.
 */
package de.vw.exam.client.reportservice.api.reportservice;

import de.vw.exam.client.reportservice.api.CommunicationException;
import de.vw.exam.client.reportservice.api.ReportServiceException;
import de.vw.exam.reportservice.common.to.JobResultTO;
import de.vw.exam.reportservice.common.to.JobTO;

/**
 * Jobs the server runs, e.g. for a finalized report.
 */
public interface JobsApi {

	JobResultTO getResult(String authorizingUser, Long jobId) throws ReportServiceException, CommunicationException;

	JobTO getProgress(String authorizingUser, Long jobId) throws ReportServiceException, CommunicationException;

	JobTO cancelJob(String authorizingUser, Long jobId) throws ReportServiceException, CommunicationException;
}
