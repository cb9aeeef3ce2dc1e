/*
 * Points the report URL at a port where nothing listens and checks that each failed call is
 * retried with growing pauses. Five such calls are made, each taking longer than the six seconds
 * of backoff. The sixth call must then fail within a second with the skip message, without
 * reaching the server.
 */
package de.vw.exam.client.reportservice.dist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.vw.exam.client.reportservice.api.CommunicationException;
import de.vw.exam.client.reportservice.api.reportservice.ExamReportService;
import de.vw.exam.reportservice.common.to.SubtestTO;

import javax.ws.rs.ProcessingException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import standin.WindowsRootStandIn;

/**
 * Job 8: a server nobody answers for. Each call makes four attempts; twenty failed attempts open the
 * circuit breaker.
 */
class ConnectionFailureTest
{
    @Test
    void failedCallsAreRetriedThenSkipped() throws Exception
    {
        WindowsRootStandIn.install();
        // freePort only finds an unused port and nothing is started on it, so every connection
        // attempt is refused.
        System.setProperty(StandInServer.REPORT_URL, "http://localhost:" + StandInServer.freePort());
        ExamReportService service = new DistributionServiceFactory().createServiceSet().reportService();

        for (int call = 1; call <= 5; call++)
        {
            long start = System.nanoTime();
            // The fifth call goes through the subtests API instead of the projects API, so
            // failures from both APIs count together toward the breaker.
            Executable failingCall = call == 5 ? () -> service.subtestsApi().create("tester", 1L, new SubtestTO())
                    : () -> service.projectsApi().getRootChildren("tester");
            CommunicationException e = assertThrows(CommunicationException.class, failingCall);
            // The CommunicationException wraps the client's ProcessingException as its cause
            // instead of replacing it.
            assertInstanceOf(ProcessingException.class, e.getCause());
            // backoff of 1, 2 and 4 seconds between the four attempts
            assertTrue(System.nanoTime() - start > 6_000_000_000L);
        }
        // Five calls of four attempts make the twenty failures; this call must return in under a
        // second, so none of the retry pauses take place.
        long start = System.nanoTime();
        CommunicationException e = assertThrows(CommunicationException.class, () -> service.projectsApi().getRootChildren("tester"));
        assertEquals("Call skipped because of failing service", e.getMessage());
        assertTrue(System.nanoTime() - start < 1_000_000_000L);
    }
}
