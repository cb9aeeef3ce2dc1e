/*
 * Stand-in for the host's reportservice API (not available here): only the members this bundle calls.
 */
package de.vw.exam.client.reportservice.api.reportservice;

import de.vw.exam.client.reportservice.api.IExamReportingService;

/**
 * The REST API of the ReportService, one sub-API per resource.
 */
public interface ExamReportService extends IExamReportingService {

	AttachmentsApi attachmentsApi();

	ErrorsApi errorsApi();

	GroupsApi groupsApi();

	JobsApi jobsApi();

	MeasurementsApi measurementsApi();

	MeasureviewsApi measureviewsApi();

	MetadataApi metadataApi();

	ModelmessagesApi modelmessagesApi();

	ProjectsApi projectsApi();

	ReportsApi reportsApi();

	StatisticdataApi statisticdataApi();

	SubtestsApi subtestsApi();

	TeachdataApi teachdataApi();

	TestsApi testsApi();
}
