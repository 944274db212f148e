package sip.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static sip.TestConsole.edt;
import static sip.TestConsole.field;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.Test;

import sip.TestConsole;
import sip.client.GlobalVars;
import sip.client.User;
import standin.FreeSwitchStandIn;

class StartTest
{
    @Test
    void opensOnTheDefaultRoomConnectedWithTheSettingsLoaded() throws Exception
    {
        FreeSwitchStandIn fs = TestConsole.start("Call timeout", "99");
        JTabbedPane rooms = field(GlobalVars.Main, "Rooms");
        JList<User> book = field(GlobalVars.Main, "UserList");
        JPanel callStrip = field(GlobalVars.Main, "CallPanel");
        edt(() ->
        {
            assertEquals(1, rooms.getTabCount());
            assertEquals("Диспетчерская", rooms.getTitleAt(0));
            assertEquals(4, book.getModel().getSize());
            assertEquals("Петров", book.getModel().getElementAt(0).getName());
            assertFalse(callStrip.isVisible());
        });
        assertEquals("Диспетчер", GlobalVars.MainUser.getName());
        assertEquals("1000", GlobalVars.MainUser.getAuth_Name());
        assertEquals(99, Settings.getInstance().getTimeout());
        assertEquals("auth ClueCon", fs.received().get(0));
        // Only the start of the subscription line is checked, so event names after
        // conference::maintenance do not break the test.
        assertTrue(fs.received().get(1).startsWith("event plain CHANNEL_HANGUP CHANNEL_PARK CUSTOM conference::maintenance"));
    }
}
