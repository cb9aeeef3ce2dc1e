package de.vw.exam.client.reportservice.dist;

import java.io.IOException;

import javax.ws.rs.client.ClientRequestContext;
import javax.ws.rs.client.ClientRequestFilter;

/**
 * {@link ClientRequestFilter} that simply adds a header entry "iv-user" carrying the current user.
 */
public class UserHeaderFilter implements ClientRequestFilter
{

    /**
     * The key used by the header to store the user id.
     */
    public static final String USER_ID = "iv-user";

    private final String user;

    public UserHeaderFilter(String user)
    {
        this.user = user;
    }

    @Override
    public void filter(ClientRequestContext requestContext) throws IOException
    {
        // add appends: any existing "iv-user" value stays, and this one is added as a further
        // value.
        requestContext.getHeaders().add(USER_ID, user);
    }
}
