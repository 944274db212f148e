package sip.client;

import components.ChatPanel;
import components.Translite;

import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * A live conference room: its users in order, each with a participant row (ChatPanel) in the
 * room's pane. Header creates DEF_CONF while the interface initialises, so the constructor must
 * not touch GlobalVars.
 */
public class Conference implements Header
{
    private final String Name;
    private final ArrayList<User> UserList = new ArrayList<>();
    private final ArrayList<ChatPanel> PanelList = new ArrayList<>();
    private final JPanel Pane = new JPanel();

    public Conference(String name)
    {
        Name = name;
        Pane.setLayout(new BoxLayout(Pane, BoxLayout.Y_AXIS));
    }

    public String getName()
    {
        return Name;
    }

    /**
     * The room's name on FreeSWITCH: "0" for the default room, the transliterated name for any
     * other. Record reads both forms back.
     */
    public String getFSName()
    {
        if (this == DEF_CONF)
            return "0";
        return Translite.trans(Name, false);
    }

    public JPanel getPane()
    {
        return Pane;
    }

    public ArrayList<User> getUserList()
    {
        return UserList;
    }

    public boolean contains(User U)
    {
        return U.in(UserList);
    }

    public ChatPanel getChatPanelByUser(User U)
    {
        for (ChatPanel CP : PanelList)
            if (CP.getUser().equals(U))
                return CP;
        return null;
    }

    public void add(User U)
    {
        ChatPanel CP = new ChatPanel(U);
        CP.setPane(Pane);
        UserList.add(U);
        PanelList.add(CP);
        Pane.add(CP);
        Pane.revalidate();
    }

    public void remove(User U)
    {
        ChatPanel CP = getChatPanelByUser(U);
        UserList.remove(U);
        PanelList.remove(CP);
        Pane.remove(CP);
        Pane.revalidate();
        Pane.repaint();
    }
}
