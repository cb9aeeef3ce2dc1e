/*
 * Stand-in for the host's reportservice API (not available here): only the members this bundle calls.
 */
package de.vw.exam.client.reportservice.api;

/**
 * A service could not be reached or is not configured.
 */
public class CommunicationException extends Exception {

	private static final long serialVersionUID = 1L;

	public CommunicationException(String message) {
		super(message);
	}

	public CommunicationException(String message, Throwable cause) {
		super(message, cause);
	}

	public CommunicationException(Throwable cause) {
		super(cause);
	}
}
