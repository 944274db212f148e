/*
 * Turns FreeSWITCH events into changes to the rooms, their participant rows and the one-to-one
 * call. eventReceived reads the event name and headers on the socket thread and hands them to the
 * Swing event thread. There, conference maintenance events update one participant row, hangups
 * mark unanswered legs as rejected and end the matching call window or strip, and parks open the
 * ringing pop-up. Rows are found by the leg UUID that FS_commands.call stored, or else by the
 * caller number. Background job results are ignored.
 */
package org.freeswitch.esl.client.fs;

import components.ChatPanel;
import components.InCallWindow;

import java.util.Map;

import javax.swing.SwingUtilities;

import org.freeswitch.esl.client.IEslEventListener;
import org.freeswitch.esl.client.transport.event.EslEvent;

import sip.client.Conference;
import sip.client.GlobalVars;
import sip.client.Header;
import sip.client.User;
import sip.ui.Settings;

/**
 * Feeds FreeSWITCH's events back into the rooms, the rows and the one-to-one call. The work runs
 * on the Swing event thread.
 */
public class FS_events implements IEslEventListener, Header
{
    @Override
    public void eventReceived(EslEvent event)
    {
        // Only the name and the header map are read here; the runnable below uses just these two.
        final String name = event.getEventName();
        final Map<String, String> H = event.getEventHeaders();
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                // Only the events subscribed in FS_commands.connect arrive; any other name falls
                // through and is dropped.
                if (name.equals("CUSTOM") && "conference::maintenance".equals(H.get("Event-Subclass")))
                    conference(H);
                else if (name.equals("CHANNEL_HANGUP"))
                    hangup(H.get("Unique-ID"));
                else if (name.equals("CHANNEL_PARK"))
                    park(H);
            }
        });
    }

    @Override
    public void backgroundJobResultReceived(EslEvent event)
    {
    }

    private void conference(Map<String, String> H)
    {
        ChatPanel CP = null;
        for (Conference C : GlobalVars.ConfList)
            if (C.getFSName().equals(H.get("Conference-Name")))
                CP = findPanel(C, H.get("Unique-ID"), H.get("Caller-Caller-ID-Number"));
        // Events of a room not in ConfList, or of a member with no row in it, change nothing.
        if (CP == null)
            return;
        User U = CP.getUser();
        switch (H.get("Action"))
        {
            case "add-member":
                // This id is what FS_commands.member sends back for mute, unmute and kick.
                CP.setMemberID(Integer.parseInt(H.get("Member-ID")));
                // A row whose UUID is still empty takes the leg's UUID here, so a later hangup can
                // find it.
                if (CP.getUUID().isEmpty())
                    CP.setUUID(H.get("Unique-ID"));
                CP.setConnected();
                CP.reset();
                U.setStatus(ONLINE);
                break;
            case "del-member":
                // Rows whose getDestroy() is true are taken out of their room by MainWindow's
                // one-second timer.
                CP.destroy();
                break;
            case "mute-member":
                U.setMic(MIC_OFF);
                break;
            case "unmute-member":
                U.setMic(MIC_ON);
                break;
            case "start-talking":
                U.setStatus(TALKING);
                break;
            case "stop-talking":
                U.setStatus(ONLINE);
                break;
            // Other maintenance actions leave the row as it is.
            default:
                break;
        }
    }

    /**
     * The row of the leg with that UUID, else the row of the user with that number.
     */
    private ChatPanel findPanel(Conference C, String uuid, String number)
    {
        // The UUID pass comes first, so a leg placed by call() wins even if another row has the
        // same number; the number pass catches legs that joined without one.
        for (User U : C.getUserList())
            if (C.getChatPanelByUser(U).getUUID().equals(uuid))
                return C.getChatPanelByUser(U);
        for (User U : C.getUserList())
            if (U.getAuth_Name().equals(number))
                return C.getChatPanelByUser(U);
        return null;
    }

    private void hangup(String uuid)
    {
        for (Conference C : GlobalVars.ConfList)
            for (User U : C.getUserList())
            {
                ChatPanel CP = C.getChatPanelByUser(U);
                // Only legs that never connected count as rejected; a member that leaves after
                // joining is handled by del-member.
                if (CP.getUUID().equals(uuid) && !CP.getConnected())
                    CP.setRejected(true);
            }
        // The same hangup also ends the incoming-call window of that caller and the one-to-one
        // strip, when their call id matches.
        if (GlobalVars.InCall != null && GlobalVars.InCall.getUser().getCallID().equals(uuid))
            GlobalVars.InCall.shutdown();
        if (GlobalVars.CallUser != null && GlobalVars.CallUser.getCallID().equals(uuid))
        {
            GlobalVars.CallUser = null;
            GlobalVars.Main.ShowCallPanel(false);
        }
    }

    /**
     * A call parked for the dispatcher: the pop-up rings until it is answered, rejected or the
     * caller hangs up.
     */
    private void park(Map<String, String> H)
    {
        String number = H.get("Caller-Caller-ID-Number");
        User U = null;
        // The loop has no break, so if two address-book entries share the number, the last one is
        // used.
        for (User A : Settings.getInstance().getUserList())
            if (A.getAuth_Name().equals(number))
                U = A;
        // An unknown caller gets a new User whose address takes the FreeSWITCH host as its domain,
        // e.g. number 2001 with host localhost gives "2001@localhost".
        if (U == null)
            U = new User(H.get("Caller-Caller-ID-Name"), number, number + "@" + FS_commands.host, "", null);
        U.setCallID(H.get("Unique-ID"));
        InCallWindow W = new InCallWindow("InCall", U);
        // Stored before it is shown, so AcceptCall, RejectCall and hangup() reach this window.
        GlobalVars.InCall = W;
        W.setVisible(true);
        // The window's run() goes on a new thread, off the Swing event thread.
        new Thread(W).start();
    }
}
