/*
 * Exercises the report service's APIs from one service set against one ReportServiceStandIn. It
 * covers the project tree, reports with logfiles, XML import and finalizing, groups, tests and
 * subtests, the content a report can hold, jobs, and the session and user each request carries.
 * Each test builds its own projects through the project and report helpers, so no test depends on
 * another's data, though all share the server's root level.
 */
package de.vw.exam.client.reportservice.dist.reportservice;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.vw.exam.client.reportservice.api.ReportServiceException;
import de.vw.exam.client.reportservice.api.reportservice.ExamReportService;
import de.vw.exam.client.reportservice.dist.DistributionServiceFactory;
import de.vw.exam.client.reportservice.dist.StandInServer;
import de.vw.exam.client.utilities.util.user.Login;
import de.vw.exam.reportservice.common.to.AttachmentWithFileTO;
import de.vw.exam.reportservice.common.to.FileTO;
import de.vw.exam.reportservice.common.to.GroupTO;
import de.vw.exam.reportservice.common.to.JobTO;
import de.vw.exam.reportservice.common.to.MVMeasureviewCTO;
import de.vw.exam.reportservice.common.to.MeasurementTO;
import de.vw.exam.reportservice.common.to.MetadataCategoryTO;
import de.vw.exam.reportservice.common.to.ModelMessageTO;
import de.vw.exam.reportservice.common.to.ProjectTO;
import de.vw.exam.reportservice.common.to.ReportElementKind;
import de.vw.exam.reportservice.common.to.ReportElementTO;
import de.vw.exam.reportservice.common.to.ReportTO;
import de.vw.exam.reportservice.common.to.StatisticdataTO;
import de.vw.exam.reportservice.common.to.SubtestTO;
import de.vw.exam.reportservice.common.to.TeachdataTO;
import de.vw.exam.reportservice.common.to.TestTO;
import de.vw.exam.reportservice.common.to.create.CreateAttachmentTO;
import de.vw.exam.reportservice.common.to.create.CreateErrorTO;
import de.vw.exam.reportservice.common.to.create.CreateFileTO;
import de.vw.exam.reportservice.common.to.create.CreateGroupTO;
import de.vw.exam.reportservice.common.to.create.CreateMeasurementTO;
import de.vw.exam.reportservice.common.to.create.CreateMeasureviewTO;
import de.vw.exam.reportservice.common.to.create.CreateProjectTO;
import de.vw.exam.reportservice.common.to.create.CreateReportTO;
import de.vw.exam.reportservice.common.to.create.CreateTeachdataTO;
import de.vw.exam.reportservice.common.to.create.CreateTestTO;
import de.vw.exam.reportservice.common.to.modify.FinalizeTestTO;
import de.vw.exam.reportservice.common.to.modify.ModifyTestTO;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Jobs 2 to 6 and 9 through the report service of a service set, against the stand-in server.
 */
class ReportServiceJobsTest {
	private static final String USER = "tester";
	private static StandInServer server;
	private static ExamReportService service;

	@BeforeAll
	static void start() throws Exception {
		// The server is preferred before the service set is created, so the set picks up this
		// server's URL.
		server = new StandInServer().preferred();
		service = new DistributionServiceFactory().createServiceSet().reportService();
	}

	@AfterAll
	static void stop() {
		server.close();
	}

	@Test
	void projectTree() throws Exception {
		// A null parent makes Brakes a root project; Front and Run-1 are then created as its
		// children.
		ProjectTO root = project(null, "Brakes");
		ProjectTO nested = project(root.getId(), "Front");
		ReportTO report = report(root.getId(), "Run-1");

		assertEquals(root.getId(), nested.getParentId());
		// Other tests add root projects to the same server, so the root is searched for the id
		// instead of being compared as a whole.
		assertTrue(Stream.of(service.projectsApi().getRootChildren(USER)).anyMatch(e -> e.getId().equals(root.getId())));
		assertTrue(Stream.of(service.projectsApi().getRootChildren(USER)).noneMatch(e -> e.getId().equals(nested.getId())));
		// getChildren with a kind filters the children: PROJECT gives only the nested project and
		// REPORT only the report. Without a kind both come back, which is why the length is two.
		assertArrayEquals(new Long[] { nested.getId() }, ids(service.projectsApi().getChildren(USER, root.getId(), ReportElementKind.PROJECT)));
		assertArrayEquals(new Long[] { report.getId() }, ids(service.projectsApi().getChildren(USER, root.getId(), ReportElementKind.REPORT)));
		assertEquals(2, service.projectsApi().getChildren(USER, root.getId()).length);
	}

