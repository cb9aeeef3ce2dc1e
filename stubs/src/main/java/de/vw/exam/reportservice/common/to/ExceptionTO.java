/*
 * Stand-in for the ReportService's transfer objects (not available here): only the fields this bundle's jobs use.
 */
package de.vw.exam.reportservice.common.to;

/**
 * A server exception; stack frames as "class;method;file;line".
 */
public class ExceptionTO {

	private String message;

	private String type;

	private String trackingId;

	private ExceptionTO cause;

	private String[] stacktrace;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTrackingId() {
		return trackingId;
	}

	public void setTrackingId(String trackingId) {
		this.trackingId = trackingId;
	}

	public ExceptionTO getCause() {
		return cause;
	}

	public void setCause(ExceptionTO cause) {
		this.cause = cause;
	}

	public String[] getStacktrace() {
		return stacktrace;
	}

	public void setStacktrace(String[] stacktrace) {
		this.stacktrace = stacktrace;
	}
}
