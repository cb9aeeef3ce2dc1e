package de.vw.exam.client.reportservice.dist.trustservice;

import de.vw.exam.client.reportservice.api.trustservice.ExamTrustService;
import de.vw.exam.client.reportservice.api.trustservice.HashApi;
import de.vw.exam.client.reportservice.api.trustservice.SignApi;

/**
 * This is a stub all trust service access.
 * Each service instance will have access to a hash stub.
 * NOT SUITABLE FOR USAGE IN PRODUCTION OR TEST ENVIRONMENTS.
 */
public class TrustServiceStub implements ExamTrustService {

  /**
   * One hash stub per service instance, so stored hashes persist across hashApi() calls but not
   * between instances.
   */
  private HashApiStub hashStub = new HashApiStub(); 
  
  @Override
  public void dispose() {
    // After dispose, hashApi() returns null.
    hashStub = null;
  }

  public SignApi signApi() {
    return new SignApiStub();
  }

  public HashApi hashApi() {
    return hashStub; 
  }

}
