/*
 * Stand-in for the host's logging (not available here): java.util.logging underneath.
 */
package de.vw.exam.client.utilities.util.log;

/**
 * Hands out loggers named after the class of their owner.
 */
public final class Log {

	private Log() {
		// static only
	}

	public static Logger logger(Object owner) {
		return new Logger(java.util.logging.Logger.getLogger(owner.getClass().getName()));
	}
}
