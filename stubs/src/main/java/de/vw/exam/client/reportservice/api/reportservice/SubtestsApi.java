/*
 * Stand-in for the host's reportservice API (not available here): only the members this bundle calls.
 */
package de.vw.exam.client.reportservice.api.reportservice;

import de.vw.exam.client.reportservice.api.CommunicationException;
import de.vw.exam.client.reportservice.api.ReportServiceException;
import de.vw.exam.reportservice.common.to.SubtestTO;

/**
 * Subtests of a test.
 */
public interface SubtestsApi {

	SubtestTO[] create(String authorizingUser, Long testId, SubtestTO... createTO) throws ReportServiceException, CommunicationException;
}
