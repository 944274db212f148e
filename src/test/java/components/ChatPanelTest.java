/*
 * Drives hang-up on conference rows through their CallOff button and checks, from the commands
 * FreeSwitchStandIn received, which path each row state takes: a conference kick, a leg kill or a
 * redial. Rows go straight into Header.DEF_CONF, with a member ID equal to their number, so kicks
 * can be matched by that number.
 */
package components;

import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static sip.TestConsole.edt;
import static sip.TestConsole.field;

import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JLabel;

import org.freeswitch.esl.client.fs.FS_commands;
import org.junit.jupiter.api.Test;

import sip.TestConsole;
import sip.client.Header;
import sip.client.User;
import sip.ui.Settings;
import standin.FreeSwitchStandIn;

class ChatPanelTest
{
    static ChatPanel row(String number) throws Exception
    {
        // The number doubles as name and ID, and the address is the number at localhost, which the
        // redial below targets.
        User U = new User(number, number, number + "@localhost", "", null);
        // Adding changes Swing components, so it runs on the event thread; the panel is then
        // looked up by that same user.
        edt(() -> Header.DEF_CONF.add(U));
        ChatPanel CP = Header.DEF_CONF.getChatPanelByUser(U);
        CP.setMemberID(Integer.parseInt(number));
        return CP;
    }

    static void hangUp(ChatPanel CP) throws Exception
    {
        JButton callOff = field(CP, "CallOff");
        edt(() -> callOff.doClick());
    }

    @Test
    void hangUpKillsARingingLegKicksAConnectedOneAndRedialsARejectedOne() throws Exception
    {
        FreeSwitchStandIn fs = TestConsole.freeSwitch();
        Settings.getInstance().load();
        // Settings are loaded and the connection is made before any row exists, so each click
        // below can send its command.
        FS_commands.connect();

        ChatPanel noUUID = row("2001");
        ChatPanel ringing = row("2002");
        ringing.setUUID("u-2002");
        ChatPanel connected = row("2003");
        connected.setUUID("u-2003");
        connected.setConnected();
        ChatPanel rejected = row("2004");
        edt(() -> rejected.setRejected(true));
        for (ChatPanel CP : new ChatPanel[] { noUUID, ringing, connected, rejected })
            hangUp(CP);

        // Built after the hang-ups from the panel's current UUID, so it matches whatever UUID the
        // rejected row took for its redial.
        String redial = "bgapi originate {origination_uuid=" + rejected.getUUID() + ",originate_timeout=250}user/2004@localhost &conference(0)";
        assertAll(
            () -> assertTrue(fs.received().contains("api conference 0 kick 2001")),
            () -> assertFalse(noUUID.getDestroy()),
            () -> assertTrue(fs.received().contains("api uuid_kill u-2002")),
            () -> assertTrue(ringing.getDestroy()),
            () -> assertTrue(fs.received().contains("api conference 0 kick 2003")),
            () -> assertTrue(connected.getDestroy()),
            () -> assertNotEquals("", rejected.getUUID()),
            () -> assertTrue(fs.received().contains(redial)),
            () -> assertFalse(rejected.getRejected()),
            () -> assertFalse(rejected.getDestroy()));

        // Rejected is set again so that the close label, not the hang-up button, is what destroys
        // the row this time.
        edt(() -> rejected.setRejected(true));
        JLabel close = field(rejected, "Close");
        edt(() -> close.dispatchEvent(new MouseEvent(close, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false)));
        assertTrue(rejected.getDestroy());
    }
}
