package de.vw.exam.client.reportservice.dist.fileservice;

import com.amazonaws.AmazonWebServiceRequest;
import com.amazonaws.Request;
import com.amazonaws.Response;
import com.amazonaws.handlers.RequestHandler2;
import com.amazonaws.metrics.RequestMetricCollector;
import com.amazonaws.services.s3.model.AbortMultipartUploadRequest;
import com.amazonaws.services.s3.model.CompleteMultipartUploadRequest;
import com.amazonaws.services.s3.model.InitiateMultipartUploadResult;
import com.amazonaws.services.s3.model.ListPartsRequest;

import de.vw.exam.client.reportservice.dist.IAuthHeaderProvider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpHeaders;
import org.apache.http.NameValuePair;

/**
 * Adds an authorization header to each request of the AWS S3 SDK using an IAuthHeaderProvider.
 */
public class AddAuthorizationHandler extends RequestHandler2 {

	/**
	 * The HTTP Header name for the oauth token.
	 */
	private final static String OAUTH_HEADER = "x-oauth2-authorization";

	/**
	 * The header provider used to create the oauth token.
	 */
	private final IAuthHeaderProvider authHeaderProvider;

	/**
	 * The collectors of the running multipart uploads by upload id. The SDK sends the ListParts and abort requests of
	 * a multipart upload without the collector of the upload's PutObjectRequest.
	 */
	private final Map<String, RequestMetricCollector> uploadCollectors = new ConcurrentHashMap<>();

	/**
	 * Creates a new AddAuthorizationHandler.
	 * 
	 * @param ahProvider
	 *            The header provider used to create the oauth token.
	 */
	public AddAuthorizationHandler(IAuthHeaderProvider ahProvider) {
		super();
		this.authHeaderProvider = ahProvider;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.amazonaws.handlers.RequestHandler2#beforeRequest(com.amazonaws.Request)
	 */
	@Override
	public void beforeRequest(Request<?> request) {
		// Runs before each request the S3 client sends, so every request of an upload gets its own
		// header.
		addAuthHeader(request);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.amazonaws.handlers.RequestHandler2#afterResponse(com.amazonaws.Request, com.amazonaws.Response)
	 */
	@Override
	public void afterResponse(Request<?> request, Response<?> response) {
		Object requestObj = request.getOriginalRequestObject();
		if (response.getAwsResponse() instanceof InitiateMultipartUploadResult) {
			uploadCollectors.put(((InitiateMultipartUploadResult) response.getAwsResponse()).getUploadId(),
					((AmazonWebServiceRequest) requestObj).getRequestMetricCollector());
		} else if (requestObj instanceof CompleteMultipartUploadRequest) {
			uploadCollectors.remove(((CompleteMultipartUploadRequest) requestObj).getUploadId());
		} else if (requestObj instanceof AbortMultipartUploadRequest) {
			uploadCollectors.remove(((AbortMultipartUploadRequest) requestObj).getUploadId());
		}
	}

	/**
	 * Adds an authorization header to the request by using the provided IAuthHeaderProvider and the id of the user,
	 * which is associated with that request.
	 * 
	 * @param request
	 *            The request the header is added to.
	 */
	private void addAuthHeader(Request<?> request) {
		// if auth is not disabled for this FileServiceClient ...
		if (authHeaderProvider != null) {
			// A null provider turns authorization off entirely: requests go out without extra
			// headers and without the collector check below.
			Object requestObj = request.getOriginalRequestObject();
			if (requestObj != null && requestObj instanceof AmazonWebServiceRequest) {
				AmazonWebServiceRequest awsReq = (AmazonWebServiceRequest) requestObj;
				// The collector only carries the authorizing user, set by TransferClientApi on
				// each PutObjectRequest; any collector other than UserTransferCollector fails the
				// cast below.
				RequestMetricCollector collector = awsReq.getRequestMetricCollector();
				if (collector == null && awsReq instanceof ListPartsRequest) {
					collector = uploadCollectors.get(((ListPartsRequest) awsReq).getUploadId());
				} else if (collector == null && awsReq instanceof AbortMultipartUploadRequest) {
					collector = uploadCollectors.get(((AbortMultipartUploadRequest) awsReq).getUploadId());
				}
				if (collector != null) {
					for (NameValuePair header : authHeaderProvider.getHeader(((UserTransferCollector) collector)
							.getAuthorizingUser())) {
						// A provider Authorization header is sent as x-oauth2-authorization,
						// leaving the standard Authorization header to the SDK's request signing;
						// other headers keep their names.
						String key = (header.getName().equals(HttpHeaders.AUTHORIZATION)) ? OAUTH_HEADER : header
								.getName();
						request.addHeader(key, header.getValue());
					}
				} else {
					// Without a user the request is rejected rather than sent unauthorized.
					throw new IllegalArgumentException("No RequestMetricCollector available. Cannot authenticate call.");
				}
			} else {
				throw new IllegalArgumentException("No RequestMetricCollector available. Cannot authenticate call.");
			}
		}
	}
}
