/*
 * Checks how ReportServiceExceptionFactory turns a server's error body into a
 * ReportServiceException. The message is the server text followed by the type in parentheses, the
 * tracking id is kept, the stack is rebuilt from semicolon-separated frames and the causes are
 * chained. Two tests go over HTTP, one to ReportServiceStandIn and one to a bare JDK HttpServer.
 * The other two call transform directly on ExceptionTO objects.
 */
package de.vw.exam.client.reportservice.dist;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sun.net.httpserver.HttpServer;

import de.vw.exam.client.reportservice.api.IServiceSet;
import de.vw.exam.client.reportservice.api.ReportServiceException;
import de.vw.exam.reportservice.common.to.ExceptionTO;
import de.vw.exam.reportservice.common.to.create.CreateGroupTO;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * Job 7: server errors become ReportServiceException; the rules the conversion follows.
 */
class ReportServiceExceptionFactoryTest
{
    private static final String USER = "tester";

    @Test
    void unknownParentGivesTheServersException() throws Exception
    {
        try (StandInServer server = new StandInServer().preferred())
        {
            IServiceSet services = new DistributionServiceFactory().createServiceSet();
            ReportServiceException e = assertThrows(ReportServiceException.class,
                    () -> services.reportService().groupsApi().create(USER, 4711L, new CreateGroupTO()));
            // Message and type are joined with no space, so the type in parentheses ends the
            // server's own text.
            assertEquals("No element with id 4711(NotFoundException)", e.getMessage());
            assertNotNull(e.getTrackingId());
            // The top frame names the server class and source file, so the stack shows where the
            // server failed, not where the client called.
            assertEquals("standin.ReportResource", e.getStackTrace()[0].getClassName());
            assertEquals("ReportResource.java", e.getStackTrace()[0].getFileName());
        }
    }

    @Test
    void bodyWithoutMessageGivesTheStatusLine() throws Exception
    {
        // Port 0 lets the system pick a free loopback port. The handler answers every path with
        // 404 and a JSON body that has a tracking id but no message.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "{\"trackingId\":\"t-1\"}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(404, body.length);
            try (OutputStream out = exchange.getResponseBody())
            {
                out.write(body);
            }
        });
        server.start();
        try
        {
            // The report URL points at this HttpServer, so the client's error conversion sees its
            // reply.
            standin.WindowsRootStandIn.install();
            System.setProperty(StandInServer.REPORT_URL, "http://localhost:" + server.getAddress().getPort());
            IServiceSet services = new DistributionServiceFactory().createServiceSet();
            ReportServiceException e = assertThrows(ReportServiceException.class,
                    () -> services.reportService().jobsApi().getProgress(USER, 1L));
            // With no message in the body, the status code and reason phrase are used as the
            // message.
            assertEquals("404 - Not Found", e.getMessage());
        }
        finally
        {
            server.stop(0);
        }
    }

    @Test
    void framesWithMissingPartsGetPlaceholders()
    {
        ExceptionTO to = exceptionTO("Timeout", null);
        // Each frame has the form class;method;file;line. The second frame has empty fields and a
        // non-numeric line, the third has only a class, and the fourth has an empty file and a
        // fifth field.
        to.setStacktrace(new String[] { "a.B;run;B.java;42", ";;;x", "c.D", "e.F;go;;7;extra" });
        StackTraceElement[] frames = ReportServiceExceptionFactory.transform(to).getStackTrace();

        // Empty or missing class and method become unknownClazz and unknownMethod, and an empty or
        // missing file becomes null. A missing or non-numeric line becomes 0, as with x in the
        // second frame, and the extra fifth field is dropped.
        assertArrayEquals(new StackTraceElement[] { new StackTraceElement("a.B", "run", "B.java", 42),
                new StackTraceElement("unknownClazz", "unknownMethod", null, 0),
                new StackTraceElement("c.D", "unknownMethod", null, 0), new StackTraceElement("e.F", "go", null, 7) }, frames);

        // An empty frame array still converts; the message is the bare text because the type is
        // null.
        to.setStacktrace(new String[0]);
        assertEquals("Timeout", ReportServiceExceptionFactory.transform(to).getMessage());
    }

    @Test
    void causeChainIsRebuiltWithTypes()
    {
        ExceptionTO to = exceptionTO("Import failed", "ImportException");
        to.setTrackingId("t-2");
        // The middle cause has a type but no message, and the innermost has a message but no type.
        to.setCause(exceptionTO(null, "IOException"));
        to.getCause().setCause(exceptionTO("disk full", null));

        ReportServiceException e = ReportServiceExceptionFactory.transform(to);
        assertEquals("Import failed(ImportException)", e.getMessage());
        assertEquals("t-2", e.getTrackingId());
        // A null message is printed as null before the type, while a null type adds no suffix, as
        // the innermost cause shows.
        assertEquals("null(IOException)", e.getCause().getMessage());
        assertEquals("disk full", e.getCause().getCause().getMessage());
        // The chain stops where the transfer object has no cause.
        assertNull(e.getCause().getCause().getCause());
    }

    private static ExceptionTO exceptionTO(String message, String type)
    {
        ExceptionTO to = new ExceptionTO();
        to.setMessage(message);
        to.setType(type);
        return to;
    }
}
