/*
 * Stand-in for the host's reportservice API (not available here): only the members this bundle calls.
 */
package de.vw.exam.client.reportservice.api.reportservice;

import de.vw.exam.client.reportservice.api.CommunicationException;
import de.vw.exam.client.reportservice.api.ReportServiceException;
import de.vw.exam.reportservice.common.to.MeasurementTO;
import de.vw.exam.reportservice.common.to.create.CreateMeasurementTO;

/**
 * Measurements of report elements.
 */
public interface MeasurementsApi {

	MeasurementTO create(String authorizingUser, Long parentId, CreateMeasurementTO createTO)
			throws ReportServiceException, CommunicationException;
}
