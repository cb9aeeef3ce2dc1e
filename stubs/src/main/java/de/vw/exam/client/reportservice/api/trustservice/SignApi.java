/*
 * Stand-in for the host's reportservice API (not available here): only the members this bundle calls.
 */
package de.vw.exam.client.reportservice.api.trustservice;

import de.vw.exam.client.reportservice.api.CommunicationException;

import java.io.IOException;

/**
 * Signs messages.
 */
public interface SignApi {

	String signMessage(SignRequestTO signRequest) throws CommunicationException, IOException;
}
