/*
 * Creates groups under a parent element through the groups resource. create derives a per-call
 * target carrying the parent id, posts the group data through the inherited helper, and reads the
 * server's reply back as a GroupTO. HTTP error responses are converted by the exception factory;
 * processing or transport failures become CommunicationException with the original cause.
 */
package de.vw.exam.client.reportservice.dist.reportservice;

import de.vw.exam.client.reportservice.api.CommunicationException;
import de.vw.exam.client.reportservice.api.ReportServiceException;
import de.vw.exam.client.reportservice.api.reportservice.GroupsApi;
import de.vw.exam.client.reportservice.dist.AbstractClientApi;
import de.vw.exam.client.reportservice.dist.ReportServiceExceptionFactory;
import de.vw.exam.reportservice.common.to.GroupTO;
import de.vw.exam.reportservice.common.to.create.CreateGroupTO;

import java.util.List;

import javax.ws.rs.ProcessingException;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.client.WebTarget;

import net.jodah.failsafe.Policy;

public class GroupsClientApi extends AbstractClientApi implements GroupsApi {
	private final WebTarget create;

	public GroupsClientApi(WebTarget rootTarget, List<? extends Policy<Object>> policies) {
		super(policies);
		this.create = rootTarget.path("/groups");
	}

	@Override
	public GroupTO create(String authorizingUser, Long parentId, CreateGroupTO groupTO) throws ReportServiceException, CommunicationException {
		try {
			// Only the parent id goes into the URL. groupTO is sent as the post body, and the new
			// target leaves the stored base target untouched.
			WebTarget wt = create.queryParam("parentId", parentId);
			return post(authorizingUser, wt, groupTO, GroupTO.class);
		} catch (WebApplicationException e) {
			throw ReportServiceExceptionFactory.transform(e);
		} catch (ProcessingException e) {
			throw new CommunicationException(e.getMessage(), e);
		}
	}
}
