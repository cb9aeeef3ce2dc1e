/*
 * Stand-in for the host's proxy settings (not available here): asks java.net.ProxySelector.
 */
package de.vw.exam.client.utilities.rpc.proxy;

import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;

/**
 * The proxy to use for a URL.
 */
public final class ProxyManager {

	private ProxyManager() {
		// static only
	}

	/**
	 * @return the first proxy the JVM's selector names for the URL, or null where it answers DIRECT
	 */
	public static Proxy getProxySettings(String url) {
		ProxySelector selector = ProxySelector.getDefault();
		if (selector == null) {
			return null;
		}
		for (Proxy proxy : selector.select(URI.create(url))) {
			if (proxy.type() != Proxy.Type.DIRECT) {
				return proxy;
			}
		}
		return null;
	}
}
