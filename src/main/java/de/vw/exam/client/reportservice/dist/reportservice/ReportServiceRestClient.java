/*
 * Builds one JAX-RS client for the report service and exposes a fixed set of per-resource
 * sub-clients over it. The constructor configures the client, derives the shared root target from
 * the endpoint URL, sets up retry policies, and then builds each sub-client from that target and
 * the inherited policies. The accessors return these same instances for the life of the object.
 * dispose closes the underlying client, after which the targets of every sub-client are unusable.
 */
package de.vw.exam.client.reportservice.dist.reportservice;

import de.vw.exam.client.reportservice.api.reportservice.ExamReportService;
import de.vw.exam.client.reportservice.dist.ServiceClient;

import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.ClientRequestFilter;
import javax.ws.rs.client.WebTarget;

import org.glassfish.jersey.client.ClientConfig;
import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.media.multipart.MultiPartFeature;

public class ReportServiceRestClient extends ServiceClient implements ExamReportService {
	private final String endpoint;

	private final AttachmentsClientApi attachmentsClientApi;
	private final ErrorsClientApi errorsClientApi;
	private final GroupsClientApi groupsClientApi;
	private final JobsClientApi jobsClientApi;
	private final MeasurementsClientApi measurementsClientApi;
	private final MeasureviewsClientApi measureviewsClientApi;
	private final MetadataClientApi metadataClientApi;
	private final ModelmessagesClientApi modelmessagesClientApi;
	private final ProjectsClientApi projectsClientApi;
	private final ReportsClientApi reportsClientApi;
	private final StatisticdataClientApi statisticdataClientApi;
	private final SubtestsClientApi subtestsClientApi;
	private final TeachdataClientApi teachdataClientApi;
	private final TestsClientApi testsClientApi;
	/**
	 * These two are assigned inside initService rather than directly in the constructor, so they
	 * are not final.
	 */
	private Client client;
	private WebTarget target;

	public ReportServiceRestClient(String url, ClientRequestFilter authFilter, int readTimeout) {
		super(readTimeout);
		// endpoint must be set before initService runs, because initService reads it to build the
		// root target.
		this.endpoint = url;
		initService(authFilter);
		// The sub-clients are built only after this call and after initService has set target,
		// because each one takes both the target and the policies list in its constructor.
		initRetryPolicies();
		this.attachmentsClientApi = new AttachmentsClientApi(target, policies);
		this.errorsClientApi = new ErrorsClientApi(target, policies);
		this.groupsClientApi = new GroupsClientApi(target, policies);
		this.jobsClientApi = new JobsClientApi(target, policies);
		this.measurementsClientApi = new MeasurementsClientApi(target, policies);
		this.measureviewsClientApi = new MeasureviewsClientApi(target, policies);
		this.metadataClientApi = new MetadataClientApi(target, policies);
		this.modelmessagesClientApi = new ModelmessagesClientApi(target, policies);
		this.projectsClientApi = new ProjectsClientApi(target, policies);
		this.reportsClientApi = new ReportsClientApi(target, policies);
		this.statisticdataClientApi = new StatisticdataClientApi(target, policies);
		this.subtestsClientApi = new SubtestsClientApi(target, policies);
		this.teachdataClientApi = new TeachdataClientApi(target, policies);
		this.testsClientApi = new TestsClientApi(target, policies);
	}

	/**
	 * This method runs from the constructor. An override in a subclass therefore runs before that
	 * subclass's own fields are initialized and must not rely on them.
	 */
	protected void initService(ClientRequestFilter authFilter) {
		ClientConfig conf = createConfig();
		try {
			// register returns the client, so one chain registers JSON and multipart support, the
			// object mapper provider, the caller's auth filter and a fresh CookieFilter. Each
			// client instance thus gets its own cookie store.
			client = ClientBuilder.newBuilder().withConfig(conf).sslContext(createSSLContext()).build()
					.register(JacksonFeature.class)
					.register(MultiPartFeature.class)
					.register(ObjectMapperProvider.class)
					.register(authFilter)
					.register(new CookieFilter());
			// configureClient is an empty hook that subclasses can override to adjust the client
			// before the root target is derived from it.
			configureClient(client);
			// Every sub-client path hangs off this base. For example, the attachments client ends
			// at the endpoint URL plus report/api/v1/attachments.
			target = client.target(endpoint).path("report/api/v1");
		} catch (GeneralSecurityException | IOException e) {
			// Checked SSL and IO setup failures are rethrown unchecked, so the constructor
			// declares no checked exceptions and fails instead of returning a half-built client.
			throw new SecurityException(e);
		}
	}

	protected void configureClient(Client rsClient) {}

	@Override
	public void dispose() {
		// JAX-RS invalidates all targets of a closed client, so any sub-client call afterwards
		// throws IllegalStateException. Nothing here rebuilds the client.
		client.close();
	}

	@Override
	public AttachmentsClientApi attachmentsApi() {
		return attachmentsClientApi;
	}

	@Override
	public ErrorsClientApi errorsApi() {
		return errorsClientApi;
	}

	@Override
	public GroupsClientApi groupsApi() {
		return groupsClientApi;
	}

	@Override
	public JobsClientApi jobsApi() {
		return jobsClientApi;
	}

	@Override
	public MeasurementsClientApi measurementsApi() {
		return measurementsClientApi;
	}

	@Override
	public MeasureviewsClientApi measureviewsApi() {
		return measureviewsClientApi;
	}

	@Override
	public MetadataClientApi metadataApi() {
		return metadataClientApi;
	}

	@Override
	public ModelmessagesClientApi modelmessagesApi() {
		return modelmessagesClientApi;
	}

	@Override
	public ProjectsClientApi projectsApi() {
		return projectsClientApi;
	}

	@Override
	public ReportsClientApi reportsApi() {
		return reportsClientApi;
	}

	@Override
	public StatisticdataClientApi statisticdataApi() {
		return statisticdataClientApi;
	}

	@Override
	public SubtestsClientApi subtestsApi() {
		return subtestsClientApi;
	}

	@Override
	public TeachdataClientApi teachdataApi() {
		return teachdataClientApi;
	}

	@Override
	public TestsClientApi testsApi() {
		return testsClientApi;
	}
}
