/*
 * Stand-in for the host's reportservice API (not available here): only the members this bundle calls.
 */
package de.vw.exam.client.reportservice.api.reportservice;

import de.vw.exam.client.reportservice.api.CommunicationException;
import de.vw.exam.client.reportservice.api.ReportServiceException;
import de.vw.exam.reportservice.common.to.TeachdataTO;
import de.vw.exam.reportservice.common.to.create.CreateTeachdataTO;

/**
 * Teach data of a report.
 */
public interface TeachdataApi {

	TeachdataTO[] create(String authorizingUser, Long reportId, CreateTeachdataTO... createTO)
			throws ReportServiceException, CommunicationException;
}
