/*
 * Creates attachments under a parent element through the report service's attachments resource.
 * create adds the parent id as a query parameter, hands the body and the authorizing user to the
 * inherited post helper, and returns the created attachment with its file. HTTP error responses,
 * which arrive as WebApplicationException, are converted by the exception factory; client-side
 * processing or transport failures become CommunicationException with the original message and
 * cause.
 */
package de.vw.exam.client.reportservice.dist.reportservice;

import de.vw.exam.client.reportservice.api.CommunicationException;
import de.vw.exam.client.reportservice.api.ReportServiceException;
import de.vw.exam.client.reportservice.api.reportservice.AttachmentsApi;
import de.vw.exam.client.reportservice.dist.AbstractClientApi;
import de.vw.exam.client.reportservice.dist.ReportServiceExceptionFactory;
import de.vw.exam.reportservice.common.to.AttachmentWithFileTO;
import de.vw.exam.reportservice.common.to.create.CreateAttachmentTO;

import java.util.List;

import javax.ws.rs.ProcessingException;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.client.WebTarget;

import net.jodah.failsafe.Policy;

public class AttachmentsClientApi extends AbstractClientApi implements AttachmentsApi {
	private final WebTarget create;

	public AttachmentsClientApi(WebTarget rootTarget, List<? extends Policy<Object>> policies) {
		super(policies);
		this.create = rootTarget.path("/attachments");
	}

	@Override
	public AttachmentWithFileTO create(String authorizingUser, Long parentId, CreateAttachmentTO attachmentTO)
			throws ReportServiceException, CommunicationException {
		try {
			// WebTarget is immutable, so queryParam returns a new target and the stored base
			// target never collects per-call parameters.
			WebTarget wt = create.queryParam("parentId", parentId);
			return post(authorizingUser, wt, attachmentTO, AttachmentWithFileTO.class);
		} catch (WebApplicationException e) {
			throw ReportServiceExceptionFactory.transform(e);
		} catch (ProcessingException e) {
			throw new CommunicationException(e.getMessage(), e);
		}
	}
}