	@Test
	void reports() throws Exception {
		ProjectTO project = project(null, "Reports");
		ReportTO report = report(project.getId(), "Run-1");
		assertEquals(ReportElementKind.REPORT, report.getKind());
		assertEquals(project.getId(), report.getParentId());

		FileTO logfile = service.reportsApi().createLogfile(USER, report.getId(), new CreateFileTO());
		assertEquals("logfiles", logfile.getBucket());
		// The logfile key joins the report id and file id with an underscore, so report 3 with
		// file 5 gives report3_5, and logfiles go to the logfiles bucket.
		assertEquals("report" + report.getId() + "_" + logfile.getId(), logfile.getKey());

		// importXmlReport reads the XML from a stream and returns the elements it created under
		// the project; the report's name attribute becomes the element's name.
		ReportElementTO[] imported = service.reportsApi().importXmlReport(USER, project.getId(), xml("<report name=\"Run-2\"/>"));
		assertEquals("Run-2", imported[0].getName());
		assertEquals(ReportElementKind.REPORT, imported[0].getKind());
		// The server rejects an unclosed tag, and the converted message ends with the server's
		// type BadRequestException.
		ReportServiceException e = assertThrows(ReportServiceException.class,
				() -> service.reportsApi().importXmlReport(USER, project.getId(), xml("<report")));
		assertTrue(e.getMessage().endsWith("(BadRequestException)"), e.getMessage());

		// finalizeReport returns a job id; the hashes argument is a key:hash string like the one
		// the trust service builds.
		assertNotNull(service.reportsApi().finalizeReport(USER, report.getId(), "report1_2:ab"));
	}

	@Test
	void groupsAndTests() throws Exception {
		ReportTO report = report(project(null, "Tests").getId(), "Run-1");
		CreateGroupTO createGroup = new CreateGroupTO();
		createGroup.setName("Pedal");
		GroupTO group = service.groupsApi().create(USER, report.getId(), createGroup);
		CreateTestTO createTest = new CreateTestTO();
		createTest.setName("Press");
		TestTO test = service.testsApi().create(USER, group.getId(), createTest);
		// The test's parent is the group, not the report.
		assertEquals(group.getId(), test.getParentId());

		ModifyTestTO modify = new ModifyTestTO();
		modify.setName("Press hard");
		// The new name shows up through getChildren of the group, because the test is that group's
		// first child.
		service.testsApi().modify(USER, test.getId(), modify);
		assertEquals("Press hard", service.projectsApi().getChildren(USER, group.getId())[0].getName());
		FinalizeTestTO finalizeTO = new FinalizeTestTO();
		finalizeTO.setVerdict("PASSED");
		service.testsApi().finalizeTest(USER, test.getId(), finalizeTO);
		// A test logfile key starts with test and the test id, before the underscore and the file
		// id.
		assertEquals("test" + test.getId(), service.testsApi().createLogfile(USER, test.getId(), new CreateFileTO()).getKey().split("_")[0]);

		SubtestTO first = new SubtestTO();
		first.setName("left");
		SubtestTO second = new SubtestTO();
		second.setName("right");
		// Both subtests are created in one call, and their ids come back rising in the order the
		// subtests were passed.
		SubtestTO[] subtests = service.subtestsApi().create(USER, test.getId(), first, second);
		assertEquals(2, subtests.length);
		assertNotNull(subtests[0].getId());
		assertTrue(subtests[0].getId() < subtests[1].getId());
		assertEquals(test.getId(), subtests[1].getParentId());
	}

	@Test
	void reportContent() throws Exception {
		ReportTO report = report(project(null, "Content").getId(), "Run-1");
		Long id = report.getId();
		CreateMeasurementTO createMeasurement = new CreateMeasurementTO();
		createMeasurement.setName("force");
		createMeasurement.setValue("12 N");
		MeasurementTO measurement = service.measurementsApi().create(USER, id, createMeasurement);
		assertEquals("12 N", measurement.getValue());

		CreateMeasureviewTO createView = new CreateMeasureviewTO();
		createView.setName("view");
		MVMeasureviewCTO view = service.measureviewsApi().create(USER, id, createView);
		// The content is set on the returned object and sent back through save, which returns the
		// stored view.
		view.setContent("<chart/>");
		assertEquals("<chart/>", service.measureviewsApi().save(USER, view.getId(), view).getContent());

		// Two categories are sent in one call; each carries a map with one key and value, so site
		// maps to A.
		MetadataCategoryTO[] metadata = service.metadataApi().modify(USER, id, category("bench", "site", "A"), category("car", "vin", "X"));
		assertEquals(2, metadata.length);
		assertEquals("A", metadata[0].getValues().get("site"));

		StatisticdataTO[] statistics = service.statisticdataApi().modify(USER, id, statistic("runs", "2"), statistic("fails", "0"));
		// Statistics come back in the order they were given, shown here as name=value pairs.
		assertEquals("runs=2 fails=0", Stream.of(statistics).map(s -> s.getName() + "=" + s.getValue()).collect(Collectors.joining(" ")));

		CreateTeachdataTO teach = new CreateTeachdataTO();
		teach.setName("offset");
		teach.setValue("3");
		TeachdataTO[] teachdata = service.teachdataApi().create(USER, id, teach);
		assertNotNull(teachdata[0].getId());
		assertEquals("3", teachdata[0].getValue());

		ModelMessageTO message = new ModelMessageTO();
		message.setMessage("model loaded");
		// Model messages are passed as an array; neither this call nor errorsApi.create is checked
		// beyond not throwing.
		service.modelmessagesApi().create(USER, id, new ModelMessageTO[] { message });
		CreateErrorTO error = new CreateErrorTO();
		error.setMessage("sensor lost");
		service.errorsApi().create(USER, id, error);

		CreateAttachmentTO createAttachment = new CreateAttachmentTO();
		createAttachment.setName("photo");
		createAttachment.setFileName("photo.png");
		// Creating an attachment also creates its file in the attachments bucket, with a key of
		// the form attachment<id>_<fileId>.
		AttachmentWithFileTO attachment = service.attachmentsApi().create(USER, id, createAttachment);
		assertEquals("attachments", attachment.getFile().getBucket());
		assertEquals("attachment" + attachment.getId() + "_" + attachment.getFile().getId(), attachment.getFile().getKey());
	}

