/*
 * Stand-in for the ReportService and FileService servers, which cannot be had here: one Jersey server on the JDK
 * HTTP container answers report/api/v1, file/api/v1/config and the S3 storage (path-style) on one port. No served
 * package answers the configuration and S3 on one address. State lives in memory, uploads in a folder.
 */
package standin;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import de.vw.exam.reportservice.common.to.BucketConfigurationTO;
import de.vw.exam.reportservice.common.to.ExceptionTO;
import de.vw.exam.reportservice.common.to.FileStoreConfigurationTO;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.logging.Logger;

import javax.ws.rs.ForbiddenException;
import javax.ws.rs.GET;
import javax.ws.rs.NotAuthorizedException;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.container.ContainerResponseContext;
import javax.ws.rs.container.ContainerResponseFilter;
import javax.ws.rs.container.PreMatching;
import javax.ws.rs.core.Cookie;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.NewCookie;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;

import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.server.ContainerFactory;
import org.glassfish.jersey.server.ResourceConfig;

public class ReportServiceStandIn {

	private static final Logger LOG = Logger.getLogger(ReportServiceStandIn.class.getName());

	private static final String SESSION = "PD-S-SESSION-ID";

	private final int port;

	private final Path folder;

	private HttpServer server;

	public ReportServiceStandIn(int port, Path folder) {
		this.port = port;
		this.folder = folder;
	}

	/**
	 * Usage: ReportServiceStandIn PORT FOLDER
	 */
	public static void main(String[] args) throws IOException {
		new ReportServiceStandIn(Integer.parseInt(args[0]), Paths.get(args[1])).start();
		LOG.info("Listening on http://localhost:" + args[0] + ", uploads in " + args[1]);
	}

	public void start() throws IOException {
		ResourceConfig config = new ResourceConfig().register(JacksonFeature.class).register(SessionFilter.class)
				.register(ErrorMapper.class).register(new ReportResource()).register(new ConfigResource())
				.register(new S3Resource(folder));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", ContainerFactory.createContainer(HttpHandler.class, config));
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * The FileService configuration: sizes in MB from the system properties standin.uploadPartSize,
	 * standin.multipartUploadThreshold and standin.threadPoolSize.
	 */
	@javax.ws.rs.Path("file/api/v1")
	public static class ConfigResource {

		@GET
		@javax.ws.rs.Path("config")
		@Produces(MediaType.APPLICATION_JSON)
		public FileStoreConfigurationTO config() {
			List<BucketConfigurationTO> buckets = new ArrayList<>();
			for (String name : new String[] { "logfiles", "attachments" }) {
				BucketConfigurationTO bucket = new BucketConfigurationTO();
				bucket.setBucketName(name);
				bucket.setUsePathStyleAddressing(true);
				buckets.add(bucket);
			}
			FileStoreConfigurationTO config = new FileStoreConfigurationTO();
			config.setBuckets(buckets);
			config.setUploadPartSize(Integer.getInteger("standin.uploadPartSize", 5));
			config.setMultipartUploadThreshold(Integer.getInteger("standin.multipartUploadThreshold", 8));
			config.setThreadPoolSize(Integer.getInteger("standin.threadPoolSize", 4));
			return config;
		}
	}

	/**
	 * Logs each request, refuses those without iv-user (401, on S3 403) and opens a session for those that bring
	 * no session cookie.
	 */
	@PreMatching
	public static class SessionFilter implements ContainerRequestFilter, ContainerResponseFilter {

		@Override
		public void filter(ContainerRequestContext request) {
			Cookie cookie = request.getCookies().get(SESSION);
			String session = cookie == null ? UUID.randomUUID().toString() : cookie.getValue();
			request.setProperty(SESSION, session);
			String user = request.getHeaderString("iv-user");
			String path = request.getUriInfo().getPath();
			LOG.info(request.getMethod() + " " + path + " user=" + user + " session=" + session);
			// On the S3 paths this checks only the iv-user header, while real S3 authenticates
			// each request by its signature.
			if (user == null) {
				String message = "No iv-user header";
				throw path.startsWith("report/") || path.startsWith("file/") ? new NotAuthorizedException(message, "iv-user")
						: new ForbiddenException(message);
			}
		}

		@Override
		public void filter(ContainerRequestContext request, ContainerResponseContext response) {
			if (!request.getCookies().containsKey(SESSION)) {
				response.getHeaders().add(HttpHeaders.SET_COOKIE, new NewCookie(SESSION, (String) request.getProperty(SESSION)));
			}
		}
	}

	/**
	 * Replies to every failure with its status (500 for all but WebApplicationException) and an ExceptionTO.
	 */
	public static class ErrorMapper implements ExceptionMapper<Throwable> {

		@Override
		public Response toResponse(Throwable e) {
			// The S3 paths also get this JSON ExceptionTO on failure, unlike S3, which replies
			// with an XML Error document.
			int status = e instanceof WebApplicationException ? ((WebApplicationException) e).getResponse().getStatus() : 500;
			return Response.status(status).type(MediaType.APPLICATION_JSON).entity(exceptionTO(e, UUID.randomUUID().toString()))
					.build();
		}

		private static ExceptionTO exceptionTO(Throwable e, String trackingId) {
			ExceptionTO to = new ExceptionTO();
			to.setMessage(e.getMessage());
			to.setType(e.getClass().getSimpleName());
			to.setTrackingId(trackingId);
			StackTraceElement[] frames = e.getStackTrace();
			String[] stacktrace = new String[frames.length];
			for (int i = 0; i < frames.length; i++) {
				String file = frames[i].getFileName() == null ? "" : frames[i].getFileName();
				stacktrace[i] = String.join(";", frames[i].getClassName(), frames[i].getMethodName(), file,
						String.valueOf(frames[i].getLineNumber()));
			}
			to.setStacktrace(stacktrace);
			if (e.getCause() != null) {
				to.setCause(exceptionTO(e.getCause(), trackingId));
			}
			return to;
		}
	}
}
