package sip.xml;

import java.sql.Timestamp;

/**
 * One member of a conference record: a caller (type 0) or the recording node (type 1), which
 * carries the path of the recording.
 */
public class Member
{
    private int type;
    private Timestamp join_time;
    private Timestamp leave_time;
    private String caller_id_number;
    private String path;

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public Timestamp getJoinTime()
    {
        return join_time;
    }

    public void setJoinTime(Timestamp time)
    {
        join_time = time;
    }

    public Timestamp getLeaveTime()
    {
        return leave_time;
    }

    public void setLeaveTime(Timestamp time)
    {
        leave_time = time;
    }

    public String getCaller_id_number()
    {
        return caller_id_number;
    }

    public void setCaller_id_number(String number)
    {
        caller_id_number = number;
    }

    public String getPath()
    {
        return path;
    }

    public void setPath(String path)
    {
        this.path = path;
    }
}
