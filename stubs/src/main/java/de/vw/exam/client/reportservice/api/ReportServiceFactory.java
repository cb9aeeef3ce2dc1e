/*
 * Stand-in for the host's reportservice API (not available here): only the members this bundle calls.
 */
package de.vw.exam.client.reportservice.api;

import de.vw.exam.client.reportservice.api.fileservice.ExamFileService;
import de.vw.exam.client.reportservice.api.reportservice.ExamReportService;
import de.vw.exam.client.utilities.rpc.security.AuthenticationException;

/**
 * What a host asks of a bundle that provides the reporting services.
 */
public interface ReportServiceFactory {

	ExamReportService createReportService(String targetEndpoint, int readTimeout) throws CommunicationException;

	ExamFileService createFileService(String url, int readTimeout) throws CommunicationException;

	void destroyService(IExamReportingService service) throws AuthenticationException, CommunicationException;

	IServiceSet createServiceSet();
}
