/*
 * Stand-in for the host's reportservice API (not available here): only the members this bundle calls.
 */
package de.vw.exam.client.reportservice.api.trustservice;

/**
 * A request to sign a message; nothing here reads its content.
 */
public class SignRequestTO {
}
