/*
 * Stand-in for the host's reportservice API (not available here): only the members this bundle calls.
 */
package de.vw.exam.client.reportservice.api.fileservice;

import de.vw.exam.client.reportservice.api.IExamReportingService;

/**
 * The FileService: its configuration and the transfers to its storage.
 */
public interface ExamFileService extends IExamReportingService {

	TransferApi transferApi();

	ConfigApi configApi();
}
