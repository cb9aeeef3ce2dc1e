/*
 * Part of the ReportService stand-in (see ReportServiceStandIn): the report/api/v1 resources, state in memory.
 */
package standin;

import de.vw.exam.reportservice.common.to.AttachmentWithFileTO;
import de.vw.exam.reportservice.common.to.FileTO;
import de.vw.exam.reportservice.common.to.GroupTO;
import de.vw.exam.reportservice.common.to.JobResultTO;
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

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.BadRequestException;
import javax.ws.rs.ClientErrorException;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.NotFoundException;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

@Path("report/api/v1")
@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.APPLICATION_JSON)
public class ReportResource {

	private static final Long ROOT = 0L;

	/**
	 * One sequence for the ids of elements, files, teach data and jobs.
	 */
	private long lastId = 0;

	private final Map<Long, ReportElementTO> elements = new HashMap<>();

	private final Map<Long, MVMeasureviewCTO> measureviews = new HashMap<>();

	private final Map<Long, Map<String, MetadataCategoryTO>> metadata = new HashMap<>();

	private final Map<Long, Map<String, StatisticdataTO>> statisticdata = new HashMap<>();

	/**
	 * The errors and model messages of each report.
	 */
	private final Map<Long, List<Object>> messages = new HashMap<>();

	private final Map<Long, JobTO> jobs = new HashMap<>();

	/**
	 * The hashes each job's report was finalized with.
	 */
	private final Map<Long, String> jobHashes = new HashMap<>();

	@POST
	@Path("projects")
	public synchronized ProjectTO createProject(@QueryParam("projectId") Long parentId, CreateProjectTO createTO) {
		return add(parentId, ReportElementKind.PROJECT, createTO.getName(), new ProjectTO());
	}

	@GET
	@Path("projects/children")
	public synchronized ReportElementTO[] getRootChildren() {
		return children(ROOT, new ArrayList<>());
	}

	@GET
	@Path("projects/{id}/children")
	public synchronized ReportElementTO[] getChildren(@PathParam("id") Long id, @QueryParam("types") List<ReportElementKind> types) {
		return children(element(id).getId(), types);
	}

	@POST
	@Path("reports")
	public synchronized ReportTO createReport(@QueryParam("projectId") Long projectId, CreateReportTO createTO) {
		return add(projectId, ReportElementKind.REPORT, createTO.getName(), new ReportTO());
	}

	@POST
	@Path("reports/{id}/logfile")
	public synchronized FileTO createReportLogfile(@PathParam("id") Long id, CreateFileTO createTO) {
		return file(id, "logfiles", createTO.getName());
	}

	/**
	 * Creates a report under the project, named by the root element's name attribute.
	 */
	@POST
	@Path("reports/xml")
	@Consumes(MediaType.APPLICATION_OCTET_STREAM)
	public synchronized ReportElementTO[] importXmlReport(@QueryParam("projectId") Long projectId, InputStream body)
			throws IOException, ParserConfigurationException {
		String name;
		try {
			name = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(body).getDocumentElement().getAttribute("name");
		} catch (SAXException e) {
			throw new BadRequestException("The report is no valid XML", e);
		}
		return new ReportElementTO[] { add(projectId, ReportElementKind.REPORT, name, new ReportTO()) };
	}

	@PUT
	@Path("reports/{id}/finalize")
	public synchronized Long finalizeReport(@PathParam("id") Long id, String hashes) {
		element(id);
		JobTO job = new JobTO();
		job.setId(++lastId);
		job.setState("RUNNING");
		jobs.put(job.getId(), job);
		jobHashes.put(job.getId(), hashes);
		return job.getId();
	}

	@POST
	@Path("groups")
	public synchronized GroupTO createGroup(@QueryParam("parentId") Long parentId, CreateGroupTO createTO) {
		return add(parentId, ReportElementKind.GROUP, createTO.getName(), new GroupTO());
	}

	@POST
	@Path("tests")
	public synchronized TestTO createTest(@QueryParam("groupid") Long groupId, CreateTestTO createTO) {
		return add(groupId, ReportElementKind.TEST, createTO.getName(), new TestTO());
	}

