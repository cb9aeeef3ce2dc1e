/*
 * Supplies the shared connection setup for the REST clients. It provides a Jersey configuration
 * with JSON mapping, a proxy chosen for each URL, fixed timeouts and chunked request bodies. It
 * also provides an SSL context that trusts the Windows root certificate store, and a list of retry
 * and circuit-breaker policies. The constructor only stores the read timeout, so the configuration
 * and the policies exist only once these builders are called.
 */
package de.vw.exam.client.reportservice.dist;

import com.fasterxml.jackson.jaxrs.json.JacksonJaxbJsonProvider;

import de.vw.exam.client.utilities.rpc.proxy.ProxyManager;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.client.utilities.util.log.Logger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.Duration;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.ws.rs.ProcessingException;

import net.jodah.failsafe.CircuitBreaker;
import net.jodah.failsafe.Policy;
import net.jodah.failsafe.RetryPolicy;

import org.apache.http.ssl.SSLContexts;
import org.glassfish.jersey.client.ClientConfig;
import org.glassfish.jersey.client.ClientProperties;
import org.glassfish.jersey.client.HttpUrlConnectorProvider;
import org.glassfish.jersey.client.RequestEntityProcessing;

public class ServiceClient
{
    /**
     * In milliseconds, as Jersey reads CONNECT_TIMEOUT, so 90000 is 90 seconds; readTimeout is
     * passed to READ_TIMEOUT in the same unit.
     */
    protected static final Integer CONNECT_TIMEOUT = 90000;
    protected static final Integer CHUNKED_ENCODING_SIZE = 4096;

    protected final Integer readTimeout;

    /**
     * Null until initRetryPolicies runs; each run replaces the list with a fresh circuit breaker,
     * which resets its failure count.
     */
    protected List<Policy<Object>> policies;

    public ServiceClient(int readTimeout)
    {
        this.readTimeout = readTimeout;
    }

    /**
     * Releases what the client holds; subclasses that hold resources override it.
     */
    public void dispose()
    {
        // nothing held here
    }

    protected SSLContext createSSLContext() throws GeneralSecurityException, IOException
    {
        KeyStore trustStore = KeyStore.getInstance("Windows-ROOT", "SunMSCAPI");
        // A Windows certificate store is loaded with no stream and no password; getInstance fails
        // on JVMs that lack the SunMSCAPI provider.
        trustStore.load(null, null);
        return SSLContexts.custom().loadTrustMaterial(trustStore, null).build();
    }

    protected ClientConfig createConfig()
    {
        HttpUrlConnectorProvider provider = new HttpUrlConnectorProvider();
        provider.connectionFactory(new HttpUrlConnectorProvider.ConnectionFactory()
        {
            @Override
            public HttpURLConnection getConnection(URL url) throws IOException
            {
                // The proxy is chosen per request URL; passing Proxy.NO_PROXY when none is
                // configured bypasses the JVM's default proxy selector.
                Proxy proxySettings = ProxyManager.getProxySettings(url.toString());
                return (HttpURLConnection) url.openConnection(proxySettings == null ? Proxy.NO_PROXY : proxySettings);
            }
        });
        ClientConfig conf = new ClientConfig();
        conf.register(JacksonJaxbJsonProvider.class);
        conf.connectorProvider(provider);
        conf.property(ClientProperties.READ_TIMEOUT, readTimeout);
        conf.property(ClientProperties.CONNECT_TIMEOUT, CONNECT_TIMEOUT);
        conf.property(ClientProperties.CHUNKED_ENCODING_SIZE, CHUNKED_ENCODING_SIZE);
        // Request bodies are streamed in 4096-byte chunks instead of being buffered to compute a
        // Content-Length.
        conf.property(ClientProperties.REQUEST_ENTITY_PROCESSING, RequestEntityProcessing.CHUNKED);
        return conf;
    }

    /**
     * Only ProcessingException, which Jersey raises for transport failures, is retried or counted
     * by the breaker; HTTP error statuses are neither. With four attempts, the waits between them
     * are 1, 2 and 4 seconds, the delay doubling under the 10 second cap.
     */
    protected void initRetryPolicies()
    {
        // create logger
        final Logger log = Log.logger(this);
        // create retry policy
        RetryPolicy<Object> retryPolicy = new RetryPolicy<>().handle(ProcessingException.class) // for connectionissues
                .withBackoff(1, 10, ChronoUnit.SECONDS) // exponential
                // backoff for further retries
                .withMaxAttempts(4); // at most four attempts per call
        // create circuit breaker
        CircuitBreaker<Object> circuitBreaker = new CircuitBreaker<>().handle(ProcessingException.class) // for connection issues
                .withFailureThreshold(20) // Failing 20 times in a row will open the circuit breaker
                .withSuccessThreshold(3) // it takes 3 successful requests to close the circuit breaker again
                .withDelay(Duration.ofSeconds(60)) // after 60 seconds, the circuit breaker will go into half opened
                // state
                .onOpen(() -> log.error("Service calls failing permanently. Further attempts will be skipped for 60 Seconds."));
        // collect policies for the raw request
        policies = new ArrayList<>(2);
        // The retry policy is listed before the breaker, so Failsafe runs the retries around it
        // and every single attempt counts toward the 20 consecutive failures; five fully failing
        // calls open the circuit. Once the circuit is open, its exception is not retried.
        policies.add(retryPolicy);
        policies.add(circuitBreaker);
    }
}
