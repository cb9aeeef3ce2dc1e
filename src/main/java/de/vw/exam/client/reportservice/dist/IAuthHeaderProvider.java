package de.vw.exam.client.reportservice.dist;

import java.util.List;

import org.apache.http.NameValuePair;

public interface IAuthHeaderProvider
{
    /**
     * Headers to attach to a request made on behalf of authorizingUser.
     */
    public List<NameValuePair> getHeader(String authorizingUser);

    /**
     * Dispose instance of {@link IAuthHeaderProvider} Implementation.
     */
    public void dispose();
}
