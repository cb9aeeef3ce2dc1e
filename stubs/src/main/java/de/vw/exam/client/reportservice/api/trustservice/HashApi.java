/*
 * Stand-in for the host's reportservice API (not available here): only the members this bundle calls.
 */
package de.vw.exam.client.reportservice.api.trustservice;

import de.vw.exam.client.reportservice.api.CommunicationException;

import java.io.IOException;

/**
 * Stores the hashes of files and reads them back by key prefix.
 */
public interface HashApi {

	void storeHash(StoreHashRequestTO hashRequest) throws CommunicationException, IOException;

	String getHashes(GetHashesRequestTO hashRequest) throws CommunicationException, IOException;
}
