/*
 * Plays three incoming calls through FreeSwitchStandIn and the dispatcher's pop-up: one accepted
 * and then hung up from the main window, one rejected, and one the caller abandons. Checks read
 * the commands the server received, or window state on the event thread.
 */
package components;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static sip.TestConsole.edt;
import static sip.TestConsole.field;
import static sip.TestConsole.waitFor;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

import sip.TestConsole;
import sip.audio.PlayAudio;
import sip.client.GlobalVars;
import standin.FreeSwitchStandIn;

class IncomingCallTest
{
    static InCallWindow ringing(FreeSwitchStandIn fs, String farSide) throws Exception
    {
        // The previous pop-up is kept so the wait ends only on a new window, not on one left from
        // the last call.
        InCallWindow old = GlobalVars.InCall;
        fs.farSide(farSide);
        waitFor("the pop-up", () -> GlobalVars.InCall != old && GlobalVars.InCall.isShowing());
        return GlobalVars.InCall;
    }

    @Test
    void acceptRejectAndTheCallerHangingUp() throws Exception
    {
        FreeSwitchStandIn fs = TestConsole.start();
        InCallWindow petrov = ringing(fs, "incoming 1001");
        assertEquals("Петров", petrov.getUser().getName());
        // The ring field can still be null just after the pop-up shows, hence the null check
        // before isAlive.
        waitFor("the ring", () -> field(petrov, "thrdRing") != null && ((PlayAudio) field(petrov, "thrdRing")).isAlive());
        JButton accept = field(petrov, "CallOn");
        edt(() -> accept.doClick());
        String uuid = petrov.getUser().getCallID();
        // Accepting transfers the caller's leg to 1000, the extension TestConsole.start logs in
        // as.
        assertTrue(fs.received().contains("api uuid_transfer " + uuid + " 1000"));
        waitFor("the pop-up closed", () -> !petrov.isDisplayable());
        JPanel strip = field(GlobalVars.Main, "CallPanel");
        JLabel name = field(GlobalVars.Main, "CallNameLabel");
        assertTrue(edt(strip::isShowing));
        assertEquals("Петров", edt(name::getText));
        JButton hangUp = field(GlobalVars.Main, "HangUpBtn");
        edt(() -> hangUp.doClick());
        assertTrue(fs.received().contains("api uuid_kill " + uuid));
        assertTrue(!edt(strip::isVisible));

        // 1005 is not in the address book, so the name has to come from the incoming event itself.
        InCallWindow stranger = ringing(fs, "incoming 1005 Кузнецов");
        assertEquals("Кузнецов", stranger.getUser().getName());
        JButton reject = field(stranger, "CallOff");
        edt(() -> reject.doClick());
        // Rejecting kills the leg with the CALL_REJECTED cause instead of transferring it.
        assertTrue(fs.received().contains("api uuid_kill " + stranger.getUser().getCallID() + " CALL_REJECTED"));
        waitFor("the pop-up closed", () -> !stranger.isDisplayable());

        InCallWindow gone = ringing(fs, "incoming 1002");
        fs.farSide("hangup 1002");
        waitFor("the pop-up closed by the hang-up", () -> !gone.isDisplayable());
    }
}