	@POST
	@Path("tests/{id}/logfile")
	public synchronized FileTO createTestLogfile(@PathParam("id") Long id, CreateFileTO createTO) {
		return file(id, "logfiles", createTO.getName());
	}

	@PUT
	@Path("tests/{id}")
	public synchronized void modifyTest(@PathParam("id") Long id, ModifyTestTO modifyTO) {
		element(id).setName(modifyTO.getName());
	}

	@PUT
	@Path("tests/{id}/finalize")
	public synchronized void finalizeTest(@PathParam("id") Long id, FinalizeTestTO finalizeTO) {
		((TestTO) element(id)).setVerdict(finalizeTO.getVerdict());
	}

	@POST
	@Path("subtests")
	public synchronized SubtestTO[] createSubtests(@QueryParam("testId") Long testId, SubtestTO[] createTOs) {
		for (SubtestTO subtest : createTOs) {
			add(testId, ReportElementKind.SUBTEST, subtest.getName(), subtest);
		}
		return createTOs;
	}

	@POST
	@Path("measurements")
	public synchronized MeasurementTO createMeasurement(@QueryParam("parentId") Long parentId, CreateMeasurementTO createTO) {
		MeasurementTO measurement = new MeasurementTO();
		measurement.setValue(createTO.getValue());
		return add(parentId, ReportElementKind.MEASUREMENT, createTO.getName(), measurement);
	}

	@POST
	@Path("measureviews")
	public synchronized MVMeasureviewCTO createMeasureview(@QueryParam("parentId") Long parentId, CreateMeasureviewTO createTO) {
		ReportElementTO element = add(parentId, ReportElementKind.MEASUREVIEW, createTO.getName(), new ReportElementTO());
		MVMeasureviewCTO measureview = new MVMeasureviewCTO();
		measureview.setId(element.getId());
		measureview.setParentId(parentId);
		measureview.setName(element.getName());
		measureviews.put(element.getId(), measureview);
		return measureview;
	}

	@PUT
	@Path("measureviews/content/{id}")
	public synchronized MVMeasureviewCTO saveMeasureview(@PathParam("id") Long id, MVMeasureviewCTO saveTO) {
		MVMeasureviewCTO measureview = measureviews.get(id);
		if (measureview == null) {
			throw new NotFoundException("No measure view with id " + id);
		}
		measureview.setContent(saveTO.getContent());
		return measureview;
	}

	/**
	 * Categories are merged by name: the values sent are added to those stored.
	 */
	@PUT
	@Path("metadata")
	public synchronized MetadataCategoryTO[] modifyMetadata(@QueryParam("elementId") Long elementId, MetadataCategoryTO[] modifyTOs) {
		Map<String, MetadataCategoryTO> categories = metadata.computeIfAbsent(element(elementId).getId(), id -> new LinkedHashMap<>());
		for (MetadataCategoryTO modifyTO : modifyTOs) {
			MetadataCategoryTO category = categories.putIfAbsent(modifyTO.getName(), modifyTO);
			if (category != null) {
				category.getValues().putAll(modifyTO.getValues());
			}
		}
		return categories.values().toArray(new MetadataCategoryTO[0]);
	}

	/**
	 * Entries are merged by name: a value sent replaces the one stored.
	 */
	@PUT
	@Path("statisticdata")
	public synchronized StatisticdataTO[] modifyStatisticdata(@QueryParam("reportId") Long reportId, StatisticdataTO[] modifyTOs) {
		Map<String, StatisticdataTO> entries = statisticdata.computeIfAbsent(element(reportId).getId(), id -> new LinkedHashMap<>());
		for (StatisticdataTO modifyTO : modifyTOs) {
			entries.put(modifyTO.getName(), modifyTO);
		}
		return entries.values().toArray(new StatisticdataTO[0]);
	}

	@POST
	@Path("teachdata")
	public synchronized TeachdataTO[] createTeachdata(@QueryParam("reportId") Long reportId, CreateTeachdataTO[] createTOs) {
		element(reportId);
		TeachdataTO[] teachdata = new TeachdataTO[createTOs.length];
		for (int i = 0; i < createTOs.length; i++) {
			teachdata[i] = new TeachdataTO();
			teachdata[i].setId(++lastId);
			teachdata[i].setName(createTOs[i].getName());
			teachdata[i].setValue(createTOs[i].getValue());
		}
		return teachdata;
	}

