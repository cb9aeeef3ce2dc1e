/*
 * Stand-in for the host's utilities (not available here): only the members this bundle calls.
 */
package de.vw.exam.client.utilities.rpc.security;

/**
 * The user could not be authenticated at a service.
 */
public class AuthenticationException extends Exception {

	private static final long serialVersionUID = 1L;
}
