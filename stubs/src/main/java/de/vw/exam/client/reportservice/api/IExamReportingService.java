/*
 * Stand-in for the host's reportservice API (not available here): only the members this bundle calls.
 */
package de.vw.exam.client.reportservice.api;

/**
 * Common type of all services a {@link ReportServiceFactory} hands out.
 */
public interface IExamReportingService {

	/**
	 * Releases the resources of the service.
	 */
	void dispose();
}
