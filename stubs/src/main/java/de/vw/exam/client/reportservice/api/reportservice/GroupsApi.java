/*
 * Stand-in for the host's reportservice API (not available here): only the members this bundle calls.
 */
package de.vw.exam.client.reportservice.api.reportservice;

import de.vw.exam.client.reportservice.api.CommunicationException;
import de.vw.exam.client.reportservice.api.ReportServiceException;
import de.vw.exam.reportservice.common.to.GroupTO;
import de.vw.exam.reportservice.common.to.create.CreateGroupTO;

/**
 * Groups of a report.
 */
public interface GroupsApi {

	GroupTO create(String authorizingUser, Long parentId, CreateGroupTO groupTO) throws ReportServiceException, CommunicationException;
}
