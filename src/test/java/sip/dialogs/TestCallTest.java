/*
 * Checks the echo test-call dialog against a FreeSwitchStandIn server. Pressing the toggle
 * originates a call to user 1000 with echo under the main user's call id, and makes the main user
 * the current call user. Pressing it again kills that call and clears the call user. OK kills a
 * running call before the dialog closes.
 */
package sip.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static sip.TestConsole.edt;
import static sip.TestConsole.field;
import static sip.TestConsole.later;
import static sip.TestConsole.waitFor;
import static sip.TestConsole.window;

import javax.swing.JButton;
import javax.swing.JToggleButton;

import org.junit.jupiter.api.Test;

import sip.TestConsole;
import sip.client.GlobalVars;
import standin.FreeSwitchStandIn;

class TestCallTest
{
    @Test
    void theCallButtonStartsAndEndsTheEchoCallAndOkEndsItAndCloses() throws Exception
    {
        FreeSwitchStandIn fs = TestConsole.start();
        JButton open = field(GlobalVars.Main, "TestCallBtn");
        later(() -> open.doClick());
        TestCall dlg = window(TestCall.class);
        JToggleButton call = field(dlg, "CallBtn");

        edt(() -> call.doClick());
        // The call id is read after each press, because the command is matched against the current
        // id as origination_uuid.
        String uuid = GlobalVars.MainUser.getCallID();
        assertTrue(fs.received().contains("bgapi originate {origination_uuid=" + uuid + "}user/1000@localhost &echo()"));
        assertTrue(call.isSelected());
        assertEquals(GlobalVars.MainUser, GlobalVars.CallUser);
        edt(() -> call.doClick());
        assertTrue(fs.received().contains("api uuid_kill " + uuid));
        assertFalse(call.isSelected());
        assertNull(GlobalVars.CallUser);

        edt(() -> call.doClick());
        String second = GlobalVars.MainUser.getCallID();
        JButton ok = field(dlg, "OKBtn");
        // OK, with the toggle still on, ends that second call as well as closing the dialog.
        edt(() -> ok.doClick());
        assertTrue(fs.received().contains("api uuid_kill " + second));
        waitFor("the dialog closed", () -> !dlg.isDisplayable());
    }
}
