/*
 * Sends JSON REST calls for subclasses through a fixed list of Failsafe policies. Every helper
 * builds a request that accepts JSON, attaches the authorizing user as a request property under
 * AU_PROP, and runs the call inside Failsafe.with(policies), so retries and circuit breaking apply
 * to each call. An open circuit breaker comes out as a CommunicationException. Any other failure,
 * such as a non-success HTTP status, propagates unchanged.
 */
package de.vw.exam.client.reportservice.dist;

import de.vw.exam.client.reportservice.api.CommunicationException;

import java.util.List;

import javax.ws.rs.client.Entity;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.MediaType;

import net.jodah.failsafe.CircuitBreakerOpenException;
import net.jodah.failsafe.Failsafe;
import net.jodah.failsafe.Policy;

/**
 * Common base for the REST client implementations of {@link de.vw.exam.client.reportservice.api.reportservice.ExamReportService} and
 * {@link de.vw.exam.client.reportservice.api.fileservice.ExamFileService}
 */
public abstract class AbstractClientApi
{
    /**
     * Property designator for setting the authorizingUser at the client.
     */
    public static final String AU_PROP = "EXAM.AuthorizingUser";

    /**
     * Used both as the Accept type in request and as the default content type of request bodies.
     */
    private static final MediaType JSON = MediaType.APPLICATION_JSON_TYPE;

    private static final String CALL_SKIPPED = "Call skipped because of failing service";

    /**
     * Shared by every call of this instance, so the state of a circuit breaker in the list carries
     * across calls and across methods.
     */
    private final List<? extends Policy<Object>> policies;

    public AbstractClientApi(List<? extends Policy<Object>> policies)
    {
        this.policies = policies;
    }

    protected Invocation.Builder request(WebTarget target)
    {
        return target.request(JSON);
    }

    protected <T> T post(String authorizingUser, WebTarget target, Object body, Class<T> responseType) throws CommunicationException
    {
        return post(authorizingUser, target, body, JSON, responseType);
    }

    protected <T> T post(String authorizingUser, WebTarget target, Object body, MediaType content, Class<T> responseType)
            throws CommunicationException
    {
        try
        {
            // The authorizing user goes into the request context as a property, not into an HTTP
            // header; only filters or providers that read AU_PROP see it.
            return Failsafe.with(policies).get(() -> request(target).property(AU_PROP, authorizingUser).post(Entity.entity(body, content),
                    responseType));
        }
        catch (CircuitBreakerOpenException e)
        {
            // Only the breaker-open case is translated; exceptions from the call itself propagate
            // as Failsafe rethrows them.
            throw new CommunicationException(CALL_SKIPPED, e);
        }
    }

    protected void post(String authorizingUser, WebTarget target, Object body) throws CommunicationException
    {
        try
        {
            // The response is read as a String only to finish the call and is then discarded;
            // because a response type is given, JAX-RS throws a WebApplicationException on a
            // non-success status, so an error status is not silently dropped.
            Failsafe.with(policies).get(() -> request(target).property(AU_PROP, authorizingUser).post(Entity.entity(body, JSON), String.class));
        }
        catch (CircuitBreakerOpenException e)
        {
            throw new CommunicationException(CALL_SKIPPED, e);
        }
    }

    protected <T> T get(String authorizingUser, WebTarget target, Class<T> responseType) throws CommunicationException
    {
        try
        {
            return Failsafe.with(policies).get(() -> request(target).property(AU_PROP, authorizingUser).get(responseType));
        }
        catch (CircuitBreakerOpenException e)
        {
            throw new CommunicationException(CALL_SKIPPED, e);
        }
    }

    protected void put(String authorizingUser, WebTarget target, Object body) throws CommunicationException
    {
        try
        {
            Failsafe.with(policies).get(() -> request(target).property(AU_PROP, authorizingUser).put(Entity.entity(body, JSON), String.class));
        }
        catch (CircuitBreakerOpenException e)
        {
            throw new CommunicationException(CALL_SKIPPED, e);
        }
    }

    protected <T> T put(String authorizingUser, WebTarget target, Object body, Class<T> responseType) throws CommunicationException
    {
        try
        {
            return Failsafe.with(policies).get(() -> request(target).property(AU_PROP, authorizingUser).put(Entity.entity(body, JSON), responseType));
        }
        catch (CircuitBreakerOpenException e)
        {
            throw new CommunicationException(CALL_SKIPPED, e);
        }
    }
}
