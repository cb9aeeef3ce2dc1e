/*
 * An ExamTestbenchTokenService that holds no resources: dispose does nothing, and each authApi
 * call returns a new AuthApiStub whose token requests always fail.
 */
package de.vw.exam.client.reportservice.dist.testbenchtokenservice;

import de.vw.exam.client.reportservice.api.testbenchtokenservice.AuthApi;
import de.vw.exam.client.reportservice.api.testbenchtokenservice.ExamTestbenchTokenService;

public class TestbenchTokenServiceStub implements ExamTestbenchTokenService {

	@Override
	public void dispose() {
		// nothing to dispose in stub
	}

	@Override
	public AuthApi authApi() {
		return new AuthApiStub();
	}

}
