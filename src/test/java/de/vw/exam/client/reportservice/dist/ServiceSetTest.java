/*
 * Checks a service set from DistributionServiceFactory as a whole. The report service needs its
 * URL property and is rebuilt when a property change for that URL arrives. The trust service keeps
 * the hashes it is given but refuses to sign, and the testbench token service also refuses.
 * Services passed to destroyService stop working afterwards.
 */
package de.vw.exam.client.reportservice.dist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.vw.exam.client.reportservice.api.CommunicationException;
import de.vw.exam.client.reportservice.api.IServiceSet;
import de.vw.exam.client.reportservice.api.reportservice.ExamReportService;
import de.vw.exam.client.reportservice.api.trustservice.ExamTrustService;
import de.vw.exam.client.reportservice.api.trustservice.GetHashesRequestTO;
import de.vw.exam.client.reportservice.api.trustservice.HashApi;
import de.vw.exam.client.reportservice.api.trustservice.SignRequestTO;
import de.vw.exam.client.reportservice.api.trustservice.StoreHashRequestTO;
import de.vw.exam.reportservice.common.to.ReportElementTO;
import de.vw.exam.reportservice.common.to.create.CreateProjectTO;

import org.eclipse.jface.util.PropertyChangeEvent;
import org.junit.jupiter.api.Test;

/**
 * Jobs 1, 12 and 13: the service set as a host creates it.
 */
class ServiceSetTest
{
    private static final String USER = "tester";

    @Test
    void reportServiceWithoutUrlAsksForConfiguration()
    {
        // With the property cleared, creating the set still succeeds; only asking for the report
        // service fails.
        System.clearProperty(StandInServer.REPORT_URL);
        IServiceSet services = new DistributionServiceFactory().createServiceSet();
        CommunicationException e = assertThrows(CommunicationException.class, services::reportService);
        assertEquals("Please configure the ReportService URL in the preferences first", e.getMessage());
    }

    @Test
    void changedUrlPreferenceRebuildsTheReportService() throws Exception
    {
        // Only the first server is preferred, so the set starts against it; the second runs on its
        // own port with its own folder.
        try (StandInServer first = new StandInServer().preferred(); StandInServer second = new StandInServer())
        {
            IServiceSet services = new DistributionServiceFactory().createServiceSet();
            CreateProjectTO createTO = new CreateProjectTO();
            createTO.setName("first");
            services.reportService().projectsApi().create(USER, null, createTO);

            // The property already holds the new URL when propertyChange runs, and afterwards
            // reportService talks to the second server.
            System.setProperty(StandInServer.REPORT_URL, second.url);
            services.propertyChange(new PropertyChangeEvent(this, StandInServer.REPORT_URL, first.url, second.url));
            createTO.setName("second");
            services.reportService().projectsApi().create(USER, null, createTO);

            // Only the project created after the change is on the second server, so a single root
            // child named second shows the switch took place.
            ReportElementTO[] projects = services.reportService().projectsApi().getRootChildren(USER);
            assertEquals(1, projects.length);
            assertEquals("second", projects[0].getName());

            // Once destroyService has ended the current report service, calls on it throw
            // IllegalStateException instead of reaching a server.
            ExamReportService destroyed = services.reportService();
            new DistributionServiceFactory().destroyService(destroyed);
            assertThrows(IllegalStateException.class, () -> destroyed.projectsApi().getRootChildren(USER));
        }
    }

    @Test
    void trustServiceStoresHashesAndRefusesToSign() throws Exception
    {
        IServiceSet services = new DistributionServiceFactory().createServiceSet();
        HashApi hashApi = services.trustService().hashApi();
        hashApi.storeHash(new StoreHashRequestTO("report7_1", "aa11"));
        hashApi.storeHash(new StoreHashRequestTO("report7_2", "bb22"));
        // Keys report7_1 and report7_2 share the prefix report7, while report8_3 does not.
        hashApi.storeHash(new StoreHashRequestTO("report8_3", "cc33"));

        // The result is one string with a key:hash entry for each stored key that has the
        // requested prefix.
        String message = services.trustService().hashApi().getHashes(new GetHashesRequestTO("report7"));
        assertTrue(message.contains("report7_1:aa11"), message);
        assertTrue(message.contains("report7_2:bb22"), message);
        assertTrue(!message.contains("report8_3"), message);
        // The SignRequestTO is sent empty, and the sign API fails with a CommunicationException.
        assertThrows(CommunicationException.class, () -> services.trustService().signApi().signMessage(new SignRequestTO()));
    }

    @Test
    void destroyedTrustServiceHoldsNoHashes() throws Exception
    {
        DistributionServiceFactory factory = new DistributionServiceFactory();
        ExamTrustService trustService = factory.createServiceSet().trustService();
        factory.destroyService(trustService);
        // After destroyService the trust service returns null from hashApi, so its stored hashes
        // can no longer be reached through it.
        assertNull(trustService.hashApi());
    }

    @Test
    void testbenchTokenServiceRefuses()
    {
        IServiceSet services = new DistributionServiceFactory().createServiceSet();
        // The token service fails for the bench name given, with a CommunicationException.
        assertThrows(CommunicationException.class, () -> services.testbenchTokenService().authApi().getToken("bench-1"));
    }
}
