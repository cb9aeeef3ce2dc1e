/*
 * Stand-in for the host's sign-in (not available here): only the members this bundle calls.
 */
package de.vw.exam.client.utilities.util.user;

/**
 * The logged-in user.
 */
public class UserInfo {

	private final String nameAtDomain;

	UserInfo(String nameAtDomain) {
		this.nameAtDomain = nameAtDomain;
	}

	/**
	 * @return e.g. "jdoe@EXAMPLE"
	 */
	public String getNameAtDomain() {
		return nameAtDomain;
	}
}
