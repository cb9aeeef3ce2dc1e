/*
 * Builds REST clients for the report and file services on behalf of the user who is logged in when
 * the factory is created. Each create method rejects a missing or empty URL with a
 * CommunicationException, wires the user into the client, and returns the client wrapped by
 * ExamServiceFactory.tracingProxy, so callers see only the service interface.
 */
package de.vw.exam.client.reportservice.dist;

import de.vw.exam.client.reportservice.api.CommunicationException;
import de.vw.exam.client.reportservice.api.ExamServiceFactory;
import de.vw.exam.client.reportservice.api.IExamReportingService;
import de.vw.exam.client.reportservice.api.IServiceSet;
import de.vw.exam.client.reportservice.api.ReportServiceFactory;
import de.vw.exam.client.reportservice.api.fileservice.ExamFileService;
import de.vw.exam.client.reportservice.api.reportservice.ExamReportService;
import de.vw.exam.client.reportservice.dist.fileservice.FileServiceClient;
import de.vw.exam.client.reportservice.dist.reportservice.ReportServiceRestClient;
import de.vw.exam.client.utilities.rpc.security.AuthenticationException;
import de.vw.exam.client.utilities.util.user.Login;
import de.vw.exam.client.utilities.util.user.UserInfo;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DistributionServiceFactory implements ReportServiceFactory
{
    /**
     * Read once from Login in the constructor; a different login later is not seen by this
     * instance or by the clients it has already built.
     */
    protected final String user;

    public DistributionServiceFactory()
    {
        UserInfo info = Login.instance().getUserInfo();
        user = info.getNameAtDomain();
    }

    @Override
    public ExamReportService createReportService(String targetEndpoint, int readTimeout) throws CommunicationException
    {
        if (targetEndpoint == null || targetEndpoint.isEmpty())
        {
            throw new CommunicationException("Please configure the ReportService URL in the preferences first");
        }
        UserHeaderFilter filter = new UserHeaderFilter(user);
        ReportServiceRestClient client = new ReportServiceRestClient(targetEndpoint, filter, readTimeout);
        return ExamServiceFactory.tracingProxy(client);
    }

    @Override
    public ExamFileService createFileService(String url, int readTimeout) throws CommunicationException
    {
        if (url == null || url.isEmpty())
        {
            throw new CommunicationException("Please configure the FileService URL in the preferences first");
        }
        // The file client gets the user twice: as a fixed header from the auth provider, and
        // through the same filter the report client uses. Both use the header key
        // UserHeaderFilter.USER_ID.
        NameValuePair header = new BasicNameValuePair(UserHeaderFilter.USER_ID, user);
        IAuthHeaderProvider authProvider = new FixedHeaderProvider(header);
        UserHeaderFilter filter = new UserHeaderFilter(user);
        FileServiceClient client = new FileServiceClient(url, authProvider, filter, readTimeout);
        return ExamServiceFactory.tracingProxy(client);
    }

    @Override
    public void destroyService(IExamReportingService service) throws AuthenticationException, CommunicationException
    {
        service.dispose();
    }

    @Override
    public IServiceSet createServiceSet()
    {
        // Each set builds its own DistributionServiceFactory in its field initializer, so the user
        // is read again for every new set.
        return new ServiceSetImpl();
    }
}
