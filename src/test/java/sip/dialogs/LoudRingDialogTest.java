/*
 * Drives the loud-ring dialog through the running main window. The dialog is opened from
 * LoudRingBtn, and users in its list are ticked and unticked with synthetic mouse clicks. The test
 * checks that OK writes the ticks into each address-book user's ring flag, while Cancel leaves the
 * flags unchanged.
 */
package sip.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static sip.TestConsole.edt;
import static sip.TestConsole.field;
import static sip.TestConsole.later;
import static sip.TestConsole.waitFor;
import static sip.TestConsole.window;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JList;

import org.junit.jupiter.api.Test;

import sip.TestConsole;
import sip.client.GlobalVars;
import sip.client.User;
import sip.ui.Settings;

class LoudRingDialogTest
{
    static LoudRingDialog open() throws Exception
    {
        JButton loudRing = field(GlobalVars.Main, "LoudRingBtn");
        // The click is queued with later, and window then waits for the LoudRingDialog to appear.
        later(() -> loudRing.doClick());
        return window(LoudRingDialog.class);
    }

    static void click(JList<?> list, int index) throws Exception
    {
        edt(() ->
        {
            Rectangle cell = list.getCellBounds(index, index);
            // Button 1 is pressed and released 5 pixels inside the cell, which is what the list
            // reacts to.
            for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
                list.dispatchEvent(new MouseEvent(list, id, 0, InputEvent.BUTTON1_DOWN_MASK, cell.x + 5, cell.y + 5, 1, false, MouseEvent.BUTTON1));
        });
    }

    @Test
    void aClickTicksOrUnticksAndOkMarksTheTickedUsers() throws Exception
    {
        TestConsole.start();
        List<User> book = Settings.getInstance().getUserList();
        // Ringing preset on the second user shows up as index 1 already selected when the dialog
        // opens.
        book.get(1).setRing(true);
        LoudRingDialog dlg = open();
        JList<LoudRingDialog.LoudListElement> list = field(dlg, "UserList");
        assertEquals("Иванова", list.getModel().getElementAt(1).toString());
        assertTrue(list.isSelectedIndex(1));
        // The clicks go to rows 0, 2, 1 and 2, and each click toggles its row. Row 2 ends up
        // unticked, row 1 goes from ticked to unticked, and only row 0 stays ticked.
        click(list, 0);
        click(list, 2);
        click(list, 1);
        click(list, 2);
        assertTrue(list.isSelectedIndex(0));
        assertFalse(list.isSelectedIndex(2));
        JButton ok = field(dlg, "OKBtn");
        edt(() -> ok.doClick());
        waitFor("the dialog closed", () -> !dlg.isDisplayable());
        // OK wrote the ticks back, so only the first of the four users rings.
        assertEquals(List.of(true, false, false, false), book.stream().map(User::getRing).toList());

        LoudRingDialog again = open();
        click(field(again, "UserList"), 3);
        JButton cancel = field(again, "CancelBtn");
        edt(() -> cancel.doClick());
        // Cancel after ticking row 3 leaves its ring flag false.
        assertFalse(book.get(3).getRing());
    }
}
