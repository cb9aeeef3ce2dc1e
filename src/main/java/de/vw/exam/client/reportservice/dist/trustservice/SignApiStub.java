/*
 * Sign API without any signing: every signMessage call throws a CommunicationException and never
 * returns a signature, so callers must handle that exception.
 */
package de.vw.exam.client.reportservice.dist.trustservice;

import de.vw.exam.client.reportservice.api.CommunicationException;
import de.vw.exam.client.reportservice.api.trustservice.SignApi;
import de.vw.exam.client.reportservice.api.trustservice.SignRequestTO;

import java.io.IOException;

public class SignApiStub implements SignApi {
  public String signMessage(SignRequestTO signRequest) throws CommunicationException, IOException {
    throw new CommunicationException("The requsted service is not available in your environment");
  }
}
