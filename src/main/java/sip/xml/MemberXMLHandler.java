package sip.xml;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the members of a conference CDR: one Member per <member> under <members>. type="caller"
 * gives type 0, type="recording_node" type 1 (any other type -1); <join_time> and <leave_time>
 * (UNIX seconds), <caller_profile>/<caller_id_number> and <record_path> (the path) are the
 * member's own children.
 */
public class MemberXMLHandler extends DefaultHandler
{
    private ArrayList<Member> list = new ArrayList<>();
    private final Deque<String> path = new ArrayDeque<>();
    private final StringBuilder text = new StringBuilder();
    private Member current;

    /**
     * The members read by the last parse, in document order.
     */
    public ArrayList<Member> getList()
    {
        return list;
    }

    @Override
    public void startDocument()
    {
        list = new ArrayList<>();
        path.clear();
        current = null;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
    {
        if (qName.equals("member") && "members".equals(path.peek()))
        {
            current = new Member();
            String type = attributes.getValue("type");
            if ("caller".equals(type))
                current.setType(0);
            else if ("recording_node".equals(type))
                current.setType(1);
            else
                current.setType(-1);
        }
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
        String parent = path.peek();
        if (current != null)
        {
            if (qName.equals("member") && "members".equals(parent))
            {
                list.add(current);
                current = null;
            }
            else if ("member".equals(parent))
            {
                if (qName.equals("join_time"))
                    current.setJoinTime(ConfXMLHandler.unixTime(text.toString()));
                else if (qName.equals("leave_time"))
                    current.setLeaveTime(ConfXMLHandler.unixTime(text.toString()));
                else if (qName.equals("record_path"))
                    current.setPath(text.toString().trim());
            }
            else if (qName.equals("caller_id_number") && "caller_profile".equals(parent))
            {
                // Only the member's own caller_profile, not one nested deeper in it.
                String[] up = path.toArray(new String[0]);
                if (up.length > 1 && up[1].equals("member"))
                    current.setCaller_id_number(text.toString().trim());
            }
        }
        text.setLength(0);
    }
}
