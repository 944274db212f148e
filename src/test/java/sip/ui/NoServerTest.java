/*
 * Starts the application as dispatcher after closing the FreeSwitchStandIn server, so the
 * connection fails. The start shows CONNECTION_FAIL_MSG and, once that is answered, goes on to the
 * main window. A test call made after that does not stay on and sets no call user.
 */
package sip.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static sip.TestConsole.edt;
import static sip.TestConsole.field;
import static sip.TestConsole.later;
import static sip.TestConsole.waitFor;
import static sip.TestConsole.window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JToggleButton;

import org.junit.jupiter.api.Test;

import sip.TestConsole;
import sip.client.GlobalVars;
import sip.client.Header;
import sip.dialogs.TestCall;
import standin.FreeSwitchStandIn;

class NoServerTest
{
    @Test
    void theStartSaysTheServerIsDownAndGoesOnAndTheTestCallIsRefused() throws Exception
    {
        FreeSwitchStandIn fs = TestConsole.freeSwitch();
        // Closed before main runs, so there is nothing to connect to.
        fs.close();
        // main gets its own thread, so the test thread can find and answer the message while main
        // is running.
        new Thread(() -> MainWindow.main(new String[] { TestConsole.DISPATCHER })).start();
        JOptionPane message = TestConsole.find(window(JDialog.class).getContentPane(), JOptionPane.class);
        assertEquals(Header.CONNECTION_FAIL_MSG, message.getMessage());
        edt(() -> message.setValue(JOptionPane.OK_OPTION));
        waitFor("the main window", () -> GlobalVars.Main != null && GlobalVars.Main.isShowing());

        JButton open = field(GlobalVars.Main, "TestCallBtn");
        later(() -> open.doClick());
        JToggleButton call = field(window(TestCall.class), "CallBtn");
        edt(() -> call.doClick());
        // With no server, the toggle does not stay selected.
        assertFalse(call.isSelected());
        assertNull(GlobalVars.CallUser);
    }
}
