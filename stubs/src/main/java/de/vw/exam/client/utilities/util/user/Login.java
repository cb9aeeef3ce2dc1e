/*
 * Stand-in for the host's sign-in (not available here): the logged-in user is the operating-system user.
 */
package de.vw.exam.client.utilities.util.user;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * The login of the host.
 */
public final class Login {

	private static final Login INSTANCE = new Login();

	private Login() {
		// singleton
	}

	public static Login instance() {
		return INSTANCE;
	}

	/**
	 * @return the user "user.name" at the domain from USERDOMAIN, else at the local host name
	 */
	public UserInfo getUserInfo() {
		String domain = System.getenv("USERDOMAIN");
		if (domain == null || domain.isEmpty()) {
			try {
				domain = InetAddress.getLocalHost().getHostName();
			} catch (UnknownHostException e) {
				domain = "localhost";
			}
		}
		return new UserInfo(System.getProperty("user.name") + "@" + domain);
	}
}
