/*
 * Tests how Settings persists through the file at TestConsole.config(). Before each test the file
 * is rewritten with no keys and loaded, so every test starts from the defaults. fill sets each
 * field to a value derived from one number, and values reads them all back into one comparable
 * list. Round trips are checked by filling, saving, filling differently and loading. Defaults are
 * checked by loading an empty or missing file. Lookups by URI are checked against the user list.
 */
package sip.ui;

import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Font;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import sip.TestConsole;
import sip.client.GlobalVars;
import sip.client.User;

class SettingsTest
{
    /**
     * The shared singleton, so state left by one test stays until the BeforeEach load overwrites
     * it.
     */
    private final Settings s = Settings.getInstance();

    @BeforeEach
    void loadedOnce() throws Exception
    {
        // An empty file followed by load, so every key is missing.
        write();
        s.load();
    }

    private static void write(String... keysAndValues) throws Exception
    {
        Properties p = new Properties();
        // Expects an even count of arguments, taken as key, value pairs.
        for (int i = 0; i < keysAndValues.length; i += 2)
            p.setProperty(keysAndValues[i], keysAndValues[i + 1]);
        // Creates the folder first, because it may not exist on a fresh run.
        Files.createDirectories(TestConsole.config().getParent());
        try (OutputStream out = Files.newOutputStream(TestConsole.config()))
        {
            p.store(out, null);
        }
    }

    private void fill(int n, boolean on)
    {
        s.setFreeSWITCHPort(n + 1);
        s.setProxyPort(n + 2);
        s.setUDPPort(n + 3);
        s.setStartMediaPort(n + 4);
        s.setEndMediaPort(n + 5);
        s.setTimeout(n + 6);
        s.setLeg_delay_start(n + 7);
        s.setExpire(n + 8);
        s.setMicVolume(n / 10 + 9);
        s.setLastEnter(n % 10);
        s.setSplitPane(new int[] { n, n + 1, n + 2 });
        s.setFont(new Font(Font.SERIF, on ? Font.PLAIN : Font.BOLD, n % 20 + 10));
        s.setLogFont(new Font(Font.MONOSPACED, on ? Font.ITALIC : Font.PLAIN, n % 20 + 8));
        s.setAutoProxy(on);
        s.setAutoBind(on);
        s.setAutoAdd(on);
        s.setUseMic(on);
        s.setUsePhone(!on);
        s.setCheckUser(on);
        s.setProxy("10.0.0." + n % 200);
        s.setPhoneGateway("10.0.2." + n % 200);
        s.setBindAddress("10.0.1." + n % 200);
        s.setConfName("Комната " + n);
        s.setSpecPhone("" + n);
        s.setSavePath("/tmp/записи" + n);
    }

    private List<Object> values()
    {
        return List.of(s.getFreeSWITCHPort(), s.getProxyPort(), s.getUDPPort(), s.getStartMediaPort(),
                s.getEndMediaPort(), s.getTimeout(), s.getLeg_delay_start(), s.getExpire(), s.getMicVolume(),
                s.getLastEnter(), List.of(s.getSplitPane(1), s.getSplitPane(2), s.getSplitPane(3)),
                List.of(s.getFont().getFamily(), s.getFont().getStyle(), s.getFont().getSize()),
                List.of(s.getLogFont().getFamily(), s.getLogFont().getStyle(), s.getLogFont().getSize()),
                List.of(s.getAutoProxy(), s.getAutoBind(), s.getAutoAdd(), s.getUseMic(), s.getUsePhone(),
                        s.getCheckUser()),
                s.getProxy(), s.getPhoneGateway(), s.getBindAddress(), s.getConfName(), s.getSpecPhone(), s.getSavePath());
    }

    @Test
    void saveThenLoadKeepsTheValues()
    {
        fill(100, false);
        // The snapshot is taken before save. After the second fill, load must bring every field
        // back to it.
        List<Object> saved = values();
        s.save();
        fill(200, true);
        s.load();
        assertEquals(saved, values());
    }

