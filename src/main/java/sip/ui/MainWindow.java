/*
 * Builds the dispatcher's console window and runs the program's start-up. main loads the settings,
 * makes the dispatcher from the SIP address given as its first argument, opens the sound devices
 * and the FreeSWITCH connection, and then builds the window on the Swing event thread. There a
 * one-second timer keeps the room rows current. Each room in ConfList becomes a tab in the same
 * order, so a tab index is also an index into ConfList, and a double click in the address book
 * calls that user into the room of the selected tab. Row highlighting and the call strip are
 * driven from outside through the public methods.
 */
package sip.ui;

import components.BtnMouseAdapter;
import components.ChatPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.Timer;

import org.freeswitch.esl.client.fs.FS_commands;
import org.zoolu.sip.address.NameAddress;
import org.zoolu.sip.address.SipURL;

import sip.client.Conference;
import sip.client.GlobalVars;
import sip.client.Header;
import sip.client.User;
import sip.dialogs.LoudRingDialog;
import sip.dialogs.ProxySettingsDlg;
import sip.dialogs.TestCall;

/**
 * The dispatcher's main window: a tab per room with its participant rows, the address book, the
 * buttons for the dialogs and the strip of the one-to-one call.
 */
public class MainWindow extends javax.swing.JFrame implements Header
{
    public final ImageIcon ALARM_ICON = new ImageIcon(getClass().getResource("/media/alarm.png"));
    private final ImageIcon TALKING_ICON = new ImageIcon(getClass().getResource("/media/sound_high.png"));

