/*
 * Represents one stored conference or call recording, holding a name, a record flag, start and end
 * timestamps, and conference details parsed from XML. The constructor sets the title and parses
 * the XML only when it is non-empty. setInfo runs two SAX passes over the same text, one for the
 * conference and one for its members, and joins them into conf_info. peerToPeerRecord skips the
 * XML and builds the conference by hand from a caller, a callee and a recording entry. Duration
 * and file-name helpers derive their values from the timestamps.
 */
package sip.client;

import components.Translite;

import java.io.IOException;
import java.io.StringReader;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.io.FilenameUtils;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import sip.xml.ConfXMLHandler;
import sip.xml.Member;
import sip.xml.MemberXMLHandler;

/**
 * Рекорды - являются обёрткой XML-кода.
 *
 * @see sip.xml.Conference
 */
public class Record implements Header
{
    private int id;
    private String title;
    private String name;
    /**
     * Stored as an int flag; has_record() reports true only when it equals 1.
     */
    private int has_record;
    private String info;
    private Timestamp start;
    private Timestamp end;
    /**
     * Stays null after construction with empty XML, unless peerToPeerRecord assigns it directly.
     */
    private sip.xml.Conference conf_info;

    public sip.xml.Conference getConference()
    {
        return conf_info;
    }

    public Timestamp getStartTime()
    {
        return start;
    }

    public void setStartTime(Timestamp time)
    {
        start = time;
    }

    public Timestamp getEndTime()
    {
        return end;
    }

    public void setEndTime(Timestamp time)
    {
        end = time;
    }

    /**
     * Returns milliseconds; both timestamps must be set.
     */
    public long getDuration()
    {
        return end.getTime() - start.getTime();
    }

    /**
     * For 125000 ms, min is 2 and sec is 5, giving "02:05". Minutes do not roll into hours, so
     * 3725000 ms gives "62:05".
     */
    public String getDurationString()
    {
        long time = getDuration();
        long min = time / 60000;
        long sec = (time / 1000) % 60;
        return (min > 9 ? "" : "0") + min + ":" + (sec > 9 ? "" : "0") + sec;
    }

    public String getTitle()
    {
        return title;
    }

    public String getNameForLabel()
    {
        // The label uses the display title, while getRecordFileName uses the raw name; both add
        // the start time as yyyy-MM-dd-HH-mm-ss.
        return title + "_" + new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(getStartTime());
    }

    public void setTitle(String s)
    {
        this.title = s;
    }

    public String getRecordFileName()
    {
        return name + "_" + new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(getStartTime());
    }

    public String getRecordPath()
    {
        return conf_info.getPath();
    }

    public String getName()
    {
        return name;
    }

    public void setName(String s)
    {
        name = s;
    }

    public boolean has_record()
    {
        return has_record == 1;
    }

    public String getInfo()
    {
        return info;
    }

    public void setInfo(String text)
    {
        // The raw text is stored before parsing, so getInfo returns it even when parsing fails. If
        // only the second pass fails, conf_info is set but has no members.
        info = text;
        SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
        try
        {
            // внешние сущности не загружаются
            saxParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            saxParserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            SAXParser saxParser = saxParserFactory.newSAXParser();
            ConfXMLHandler ConfHandler = new ConfXMLHandler();
            MemberXMLHandler MemberHandler = new MemberXMLHandler();
            InputSource is = new InputSource(new StringReader(text));
            saxParser.parse(is, ConfHandler);
            conf_info = ConfHandler.getConf();
            is = new InputSource(new StringReader(text));
            saxParser.parse(is, MemberHandler);
            conf_info.setMembers(MemberHandler.getList());
        }
        catch (ParserConfigurationException | SAXException | IOException ex)
        {
            ex.printStackTrace();
        }
    }

    public Record(int index, String name, int has_rec, Timestamp start, Timestamp end, String xml)
    {
        id = index;
        this.name = name;
        // A name of "0" gets the default dispatcher-room title. name and xml must not be null,
        // because equals and isEmpty are called on them.
        if (name.equals("0"))
            title = DEF_CONF_NAME;
        else
            title = Translite.trans(name, true);
        has_record = has_rec;
        this.start = start;
        this.end = end;
        if (!xml.isEmpty())
            setInfo(xml);
    }

    //we build a pretend conference from the caller/callee, but use a special record node
    public static Record peerToPeerRecord(int index, String name, Timestamp start, Timestamp end, String caller, String callee)
    {
        System.err.println("inside");
        // Dropping the extension ("rec.wav" becomes "rec") keeps getRecordFileName free of it,
        // while the recording entry below keeps the full name as its path.
        String nameWithOutExt = FilenameUtils.removeExtension(name);
        // Passing empty XML skips parsing, so conf_info is assigned by hand further down.
        Record r = new Record(index, nameWithOutExt, 1, start, end, "");
        r.setTitle(caller + " -> " + callee);
        sip.xml.Conference conf = new sip.xml.Conference();
        conf.setEndTime(end);
        conf.setStartTime(start);
        Member m1 = new Member();
        m1.setType(0);
        m1.setJoinTime(start);
        m1.setLeaveTime(end);
        m1.setCaller_id_number(caller);

        Member m2 = new Member();
        m2.setType(0);
        m2.setJoinTime(start);
        m2.setLeaveTime(end);
        m2.setCaller_id_number(callee);

        Member record_node = new Member();
        // Type 0 marks the two participants and type 1 marks the entry that carries the recording
        // path.
        record_node.setType(1);
        record_node.setPath(name);

        ArrayList<Member> mList = new ArrayList<>();
        mList.add(m1);
        mList.add(m2);
        mList.add(record_node);

        conf.setMembers(mList);
        r.conf_info = conf;
        return r;
    }
}
