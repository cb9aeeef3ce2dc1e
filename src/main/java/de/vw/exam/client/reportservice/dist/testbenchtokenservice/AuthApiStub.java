/*
 * An AuthApi whose getToken ignores its argument and always throws CommunicationException, so
 * callers see the token service as unreachable.
 */
package de.vw.exam.client.reportservice.dist.testbenchtokenservice;

import de.vw.exam.client.reportservice.api.CommunicationException;
import de.vw.exam.client.reportservice.api.ReportServiceException;
import de.vw.exam.client.reportservice.api.testbenchtokenservice.AuthApi;

public class AuthApiStub implements AuthApi {

	@Override
	public String getToken(String authRequest)
			throws ReportServiceException, CommunicationException {
		throw new CommunicationException(
				"The requsted service is not available in your environment");
	}

}