    public MainWindow()
    {
        initComponents();
        // A null parent position centres the window on the screen.
        setLocationRelativeTo(null);
        // Once a second destroyed rows leave their rooms and the others update their time.
        new Timer(1000, new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                // javax.swing.Timer fires on the Swing event thread, the same thread FS_events
                // hands its work to, so ticks and events never change the rows at the same time.
                TimerTick();
            }
        }).start();
    }

    private void initComponents()
    {
        ToolPanel = new JPanel();
        SettingsBtn = new JButton();
        TestCallBtn = new JButton();
        LoudRingBtn = new JButton();
        Rooms = new JTabbedPane();
        UserList = new JList<>();
        CallPanel = new JPanel();
        CallNameLabel = new JLabel();
        HangUpBtn = new JButton();

        // Closing the main window ends the whole program.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle(PROGRAM_NAME);
        getContentPane().setBackground(GlobalVars.mainColor);

        ToolPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        ToolPanel.setBackground(GlobalVars.mainColor);
        initButton(SettingsBtn, "Настройки");
        SettingsBtn.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                SettingsBtnActionPerformed(evt);
            }
        });
        initButton(TestCallBtn, "Тестовый звонок");
        TestCallBtn.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                TestCallBtnActionPerformed(evt);
            }
        });
        initButton(LoudRingBtn, "Громкий бой");
        LoudRingBtn.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                LoudRingBtnActionPerformed(evt);
            }
        });
        ToolPanel.add(SettingsBtn);
        ToolPanel.add(TestCallBtn);
        ToolPanel.add(LoudRingBtn);

        Rooms.setBackground(GlobalVars.mainColor);
        Rooms.setFont(DEF_FONT);
        // Tabs are added in ConfList order, so tab i shows ConfList.get(i); rooms added to
        // ConfList later get no tab here.
        for (Conference C : GlobalVars.ConfList)
        {
            JPanel Room = new JPanel(new BorderLayout());
            Room.setBackground(Color.WHITE);
            // NORTH keeps the rows at the top at their preferred height instead of stretching them
            // over the tab.
            Room.add(C.getPane(), BorderLayout.NORTH);
            Rooms.addTab(C.getName(), new JScrollPane(Room));
        }

        UserList.setFont(DEF_FONT);
        UserList.setBackground(GlobalVars.mainColor);
        // toArray copies the list as it is now; later changes to Settings' list do not show until
        // the data is set again.
        UserList.setListData(Settings.getInstance().getUserList().toArray(new User[0]));
        UserList.setCellRenderer(new DefaultListCellRenderer()
        {
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
            {
                // Hands the name in place of the User, so the default renderer shows the name as
                // text.
                return super.getListCellRendererComponent(list, ((User) value).getName(), index, isSelected, cellHasFocus);
            }
        });
        UserList.setToolTipText("Двойной щелчок - вызвать в конференцию");
        UserList.addMouseListener(new java.awt.event.MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent evt)
            {
                UserListMouseClicked(evt);
            }
        });
        JScrollPane UserScroll = new JScrollPane(UserList);
        // 200 wide by 400 high is the preferred size of the address book on the left.
        UserScroll.setPreferredSize(new java.awt.Dimension(200, 400));

        CallPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        CallPanel.setBackground(GlobalVars.mainColor);
        CallNameLabel.setFont(DEF_BOLD_FONT);
        HangUpBtn.setBackground(GlobalVars.mainColor);
        HangUpBtn.setIcon(new ImageIcon(getClass().getResource("/media/call_off_red.png")));
        HangUpBtn.setToolTipText("Завершить вызов");
        HangUpBtn.setBorderPainted(false);
        HangUpBtn.setFocusable(false);
        HangUpBtn.addMouseListener(new BtnMouseAdapter());
        HangUpBtn.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                GlobalVars.HangUp();
            }
        });
        CallPanel.add(CallNameLabel);
        CallPanel.add(HangUpBtn);
        // Hidden until ShowCallPanel(true) shows it.
        CallPanel.setVisible(false);

        getContentPane().add(ToolPanel, BorderLayout.NORTH);
        getContentPane().add(UserScroll, BorderLayout.WEST);
        getContentPane().add(Rooms, BorderLayout.CENTER);
        getContentPane().add(CallPanel, BorderLayout.SOUTH);
        // A fixed starting size of 700 by 500 is used instead of pack().
        setSize(700, 500);
    }

    /**
     * Flat buttons: the content area is not filled but the button stays opaque, so its background
     * colour shows and BtnMouseAdapter's hover colour is visible; not focusable, so a click does
     * not take focus.
     */
    private void initButton(JButton Btn, String text)
    {
        Btn.setBackground(GlobalVars.mainColor);
        Btn.setFont(DEF_FONT);
        Btn.setText(text);
        Btn.setContentAreaFilled(false);
        Btn.setOpaque(true);
        Btn.setFocusable(false);
        Btn.addMouseListener(new BtnMouseAdapter());
    }

    private void TimerTick()
    {
        for (Conference C : GlobalVars.ConfList)
            for (User U : new ArrayList<>(C.getUserList()))
            {
                ChatPanel CP = C.getChatPanelByUser(U);
                // Destroyed rows leave their room; each other row updates its time.
                if (CP.getDestroy())
                    C.remove(U);
                else
                    CP.RefreshTime();
            }
    }

    private void UserListMouseClicked(MouseEvent evt)
    {
        User U = UserList.getSelectedValue();
        // Only a double click on a selected user who is not busy places a call, into the room
        // whose tab is selected, found by the same index in ConfList.
        if (evt.getClickCount() == 2 && U != null && !U.busy())
            FS_commands.call(U, GlobalVars.ConfList.get(Rooms.getSelectedIndex()));
    }

    private void SettingsBtnActionPerformed(ActionEvent evt)
    {
        new ProxySettingsDlg(this, true).setVisible(true);
    }

    private void TestCallBtnActionPerformed(ActionEvent evt)
    {
        new TestCall(this, true).setVisible(true);
    }

    private void LoudRingBtnActionPerformed(ActionEvent evt)
    {
        new LoudRingDialog(this, true).setVisible(true);
    }

    /**
     * The speaker icon for a user who is talking, none otherwise.
     */
    public ImageIcon setStatusIcon(User U)
    {
        // Only returns the icon; the caller sets it where it is needed.
        return U.getStatus() == TALKING ? TALKING_ICON : null;
    }

    public void selectUser(User U)
    {
        select(U, true);
    }

    public void unselect(User U)
    {
        select(U, false);
    }

    public void unselect()
    {
        // Clears the highlight of every row in every room.
        for (Conference C : GlobalVars.ConfList)
            for (User U : C.getUserList())
                select(U, false);
    }

    private void select(User U, boolean sel)
    {
        // A user can sit in several rooms, so each of that user's rows is marked.
        for (Conference C : GlobalVars.ConfList)
            if (C.contains(U))
            {
                ChatPanel CP = C.getChatPanelByUser(U);
                CP.setSelected(sel);
                // A selected row takes selectColor; an unselected row goes back to white, the room
                // background.
                CP.setBackground(sel ? GlobalVars.selectColor : Color.WHITE);
            }
    }

    public void startCallPanel(User U)
    {
        // Only sets the caller's name; ShowCallPanel(true) makes the strip visible.
        CallNameLabel.setText(U.getName());
    }

    public void ShowCallPanel(boolean show)
    {
        CallPanel.setVisible(show);
        // revalidate lays the content pane out again, so the strip takes or gives back its space
        // at the bottom.
        getContentPane().revalidate();
    }

    /**
     * Starts the console for the dispatcher given as a SIP address, e.g.
     * "\"Диспетчер\" <sip:1000@localhost>".
     */
    public static void main(String[] args)
    {
        // Without the dispatcher's address the program prints its usage and exits with status 1.
        if (args.length == 0)
        {
            System.out.println("usage: MainWindow '\"Name\" <sip:number@host>'");
            System.exit(1);
        }
        // Settings are loaded before anything reads the fonts, the sound devices or the proxy.
        Settings.getInstance().load();
        GlobalVars.font = Settings.getInstance().getFont();
        GlobalVars.Logfont = Settings.getInstance().getLogFont();
        NameAddress NA = new NameAddress(args[0]);
        SipURL URI = NA.getAddress();
        // For the example address above this gives the display name Диспетчер, the user name 1000
        // and "1000@localhost" as the third argument.
        GlobalVars.MainUser = new User(NA.getDisplayName(), URI.getUserName(), URI.getUserName() + "@" + URI.getHost(), "", null);
        mjUA.getInstance().setDevices();
        // Connected before the window exists, so a failure shows its dialog first; commands sent
        // later then return at once.
        FS_commands.connect();
        java.awt.EventQueue.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                // GlobalVars.Main is set on the event thread, which FS_events' hangup() and
                // GlobalVars.HangUp use to reach the call strip.
                GlobalVars.Main = new MainWindow();
                GlobalVars.Main.setVisible(true);
            }
        });
    }

    private JPanel ToolPanel;
    private JButton SettingsBtn;
    private JButton TestCallBtn;
    private JButton LoudRingBtn;
    private JTabbedPane Rooms;
    private JList<User> UserList;
    private JPanel CallPanel;
    private JLabel CallNameLabel;
    private JButton HangUpBtn;
}
