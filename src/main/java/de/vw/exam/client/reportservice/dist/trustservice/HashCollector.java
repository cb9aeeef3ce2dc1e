/*
 * Keeps file keys and their hashes in a map held by this collector and renders them as a JSON-like
 * text; storing an existing key replaces its hash, an unknown key reads as null, and each message
 * reflects the map at call time with a fresh timestamp.
 */
package de.vw.exam.client.reportservice.dist.trustservice;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Storag implementation of hashes for hash stub service.
 * VERY SIMPLE, NOT SUITABLE FOR TEST OR PRODUCTION USE.
 */
public class HashCollector {

  private final Map<String, String> hashes = new HashMap<String, String>();
  
  public void storeHash(String key, String hash) {
    hashes.put(key, hash);
  }

  public String getHash(String key) {
    return hashes.get(key);
  }

  public String generateHashMessage() {
    // Entries a→x and b→y join to "a:x;b:y", in the map's iteration order, which HashMap does not
    // fix.
    String hash = hashes.entrySet()
      .stream()
      .map(e -> e.getKey() + ":" + e.getValue())
      .collect(Collectors.joining(";"));
    // An empty map joins to an empty string, which becomes "none".
    if(hash == null || hash.isEmpty()) {
      hash = "none";
    }

    String prefix = "EXAMTRUSTSERVICEDIST";
    long timestamp = System.currentTimeMillis();
    StringBuilder b = new StringBuilder();
    b.append("{");
    b.append("\"message\":\"").append(hash).append("\",");
    b.append("\"prefix\":\"").append(prefix).append("\",");
    b.append("\"timestamp\":").append(timestamp).append(",");
    b.append("\"signature\":\"none\",");
    b.append("\"chain\":\"none\"");
    
    b.append("}");
    
    return b.toString();
  }
  
}
