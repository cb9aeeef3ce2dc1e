/*
 * Walks one report through the client bundle from start to finish. It builds a service set from
 * DistributionServiceFactory, creates a project and a report under it, then registers and uploads
 * a logfile. It then stores the file's SHA-256 hash with the trust service, finalizes the report
 * with the collected hashes and polls the resulting job until it stops running. Each step needs
 * ids or keys returned by the step before it, so the order cannot change.
 */
package example;

import de.vw.exam.client.reportservice.api.IServiceSet;
import de.vw.exam.client.reportservice.api.fileservice.FileTransferStatus;
import de.vw.exam.client.reportservice.api.reportservice.ExamReportService;
import de.vw.exam.client.reportservice.api.trustservice.GetHashesRequestTO;
import de.vw.exam.client.reportservice.api.trustservice.HashApi;
import de.vw.exam.client.reportservice.api.trustservice.StoreHashRequestTO;
import de.vw.exam.client.reportservice.dist.DistributionServiceFactory;
import de.vw.exam.client.utilities.util.user.Login;
import de.vw.exam.reportservice.common.to.FileTO;
import de.vw.exam.reportservice.common.to.JobTO;
import de.vw.exam.reportservice.common.to.ProjectTO;
import de.vw.exam.reportservice.common.to.ReportTO;
import de.vw.exam.reportservice.common.to.create.CreateFileTO;
import de.vw.exam.reportservice.common.to.create.CreateProjectTO;
import de.vw.exam.reportservice.common.to.create.CreateReportTO;

import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;

import standin.WindowsRootStandIn;

/**
 * Does what a host does with the bundle: takes one report through, from its project to the finalized job. The
 * service URLs come from the preferences (system properties reportservice.url.reportservice and
 * reportservice.url.fileservice).
 * <p>
 * Usage: ReportServiceExample PROJECT REPORT LOGFILE
 */
public class ReportServiceExample {

	public static void main(String[] args) throws Exception {
		// WindowsRootStandIn is installed before the factory creates any service, as the
		// StandInServer constructor also does for the tests.
		WindowsRootStandIn.install();
		DistributionServiceFactory factory = new DistributionServiceFactory();
		IServiceSet services = factory.createServiceSet();
		// This name-at-domain string is passed as the user of every report and file service call
		// below.
		String user = Login.instance().getUserInfo().getNameAtDomain();
		ExamReportService reportService = services.reportService();

		CreateProjectTO createProject = new CreateProjectTO();
		createProject.setName(args[0]);
		// A null parent id creates the project at the root level, where getRootChildren lists it.
		ProjectTO project = reportService.projectsApi().create(user, null, createProject);
		System.out.println("project " + project.getId() + " " + project.getName());

		CreateReportTO createReport = new CreateReportTO();
		createReport.setName(args[1]);
		ReportTO report = reportService.reportsApi().create(user, project.getId(), createReport);
		System.out.println("report " + report.getId() + " " + report.getName() + " in project " + report.getParentId());

		Path logfile = Paths.get(args[2]);
		CreateFileTO createFile = new CreateFileTO();
		createFile.setName(logfile.getFileName().toString());
		// createLogfile only registers the file on the server; the returned FileTO carries the
		// bucket and key that the upload must target.
		FileTO file = reportService.reportsApi().createLogfile(user, report.getId(), createFile);
		FileTransferStatus upload = services.fileService().transferApi().upload(user, logfile, file.getKey(), file.getBucket());
		// upload can return while the transfer still runs; waiting here makes the printed byte
		// count the final one before the hash is stored.
		upload.waitForCompletion();
		System.out.println("logfile " + file.getBucket() + "/" + file.getKey() + ": " + upload.getBytesTransferred() + " bytes uploaded");

		// The digest is taken over the local file's whole contents, read into memory at once.
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(logfile));
		HashApi hashApi = services.trustService().hashApi();
		// BigInteger with signum 1 reads the 32 digest bytes as a positive number, and %064x pads
		// its hex form back to 64 digits, so a digest that starts with a zero byte keeps its
		// leading zeros.
		hashApi.storeHash(new StoreHashRequestTO(file.getKey(), String.format("%064x", new BigInteger(1, digest))));
		// The key up to its last underscore selects the hashes stored for this report: a key such
		// as report7_3 gives report7, which also matches report7_1 but not report8_3. A key
		// without an underscore makes substring throw.
		String hashes = hashApi.getHashes(new GetHashesRequestTO(file.getKey().substring(0, file.getKey().lastIndexOf('_'))));
		System.out.println("hashes " + hashes);

		// finalizeReport starts a job on the server and returns its id; the hashes string is
		// passed on exactly as the trust service returned it.
		Long jobId = reportService.reportsApi().finalizeReport(user, report.getId(), hashes);
		JobTO job;
		// Polls without any pause and leaves the loop on any state other than RUNNING, so a
		// CANCELED job also ends the loop and reaches getResult.
		do {
			job = reportService.jobsApi().getProgress(user, jobId);
			System.out.println("job " + jobId + ": " + job.getState() + " " + job.getProgress() + " %");
		} while ("RUNNING".equals(job.getState()));
		System.out.println("result " + reportService.jobsApi().getResult(user, jobId).getResult());

		factory.destroyService(services.fileService());
		factory.destroyService(reportService);
	}
}
