/*
 * Works on connected rows in the default room. The start sets an extra phone, 1002@localhost, and
 * a leg delay of 1. The first test checks that muting the dispatcher's row also mutes the extra
 * phone's row, while other rows mute alone. It also checks that talk and quiet events from the far
 * side show and clear the talking icon, and that hanging up kicks the member and removes the row.
 * The second test checks selection by click and Ctrl-click, and the alarm icon on an unanswered
 * call to a loud-ring user, which lasts until the far side hangs up.
 */
package sip.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static sip.TestConsole.edt;
import static sip.TestConsole.field;
import static sip.TestConsole.waitFor;

import components.ChatPanel;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JToggleButton;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import sip.TestConsole;
import sip.client.GlobalVars;
import sip.client.Header;
import sip.client.User;
import standin.FreeSwitchStandIn;

class ParticipantRowTest
{
    static FreeSwitchStandIn fs;

    @BeforeAll
    static void start() throws Exception
    {
        // 1002 is Иванова's address, so her row is the one that follows the dispatcher's mute.
        fs = TestConsole.start("Extra phone", "1002@localhost", "Leg delay start", "1");
    }

    static ChatPanel connected(int index) throws Exception
    {
        ChatPanel row = CallIntoRoomTest.doubleClick(index);
        waitFor("the answer", row::getConnected);
        return row;
    }

    static Icon icon(ChatPanel row) throws Exception
    {
        JLabel time = field(row, "Time_in_chat");
        return edt(time::getIcon);
    }

    static void click(ChatPanel row, int modifiers) throws Exception
    {
        // A single click at 5,5 with the given modifiers; 0 gives a plain click.
        edt(() -> row.dispatchEvent(new MouseEvent(row, MouseEvent.MOUSE_CLICKED, 0, modifiers, 5, 5, 1, false)));
    }

    @Test
    void micMutesWithTheExtraPhoneOnTheDispatchersRowHangUpRemovesAndTalkingShows() throws Exception
    {
        ChatPanel petrov = connected(0);
        ChatPanel ivanova = connected(1);
        // Index 3 of the book is the row the test uses as the dispatcher's.
        ChatPanel dispatcher = connected(3);
        JToggleButton dispatcherMic = field(dispatcher, "Mic");
        JToggleButton ivanovaMic = field(ivanova, "Mic");
        JToggleButton petrovMic = field(petrov, "Mic");

        edt(() -> dispatcherMic.doClick());
        // One press mutes both the dispatcher's member and the extra phone's member.
        assertTrue(fs.received().contains("api conference 0 mute " + dispatcher.getMemberID()));
        assertTrue(fs.received().contains("api conference 0 mute " + ivanova.getMemberID()));
        waitFor("the extra phone muted", ivanovaMic::isSelected);
        assertEquals(Header.MIC_OFF, ivanova.getUser().getMic());
        edt(() -> dispatcherMic.doClick());
        assertTrue(fs.received().contains("api conference 0 unmute " + ivanova.getMemberID()));
        waitFor("the extra phone unmuted", () -> !ivanovaMic.isSelected());

        edt(() -> petrovMic.doClick());
        waitFor("Petrov muted", () -> petrov.getUser().getMic() == Header.MIC_OFF);
        // Muting any other user leaves the extra phone's row unmuted.
        assertFalse(edt(ivanovaMic::isSelected));

        fs.farSide("talk 1001");
        // While talking, the icon must be the one setStatusIcon picks for the user, and it must
        // not be null.
        waitFor("the talking icon", () -> icon(petrov) == GlobalVars.Main.setStatusIcon(petrov.getUser()) && icon(petrov) != null);
        fs.farSide("quiet 1001");
        waitFor("the icon gone", () -> icon(petrov) == null);

        JButton hangUp = field(petrov, "CallOff");
        edt(() -> hangUp.doClick());
        assertTrue(fs.received().contains("api conference 0 kick " + petrov.getMemberID()));
        // Removal of the user from the room is waited for, because it does not happen at once.
        waitFor("the row removed", () -> !Header.DEF_CONF.contains(petrov.getUser()));
    }

    @Test
    void clickSelectsCtrlClickAddsAndAnUnansweredLoudRingCallRaisesTheAlarmUntilHungUp() throws Exception
    {
        User sidorov = GlobalVars.getUserByURI("1003@localhost");
        // Set before the call, so Sidorov's unanswered row raises the alarm.
        sidorov.setRing(true);
        ChatPanel first = CallIntoRoomTest.doubleClick(2);
        ChatPanel second = connected(1);

        click(first, 0);
        click(second, 0);
        // A plain click moves the selection. The unselected row turns white and the selected one
        // takes selectColor.
        assertFalse(first.getSelected());
        assertTrue(second.getSelected());
        assertEquals(Color.WHITE, first.getBackground());
        assertEquals(GlobalVars.selectColor, second.getBackground());
        click(first, InputEvent.CTRL_DOWN_MASK);
        assertTrue(first.getSelected() && second.getSelected());
        // Ctrl-click adds the row to the selection and makes its user the selected user.
        assertEquals(sidorov, GlobalVars.selUser);

        waitFor("the loud-ring alarm", () -> icon(first) == GlobalVars.Main.ALARM_ICON);
        // The answered row shows no icon.
        assertNull(icon(second));
        fs.farSide("hangup 1003");
        waitFor("the rejection", first::getRejected);
        waitFor("the alarm gone", () -> icon(first) == null);
    }
}
