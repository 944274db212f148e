/*
 * Tests the settings dialog opened from SettingsBtn. The stored configuration comes from
 * TestConsole.start, with call timeout 99, automatic proxy off, and a fixed proxy address and
 * port. Fields and buttons are reached by their field names through TestConsole.field. Text is
 * read and set on the Swing event thread with edt, while buttons that may open nested dialogs are
 * clicked with later, so the test thread stays free to find those dialogs. Saved results are
 * checked by reading the configuration file back as Properties.
 */
package sip.dialogs;

import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static sip.TestConsole.config;
import static sip.TestConsole.edt;
import static sip.TestConsole.field;
import static sip.TestConsole.later;
import static sip.TestConsole.waitFor;
import static sip.TestConsole.window;

import java.awt.Font;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import sip.TestConsole;
import sip.client.GlobalVars;
import sip.ui.Settings;
import sip.ui.mjUA;
import standin.FreeSwitchStandIn;

class ProxySettingsDlgTest
{
    static FreeSwitchStandIn fs;

    @BeforeAll
    static void start() throws Exception
    {
        // start takes key-value pairs. These are the values the first test expects to find in the
        // fields.
        fs = TestConsole.start("Call timeout", "99", "AutoProxy", "false", "proxy", "127.0.0.1", "ProxyPort", "5080");
    }

    static ProxySettingsDlg open() throws Exception
    {
        JButton settings = field(GlobalVars.Main, "SettingsBtn");
        // Queued with later, so the test thread is free to wait for the dialog in window().
        later(() -> settings.doClick());
        return window(ProxySettingsDlg.class);
    }

    static String text(ProxySettingsDlg dlg, String name) throws Exception
    {
        JTextField f = field(dlg, name);
        return edt(() -> f.getText());
    }

    static void type(ProxySettingsDlg dlg, String name, String text) throws Exception
    {
        JTextField f = field(dlg, name);
        edt(() -> f.setText(text));
    }

    static void click(ProxySettingsDlg dlg, String name) throws Exception
    {
        JButton b = field(dlg, name);
        // Uses later rather than edt because a click may open a nested dialog. Callers wait for
        // the outcome with waitFor or window.
        later(() -> b.doClick());
    }

    static Properties stored() throws Exception
    {
        Properties props = new Properties();
        // Reads the file at TestConsole.config(), which is where the dialog's save lands.
        try (FileInputStream in = new FileInputStream(config().toFile()))
        {
            props.load(in);
        }
        return props;
    }

    @Test
    void showsTheStoredValuesAndSavesWhatWasChosen() throws Exception
    {
        ProxySettingsDlg dlg = open();
        JComboBox<?> mic = field(dlg, "InChooser");
        assertAll(
            () -> assertEquals("99", text(dlg, "TimeoutField")),
            () -> assertEquals("127.0.0.1", text(dlg, "ProxyField")),
            () -> assertEquals("5080", text(dlg, "ProxyPortField")),
            () -> assertEquals("Stand-in sound device", edt(() -> String.valueOf(mic.getSelectedItem()))));

        click(dlg, "ChooseBtn");
        // The font chooser sits in a JOptionPane inside a new JDialog. The chooser is located
        // within that pane.
        JOptionPane fonts = TestConsole.find(window(JDialog.class).getContentPane(), JOptionPane.class);
        edt(() ->
        {
            TestConsole.<JFontChooser>find(fonts, JFontChooser.class).setSelectedFont(new Font("DejaVu Serif", Font.BOLD, 15));
            // Setting the pane's value to OK_OPTION answers it as OK, after DejaVu Serif bold 15
            // has been selected.
            fonts.setValue(JOptionPane.OK_OPTION);
        });
        JLabel fontName = field(dlg, "FLabel");
        // A label text ending in ", 15" shows the chosen size was taken.
        waitFor("the chosen font", () -> fontName.getText().endsWith(", 15"));

        click(dlg, "ChooseDirBtn");
        JFileChooser folders = TestConsole.find(window(JDialog.class).getContentPane(), JFileChooser.class);
        File home = config().getParent().toFile();
        edt(() ->
        {
            folders.setSelectedFile(home);
            // approveSelection accepts the folder the way the approve button would. PathField then
            // shows its path.
            folders.approveSelection();
        });
        waitFor("the chosen folder", () -> text(dlg, "PathField").equals(home.getPath()));

        type(dlg, "TimeoutField", "120");
        edt(() -> mic.setSelectedItem(null)); // as loadMedia leaves it on a machine with no microphone
        click(dlg, "SaveButton");
        waitFor("the dialog closed", () -> !dlg.isDisplayable());
        Properties props = stored();
        // Microphone index 0 is stored even with no item selected. The font is stored ending in
        // ";1;15", that is style 1 (bold) and size 15. The main window takes the new font, and the
        // SIP agent is initialised.
        assertAll(
            () -> assertEquals("120", props.getProperty("Call timeout")),
            () -> assertEquals("127.0.0.1", props.getProperty("proxy")),
            () -> assertEquals("0", props.getProperty("Microphone index")),
            () -> assertEquals(home.getPath(), props.getProperty("SavingPath")),
            () -> assertTrue(props.getProperty("Font").endsWith(";1;15")),
            () -> assertEquals(15, GlobalVars.Main.getFont().getSize()),
            () -> assertTrue(mjUA.getInstance().initalized()));
    }

