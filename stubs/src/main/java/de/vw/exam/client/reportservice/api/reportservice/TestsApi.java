/*
 * Stand-in for the host's reportservice API (not available here): only the members this bundle calls.
 */
package de.vw.exam.client.reportservice.api.reportservice;

import de.vw.exam.client.reportservice.api.CommunicationException;
import de.vw.exam.client.reportservice.api.ReportServiceException;
import de.vw.exam.reportservice.common.to.FileTO;
import de.vw.exam.reportservice.common.to.TestTO;
import de.vw.exam.reportservice.common.to.create.CreateFileTO;
import de.vw.exam.reportservice.common.to.create.CreateTestTO;
import de.vw.exam.reportservice.common.to.modify.FinalizeTestTO;
import de.vw.exam.reportservice.common.to.modify.ModifyTestTO;

/**
 * Tests of a group.
 */
public interface TestsApi {

	TestTO create(String authorizingUser, Long groupid, CreateTestTO createTO) throws ReportServiceException, CommunicationException;

	FileTO createLogfile(String authorizingUser, Long id, CreateFileTO createTO) throws ReportServiceException, CommunicationException;

	void modify(String authorizingUser, Long id, ModifyTestTO modifyTO) throws ReportServiceException, CommunicationException;

	void finalizeTest(String authorizingUser, Long id, FinalizeTestTO testTO) throws ReportServiceException, CommunicationException;
}
