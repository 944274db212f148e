/*
 * Sends commands to FreeSWITCH over one shared event-socket client, which connect() stores only
 * after the connection, the event subscriptions and the FS_events listener are all set up. api()
 * waits for the reply and joins its body lines, while bgapi() queues a background job and returns
 * at once without the reply. The member actions find the user's row in the room to get the member
 * id FreeSWITCH gave it. call() gives each new leg a random UUID stored on the row, so FS_events
 * can match later events to that row.
 */
package org.freeswitch.esl.client.fs;

import components.ChatPanel;

import java.util.UUID;

import javax.swing.JOptionPane;

import org.freeswitch.esl.client.inbound.Client;
import org.freeswitch.esl.client.inbound.InboundConnectionFailure;

import sip.client.Conference;
import sip.client.GlobalVars;
import sip.client.Header;
import sip.client.User;
import sip.ui.Settings;

/**
 * Commands to FreeSWITCH over its event socket. Until connect() succeeds nothing is sent.
 */
public class FS_commands implements Header
{
    /**
     * Null until connect() succeeds; api and bgapi check it, so commands issued without a
     * connection do nothing.
     */
    private static Client client;
    /**
     * The FreeSWITCH host connected to; also the domain of callers who are not in the address book.
     */
    static String host;

    public static void connect()
    {
        // With the auto-proxy setting, FreeSWITCH is taken to run on this machine.
        host = Settings.getInstance().getAutoProxy() ? "localhost" : Settings.getInstance().getProxy();
        Client C = new Client();
        try
        {
            C.connect(host, Settings.getInstance().getFreeSWITCHPort(), "ClueCon", 10);
            C.setEventSubscriptions("plain", "CHANNEL_HANGUP CHANNEL_PARK CUSTOM conference::maintenance");
            C.addEventListener(new FS_events());
            // Assigned last, so a failure at any earlier step leaves client null and only the
            // error dialog is shown.
            client = C;
        }
        catch (InboundConnectionFailure ex)
        {
            JOptionPane.showMessageDialog(null, CONNECTION_FAIL_MSG, ALARM, JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Sends "api command args" and returns the reply text, "" when not connected.
     */
    public static String api(String command, String args)
    {
        if (client == null)
            return "";
        return String.join("\n", client.sendSyncApiCommand(command, args).getBodyLines());
    }

    /**
     * Returns the job id of the background command, or null when not connected; TestCall relies on
     * that null.
     */
    private static String bgapi(String command, String args)
    {
        if (client == null)
            return null;
        return client.sendAsyncApiCommand(command, args);
    }

    private static void member(String action, User U, Conference C)
    {
        ChatPanel CP = C.getChatPanelByUser(U);
        // A user with no row in that room gets no command; the default room turns a mute of member
        // 5 into "conference 0 mute 5".
        if (CP != null)
            api("conference", C.getFSName() + " " + action + " " + CP.getMemberID());
    }

    public static void mute(User U, Conference C)
    {
        member("mute", U, C);
    }

    public static void unmute(User U, Conference C)
    {
        member("unmute", U, C);
    }

    public static void disconnect(User U, Conference C)
    {
        member("kick", U, C);
    }

    public static void uuid_kill(String uuid)
    {
        api("uuid_kill", uuid);
    }

    public static void call(User U, Conference C)
    {
        if (!C.contains(U))
            C.add(U);
        ChatPanel CP = C.getChatPanelByUser(U);
        String uuid = UUID.randomUUID().toString();
        // The UUID is on the row before the originate, so findPanel can match the add-member and
        // hangup events of this leg to it.
        CP.setUUID(uuid);
        // Clears a rejection left over from an earlier unanswered call.
        CP.setRejected(false);
        // The leg rings the user's registration for the settings timeout and, once answered, joins
        // the room by its FreeSWITCH name.
        bgapi("originate", "{origination_uuid=" + uuid + ",originate_timeout=" + Settings.getInstance().getTimeout() + "}user/"
                + U.getAuth_Name() + "@" + U.getDomain() + " &conference(" + C.getFSName() + ")");
    }

    /**
     * Calls the dispatcher's own phone into the echo test; true when FreeSWITCH took the job.
     */
    public static boolean TestCall()
    {
        String uuid = UUID.randomUUID().toString();
        User U = GlobalVars.MainUser;
        if (bgapi("originate", "{origination_uuid=" + uuid + "}user/" + U.getAuth_Name() + "@" + U.getDomain() + " &echo()") == null)
            return false;
        // Set only once the job is queued; hangup() in FS_events compares this id to close the
        // call strip when the test leg ends.
        U.setCallID(uuid);
        GlobalVars.CallUser = U;
        return true;
    }
}
