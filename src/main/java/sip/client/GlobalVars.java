package sip.client;

import components.ChatPanel;
import components.InCallWindow;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JComponent;

import org.freeswitch.esl.client.fs.FS_commands;

import sip.ui.MainWindow;
import sip.ui.Settings;

/**
 * State shared by the whole program: the rooms, the main window, the dispatcher, the colours and
 * fonts, and the one-to-one call in progress.
 */
public class GlobalVars implements Header
{
    public static ArrayList<Conference> ConfList = new ArrayList<>(Arrays.asList(DEF_CONF));
    public static MainWindow Main;
    public static User MainUser;
    public static User selUser;
    public static Color mainColor = new Color(236, 240, 245);
    public static Color selectColor = new Color(190, 212, 238);
    public static Font font = DEF_FONT;
    public static Font Logfont = DEF_LOG_FONT;
    /**
     * The other party of the one-to-one call in progress: the accepted caller, or MainUser during
     * the test call. Null when there is none.
     */
    public static User CallUser;
    /**
     * The incoming-call window on show, null before the first call.
     */
    public static InCallWindow InCall;

    public static boolean validate(String text, String regex)
    {
        return text.matches(regex);
    }

    public static void ErrorValidation(JComponent field, boolean valid)
    {
        field.setBackground(valid ? mainColor : new Color(255, 200, 200));
    }

    public static String makeFontName(Font F)
    {
        return F.getName() + ", " + F.getSize();
    }

    public static int getConfIdByCP(ChatPanel CP)
    {
        for (int i = 0; i < ConfList.size(); i++)
            if (CP.equals(ConfList.get(i).getChatPanelByUser(CP.getUser())))
                return i;
        return -1;
    }

    public static Conference getConfByCP(ChatPanel CP)
    {
        int id = getConfIdByCP(CP);
        return id < 0 ? null : ConfList.get(id);
    }

    public static User getUserByURI(String uri)
    {
        String addr = uri.startsWith("sip:") ? uri : "sip:" + uri;
        for (User U : Settings.getInstance().getUserList())
            if (U.getURI().equals(addr))
                return U;
        return null;
    }

    public static void refreshFont()
    {
        Main.setFont(font);
        for (Conference C : ConfList)
            for (User U : C.getUserList())
                C.getChatPanelByUser(U).setFontSpec(font);
    }

    /**
     * Transfers the ringing caller to the dispatcher's own extension.
     */
    public static boolean AcceptCall()
    {
        User U = InCall.getUser();
        if (!FS_commands.api("uuid_transfer", U.getCallID() + " " + MainUser.getAuth_Name()).startsWith("+OK"))
            return false;
        CallUser = U;
        return true;
    }

    public static void RejectCall()
    {
        FS_commands.api("uuid_kill", InCall.getUser().getCallID() + " CALL_REJECTED");
    }

    public static void HangUp()
    {
        if (CallUser != null)
            FS_commands.uuid_kill(CallUser.getCallID());
        CallUser = null;
        Main.ShowCallPanel(false);
    }
}
