/*
 * Stand-in for the host's reportservice API (not available here): only the members this bundle calls.
 */
package de.vw.exam.client.reportservice.api.testbenchtokenservice;

import de.vw.exam.client.reportservice.api.IExamReportingService;

/**
 * The testbench token service.
 */
public interface ExamTestbenchTokenService extends IExamReportingService {

	AuthApi authApi();
}
