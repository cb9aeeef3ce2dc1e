/*
 * Stores cookies from responses and sends them back on later requests through the same client. The
 * response filter records each new cookie by name in an instance map. The request filter joins the
 * whole map into one Cookie header. All requests on a client that registers this instance
 * therefore share that cookie state.
 */
package de.vw.exam.client.reportservice.dist.reportservice;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.client.ClientRequestContext;
import javax.ws.rs.client.ClientRequestFilter;
import javax.ws.rs.client.ClientResponseContext;
import javax.ws.rs.client.ClientResponseFilter;
import javax.ws.rs.core.Cookie;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.NewCookie;
import javax.ws.rs.ext.Provider;

@Provider
public class CookieFilter implements ClientRequestFilter, ClientResponseFilter {
	private static final String COOKIE_TEMPLATE = "%s=%s";
	private static final String PD_S_SESSION_ID = "PD-S-SESSION-ID";
	private final Map<String, Cookie> cookies = new HashMap<>();

	@Override
	public void filter(ClientRequestContext requestContext, ClientResponseContext responseContext) throws IOException {
		Map<String, NewCookie> newCookies = responseContext.getCookies();
		for (Map.Entry<String, NewCookie> cookie : newCookies.entrySet()) {
			String key = cookie.getKey();
			// Every cookie whose name starts with PD-S-SESSION-ID shares one map key, so a later
			// variant replaces an earlier one. If PD-S-SESSION-ID_A arrives and then
			// PD-S-SESSION-ID_B, only the B cookie is sent, still under its own name.
			if (key.startsWith(PD_S_SESSION_ID)) {
				key = PD_S_SESSION_ID;
			}
			cookies.put(key, cookie.getValue());
		}
	}

	@Override
	public void filter(ClientRequestContext requestContext) throws IOException {
		// With nothing stored, no Cookie header is added. Entries are only added or replaced,
		// never removed, and HashMap gives the joined name=value pairs no fixed order.
		if (!cookies.isEmpty()) {
			List<String> cookieStrings = new ArrayList<>();
			cookies.values().forEach(cookie -> cookieStrings.add(String.format(COOKIE_TEMPLATE, cookie.getName(), cookie.getValue())));
			String cookieString = String.join("; ", cookieStrings);
			requestContext.getHeaders().add(HttpHeaders.COOKIE, cookieString);
		}
	}
}
