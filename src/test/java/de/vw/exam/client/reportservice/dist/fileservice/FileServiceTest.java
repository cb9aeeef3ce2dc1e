/*
 * Tests the file service against one ReportServiceStandIn shared by all tests. It covers the
 * configuration the server sends, uploads below and above the multipart threshold, cancelling a
 * multipart upload and refusing an unknown bucket. Each upload target comes from creating a
 * project, a report and a logfile through the report service, whose FileTO supplies bucket and
 * key. Two tests run without uploads: FileTransferStatusImpl is fed a proxy Transfer in a fixed
 * state, and AddAuthorizationHandler runs on hand-built requests.
 */
package de.vw.exam.client.reportservice.dist.fileservice;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.amazonaws.AmazonClientException;
import com.amazonaws.DefaultRequest;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.transfer.Transfer;
import com.amazonaws.services.s3.transfer.Transfer.TransferState;

import de.vw.exam.client.reportservice.api.IServiceSet;
import de.vw.exam.client.reportservice.api.fileservice.ExamFileService;
import de.vw.exam.client.reportservice.api.fileservice.FileTransferStatus;
import de.vw.exam.client.reportservice.api.reportservice.ExamReportService;
import de.vw.exam.client.reportservice.dist.DistributionServiceFactory;
import de.vw.exam.client.reportservice.dist.FixedHeaderProvider;
import de.vw.exam.client.reportservice.dist.StandInServer;
import de.vw.exam.reportservice.common.to.BucketConfigurationTO;
import de.vw.exam.reportservice.common.to.FileStoreConfigurationTO;
import de.vw.exam.reportservice.common.to.FileTO;
import de.vw.exam.reportservice.common.to.create.CreateFileTO;
import de.vw.exam.reportservice.common.to.create.CreateProjectTO;
import de.vw.exam.reportservice.common.to.create.CreateReportTO;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CancellationException;
import java.util.stream.Collectors;

import org.apache.http.message.BasicNameValuePair;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Jobs 10 and 11: the FileService configuration and uploads, against the stand-in server; the rules of
 * the transfer status and of the authorization handler.
 */
class FileServiceTest {
	private static final String USER = "tester";
	private static StandInServer server;
	private static ExamReportService reportService;
	private static ExamFileService fileService;

	@BeforeAll
	static void start() throws Exception {
		// The server starts once for the class, and preferred points both URLs at it before the
		// service set is created.
		server = new StandInServer().preferred();
		IServiceSet services = new DistributionServiceFactory().createServiceSet();
		reportService = services.reportService();
		fileService = services.fileService();
	}

	@AfterAll
	static void stop() {
		// The file service is disposed before the server it talks to is closed.
		fileService.dispose();
		server.close();
	}

	@Test
	void configuration() throws Exception {
		FileStoreConfigurationTO config = fileService.configApi().getFileServiceConfiguration(USER);
		assertEquals("logfiles attachments",
				config.getBuckets().stream().map(BucketConfigurationTO::getBucketName).collect(Collectors.joining(" ")));
		assertTrue(config.getBuckets().get(0).isUsePathStyleAddressing());
		// The upload tests use these values as megabytes: a 9 MB file is above the threshold of 8
		// and splits into parts of 5 and 4.
		assertEquals(5, config.getUploadPartSize());
		assertEquals(8, config.getMultipartUploadThreshold());
		assertEquals(4, config.getThreadPoolSize());
	}

	@Test
	void uploadArrivesUnchanged() throws Exception {
		FileTO logfile = logfile();
		// 100,000 bytes stays far below the multipart threshold.
		Path local = randomFile(100_000);
		FileTransferStatus status = fileService.transferApi().upload(USER, local, logfile.getKey(), logfile.getBucket());
		status.waitForCompletion();

		assertTrue(status.isDone());
		assertEquals(100_000, status.getBytesTransferred());
		assertEquals(logfile.getKey(), status.getKey());
		// The server stores each upload as a file named by its key, in a folder named after the
		// bucket, so the bytes can be compared directly.
		assertArrayEquals(Files.readAllBytes(local), Files.readAllBytes(server.folder.resolve("logfiles").resolve(logfile.getKey())));
	}

	@Test
	void fileAboveThresholdArrivesWholeInParts() throws Exception {
		FileTO logfile = logfile();
		// 9 MB exceeds the 8 MB threshold and, with 5 MB parts, needs two part uploads: 5 MB and
		// then 4 MB.
		Path local = randomFile(9 * 1024 * 1024);
		List<String> requests = StandInServer.requestsOf(() -> {
			FileTransferStatus status = fileService.transferApi().upload(USER, local, logfile.getKey(), logfile.getBucket());
			status.waitForCompletion();
			// checkDone is true here because the transfer reached a final state before
			// waitForCompletion returned.
			assertTrue(status.checkDone());
			return status;
		});

		// initiate, list parts, two parts of 5 MB at most, complete
		assertEquals(5, requests.stream().filter(line -> line.contains(logfile.getKey())).count(), requests.toString());
		// Of the five requests on the key, exactly two are part uploads sent as PUT to the bucket
		// path.
		assertEquals(2, requests.stream().filter(line -> line.startsWith("PUT logfiles/")).count());
		assertArrayEquals(Files.readAllBytes(local), Files.readAllBytes(server.folder.resolve("logfiles").resolve(logfile.getKey())));
	}

