/*
 * Client for the test endpoints. Tests are created under a group and then addressed by id for
 * logfiles, changes and finalization. Each call resolves {id} or adds a query parameter on a fresh
 * target, sends the body through the inherited post or put, and maps WebApplicationException and
 * ProcessingException the same way as the report clients.
 */
package de.vw.exam.client.reportservice.dist.reportservice;

import de.vw.exam.client.reportservice.api.CommunicationException;
import de.vw.exam.client.reportservice.api.ReportServiceException;
import de.vw.exam.client.reportservice.api.reportservice.TestsApi;
import de.vw.exam.client.reportservice.dist.AbstractClientApi;
import de.vw.exam.client.reportservice.dist.ReportServiceExceptionFactory;
import de.vw.exam.reportservice.common.to.FileTO;
import de.vw.exam.reportservice.common.to.TestTO;
import de.vw.exam.reportservice.common.to.create.CreateFileTO;
import de.vw.exam.reportservice.common.to.create.CreateTestTO;
import de.vw.exam.reportservice.common.to.modify.FinalizeTestTO;
import de.vw.exam.reportservice.common.to.modify.ModifyTestTO;

import java.util.List;

import javax.ws.rs.ProcessingException;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.client.WebTarget;

import net.jodah.failsafe.Policy;

public class TestsClientApi extends AbstractClientApi implements TestsApi {
	private final WebTarget create;
	private final WebTarget createLogfile;
	private final WebTarget modify;
	private final WebTarget finalizeTest;

	/**
	 * modify and finalizeTest share the /tests/{id} prefix but keep separate targets, so they
	 * never reach each other's path.
	 */
	public TestsClientApi(WebTarget rootTarget, List<? extends Policy<Object>> policies) {
		super(policies);
		create = rootTarget.path("/tests");
		createLogfile = rootTarget.path("/tests/{id}/logfile");
		modify = rootTarget.path("/tests/{id}");
		finalizeTest = rootTarget.path("/tests/{id}/finalize");
	}

	public TestTO create(String authorizingUser, Long groupid, CreateTestTO createTO)
			throws ReportServiceException, CommunicationException {
		try {
			// The query parameter name is lowercase groupid, unlike projectId and reportId in the
			// sibling clients.
			WebTarget wt = create.queryParam("groupid", groupid);
			return post(authorizingUser, wt, createTO, TestTO.class);
		} catch (WebApplicationException e) {
			throw ReportServiceExceptionFactory.transform(e);
		} catch (ProcessingException e) {
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	public FileTO createLogfile(String authorizingUser, Long id, CreateFileTO createTO)
			throws ReportServiceException, CommunicationException {
		try {
			// resolveTemplate throws NullPointerException for a null id, and that exception passes
			// both catch blocks unchanged. An id of 12 gives /tests/12/logfile.
			WebTarget wt = createLogfile.resolveTemplate("id", id);
			return post(authorizingUser, wt, createTO, FileTO.class);
		} catch (WebApplicationException e) {
			throw ReportServiceExceptionFactory.transform(e);
		} catch (ProcessingException e) {
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	public void modify(String authorizingUser, Long id, ModifyTestTO modifyTO)
			throws ReportServiceException, CommunicationException {
		try {
			WebTarget wt = modify.resolveTemplate("id", id);
			// This put overload takes no response type and nothing is returned, so only an
			// exception signals failure.
			put(authorizingUser, wt, modifyTO);
		} catch (WebApplicationException e) {
			throw ReportServiceExceptionFactory.transform(e);
		} catch (ProcessingException e) {
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	public void finalizeTest(String authorizingUser, Long id, FinalizeTestTO testTO)
			throws ReportServiceException, CommunicationException {
		try {
			WebTarget wt = finalizeTest.resolveTemplate("id", id);
			// Same pattern as modify, against /tests/{id}/finalize, for example
			// /tests/12/finalize.
			put(authorizingUser, wt, testTO);
		} catch (WebApplicationException e) {
			throw ReportServiceExceptionFactory.transform(e);
		} catch (ProcessingException e) {
			throw new CommunicationException(e.getMessage(), e);
		}

	}

}
