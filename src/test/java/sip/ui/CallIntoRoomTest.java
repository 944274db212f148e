/*
 * Calls address-book users into the default room by double-clicking them in the main window, then
 * follows the row that appears. The server is set with a call timeout of 1. One call is answered,
 * connects and counts time. The other goes unanswered and ends rejected, showing the call icon and
 * the close mark with a blank time, while its row stays in the room.
 */
package sip.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static sip.TestConsole.edt;
import static sip.TestConsole.field;
import static sip.TestConsole.waitFor;

import components.ChatPanel;

import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;

import org.junit.jupiter.api.Test;

import sip.TestConsole;
import sip.client.GlobalVars;
import sip.client.Header;
import sip.client.User;
import standin.FreeSwitchStandIn;

class CallIntoRoomTest
{
    /**
     * A double click on the address book, as the dispatcher does it.
     */
    static ChatPanel doubleClick(int index) throws Exception
    {
        JList<User> book = field(GlobalVars.Main, "UserList");
        return edt(() ->
        {
            book.setSelectedIndex(index);
            // A MOUSE_CLICKED event with click count 2 is enough. The row is looked up in the
            // default room within the same event-thread run.
            book.dispatchEvent(new MouseEvent(book, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
            return Header.DEF_CONF.getChatPanelByUser(book.getSelectedValue());
        });
    }

    static String timeText(ChatPanel row) throws Exception
    {
        JLabel time = field(row, "Time_in_chat");
        return edt(time::getText);
    }

    @Test
    void anAnsweredCallConnectsAndCountsAnUnansweredOneIsRejected() throws Exception
    {
        FreeSwitchStandIn fs = TestConsole.start("Call timeout", "1");
        ChatPanel petrov = doubleClick(0);
        // Before the answer, the time label shows the connecting text.
        assertEquals("Соединение....", timeText(petrov));
        // originate_timeout comes from the Call timeout of 1 set at start, and the call goes to
        // conference 0.
        assertTrue(fs.received().contains("bgapi originate {origination_uuid=" + petrov.getUUID()
                + ",originate_timeout=1}user/1001@localhost &conference(0)"));
        waitFor("the answer", petrov::getConnected);
        // The counter has passed at least one second.
        waitFor("the time counting", () -> timeText(petrov).matches("00:00:0[1-9]"));
        assertEquals(Header.ONLINE, petrov.getUser().getStatus());

        ChatPanel sidorov = doubleClick(2);
        waitFor("the rejection", sidorov::getRejected);
        JButton callOff = field(sidorov, "CallOff");
        JLabel close = field(sidorov, "Close");
        edt(() ->
        {
            assertTrue(((ImageIcon) callOff.getIcon()).getDescription().endsWith("call%20green.png"));
            assertTrue(close.isVisible());
            assertEquals("", timeText(sidorov));
        });
        // The rejected row stays in the room, so it holds two users in all.
        assertEquals(2, Header.DEF_CONF.getUserList().size());
    }
}