	@POST
	@Path("errors")
	public synchronized void createErrors(@QueryParam("reportId") Long reportId, CreateErrorTO[] createTOs) {
		messages.computeIfAbsent(element(reportId).getId(), id -> new ArrayList<>()).addAll(Arrays.asList(createTOs));
	}

	@POST
	@Path("modelmessages")
	public synchronized void createModelmessages(@QueryParam("reportId") Long reportId, ModelMessageTO[] createTOs) {
		messages.computeIfAbsent(element(reportId).getId(), id -> new ArrayList<>()).addAll(Arrays.asList(createTOs));
	}

	@POST
	@Path("attachments")
	public synchronized AttachmentWithFileTO createAttachment(@QueryParam("parentId") Long parentId, CreateAttachmentTO createTO) {
		AttachmentWithFileTO attachment = add(parentId, ReportElementKind.ATTACHMENT, createTO.getName(), new AttachmentWithFileTO());
		attachment.setFile(file(attachment.getId(), "attachments", createTO.getFileName()));
		return attachment;
	}

	/**
	 * Each read advances a running job by 50 %; at 100 it is DONE.
	 */
	@GET
	@Path("jobs/{jobId}")
	public synchronized JobTO getProgress(@PathParam("jobId") Long jobId) {
		JobTO job = job(jobId);
		if ("RUNNING".equals(job.getState())) {
			job.setProgress(job.getProgress() + 50);
			if (job.getProgress() >= 100) {
				job.setState("DONE");
			}
		}
		return job;
	}

	@GET
	@Path("jobs/{jobId}/cancel")
	public synchronized JobTO cancelJob(@PathParam("jobId") Long jobId) {
		JobTO job = job(jobId);
		if (!"DONE".equals(job.getState())) {
			job.setState("CANCELED");
		}
		return job;
	}

	@GET
	@Path("jobs/{jobId}/result")
	public synchronized JobResultTO getResult(@PathParam("jobId") Long jobId) {
		JobTO job = job(jobId);
		if (!"DONE".equals(job.getState())) {
			throw new ClientErrorException("Job " + jobId + " is " + job.getState(), Response.Status.CONFLICT);
		}
		JobResultTO result = new JobResultTO();
		result.setJobId(jobId);
		result.setResult(jobHashes.get(jobId));
		return result;
	}

	private JobTO job(Long jobId) {
		JobTO job = jobs.get(jobId);
		if (job == null) {
			throw new NotFoundException("No job with id " + jobId);
		}
		return job;
	}

	private ReportElementTO element(Long id) {
		ReportElementTO element = id == null ? null : elements.get(id);
		if (element == null) {
			throw new NotFoundException("No element with id " + id);
		}
		return element;
	}

	/**
	 * Stores a new element under an existing parent (the root only for projects).
	 */
	private <T extends ReportElementTO> T add(Long parentId, ReportElementKind kind, String name, T element) {
		element.setParentId(ROOT.equals(parentId) && kind == ReportElementKind.PROJECT ? ROOT : element(parentId).getId());
		element.setId(++lastId);
		element.setKind(kind);
		element.setName(name);
		elements.put(element.getId(), element);
		return element;
	}

	private ReportElementTO[] children(Long parentId, List<ReportElementKind> types) {
		return elements.values().stream().filter(e -> parentId.equals(e.getParentId()))
				.filter(e -> types.isEmpty() || types.contains(e.getKind())).toArray(ReportElementTO[]::new);
	}

	/**
	 * A file of the owner in the bucket, keyed "&lt;kind&gt;&lt;ownerId&gt;_&lt;fileId&gt;", e.g. report7_12.
	 */
	private FileTO file(Long ownerId, String bucket, String name) {
		ReportElementTO owner = element(ownerId);
		FileTO file = new FileTO();
		file.setId(++lastId);
		file.setName(name);
		file.setBucket(bucket);
		file.setKey(owner.getKind().name().toLowerCase() + owner.getId() + "_" + file.getId());
		return file;
	}
}
