/*
 * Exercises User against real Conference rooms and their ChatPanel rows, with a FreeSwitchStandIn
 * server started once for the class. Commands that the user methods send can be read back from the
 * server's received list. Before each test the default room is emptied, the global conference list
 * is cut down to that room, and the count of commands received so far is recorded, so sent()
 * yields only what the current test issued. The helpers build users, register extra rooms, and add
 * a user to a room, returning the row the room made for that user.
 */
package sip.client;

import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JToggleButton;

import org.freeswitch.esl.client.fs.FS_commands;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import components.ChatPanel;
import sip.TestConsole;
import sip.ui.Settings;
import standin.FreeSwitchStandIn;

class UserTest
{
    private static FreeSwitchStandIn fs;
    /**
     * Number of commands the server had received when the current test began. sent() slices the
     * received list from here.
     */
    private int before;

    @BeforeAll
    static void connect() throws Exception
    {
        // The order matters here. The real port is only known after start(). It is written to
        // Settings before FS_commands.connect() is called.
        fs = new FreeSwitchStandIn(0, List.of());
        fs.start();
        Settings.getInstance().setFreeSWITCHPort(fs.getPort());
        FS_commands.connect();
    }

    @AfterAll
    static void close()
    {
        fs.close();
    }

    @BeforeEach
    void oneEmptyRoom()
    {
        // Loops over a copy, so removing users does not change the list being iterated.
        for (User u : new ArrayList<>(Header.DEF_CONF.getUserList()))
            Header.DEF_CONF.remove(u);
        // Drops every room that earlier tests registered through room(), so their rows do not leak
        // into this test.
        GlobalVars.ConfList.retainAll(List.of(Header.DEF_CONF));
        before = fs.received().size();
    }

    private static User user(String name, String auth)
    {
        // The address is built from the auth name, so two users made with the same auth name are
        // equal even under different names. The group list is left null.
        return new User(name, auth, auth + "@localhost", "secret", null);
    }

    private static Conference room(String name)
    {
        Conference c = new Conference(name);
        // Registered globally so that code walking all rooms finds it. The BeforeEach trim removes
        // it again.
        GlobalVars.ConfList.add(c);
        return c;
    }

    private static ChatPanel row(Conference c, User u)
    {
        // Adding the user makes the room create that user's row, which is then looked up by user.
        c.add(u);
        return c.getChatPanelByUser(u);
    }

    private List<String> sent()
    {
        List<String> all = fs.received();
        // A view over only the commands received since the mark taken before the test.
        return all.subList(before, all.size());
    }

    /**
     * Connected in the default room (member 7), ringing in Склад, rejected in Гараж.
     */
    private static ChatPanel[] threeRows(User u)
    {
        ChatPanel connected = row(Header.DEF_CONF, u);
        connected.setUUID("uuid-c");
        // Member 7 is what removeFromEverywhere later kicks as "conference 0 kick 7", and uuid-r
        // is the call it kills. The rejected row gets neither a member id nor a UUID.
        connected.setMemberID(7);
        connected.setConnected();
        ChatPanel ringing = row(room("Склад"), u);
        ringing.setUUID("uuid-r");
        ChatPanel rejected = row(room("Гараж"), u);
        rejected.setRejected(true);
        return new ChatPanel[] { connected, ringing, rejected };
    }

    private static boolean micOff(ChatPanel cp) throws Exception
    {
        return TestConsole.<JToggleButton>field(cp, "Mic").isSelected();
    }

    @Test
    void busyCountsRowsThatAreNotRejected()
    {
        User u = user("Петров", "1001");
        Conference sklad = room("Склад");
        assertFalse(u.busy());
        ChatPanel main = row(Header.DEF_CONF, u);
        // With a single row, in the default room, the user is busy. busyExcept of that same room
        // is false, because no other non-rejected row exists, while busyExcept(sklad) is true.
        assertAll(
            () -> assertTrue(u.busy()),
            () -> assertFalse(u.busyExcept(Header.DEF_CONF)),
            () -> assertTrue(u.busyExcept(sklad)));
        ChatPanel other = row(sklad, u);
        assertTrue(u.busyExcept(Header.DEF_CONF));
        other.setRejected(true);
        // A rejected row stops counting. Only the default-room row is left, and excluding it gives
        // false.
        assertFalse(u.busyExcept(Header.DEF_CONF));
        main.setRejected(true);
        assertFalse(u.busy());
    }

    @Test
    void removeFromEverywhereKicksKillsOrDrops()
    {
        ChatPanel[] rows = threeRows(user("Петров", "1001"));
        rows[0].getUser().removeFromEverywhere();
        // The connected row is kicked by member id and kept, since its destroy flag stays false.
        // The ringing call is killed by UUID. The rejected row is only marked for destroy, with no
        // command sent.
        assertAll(
            () -> assertEquals(List.of("api conference 0 kick 7", "api uuid_kill uuid-r"), sent()),
            () -> assertFalse(rows[0].getDestroy()),
            () -> assertTrue(rows[1].getDestroy()),
            () -> assertTrue(rows[2].getDestroy()));
    }

    @Test
    void removeRejectNonConnectLeavesTheConnectedRow()
    {
        ChatPanel[] rows = threeRows(user("Петров", "1001"));
        rows[0].getUser().removeRejectNonConnect();
        // Same set-up, but now the connected row is neither kicked nor marked. Only the ringing
        // call is killed.
        assertAll(
            () -> assertEquals(List.of("api uuid_kill uuid-r"), sent()),
            () -> assertFalse(rows[0].getDestroy()),
            () -> assertTrue(rows[1].getDestroy()),
            () -> assertTrue(rows[2].getDestroy()));
    }

