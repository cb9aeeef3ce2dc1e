/*
 * Stand-in for the host's reportservice API (not available here): only the members this bundle calls.
 */
package de.vw.exam.client.reportservice.api.trustservice;

/**
 * The hash of the file stored under a key.
 */
public class StoreHashRequestTO {

	private final String filekey;

	private final String hash;

	public StoreHashRequestTO(String filekey, String hash) {
		this.filekey = filekey;
		this.hash = hash;
	}

	public String getFilekey() {
		return filekey;
	}

	public String getHash() {
		return hash;
	}
}
