/*
 * Stand-in for the host's preference store (not available here): reads the Java system properties
 * reportservice.url.reportservice, reportservice.url.fileservice and reportservice.url.readtimeout (ms).
 */
package de.vw.exam.client.reportservice.api;

/**
 * The preferences of the reporting services.
 */
public class ReportServicePreferences {

	/**
	 * Read timeout in ms when none is set.
	 */
	private static final int DEFAULT_READ_TIMEOUT = 60000;

	public String getReportServiceUrl() {
		return System.getProperty("reportservice.url.reportservice");
	}

	public String getFileServiceUrl() {
		return System.getProperty("reportservice.url.fileservice");
	}

	public int getReadTimeout() {
		return Integer.getInteger("reportservice.url.readtimeout", DEFAULT_READ_TIMEOUT);
	}
}
