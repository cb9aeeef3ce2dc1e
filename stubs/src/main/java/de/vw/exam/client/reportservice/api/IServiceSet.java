/*
 * Stand-in for the host's reportservice API (not available here): only the members this bundle calls.
 */
package de.vw.exam.client.reportservice.api;

import de.vw.exam.client.reportservice.api.fileservice.ExamFileService;
import de.vw.exam.client.reportservice.api.reportservice.ExamReportService;
import de.vw.exam.client.reportservice.api.testbenchtokenservice.ExamTestbenchTokenService;
import de.vw.exam.client.reportservice.api.trustservice.ExamTrustService;
import de.vw.exam.client.utilities.rpc.security.AuthenticationException;

import org.eclipse.jface.util.IPropertyChangeListener;

/**
 * The services of one host; the host reports preference changes to it.
 */
public interface IServiceSet extends IPropertyChangeListener {

	ExamReportService reportService() throws AuthenticationException, CommunicationException;

	ExamFileService fileService() throws AuthenticationException, CommunicationException;

	ExamTestbenchTokenService testbenchTokenService() throws AuthenticationException, CommunicationException;

	ExamTrustService trustService() throws AuthenticationException, CommunicationException;
}
