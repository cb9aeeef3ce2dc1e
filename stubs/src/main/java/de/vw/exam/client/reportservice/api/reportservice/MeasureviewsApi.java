/*
 * Stand-in for the host's reportservice API (not available here): only the members this bundle calls.
 */
package de.vw.exam.client.reportservice.api.reportservice;

import de.vw.exam.client.reportservice.api.CommunicationException;
import de.vw.exam.client.reportservice.api.ReportServiceException;
import de.vw.exam.reportservice.common.to.MVMeasureviewCTO;
import de.vw.exam.reportservice.common.to.create.CreateMeasureviewTO;

/**
 * Measure views of report elements.
 */
public interface MeasureviewsApi {

	MVMeasureviewCTO create(String authorizingUser, Long parentId, CreateMeasureviewTO createMeasureviewTO)
			throws ReportServiceException, CommunicationException;

	MVMeasureviewCTO save(String authorizingUser, Long id, MVMeasureviewCTO saveTO) throws ReportServiceException, CommunicationException;
}
