/*
 * A small replacement for the MjSip class org.zoolu.sip.address.SipURL (MjSip is not served by
 * Maven Central), written from the program's own calls. It knows only the plain form
 * sip:user@host[:port]; URI parameters and headers are not parsed.
 */
package org.zoolu.sip.address;

/**
 * A SIP address of the form sip:user@host[:port]. Two addresses are equal when their text is equal.
 */
public class SipURL
{
    private static final String SCHEME = "sip:";

    private String user;
    private String host;
    private String port;

    /**
     * Takes "sip:user@host[:port]" or "user@host[:port]". Without "@" the whole text is the host
     * and there is no user name.
     */
    public SipURL(String url)
    {
        String s = url.trim();
        if (s.regionMatches(true, 0, SCHEME, 0, SCHEME.length()))
            s = s.substring(SCHEME.length());
        int at = s.indexOf('@');
        if (at >= 0)
        {
            user = s.substring(0, at);
            s = s.substring(at + 1);
        }
        int colon = s.indexOf(':');
        if (colon >= 0)
        {
            port = s.substring(colon + 1);
            if (port.isEmpty())
                port = null;
            s = s.substring(0, colon);
        }
        host = s;
    }

    /**
     * The part before "@", or null when the address has none.
     */
    public String getUserName()
    {
        return user;
    }

    /**
     * The part after "@", without the port.
     */
    public String getHost()
    {
        return host;
    }

    /**
     * Always with the scheme, e.g. "sip:1001@localhost" or "sip:1001@10.0.0.1:5060".
     */
    @Override
    public String toString()
    {
        return SCHEME + (user != null ? user + "@" : "") + host + (port != null ? ":" + port : "");
    }

    @Override
    public boolean equals(Object o)
    {
        if (o instanceof SipURL)
            return toString().equals(o.toString());
        return false;
    }

    @Override
    public int hashCode()
    {
        return toString().hashCode();
    }
}
