/*
 * Supplies the same single header, given at construction, for every request; getHeader ignores the
 * authorizing user passed to it, and dispose has nothing to release.
 */
package de.vw.exam.client.reportservice.dist;

import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;

public class FixedHeaderProvider implements IAuthHeaderProvider
{
    private final NameValuePair header;

    public FixedHeaderProvider(NameValuePair header)
    {
        this.header = header;
    }

    @Override
    public List<NameValuePair> getHeader(String authorizingUser)
    {
        return Collections.singletonList(header);
    }

    @Override
    public void dispose()
    {
        // nothing to do here
    }
}
