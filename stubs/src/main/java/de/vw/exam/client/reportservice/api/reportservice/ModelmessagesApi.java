/*
 * Stand-in for the host's reportservice API (not available here): only the members this bundle calls.
 */
package de.vw.exam.client.reportservice.api.reportservice;

import de.vw.exam.client.reportservice.api.CommunicationException;
import de.vw.exam.client.reportservice.api.ReportServiceException;
import de.vw.exam.reportservice.common.to.ModelMessageTO;

/**
 * Model messages of a report.
 */
public interface ModelmessagesApi {

	void create(String authorizingUser, Long reportId, ModelMessageTO[] createTO) throws ReportServiceException, CommunicationException;
}
