/*
 * Stand-in for the host's reportservice API (not available here): only the members this bundle calls.
 */
package de.vw.exam.client.reportservice.api.fileservice;

import de.vw.exam.client.reportservice.api.CommunicationException;
import de.vw.exam.client.reportservice.api.ReportServiceException;
import de.vw.exam.reportservice.common.to.FileStoreConfigurationTO;

/**
 * The configuration of the FileService.
 */
public interface ConfigApi {

	FileStoreConfigurationTO getFileServiceConfiguration(String authorizingUser) throws ReportServiceException, CommunicationException;
}
