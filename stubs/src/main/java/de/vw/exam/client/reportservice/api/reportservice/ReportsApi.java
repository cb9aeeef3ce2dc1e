/*
 * Stand-in for the host's reportservice API (not available here): only the members this bundle calls.
 */
package de.vw.exam.client.reportservice.api.reportservice;

import de.vw.exam.client.reportservice.api.CommunicationException;
import de.vw.exam.client.reportservice.api.ReportServiceException;
import de.vw.exam.reportservice.common.to.FileTO;
import de.vw.exam.reportservice.common.to.ReportElementTO;
import de.vw.exam.reportservice.common.to.ReportTO;
import de.vw.exam.reportservice.common.to.create.CreateFileTO;
import de.vw.exam.reportservice.common.to.create.CreateReportTO;

import java.io.InputStream;

/**
 * Reports of a project.
 */
public interface ReportsApi {

	ReportTO create(String authorizingUser, Long projectId, CreateReportTO createTO) throws ReportServiceException, CommunicationException;

	FileTO createLogfile(String authorizingUser, Long reportId, CreateFileTO createTO) throws ReportServiceException, CommunicationException;

	ReportElementTO[] importXmlReport(String authorizingUser, Long parentProjectId, InputStream body)
			throws ReportServiceException, CommunicationException;

	/**
	 * @return the id of the job that finalizes the report
	 */
	Long finalizeReport(String authorizingUser, Long reportId, String hashes) throws ReportServiceException, CommunicationException;
}