	@Test
	void jobs() throws Exception {
		ReportTO report = report(project(null, "Jobs").getId(), "Run-1");
		Long jobId = service.reportsApi().finalizeReport(USER, report.getId(), "report1_2:ab");
		// The first progress call sees the job RUNNING at 50 percent.
		JobTO job = service.jobsApi().getProgress(USER, jobId);
		assertEquals("RUNNING", job.getState());
		assertEquals(50, job.getProgress());
		// Asking for the result while the job runs is refused, and the message ends with the
		// server's type ClientErrorException.
		assertTrue(assertThrows(ReportServiceException.class, () -> service.jobsApi().getResult(USER, jobId)).getMessage()
				.endsWith("(ClientErrorException)"));
		// The next progress call reports DONE, and the result then returns the hashes string that
		// was given to finalizeReport.
		assertEquals("DONE", service.jobsApi().getProgress(USER, jobId).getState());
		assertEquals("report1_2:ab", service.jobsApi().getResult(USER, jobId).getResult());

		// A second job from the same report is cancelled at once; cancelJob returns the job in its
		// new state, and later progress calls still report CANCELED.
		Long canceled = service.reportsApi().finalizeReport(USER, report.getId(), "report1_2:ab");
		assertEquals("CANCELED", service.jobsApi().cancelJob(USER, canceled).getState());
		assertEquals("CANCELED", service.jobsApi().getProgress(USER, canceled).getState());
	}

	@Test
	void callsShareOneSessionAndCarryTheUser() throws Exception {
		List<String> lines = StandInServer.requestsOf(() -> {
			// A fresh service set is built inside the action, so all of its requests, including
			// the first, are logged.
			ExamReportService fresh = new DistributionServiceFactory().createServiceSet().reportService();
			ProjectTO project = project(fresh, null, "Session");
			fresh.projectsApi().getChildren(USER, project.getId());
			return fresh.projectsApi().getRootChildren(USER);
		});
		String user = Login.instance().getUserInfo().getNameAtDomain();
		// The three lines are the create, getChildren and getRootChildren calls; building the set
		// logs no request of its own.
		assertEquals(3, lines.size());
		// Each line is cut from session= to its end; a single distinct tail means all three
		// requests used the same session.
		assertEquals(1, lines.stream().map(line -> line.substring(line.indexOf(" session="))).distinct().count(), lines.toString());
		// The user in each line is the Login name, not the tester argument passed to the calls.
		assertTrue(lines.stream().allMatch(line -> line.contains(" user=" + user + " ")), lines.toString());
	}

	/**
	 * Delegates to the shared service; the overload below takes any service and is used by the
	 * session test.
	 */
	private static ProjectTO project(Long parentId, String name) throws Exception {
		return project(service, parentId, name);
	}

	private static ProjectTO project(ExamReportService reportService, Long parentId, String name) throws Exception {
		CreateProjectTO createTO = new CreateProjectTO();
		createTO.setName(name);
		return reportService.projectsApi().create(USER, parentId, createTO);
	}

	private static ReportTO report(Long projectId, String name) throws Exception {
		CreateReportTO createTO = new CreateReportTO();
		createTO.setName(name);
		return service.reportsApi().create(USER, projectId, createTO);
	}

	private static MetadataCategoryTO category(String name, String key, String value) {
		MetadataCategoryTO category = new MetadataCategoryTO();
		category.setName(name);
		// The singleton map is copied into a HashMap so the category holds a map that can be
		// changed.
		category.setValues(new HashMap<>(Collections.singletonMap(key, value)));
		return category;
	}

	private static StatisticdataTO statistic(String name, String value) {
		StatisticdataTO statistic = new StatisticdataTO();
		statistic.setName(name);
		statistic.setValue(value);
		return statistic;
	}

	/**
	 * Returns the text's UTF-8 bytes as the stream that importXmlReport reads.
	 */
	private static ByteArrayInputStream xml(String text) {
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Ids are kept in the order the server returned the elements, so they can be compared as
	 * arrays.
	 */
	private static Long[] ids(ReportElementTO[] elements) {
		return Stream.of(elements).map(ReportElementTO::getId).toArray(Long[]::new);
	}
}
