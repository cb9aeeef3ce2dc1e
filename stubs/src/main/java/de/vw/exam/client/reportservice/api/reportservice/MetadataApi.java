/*
 * Stand-in for the host's reportservice API (not available here): only the members this bundle calls.
 */
package de.vw.exam.client.reportservice.api.reportservice;

import de.vw.exam.client.reportservice.api.CommunicationException;
import de.vw.exam.client.reportservice.api.ReportServiceException;
import de.vw.exam.reportservice.common.to.MetadataCategoryTO;

/**
 * Metadata of report elements.
 */
public interface MetadataApi {

	MetadataCategoryTO[] modify(String authorizingUser, Long elementId, MetadataCategoryTO... modifyTOs)
			throws ReportServiceException, CommunicationException;
}
