/*
 * Models a SIP user identified by a NameAddress (SIP URL plus display name) and an auth name,
 * along with password, presence, role, client kind, groups, microphone, ring flag, call id and an
 * allow list. equals and hashCode use only the address and auth name, and compareTo orders users
 * by auth name, then display name. Several methods scan GlobalVars.ConfList and the ChatPanel each
 * conference keeps for this user to refresh the mic indicator, report busyness, or end calls
 * through FS_commands. Clear and Clone reset the session fields to the same defaults as the
 * constructor.
 */
package sip.client;

import components.ChatPanel;

import java.util.ArrayList;
import java.util.Objects;

import org.freeswitch.esl.client.fs.FS_commands;
import org.zoolu.sip.address.NameAddress;
import org.zoolu.sip.address.SipURL;

public class User implements Header, Cloneable, Comparable
{

    private NameAddress naddr;
    private String auth_name;
    private String Password;
    private int Status;
    private int Type;
    private ArrayList<Group> Groups;
    private int Mic;
    private int ClientType;
    private boolean Ring;
    private String CallID;
    /**
     * Permission strings checked by allow(); it stays null until setAllow, and a null list permits
     * nothing.
     */
    private String[] allow;

    public void setRing(boolean bool)
    {
        Ring = bool;
    }

    public boolean getRing()
    {
        return Ring;
    }

    public void setAllow(String[] arr)
    {
        allow = arr;
    }

    public String[] getAllow()
    {
        return allow;
    }

    public boolean isDispatcher()
    {
        return getType() == DISPATCHER;
    }

    public boolean isTechnician()
    {
        return getType() == TECHNICIAN;
    }

    public User(String NewName, String Auth, String NewURI, String NewPass, ArrayList<Group> NewGroups)
    {
        CallID = "";
        naddr = new NameAddress(new SipURL(NewURI));
        naddr.setDisplayName(NewName);
        auth_name = Auth;
        Password = NewPass;
        Groups = new ArrayList<>();
        // A non-null list is kept by reference rather than copied, so a later setGroups or
        // addGroup also changes the caller's list.
        if (NewGroups != null)
            Groups = NewGroups;
        Status = OFFLINE;
        Mic = MIC_ON;
        Type = DEF_USER;
        ClientType = PROGRAM;
    }

    public boolean online()
    {
        // Any status other than OFFLINE counts, so CONNECTION or TALKING both return true.
        return Status != OFFLINE;
    }

    public NameAddress getNameAddress()
    {
        return naddr;
    }

    public void setNameAddress(NameAddress new_naddr)
    {
        naddr = new_naddr;
    }

    public void setAuth_Name(String Name)
    {
        auth_name = Name;
    }

    public String getAuth_Name()
    {
        return auth_name;
    }

    /**
     * Keeps the URI, groups, call id, ring flag and allow list. Password and auth name become ""
     * rather than null, so compareTo and equals keep working.
     */
    public void Clear()
    {
        Password = "";
        naddr.removeDisplayName();
        Status = OFFLINE;
        Mic = MIC_ON;
        Type = DEF_USER;
        ClientType = PROGRAM;
        auth_name = "";
    }

    public User Clone() throws CloneNotSupportedException
    {
        // Object.clone is shallow, so the clone shares naddr and the Groups list with the
        // original. Because the clone equals the original, the setMic call below also refreshes
        // the original's chat panels.
        User clone = (User) super.clone();
        clone.setPass("");
        clone.setStatus(OFFLINE);
        clone.setMic(MIC_ON);
        clone.setType(DEF_USER);
        return clone;
    }

    public ArrayList<Group> getGroupList()
    {
        return Groups;
    }

    public void addGroup(Group Gr)
    {
        Groups.add(Gr);
    }

    public void setGroups(ArrayList<Group> G_list)
    {
        // Clearing first means that passing this user's own group list leaves it empty.
        Groups.clear();
        for (Group G : G_list)
            addGroup(G);
    }

    public int getType()
    {
        return Type;
    }

    public String getStringType()
    {
        String type = "";
        // Codes outside the three roles yield an empty string.
        switch (Type)
        {
            case DEF_USER:
                type = "Абонент";
                break;
            case DISPATCHER:
                type = "Диспетчер";
                break;
            case TECHNICIAN:
                type = "Техник";
        }
        return type;
    }

    public String getStringClientType()
    {
        String type = "";
        switch (ClientType)
        {
            case UNKNOWN:
                type = "Неизвестно";
                break;
            case PHONE:
                type = "Телефон";
                break;
            case PROGRAM:
                type = "Программа";
                break;
        }
        return type;
    }

    public void setType(int NewType)
    {
        Type = NewType;
    }

    public int getClientType()
    {
        return ClientType;
    }

    public void setClientType(int NewType)
    {
        ClientType = NewType;
    }

