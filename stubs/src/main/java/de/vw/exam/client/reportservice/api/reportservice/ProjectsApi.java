/*
 * Stand-in for the host's reportservice API (not available here): only the members this bundle calls.
 */
package de.vw.exam.client.reportservice.api.reportservice;

import de.vw.exam.client.reportservice.api.CommunicationException;
import de.vw.exam.client.reportservice.api.ReportServiceException;
import de.vw.exam.reportservice.common.to.ProjectTO;
import de.vw.exam.reportservice.common.to.ReportElementKind;
import de.vw.exam.reportservice.common.to.ReportElementTO;
import de.vw.exam.reportservice.common.to.create.CreateProjectTO;

/**
 * The project tree.
 */
public interface ProjectsApi {

	ProjectTO create(String authorizingUser, Long parentId, CreateProjectTO createTO) throws ReportServiceException, CommunicationException;

	ReportElementTO[] getRootChildren(String authorizingUser) throws ReportServiceException, CommunicationException;

	ReportElementTO[] getChildren(String authorizingUser, Long parentProjectId, ReportElementKind... types)
			throws ReportServiceException, CommunicationException;
}
