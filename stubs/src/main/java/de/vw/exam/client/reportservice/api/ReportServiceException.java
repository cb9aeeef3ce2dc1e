/*
 * Stand-in for the host's reportservice API (not available here): only the members this bundle calls.
 */
package de.vw.exam.client.reportservice.api;

/**
 * The server answered a call with an error.
 */
public class ReportServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * The id under which the server logged the error; null if it sent none.
	 */
	private final String trackingId;

	public ReportServiceException(String message) {
		this(message, null, null);
	}

	public ReportServiceException(String message, Throwable cause) {
		this(message, cause, null);
	}

	public ReportServiceException(String message, Throwable cause, String trackingId) {
		super(message, cause);
		this.trackingId = trackingId;
	}

	public String getTrackingId() {
		return trackingId;
	}
}
