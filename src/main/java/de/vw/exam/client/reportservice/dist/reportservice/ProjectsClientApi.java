/*
 * Creates projects and lists project-tree children through the projects resource. Three base
 * targets cover creation, the top-level listing, and a child listing with an {id} template. Each
 * method derives its per-call target from them and uses the inherited post or get helper, and
 * children come back as ReportElementTO arrays. HTTP errors go through the exception factory;
 * processing or transport failures become CommunicationException.
 */
package de.vw.exam.client.reportservice.dist.reportservice;

import de.vw.exam.client.reportservice.api.CommunicationException;
import de.vw.exam.client.reportservice.api.ReportServiceException;
import de.vw.exam.client.reportservice.api.reportservice.ProjectsApi;
import de.vw.exam.client.reportservice.dist.AbstractClientApi;
import de.vw.exam.client.reportservice.dist.ReportServiceExceptionFactory;
import de.vw.exam.reportservice.common.to.ProjectTO;
import de.vw.exam.reportservice.common.to.ReportElementKind;
import de.vw.exam.reportservice.common.to.ReportElementTO;
import de.vw.exam.reportservice.common.to.create.CreateProjectTO;

import java.util.List;

import javax.ws.rs.ProcessingException;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.client.WebTarget;

import net.jodah.failsafe.Policy;

public class ProjectsClientApi extends AbstractClientApi implements ProjectsApi {
	private final WebTarget create;
	private final WebTarget getRootChildren;
	private final WebTarget getChildren;

	public ProjectsClientApi(WebTarget rootTarget, List<? extends Policy<Object>> policies) {
		super(policies);
		this.create = rootTarget.path("/projects");
		this.getRootChildren = rootTarget.path("/projects/children");
		this.getChildren = rootTarget.path("/projects/{id}/children");
	}

	@Override
	public ProjectTO create(String authorizingUser, Long parentId, CreateProjectTO createTO)
			throws ReportServiceException, CommunicationException {
		try {
			// A null parentId is sent as 0, because JAX-RS queryParam rejects null values with
			// NullPointerException. So create(user, null, to) posts to projects?projectId=0, and
			// the parent id always travels under the name projectId.
			WebTarget wt = create.queryParam("projectId", parentId == null ? 0 : parentId);
			return post(authorizingUser, wt, createTO, ProjectTO.class);
		} catch (WebApplicationException e) {
			throw ReportServiceExceptionFactory.transform(e);
		} catch (ProcessingException e) {
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public ReportElementTO[] getRootChildren(String authorizingUser)
			throws ReportServiceException, CommunicationException {
		try {
			// The top-level listing needs no parameters, so the stored target is used directly.
			return get(authorizingUser, getRootChildren, ReportElementTO[].class);
		} catch (WebApplicationException e) {
			throw ReportServiceExceptionFactory.transform(e);
		} catch (ProcessingException e) {
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public ReportElementTO[] getChildren(String authorizingUser, Long parentProjectId, ReportElementKind... types)
			throws ReportServiceException, CommunicationException {
		try {
			// Each kind in types becomes its own types query parameter from its toString form. For
			// example, id 5 with two kinds gives projects/5/children?types=X&types=Y.
			WebTarget wt = getChildren.resolveTemplate("id", parentProjectId).queryParam("types", types);
			return get(authorizingUser, wt, ReportElementTO[].class);
		} catch (WebApplicationException e) {
			throw ReportServiceExceptionFactory.transform(e);
		} catch (ProcessingException e) {
			throw new CommunicationException(e.getMessage(), e);
		}
	}
}
