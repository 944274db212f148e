package sip.xml;

import java.sql.Timestamp;
import java.util.ArrayDeque;
import java.util.Deque;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the start and end time of a conference CDR: the <start_time> and <end_time> that are
 * direct children of <conference> (UNIX seconds). The members' own times are left to
 * MemberXMLHandler.
 */
public class ConfXMLHandler extends DefaultHandler
{
    private Conference conf = new Conference();
    private final Deque<String> path = new ArrayDeque<>();
    private final StringBuilder text = new StringBuilder();

    /**
     * The conference read by the last parse; before any parse, one with no times.
     */
    public Conference getConf()
    {
        return conf;
    }

    @Override
    public void startDocument()
    {
        conf = new Conference();
        path.clear();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
    {
        path.push(qName);
        text.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length)
    {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException
    {
        path.pop();
        if ("conference".equals(path.peek()))
        {
            if (qName.equals("start_time"))
                conf.setStartTime(unixTime(text.toString()));
            else if (qName.equals("end_time"))
                conf.setEndTime(unixTime(text.toString()));
        }
        text.setLength(0);
    }

    /**
     * UNIX seconds as a Timestamp. Used by MemberXMLHandler too.
     */
    static Timestamp unixTime(String s) throws SAXException
    {
        try
        {
            return new Timestamp(Long.parseLong(s.trim()) * 1000);
        }
        catch (NumberFormatException ex)
        {
            throw new SAXException("Не время UNIX: " + s, ex);
        }
    }
}
