/*
 * Holds lazily created report, file and trust service clients for one user, and drops them when
 * the related preferences change. On first access, the report and file clients are built from
 * ReportServicePreferences through the factory and then cached. A preference change event disposes
 * the affected clients, so the next access rebuilds them with the new values.
 */
package de.vw.exam.client.reportservice.dist;

import de.vw.exam.client.reportservice.api.CommunicationException;
import de.vw.exam.client.reportservice.api.ExamServiceFactory;
import de.vw.exam.client.reportservice.api.IServiceSet;
import de.vw.exam.client.reportservice.api.ReportServicePreferences;
import de.vw.exam.client.reportservice.api.fileservice.ExamFileService;
import de.vw.exam.client.reportservice.api.reportservice.ExamReportService;
import de.vw.exam.client.reportservice.api.testbenchtokenservice.ExamTestbenchTokenService;
import de.vw.exam.client.reportservice.api.trustservice.ExamTrustService;
import de.vw.exam.client.reportservice.dist.testbenchtokenservice.TestbenchTokenServiceStub;
import de.vw.exam.client.reportservice.dist.trustservice.TrustServiceStub;
import de.vw.exam.client.utilities.rpc.security.AuthenticationException;

import org.eclipse.jface.util.PropertyChangeEvent;

public class ServiceSetImpl implements IServiceSet
{
    protected ExamReportService reportService = null;
    protected ExamFileService fileService = null;
    protected ExamTrustService trustService = null;
    /**
     * Created together with the set, so the user it puts on requests is the one logged in at that
     * time.
     */
    protected DistributionServiceFactory serviceFactory = new DistributionServiceFactory();

    @Override
    public ExamReportService reportService() throws AuthenticationException, CommunicationException
    {
        if (reportService == null)
        {
            ReportServicePreferences prefs = new ReportServicePreferences();
            String url = prefs.getReportServiceUrl();
            int readTimeout = prefs.getReadTimeout();
            // If creation throws, the field stays null and the next call tries again.
            reportService = serviceFactory.createReportService(url, readTimeout);
        }
        return reportService;
    }

    @Override
    public ExamFileService fileService() throws AuthenticationException, CommunicationException
    {
        if (fileService == null)
        {
            // Makes the report client exist first, so a missing report URL makes this call fail
            // before the file client is built.
            reportService = reportService();
            ReportServicePreferences prefs = new ReportServicePreferences();
            String url = prefs.getFileServiceUrl();
            int readTimeout = prefs.getReadTimeout();
            fileService = serviceFactory.createFileService(url, readTimeout);
        }
        return fileService;
    }

    @Override
    public ExamTestbenchTokenService testbenchTokenService() throws AuthenticationException, CommunicationException
    {
        // Not cached: unlike trustService, each call returns a new stub in a new tracing proxy.
        ExamTestbenchTokenService service = new TestbenchTokenServiceStub();
        return ExamServiceFactory.tracingProxy(service);
    }

    @Override
    public ExamTrustService trustService() throws AuthenticationException, CommunicationException
    {
        if (trustService == null)
        {
            ExamTrustService service = new TrustServiceStub();
            trustService = ExamServiceFactory.tracingProxy(service);
        }
        return trustService;
    }

    @Override
    public void propertyChange(PropertyChangeEvent event)
    {
        String property = event.getProperty();
        // The report URL, the read timeout and the authentication type affect both clients, so
        // both are dropped; a change to the file URL drops only the file client.
        if ("reportservice.url.reportservice".equals(property)
                || "reportservice.url.readtimeout".equals(property)
                || "reportservice.url.authenticationtype".equals(property))
        {
            destroyReportService();
            destroyFileService();
        }
        else if ("reportservice.url.fileservice".equals(property))
        {
            destroyFileService();
        }
    }

    protected void destroyReportService()
    {
        if (reportService != null)
        {
            // The client is disposed before its reference is cleared; a null field means there is
            // nothing to release, and the next getter call builds a new client.
            reportService.dispose();
            reportService = null;
        }
    }

    protected void destroyFileService()
    {
        if (fileService != null)
        {
            fileService.dispose();
            fileService = null;
        }
    }
}
