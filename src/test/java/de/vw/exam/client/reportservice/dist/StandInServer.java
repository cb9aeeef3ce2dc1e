/*
 * Starts a ReportServiceStandIn on a local port with a new temporary upload folder and exposes its
 * URL. Tests point the client's URL properties at it and read uploaded files back from the folder.
 * requestsOf collects the request lines the server logs while one action runs. Because the class
 * is AutoCloseable, try-with-resources or an explicit close stops the server.
 */
package de.vw.exam.client.reportservice.dist;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import standin.ReportServiceStandIn;
import standin.WindowsRootStandIn;

/**
 * The stand-in server on a free port, with its upload folder; the trust-store stand-in installed as a
 * host machine would have it.
 */
public final class StandInServer implements AutoCloseable
{
    /**
     * System property keys from which the service set reads the report and file service URLs.
     */
    public static final String REPORT_URL = "reportservice.url.reportservice";
    public static final String FILE_URL = "reportservice.url.fileservice";

    public final Path folder;
    public final String url;
    private final ReportServiceStandIn server;

    public StandInServer() throws IOException
    {
        WindowsRootStandIn.install();
        folder = Files.createTempDirectory("uploads");
        // The port is chosen before the server exists, so url and the server both use the same
        // number.
        int port = freePort();
        url = "http://localhost:" + port;
        server = new ReportServiceStandIn(port, folder);
        server.start();
    }

    /**
     * Points both URL preferences at this server.
     */
    public StandInServer preferred()
    {
        // Both properties get the same URL because this one server answers report and file
        // requests alike.
        System.setProperty(REPORT_URL, url);
        System.setProperty(FILE_URL, url);
        return this;
    }

    public static int freePort() throws IOException
    {
        // Port 0 asks the system for any free port; the socket is closed on return, leaving only
        // the number for the caller to bind.
        try (ServerSocket socket = new ServerSocket(0))
        {
            return socket.getLocalPort();
        }
    }

    /**
     * The request lines the stand-in logs while the action runs: "METHOD path user=... session=...".
     */
    public static List<String> requestsOf(Callable<?> action) throws Exception
    {
        // The list is synchronized because log records may be published from threads other than
        // the caller's.
        List<String> lines = Collections.synchronizedList(new ArrayList<>());
        Handler handler = new Handler()
        {
            @Override
            public void publish(LogRecord record)
            {
                lines.add(record.getMessage());
            }

            @Override
            public void flush()
            {
            }

            @Override
            public void close()
            {
            }
        };
        // Only records logged to the logger named after ReportServiceStandIn reach this handler.
        Logger log = Logger.getLogger(ReportServiceStandIn.class.getName());
        log.addHandler(handler);
        try
        {
            action.call();
        }
        finally
        {
            // The handler is removed even when the action throws, so later actions do not add to
            // this list.
            log.removeHandler(handler);
        }
        // The action's return value is discarded; only the logged lines are returned.
        return lines;
    }

    @Override
    public void close()
    {
        server.stop();
    }
}