	@Test
	void cancelledMultipartUploadIsAbortedOnTheServer() throws Exception {
		FileTO logfile = logfile();
		// 40 MB makes eight parts of 5 MB, so the upload is still running when the first bytes are
		// reported.
		Path local = randomFile(40 * 1024 * 1024);
		List<String> requests = StandInServer.requestsOf(() -> {
			FileTransferStatus status = fileService.transferApi().upload(USER, local, logfile.getKey(), logfile.getBucket());
			// Waiting for the first transferred bytes ensures the multipart upload has been
			// started, so the server has an upload to abort.
			while (status.getBytesTransferred() == 0) {
				Thread.sleep(1);
			}
			// The abort request is sent before cancel returns; the SDK leaves the state InProgress when
			// it cancels the queued completion, so the state is not awaited.
			status.cancel();
			return status;
		});

		// A DELETE on the key is how the server sees the abort of the multipart upload.
		assertTrue(requests.stream().anyMatch(line -> line.startsWith("DELETE logfiles/" + logfile.getKey())), requests.toString());
	}

	@Test
	void unknownBucketIsRefused() throws Exception {
		Path local = randomFile(10);
		// photos is not among the buckets the configuration lists, so upload rejects it with
		// IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> fileService.transferApi().upload(USER, local, "key_1", "photos"));
	}

	@Test
	void transferStatusFollowsTheFinalState() throws Exception {
		AmazonClientException failure = new AmazonClientException("connection reset");
		// isDone rethrows the exact exception of a failed transfer and throws
		// CancellationException for a cancelled one; while the transfer is in progress it returns
		// false.
		assertSame(failure, assertThrows(AmazonClientException.class, () -> status(TransferState.Failed, failure).isDone()));
		assertThrows(CancellationException.class, () -> status(TransferState.Canceled, null).isDone());
		assertFalse(status(TransferState.InProgress, null).isDone());

		// Unlike isDone, checkDone does not throw: each of the three final states counts as done,
		// even with a failure present, and Waiting does not.
		for (TransferState state : new TransferState[] { TransferState.Completed, TransferState.Failed, TransferState.Canceled }) {
			assertTrue(status(state, failure).checkDone(), state.name());
		}
		assertFalse(status(TransferState.Waiting, null).checkDone());
	}

	@Test
	void authorizationHandlerRenamesTheAuthorizationHeaderAndNeedsACollector() {
		PutObjectRequest put = new PutObjectRequest("logfiles", "report1_2", new File("log.txt"));
		put.setRequestMetricCollector(new UserTransferCollector(USER));
		DefaultRequest<PutObjectRequest> request = new DefaultRequest<>(put, "Amazon S3");
		// Two handlers run on the same request: the first turns an Authorization header into
		// x-oauth2-authorization, and the second adds iv-user unchanged.
		new AddAuthorizationHandler(new FixedHeaderProvider(new BasicNameValuePair("Authorization", "Bearer t"))).beforeRequest(request);
		new AddAuthorizationHandler(new FixedHeaderProvider(new BasicNameValuePair("iv-user", USER))).beforeRequest(request);
		assertEquals("Bearer t", request.getHeaders().get("x-oauth2-authorization"));
		assertEquals(USER, request.getHeaders().get("iv-user"));
		// Only the renamed header remains; Authorization itself is not set on the request.
		assertFalse(request.getHeaders().containsKey("Authorization"));

		// This request has no UserTransferCollector as its metric collector, so the handler
		// rejects it with IllegalArgumentException.
		DefaultRequest<PutObjectRequest> anonymous = new DefaultRequest<>(new PutObjectRequest("logfiles", "k", new File("x")), "Amazon S3");
		assertThrows(IllegalArgumentException.class,
				() -> new AddAuthorizationHandler(new FixedHeaderProvider(new BasicNameValuePair("iv-user", USER))).beforeRequest(anonymous));
	}

	/**
	 * Builds a status over a dynamic proxy of Transfer: getState returns the given state, and
	 * every other method call is answered with the failure object.
	 */
	private static FileTransferStatusImpl status(TransferState state, AmazonClientException failure) {
		Transfer transfer = (Transfer) Proxy.newProxyInstance(Transfer.class.getClassLoader(), new Class<?>[] { Transfer.class },
				(proxy, method, args) -> "getState".equals(method.getName()) ? state : failure);
		return new FileTransferStatusImpl("report1_2", transfer);
	}

	/**
	 * Each call creates a new project and report, so every upload goes to a fresh key of the form
	 * report<id>_<fileId> in the logfiles bucket.
	 */
	private static FileTO logfile() throws Exception {
		CreateProjectTO createProject = new CreateProjectTO();
		createProject.setName("Uploads");
		Long projectId = reportService.projectsApi().create(USER, null, createProject).getId();
		Long reportId = reportService.reportsApi().create(USER, projectId, new CreateReportTO()).getId();
		return reportService.reportsApi().createLogfile(USER, reportId, new CreateFileTO());
	}

	private static Path randomFile(int size) throws Exception {
		byte[] data = new byte[size];
		// Seeding Random with the size makes the contents repeat for a given length.
		new Random(size).nextBytes(data);
		Path file = Files.createTempFile("log", ".bin");
		// deleteOnExit removes the temporary file when the JVM ends, not after the test.
		file.toFile().deleteOnExit();
		return Files.write(file, data);
	}
}
