/*
 * Checks how Record turns its arguments and a conference CDR from the test resources into a title,
 * members, times and a recording path; how a peer-to-peer record is built without a CDR; how
 * durations are formatted; and that Translite maps room names between Cyrillic and Latin both
 * ways.
 */
package sip.client;

import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.util.List;

import org.junit.jupiter.api.Test;

import components.Translite;
import sip.xml.Member;

class RecordTest
{
    private static final Timestamp START = Timestamp.valueOf("2026-03-02 10:00:00");
    private static final Timestamp END = Timestamp.valueOf("2026-03-02 10:02:05");

    private static String cdr() throws Exception
    {
        return new String(RecordTest.class.getResourceAsStream("/conference-cdr.xml").readAllBytes(),
                StandardCharsets.UTF_8);
    }

    /**
     * Same conversion as ConfXMLHandler.unixTime, so expected times compare equal to parsed ones.
     */
    private static Timestamp unix(long seconds)
    {
        return new Timestamp(seconds * 1000);
    }

    @Test
    void readsConferenceCdr() throws Exception
    {
        // The room name is passed in Latin; getTitle gives it back in Cyrillic.
        Record r = new Record(1, "Sklad", 1, START, END, cdr());
        List<Member> m = r.getConference().getMembers();
        // Members keep document order: two callers, then the recording node, whose record_path
        // becomes the record path.
        assertAll(
            () -> assertEquals("Склад", r.getTitle()),
            () -> assertEquals(List.of(0, 0, 1), m.stream().map(Member::getType).toList()),
            () -> assertEquals("1001", m.get(0).getCaller_id_number()),
            () -> assertEquals("1002", m.get(1).getCaller_id_number()),
            () -> assertEquals(unix(1772445610), m.get(1).getJoinTime()),
            () -> assertEquals(unix(1772445700), m.get(1).getLeaveTime()),
            () -> assertEquals("/usr/share/freeswitch/recordings/Sklad_2026-03-02-10-00-00.wav", r.getRecordPath()),
            () -> assertEquals(unix(1772445600), r.getConference().getStartTime()),
            () -> assertEquals(unix(1772445725), r.getConference().getEndTime()));
    }

    @Test
    void missingPartsAndDefaultRoom() throws Exception
    {
        // The non-greedy, dot-all pattern removes only the recording node's member element, so
        // both callers stay and getPath finds no type 1 member.
        String noRecording = cdr().replaceAll("(?s)<member type=\"recording_node\">.*?</member>", "");
        Record r = new Record(2, "Sklad", 0, START, END, noRecording);
        // An empty CDR leaves the conference null, and room "0" gets its fixed title instead of a
        // transliteration.
        assertAll(
            () -> assertEquals(2, r.getConference().getMembers().size()),
            () -> assertNull(r.getRecordPath()),
            () -> assertNull(new Record(3, "Sklad", 0, START, END, "").getConference()),
            () -> assertEquals("Диспетчерская", new Record(4, "0", 0, START, END, "").getTitle()));
    }

    @Test
    void peerToPeerRecord()
    {
        // Without a CDR the record builds two callers and a recording node itself; the second
        // caller spans exactly start to end.
        Record r = Record.peerToPeerRecord(5, "1001-1002.wav", START, END, "1001", "1002");
        List<Member> m = r.getConference().getMembers();
        assertAll(
            () -> assertEquals("1001 -> 1002", r.getTitle()),
            () -> assertEquals(List.of(0, 0, 1), m.stream().map(Member::getType).toList()),
            () -> assertEquals("1001", m.get(0).getCaller_id_number()),
            () -> assertEquals("1002", m.get(1).getCaller_id_number()),
            () -> assertEquals(START, m.get(1).getJoinTime()),
            () -> assertEquals(END, m.get(1).getLeaveTime()),
            () -> assertEquals("1001-1002.wav", r.getRecordPath()),
            () -> assertEquals("1001-1002_2026-03-02-10-00-00", r.getRecordFileName()),
            () -> assertTrue(r.has_record()));
    }

    @Test
    void durationString()
    {
        // START to END is 125 seconds, shown as 02:05; 3660000 ms is 3660 seconds, shown as 61:00,
        // so minutes are never folded into hours.
        assertAll(
            () -> assertEquals("02:05", new Record(6, "0", 0, START, END, "").getDurationString()),
            () -> assertEquals("61:00", new Record(7, "0", 0, START, new Timestamp(START.getTime() + 3660000), "")
                    .getDurationString()));
    }

    @Test
    void transliteBothWays()
    {
        // One Cyrillic letter may map to several Latin ones (Щ to Sch, Ч to Ch, Ц to Ts, Ю to Yu,
        // Ж to Zh), and the reverse pass must read those groups back; case is kept per letter, and
        // digits and hyphens pass through.
        String[][] pairs = { { "Склад", "Sklad" }, { "Щука", "Schuka" }, { "Чаща", "Chascha" },
            { "ЮЖНЫЙ", "YuZhNYJ" }, { "Цех-2", "Tsekh-2" } };
        for (String[] p : pairs)
            assertAll(
                () -> assertEquals(p[1], Translite.trans(p[0], false)),
                () -> assertEquals(p[0], Translite.trans(p[1], true)));
        // Latin words already in the input are left as they are.
        assertEquals("Sklad room", Translite.trans("Склад room", false));
    }
}
