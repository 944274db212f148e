package sip.xml;

import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * A conference record read from a FreeSWITCH conference CDR: start and end time and the members.
 * Not the live room (sip.client.Conference).
 */
public class Conference
{
    private Timestamp start_time;
    private Timestamp end_time;
    private ArrayList<Member> members;

    public Timestamp getStartTime()
    {
        return start_time;
    }

    public void setStartTime(Timestamp time)
    {
        start_time = time;
    }

    public Timestamp getEndTime()
    {
        return end_time;
    }

    public void setEndTime(Timestamp time)
    {
        end_time = time;
    }

    public ArrayList<Member> getMembers()
    {
        return members;
    }

    public void setMembers(ArrayList<Member> list)
    {
        members = list;
    }

    /**
     * The path of the first member of type 1 (the recording node), or null when there is none.
     */
    public String getPath()
    {
        if (members != null)
            for (Member M : members)
                if (M.getType() == 1)
                    return M.getPath();
        return null;
    }
}
