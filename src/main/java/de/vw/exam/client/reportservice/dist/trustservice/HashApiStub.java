package de.vw.exam.client.reportservice.dist.trustservice;

import de.vw.exam.client.reportservice.api.CommunicationException;
import de.vw.exam.client.reportservice.api.trustservice.GetHashesRequestTO;
import de.vw.exam.client.reportservice.api.trustservice.HashApi;
import de.vw.exam.client.reportservice.api.trustservice.StoreHashRequestTO;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stub implementation of HashApi requiring no additional environment for local execution.
 * VERY SIMPLE, NOT SUITABLE FOR TEST OR PRODUCTION USE.
 */
public class HashApiStub implements HashApi {

  /**
   * Collectors are keyed by prefix, and each collector holds full file keys.
   */
  private final Map<String, HashCollector> hashes = new HashMap<String, HashCollector>();
  
  /**
   * The hash goes to the collector for the key's prefix but is stored under the full key. For
   * example, "report_3" lands in collector "report" as entry "report_3".
   */
  public void storeHash(StoreHashRequestTO hashRequest) throws CommunicationException, IOException {
    HashCollector collector = getOrCreateByKey(hashRequest.getFilekey());
    collector.storeHash(hashRequest.getFilekey(), hashRequest.getHash());
  }

  /**
   * Reading an unknown prefix creates and keeps an empty collector, whose message is "none".
   */
  public String getHashes(GetHashesRequestTO hashRequest) throws CommunicationException, IOException {
    HashCollector collector = getOrCreate(hashRequest.getPrefix());
    return collector.generateHashMessage();
  }
  
  /**
   * The request's prefix holds the full file key: the collector is found by the key's prefix, as
   * in storeHash, and the entry by the full key. A missing entry gives "none".
   */
  public String getHash(GetHashesRequestTO hashRequest) throws CommunicationException, IOException {
    HashCollector collector = getOrCreateByKey(hashRequest.getPrefix());
    String hash = collector.getHash(hashRequest.getPrefix());
    return (hash == null) ? "none" : hash;
  }

  
  /**
   * The prefix is the text before the last underscore. With no underscore, or only one at position
   * 0, the whole key is used.
   */
  private HashCollector getOrCreateByKey(String key) {
    String prefix = key;
    int index = key.lastIndexOf("_");
    if(index > 0) {
      prefix = key.substring(0, index);
    }
    return getOrCreate(prefix);
  }

  private HashCollector getOrCreate(String prefix) {
    HashCollector collector = hashes.get(prefix);
    if(collector == null) {
      collector = new HashCollector();
      hashes.put(prefix, collector);
    }
    return collector;
  }
}
