package de.vw.exam.client.reportservice.dist.fileservice;

import com.amazonaws.Request;
import com.amazonaws.Response;
import com.amazonaws.metrics.RequestMetricCollector;

/**
 * A collector for additional information like the authorizing user about this request.
 */
public class UserTransferCollector extends RequestMetricCollector {

	/**
	 * The user that is starting the transfer.
	 */
	private final String authorizingUser;

	/**
	 * Creates a new collector.
	 * 
	 * @param authorizingUser
	 *            The user that is starting the transfer.
	 */
	public UserTransferCollector(String authorizingUser) {
		super();
		// Only carries the user that AddAuthorizationHandler reads back when building the header.
		this.authorizingUser = authorizingUser;
	}

	/**
	 * @return The user that is starting the transfer.
	 */
	public String getAuthorizingUser() {
		return this.authorizingUser;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.amazonaws.metrics.RequestMetricCollector#collectMetrics(com.amazonaws.Request,
	 * com.amazonaws.Response)
	 */
	@Override
	public void collectMetrics(Request<?> request, Response<?> response) {
		// nothing to do.
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.amazonaws.metrics.RequestMetricCollector#isEnabled()
	 */
	@Override
	public boolean isEnabled() {
		// Reports itself as disabled; this collector gathers no metrics and only carries the
		// authorizing user.
		return false;
	}

}
