/*
 * Stand-in for the host's reportservice API (not available here): only the members this bundle calls.
 */
package de.vw.exam.client.reportservice.api.testbenchtokenservice;

import de.vw.exam.client.reportservice.api.CommunicationException;
import de.vw.exam.client.reportservice.api.ReportServiceException;

/**
 * Hands out testbench tokens.
 */
public interface AuthApi {

	String getToken(String authRequest) throws ReportServiceException, CommunicationException;
}
