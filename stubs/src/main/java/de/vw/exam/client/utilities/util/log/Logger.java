/*
 * Stand-in for the host's logging (not available here): java.util.logging underneath.
 */
package de.vw.exam.client.utilities.util.log;

import java.util.logging.Level;

/**
 * A logger of the host.
 */
public class Logger {

	private final java.util.logging.Logger delegate;

	Logger(java.util.logging.Logger delegate) {
		this.delegate = delegate;
	}

	public void debug(String message) {
		delegate.fine(message);
	}

	public void error(String message) {
		delegate.severe(message);
	}

	public void error(String message, Throwable cause) {
		delegate.log(Level.SEVERE, message, cause);
	}
}
