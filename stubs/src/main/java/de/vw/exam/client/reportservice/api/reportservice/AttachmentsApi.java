/*
 * Stand-in for the host's reportservice API (not available here): only the members this bundle calls.
 */
package de.vw.exam.client.reportservice.api.reportservice;

import de.vw.exam.client.reportservice.api.CommunicationException;
import de.vw.exam.client.reportservice.api.ReportServiceException;
import de.vw.exam.reportservice.common.to.AttachmentWithFileTO;
import de.vw.exam.reportservice.common.to.create.CreateAttachmentTO;

/**
 * Attachments of report elements.
 */
public interface AttachmentsApi {

	AttachmentWithFileTO create(String authorizingUser, Long parentId, CreateAttachmentTO attachmentTO)
			throws ReportServiceException, CommunicationException;
}