    @Test
    void saveThenLoadKeepsTheUsers()
    {
        List<User> users = List.of(new User("Петров Иван", "1001", "1001@localhost", "", null),
                new User("Иванова \"Зам\\\"", "1002", "1002@10.0.0.7", "", null),
                new User("Сидоров", "1003", "1003@localhost", "", null));
        s.setUserList(new ArrayList<>(users));
        s.save();
        // Only one user is left, so load has to replace the list rather than keep it.
        s.setUserList(new ArrayList<>(List.of(users.get(2))));
        s.load();
        List<User> loaded = s.getUserList();
        assertAll(
            () -> assertEquals(users, loaded),
            () -> assertEquals(users.stream().map(User::getName).toList(), loaded.stream().map(User::getName).toList()),
            () -> assertEquals(List.of("1001", "1002", "1003"), loaded.stream().map(User::getAuth_Name).toList()),
            () -> assertEquals(users.stream().map(User::getURI).toList(), loaded.stream().map(User::getURI).toList()));
    }

    @Test
    void missingKeysGiveTheDefaults() throws Exception
    {
        // Non-default values are set first, so each default below is proven to come from load.
        fill(100, false);
        s.load();
        assertAll(
            () -> assertEquals(List.of(8021, 5060, 30000, 40000, 250, 60, 3600, 50, 50, 30, -1),
                    List.of(s.getFreeSWITCHPort(), s.getProxyPort(), s.getStartMediaPort(), s.getEndMediaPort(),
                            s.getTimeout(), s.getLeg_delay_start(), s.getExpire(), s.getMicVolume(),
                            s.getSpeakerVolume(), s.getSoundVolume(), s.getLastEnter())),
            () -> assertTrue(s.getUDPPort() >= 10000 && s.getUDPPort() <= 29999),
            () -> assertEquals(List.of(true, true, true, true, false, true), List.of(s.getAutoProxy(), s.getAutoBind(),
                    s.getAutoAdd(), s.getUseMic(), s.getUsePhone(), s.getCheckUser())),
            () -> assertNull(s.getProxy()),
            () -> assertNull(s.getBindAddress()),
            () -> assertEquals(List.of("", "Конференция", "", ""),
                    List.of(s.getPhoneGateway(), s.getConfName(), s.getSpecPhone(), s.getSavePath())),
            () -> assertEquals("/usr/share/freeswitch/recordings/", s.getPathToRecords()),
            () -> assertEquals(List.of(401, 351, 201), List.of(s.getSplitPane(1), s.getSplitPane(2), s.getSplitPane(3))));
    }

    @Test
    void existsAndCompleteGivesTheDefaultsOnlyWithoutTheFile() throws Exception
    {
        // Without the file, existsAndComplete returns false and applies its own defaults, which
        // differ from load's in places, such as expire 300 rather than 3600.
        Files.deleteIfExists(TestConsole.config());
        fill(100, false);
        assertFalse(s.existsAndComplete());
        assertAll(
            () -> assertEquals(List.of(true, true, 5060, 8021, 250, 60, 300, "Конференция", true, ""),
                    List.of(s.getAutoProxy(), s.getAutoBind(), s.getProxyPort(), s.getFreeSWITCHPort(),
                            s.getTimeout(), s.getLeg_delay_start(), s.getExpire(), s.getConfName(),
                            s.getCheckUser(), s.getSpecPhone())),
            () -> assertEquals(19, s.getMicVolume()));
        write("Microphone volume", "77", "FreeSWITCHPort", "9000", "Call timeout", "99");
        // With the file present, its values are loaded. Keys the file lacks are not checked here.
        assertTrue(s.existsAndComplete());
        assertAll(
            () -> assertEquals(77, s.getMicVolume()),
            () -> assertEquals(9000, s.getFreeSWITCHPort()),
            () -> assertEquals(99, s.getTimeout()));
    }

    @Test
    void absentSoundDevicesBecomeTheStandInMixer() throws Exception
    {
        write("Microphone index", "5", "Speaker index", "3", "Sound index", "4");
        s.load();
        // The stored indexes 5, 3 and 4 each load as 0.
        assertEquals(List.of(0, 0, 0), List.of(s.getMicMixer(), s.getSpeakerMixer(), s.getSoundMixer()));
    }

    @Test
    void userByUri()
    {
        User ivanova = new User("Иванова", "1002", "1002@localhost", "", null);
        s.setUserList(new ArrayList<>(List.of(new User("Петров", "1001", "1001@localhost", "", null), ivanova)));
        // getUserByURI searches the Settings user list, with or without the sip: prefix. It
        // returns the very object stored there, or null when no entry matches.
        assertAll(
            () -> assertSame(ivanova, GlobalVars.getUserByURI("sip:1002@localhost")),
            () -> assertSame(ivanova, GlobalVars.getUserByURI("1002@localhost")),
            () -> assertNull(GlobalVars.getUserByURI("1009@localhost")));
    }
}
