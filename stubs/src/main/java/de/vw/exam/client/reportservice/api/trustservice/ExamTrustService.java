/*
 * Stand-in for the host's reportservice API (not available here): only the members this bundle calls.
 */
package de.vw.exam.client.reportservice.api.trustservice;

import de.vw.exam.client.reportservice.api.IExamReportingService;

/**
 * The trust service: hashes of uploaded files and signatures.
 */
public interface ExamTrustService extends IExamReportingService {

	SignApi signApi();

	HashApi hashApi();
}