    @Test
    void numInConfIsThePositionInTheRoom()
    {
        row(Header.DEF_CONF, user("Петров", "1001"));
        row(Header.DEF_CONF, user("Иванова", "1002"));
        // The lookup goes by equality, not identity. Fresh users with a matching auth name and
        // address are found at index 0 and 1, even under another name. An absent user gives -1.
        assertAll(
            () -> assertEquals(0, user("Петров", "1001").getNumInConf(Header.DEF_CONF)),
            () -> assertEquals(1, user("Другое имя", "1002").getNumInConf(Header.DEF_CONF)),
            () -> assertEquals(-1, user("Сидоров", "1003").getNumInConf(Header.DEF_CONF)));
    }

    @Test
    void setMicShowsInTheUsersRowInEveryRoom() throws Exception
    {
        User u = user("Петров", "1001");
        ChatPanel main = row(Header.DEF_CONF, u);
        ChatPanel sklad = row(room("Склад"), u);
        ChatPanel other = row(Header.DEF_CONF, user("Иванова", "1002"));
        u.setMic(Header.MIC_OFF);
        // Only this user's rows change, in every room they are in. Иванова's row in the same room
        // keeps its microphone.
        assertAll(
            () -> assertTrue(micOff(main)),
            () -> assertTrue(micOff(sklad)),
            () -> assertFalse(micOff(other)));
        u.setMic(Header.MIC_ON);
        assertAll(
            () -> assertFalse(micOff(main)),
            () -> assertFalse(micOff(sklad)));
    }

    @Test
    void cloneClearsThePasswordAndStaysEqual() throws Exception
    {
        User u = user("Петров", "1001");
        u.setStatus(Header.TALKING);
        u.setType(Header.DISPATCHER);
        User c = u.Clone();
        // The clone equals the original but is a separate object, with an empty password, OFFLINE
        // status and DEF_USER type. The original keeps its password and type.
        assertAll(
            () -> assertNotSame(u, c),
            () -> assertEquals(u, c),
            () -> assertEquals("", c.getPass()),
            () -> assertEquals("secret", u.getPass()),
            () -> assertEquals(Header.OFFLINE, c.getStatus()),
            () -> assertEquals(Header.DEF_USER, c.getType()),
            () -> assertEquals(Header.DISPATCHER, u.getType()));
    }

    @Test
    void clearKeepsOnlyTheAddress()
    {
        User u = user("Петров", "1001");
        u.setStatus(Header.ONLINE);
        u.setType(Header.TECHNICIAN);
        u.Clear();
        // Clear resets in place. The name becomes null, the auth name and password become empty,
        // and status and type return to their defaults. The URI is the stored address with the
        // sip: prefix.
        assertAll(
            () -> assertEquals("", u.getPass()),
            () -> assertNull(u.getName()),
            () -> assertEquals("", u.getAuth_Name()),
            () -> assertEquals("sip:1001@localhost", u.getURI()),
            () -> assertEquals(Header.OFFLINE, u.getStatus()),
            () -> assertEquals(Header.DEF_USER, u.getType()));
    }

    @Test
    void groupLineLeavesOutNoGroup()
    {
        Group store = new Group("Склад");
        Group namesake = new Group(Header.NO_GROUP.getName());
        User u = new User("Петров", "1001", "1001@localhost", "", new ArrayList<>(List.of(Header.NO_GROUP, store, namesake)));
        // Header.NO_GROUP itself is skipped, yet a separate group with the same name is written,
        // so the skip does not go by name. Each written name ends in a semicolon.
        assertEquals("Склад;Без группы;", u.getGroupLine());
        u.setGroups(new ArrayList<>(List.of(namesake)));
        assertAll(
            () -> assertEquals(List.of(namesake), u.getGroupList()),
            () -> assertEquals("Без группы;", u.getGroupLine()),
            () -> assertEquals("", user("Иванова", "1002").getGroupLine()));
    }

    @Test
    void allowMatchesExactly()
    {
        User u = user("Петров", "1001");
        // With no allow list set, nothing is allowed. Once set, matching is exact and
        // case-sensitive.
        assertFalse(u.allow("settings"));
        u.setAllow(new String[] { "recordings", "settings" });
        assertAll(
            () -> assertTrue(u.allow("settings")),
            () -> assertTrue(u.allow("recordings")),
            () -> assertFalse(u.allow("Settings")),
            () -> assertFalse(u.allow("control")));
    }

    @Test
    @SuppressWarnings({ "unchecked", "rawtypes" })
    void ordersByAuthNameThenNameAndEqualsByAddressAndAuthName()
    {
        User a = user("Яковлев", "1001");
        List<User> list = new ArrayList<>(List.of(user("Борисов", "1002"), user("Андреев", "1002"), a));
        // The resulting order shows the auth name compared first, so 1001 comes before 1002. For
        // equal auth names the name decides, so Андреев comes before Борисов.
        Collections.sort((List) list);
        assertAll(
            () -> assertEquals(List.of("Яковлев", "Андреев", "Борисов"), list.stream().map(User::getName).toList()),
            () -> assertEquals(a, user("Другое имя", "1001")),
            () -> assertEquals(a.hashCode(), user("Другое имя", "1001").hashCode()),
            () -> assertNotEquals(a, new User("Яковлев", "1001", "1001@10.0.0.1", "", null)),
            () -> assertNotEquals(a, new User("Яковлев", "1009", "1001@localhost", "", null)));
    }
}