    public String getURI()
    {
        return naddr.getAddress().toString();
    }

    public void setURI(String NewURI)
    {
        naddr.setAddress(new SipURL(NewURI));
    }

    public String getPass()
    {
        return Password;
    }

    public void setPass(String NewPass)
    {
        Password = NewPass;
    }

    public String getName()
    {
        return naddr.getDisplayName();
    }

    public void setName(String NewName)
    {
        naddr.setDisplayName(NewName);
    }

    public String getDomain()
    {
        return naddr.getAddress().getHost();
    }

    public int getStatus()
    {
        return Status;
    }

    public void setStatus(int NewStatus)
    {
        Status = NewStatus;
    }

    public int getMic()
    {
        return Mic;
    }

    public void setMic(int NewMic)
    {
        Mic = NewMic;
        // After storing the value, refreshes the mic indicator on this user's panel in every
        // conference that contains an equal user.
        for (Conference C : GlobalVars.ConfList)
            if (C.contains(this))
                C.getChatPanelByUser(this).setMic();
    }

    @Override
    public String toString()
    {
        return naddr.toString();
    }

    public void removeFromEverywhere()
    {
        for (Conference C : GlobalVars.ConfList)
        {
            if (C.contains(this))
            {
                ChatPanel CP = C.getChatPanelByUser(this);
                // Order matters: a panel that has a channel UUID but never connected is killed
                // first, even if it was also rejected. A rejected panel is only destroyed, and any
                // other panel is disconnected through the server.
                if (!CP.getUUID().isEmpty() && !CP.getConnected())
                {
                    FS_commands.uuid_kill(CP.getUUID());
                    CP.destroy();
                }
                else if (CP.getRejected())
                    CP.destroy();
                else
                    FS_commands.disconnect(this, C);
            }
        }
    }

    public void removeRejectNonConnect()
    {
        for (Conference C : GlobalVars.ConfList)
            if (C.contains(this))
            {
                ChatPanel CP = C.getChatPanelByUser(this);
                // The two checks are independent (no else), and panels that are connected and not
                // rejected are left alone.
                if (CP.getRejected())
                {
                    CP.destroy();
                }

                if (!CP.getUUID().isEmpty() && !CP.getConnected())
                {
                    FS_commands.uuid_kill(CP.getUUID());
                    CP.destroy();
                }
            }

    }

    @Override
    public int compareTo(Object o)
    {
        // Orders by auth name, then display name. A non-User argument raises ClassCastException.
        User U = (User) o;
        if (auth_name.compareTo(U.getAuth_Name()) != 0)
            return auth_name.compareTo(U.getAuth_Name());
        return getName().compareTo(U.getName());
    }

    public int getNumInConf(Conference C)
    {
        int i = 0;
        // Returns the position of the first equal user in the conference list, or -1 if there is
        // none.
        for (User U : C.getUserList())
        {
            if (U.equals(this))
                return i;
            i++;
        }
        return -1;
    }

    public void setCallID(String id)
    {
        CallID = id;
    }

    public String getCallID()
    {
        return CallID;
    }

    //Находится ли юзер в активном запуске
    public boolean busy()
    {
        boolean res = false;
        for (Conference C : GlobalVars.ConfList)
            res = res || (C.contains(this) && !C.getChatPanelByUser(this).getRejected());
        return res;
    }

    public boolean busyExcept(Conference Conf)
    {
        boolean res = false;
        for (Conference C : GlobalVars.ConfList)
            res = res || (!C.equals(Conf) && C.contains(this) && !C.getChatPanelByUser(this).getRejected());
        return res;
    }

    public boolean in(Iterable<User> UserList)
    {
        for (User U : UserList)
            if (this.equals(U))
                return true;
        return false;
    }

    public boolean allow(String s)
    {
        if (allow != null)
            for (String str : allow)
                if (str.equals(s))
                    return true;
        return false;
    }

    public String getGroupLine()
    {
        String s = "";
        // Produces names each followed by ';', such as "A;B;". NO_GROUP is skipped, so a user with
        // only that group gets "".
        for (Group G : Groups)
            if (!G.equals(NO_GROUP))
                s += G.getName() + ";";
        return s;
    }

    @Override
    public boolean equals(Object o)
    {
        // Two users are equal when their addresses and auth names are equal.
        if (o instanceof User)
            return Objects.equals(this.naddr, ((User) o).naddr) && Objects.equals(this.auth_name, ((User) o).auth_name);
        return false;
    }

    @Override
    public int hashCode()
    {
        // Hashes the same two fields equals compares, so equal users share a hash code.
        int hash = 7;
        hash = 19 * hash + Objects.hashCode(this.naddr);
        hash = 19 * hash + Objects.hashCode(this.auth_name);
        return hash;
    }

}
