package de.vw.exam.client.reportservice.dist.reportservice;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import javax.ws.rs.ext.ContextResolver;
import javax.ws.rs.ext.Provider;

/**
 * Supplies the JSON providers of a client with one mapper that ignores properties the transfer
 * objects do not know, so a server may send more than the client reads.
 */
@Provider
public class ObjectMapperProvider implements ContextResolver<ObjectMapper> {
	private final ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	@Override
	public ObjectMapper getContext(Class<?> type) {
		return mapper;
	}
}
