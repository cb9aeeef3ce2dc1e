/*
 * Stand-in for the host's reportservice API (not available here): only the members this bundle calls.
 */
package de.vw.exam.client.reportservice.api;

import de.vw.exam.client.reportservice.api.fileservice.ExamFileService;
import de.vw.exam.client.reportservice.api.reportservice.ExamReportService;
import de.vw.exam.client.reportservice.api.testbenchtokenservice.ExamTestbenchTokenService;
import de.vw.exam.client.reportservice.api.trustservice.ExamTrustService;
import de.vw.exam.client.utilities.util.log.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

/**
 * Wraps services in proxies that log every call.
 */
public final class ExamServiceFactory {

	private ExamServiceFactory() {
		// static only
	}

	public static ExamReportService tracingProxy(ExamReportService service) {
		return tracingProxy(ExamReportService.class, service);
	}

	public static ExamFileService tracingProxy(ExamFileService service) {
		return tracingProxy(ExamFileService.class, service);
	}

	public static ExamTrustService tracingProxy(ExamTrustService service) {
		return tracingProxy(ExamTrustService.class, service);
	}

	public static ExamTestbenchTokenService tracingProxy(ExamTestbenchTokenService service) {
		return tracingProxy(ExamTestbenchTokenService.class, service);
	}

	/**
	 * The proxy implements only the service interface; the target's own exceptions reach the caller unwrapped.
	 */
	private static <T> T tracingProxy(Class<T> type, T target) {
		Object proxy = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, method, args) -> {
			Log.logger(target).debug(type.getSimpleName() + "." + method.getName());
			try {
				return method.invoke(target, args);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		});
		return type.cast(proxy);
	}
}
