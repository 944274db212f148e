/*
 * A small replacement for the MjSip class org.zoolu.sip.address.NameAddress (MjSip is not served
 * by Maven Central), written from the program's own calls.
 */
package org.zoolu.sip.address;

import java.util.Objects;

/**
 * A SIP address with an optional display name: "Name" <sip:user@host>. The text toString gives
 * is read back by NameAddress(String) to the same name and address; Settings stores users that way.
 * Equality and hash code come from the address alone, never from the name.
 */
public class NameAddress
{
    private String name;
    private SipURL url;

    public NameAddress(SipURL url)
    {
        this.url = url;
    }

    /**
     * Takes "\"Name\" <sip:user@host>", "Name <sip:user@host>", "<sip:user@host>" or a bare
     * address such as "sip:user@host" or "user@host". Inside quotes, \" and \\ stand for " and \.
     * A name that is missing or, without quotes, empty leaves the display name null.
     */
    public NameAddress(String naddr)
    {
        String s = naddr.trim();
        int lt;
        if (s.startsWith("\""))
        {
            StringBuilder sb = new StringBuilder();
            int i = 1;
            while (i < s.length() && s.charAt(i) != '"')
            {
                if (s.charAt(i) == '\\' && i + 1 < s.length())
                    i++;
                sb.append(s.charAt(i));
                i++;
            }
            name = sb.toString();
            lt = s.indexOf('<', i);
        }
        else
        {
            lt = s.indexOf('<');
            if (lt > 0)
            {
                name = s.substring(0, lt).trim();
                if (name.isEmpty())
                    name = null;
            }
        }
        if (lt >= 0)
        {
            int gt = s.indexOf('>', lt);
            url = new SipURL(gt >= 0 ? s.substring(lt + 1, gt) : s.substring(lt + 1));
        }
        else
            url = new SipURL(s);
    }

    /**
     * Null when there is no display name.
     */
    public String getDisplayName()
    {
        return name;
    }

    public void setDisplayName(String name)
    {
        this.name = name;
    }

    public void removeDisplayName()
    {
        name = null;
    }

    public SipURL getAddress()
    {
        return url;
    }

    public void setAddress(SipURL url)
    {
        this.url = url;
    }

    /**
     * "\"Name\" <sip:user@host>", or "<sip:user@host>" when the display name is null. An empty
     * name is kept as "\"\"" so that it reads back as empty, not as null.
     */
    @Override
    public String toString()
    {
        String addr = "<" + url + ">";
        if (name == null)
            return addr;
        return "\"" + name.replace("\\", "\\\\").replace("\"", "\\\"") + "\" " + addr;
    }

    @Override
    public boolean equals(Object o)
    {
        if (o instanceof NameAddress)
            return Objects.equals(url, ((NameAddress) o).url);
        return false;
    }

    @Override
    public int hashCode()
    {
        return Objects.hashCode(url);
    }
}
