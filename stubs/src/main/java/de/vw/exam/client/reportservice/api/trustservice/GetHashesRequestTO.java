/*
 * Stand-in for the host's reportservice API (not available here): only the members this bundle calls.
 */
package de.vw.exam.client.reportservice.api.trustservice;

/**
 * Asks for the hashes of all keys with a prefix.
 */
public class GetHashesRequestTO {

	private final String prefix;

	public GetHashesRequestTO(String prefix) {
		this.prefix = prefix;
	}

	public String getPrefix() {
		return prefix;
	}
}