    @Test
    void saveMarksEveryBadFieldAndStoresNothingCancelAndEscapeStoreNothing() throws Exception
    {
        // The file's bytes are kept so the test can show later that neither the failed save,
        // Escape nor Cancel wrote anything.
        byte[] before = Files.readAllBytes(config());
        ProxySettingsDlg dlg = open();
        JComboBox<?> bind = field(dlg, "BindSelector");
        // The second bind option is chosen before typing; under it, BindField's value 1.2.3 is
        // expected to be flagged.
        edt(() -> bind.setSelectedIndex(1));
        // Each value breaks its field: an octet over 255, letters in a port, an address with three
        // parts, a non-address gateway, empty entries, a fraction and a negative number.
        String[][] bad = { { "ProxyField", "300.1.1.1" }, { "ProxyPortField", "50a" }, { "BindField", "1.2.3" },
            { "PhoneGatewayField", "gw" }, { "ConfField", "" }, { "StartMediaField", "x" }, { "ExpireField", "" },
            { "TimeoutField", "1.5" }, { "LegDelayField", "-1" } };
        for (String[] f : bad)
            type(dlg, f[0], f[1]);
        JButton save = field(dlg, "SaveButton");
        // Clicked with edt, so the checks have run before the loop reads the backgrounds.
        edt(() -> save.doClick());
        for (String[] f : bad)
        {
            JTextField field = field(dlg, f[0]);
            // A bad field's background differs from GlobalVars.mainColor. The field name serves as
            // the failure message.
            assertNotEquals(GlobalVars.mainColor, field.getBackground(), f[0]);
        }
        assertTrue(dlg.isShowing());
        type(dlg, "ProxyField", "10.0.0.1");
        edt(() -> save.doClick());
        // The corrected field loses its marking. The other fields are still bad, so the dialog is
        // still open for the Escape key.
        assertEquals(GlobalVars.mainColor, ((JTextField) field(dlg, "ProxyField")).getBackground());
        // Escape is delivered straight to the dialog's first key listener.
        edt(() -> dlg.getKeyListeners()[0].keyPressed(new KeyEvent(dlg, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED)));
        assertTrue(!dlg.isDisplayable());

        ProxySettingsDlg again = open();
        type(again, "TimeoutField", "7");
        click(again, "cancelButton");
        waitFor("the dialog closed", () -> !again.isDisplayable());
        // None of the three ways out changed the file.
        assertArrayEquals(before, Files.readAllBytes(config()));
    }

    @Test
    void theDefaultsButtonsRefreshTheirBlocks() throws Exception
    {
        ProxySettingsDlg dlg = open();
        type(dlg, "TimeoutField", "7");
        type(dlg, "StartMediaField", "7");
        click(dlg, "DefBtn1");
        // DefBtn1 resets the SIP block: the timeout returns to 250 and the conference name to
        // Конференция. StartMediaField belongs to the other block and keeps 7.
        waitFor("the SIP defaults", () -> text(dlg, "TimeoutField").equals("250"));
        assertEquals("Конференция", text(dlg, "ConfField"));
        assertEquals("7", text(dlg, "StartMediaField"));
        // The reset leaves the FreeSWITCH port on the running server's port.
        assertEquals(fs.getPort(), Settings.getInstance().getFreeSWITCHPort());
        click(dlg, "DefBtn");
        // DefBtn resets the proxy block: media start 30000, the first proxy choice, and an empty
        // proxy address.
        waitFor("the proxy defaults", () -> text(dlg, "StartMediaField").equals("30000"));
        JComboBox<?> proxy = field(dlg, "ProxySelector");
        assertEquals(0, (int) edt(proxy::getSelectedIndex));
        assertEquals("", text(dlg, "ProxyField"));
        // Cancel, so none of the reset values are stored.
        click(dlg, "cancelButton");
    }
}
