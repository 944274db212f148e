/*
 * Stand-in for the FreeSWITCH server, used only by the tests and by README's try-it-here
 * commands; it is not part of the program.
 * A small event-socket server (ESL inbound mode, plain text) that answers the few commands the
 * program sends with the events FreeSWITCH would send; farSide's lines (standard input, from main)
 * play the people at the far end. A number that does not answer rings until the originate_timeout
 * of its call (60 s when none is given), then hangs up with NO_ANSWER; a background job's result
 * comes at once. Events go out one at a time, a little apart: esl-client 0.9.2
 * may hand messages that arrive together to its listener in the wrong order.
 */
package standin;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.locks.LockSupport;
import java.util.regex.*;

public class FreeSwitchStandIn
{
    private static final String USAGE = "far side: incoming N [name] | talk N | quiet N | hangup N";
    private static final long ANSWER_DELAY_MS = 200;
    private static final long EVENT_GAP_MS = 20;
    private static final Pattern CONFERENCE = Pattern.compile("conference (.+) (mute|unmute|kick) (\\S+)");
    private static final Pattern KILL = Pattern.compile("uuid_kill (\\S+)(?: +(\\S+))?.*");
    private static final Pattern ORIGINATE =
            Pattern.compile("originate \\{([^}]*)}user/([^@\\s]+)\\S* +&(conference|echo)\\((.*)\\)");
    private static final Pattern ORIGINATION_UUID = Pattern.compile("origination_uuid=([^,]+)");
    private static final Pattern ORIGINATE_TIMEOUT = Pattern.compile("originate_timeout=(\\d+)");
    private static final Pattern FAR_SIDE = Pattern.compile("(incoming|talk|quiet|hangup) +(\\S+)(?: +(.+))?");

    /** A call leg; room is set once it is called into a conference, memberId once it is in. */
    private static class Leg
    {
        String uuid, number, name, room;
        int memberId;
    }

    private final ServerSocket server;
    private final Set<String> answering;
    private final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private final List<Connection> connections = new CopyOnWriteArrayList<>();
    private final Map<String, Leg> legs = new LinkedHashMap<>();
    private final ScheduledExecutorService sender = new ScheduledThreadPoolExecutor(1,
            r -> daemon(new Thread(r, "stand-in events")), new ThreadPoolExecutor.DiscardPolicy());
    private Thread acceptThread;
    private int lastMemberId;

    public FreeSwitchStandIn(int port, Collection<String> answering) throws IOException
    {
        this.server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        this.answering = new HashSet<>(answering);
    }

    public int getPort()
    {
        return server.getLocalPort();
    }

    /** Accepts clients on a daemon thread, each served on a thread of its own. */
    public void start()
    {
        acceptThread = daemon(new Thread(() ->
        {
            try
            {
                while (true)
                {
                    new Connection(server.accept()).start();
                }
            }
            catch (IOException e)
            {
                // closed
            }
        }, "stand-in accept"));
        acceptThread.start();
    }

    public List<String> received()
    {
        return new ArrayList<>(received);
    }

    public void close()
    {
        sender.shutdownNow();
        connections.forEach(c -> c.out.close());
        try
        {
            server.close();
        }
        catch (IOException e)
        {
            // already closed
        }
    }

    /** One client, served on a thread of its own; closing out closes its socket. */
    private class Connection extends Thread
    {
        final Scanner in;
        final PrintStream out;
        boolean authenticated;
        volatile boolean subscribed;

        Connection(Socket socket) throws IOException
        {
            super("stand-in connection");
            this.in = new Scanner(socket.getInputStream(), StandardCharsets.UTF_8).useDelimiter("\n\n");
            this.out = new PrintStream(socket.getOutputStream(), false, StandardCharsets.UTF_8);
            socket.setTcpNoDelay(true);
            setDaemon(true);
            connections.add(this);
        }

        /** Each command is a line and maybe header lines, ended by a blank line. */
        public void run()
        {
            send("Content-Type: auth/request\n\n");
            while (in.hasNext())
            {
                handle(this, in.next().trim().split("\n")[0]);
            }
            connections.remove(this);
            out.close();
        }

        synchronized void send(String text)
        {
            out.print(text);
            out.flush();
        }

        void sendBody(String contentType, String body)
        {
            send("Content-Length: " + length(body) + "\nContent-Type: " + contentType + "\n\n" + body);
        }

        void reply(String text)
        {
            send("Content-Type: command/reply\nReply-Text: " + text + "\n\n");
        }
    }

    private void handle(Connection c, String command)
    {
        received.add(command);
        System.out.println("> " + command);
        String rest = command.substring(command.indexOf(' ') + 1).trim();
        List<String> events = new ArrayList<>();
        if (!c.authenticated && command.equals("auth ClueCon"))
        {
            c.authenticated = true;
            c.reply("+OK accepted");
        }
        else if (!c.authenticated || command.equals("exit"))
        {
            c.reply(c.authenticated ? "+OK bye" : "-ERR invalid");
            c.out.close();
        }
        else if (command.startsWith("event "))
        {
            c.subscribed = true;
            c.reply("+OK event listener enabled plain");
        }
        else if (command.startsWith("api "))
        {
            c.sendBody("api/response", api(rest, events));
            queue(events, null);
        }
        else if (command.startsWith("bgapi "))
        {
            String job = UUID.randomUUID().toString();
            c.send("Content-Type: command/reply\nReply-Text: +OK Job-UUID: " + job + "\nJob-UUID: " + job + "\n\n");
            String result = bgapi(rest);
            events.add(event("BACKGROUND_JOB", "Job-UUID", job, "Job-Command", rest.split(" ")[0],
                    "Content-Length", String.valueOf(length(result))) + "\n" + result);
            queue(events, c);
        }
        else
        {
            c.reply("-ERR command not found");
        }
    }

    /** An api command's answer; the events it causes go into events, to be sent after it. */
    private synchronized String api(String command, List<String> events)
    {
        Matcher m = CONFERENCE.matcher(command);
        if (m.matches())
        {
            for (Leg leg : legs.values())
            {
                if (m.group(1).equals(leg.room) && leg.memberId > 0 && m.group(3).equals("" + leg.memberId))
                {
                    if (m.group(2).equals("kick"))
                    {
                        legs.remove(leg.uuid);
                    }
                    events.add(memberEvent(m.group(2).equals("kick") ? "del-member" : m.group(2) + "-member", leg));
                    return "+OK " + m.group(2) + " " + leg.memberId + "\n";
                }
            }
            return "-ERR Non-Existent ID " + m.group(3) + "\n";
        }
        m = KILL.matcher(command);
        if (m.matches())
        {
            Leg leg = legs.remove(m.group(1));
            if (leg == null)
            {
                return "-ERR No such channel!\n";
            }
            events.addAll(hangUp(leg, m.group(2) != null ? m.group(2) : "NORMAL_CLEARING"));
            return "+OK\n";
        }
        String name = command.split(" ")[0];
        return name.equals("uuid_transfer") ? "+OK\n" : "-ERR " + name + " Command not found!\n";
    }

    /** A background job's result; an originate also makes the leg and plans its fate. */
    private synchronized String bgapi(String command)
    {
        Matcher m = ORIGINATE.matcher(command);
        if (!m.matches())
        {
            return "-ERR " + command.split(" ")[0] + " Command not found!\n";
        }
        Matcher uuid = ORIGINATION_UUID.matcher(m.group(1));
        Leg leg = new Leg();
        leg.uuid = uuid.find() ? uuid.group(1) : UUID.randomUUID().toString();
        leg.number = m.group(2);
        leg.name = leg.number;
        legs.put(leg.uuid, leg);
        if (m.group(3).equals("echo"))
        {
            return "+OK " + leg.uuid + "\n";
        }
        leg.room = m.group(4);
        boolean answers = answering.contains(leg.number);
        Matcher timeout = ORIGINATE_TIMEOUT.matcher(m.group(1));
        long delay = answers ? ANSWER_DELAY_MS : 1000 * (timeout.find() ? Long.parseLong(timeout.group(1)) : 60);
        sender.schedule(() -> answerOrFail(leg, answers), delay, TimeUnit.MILLISECONDS);
        return answers ? "+OK " + leg.uuid + "\n" : "-ERR NO_ANSWER\n";
    }

    private synchronized void answerOrFail(Leg leg, boolean answers)
    {
        if (answers && legs.get(leg.uuid) == leg)
        {
            leg.memberId = ++lastMemberId;
            queue(List.of(memberEvent("add-member", leg)), null);
        }
        else if (!answers && legs.remove(leg.uuid, leg))
        {
            queue(hangUp(leg, "NO_ANSWER"), null);
        }
    }

    /** The far side: "incoming N [name]", "talk N", "quiet N", "hangup N". */
    public synchronized void farSide(String line)
    {
        Matcher m = FAR_SIDE.matcher(line.trim());
        if (!m.matches())
        {
            System.out.print(line.isBlank() ? "" : USAGE + "\n");
            return;
        }
        if (m.group(1).equals("incoming"))
        {
            Leg leg = new Leg();
            leg.uuid = UUID.randomUUID().toString();
            leg.number = m.group(2);
            leg.name = m.group(3) != null ? m.group(3) : leg.number;
            legs.put(leg.uuid, leg);
            queue(List.of(event("CHANNEL_PARK", "Unique-ID", leg.uuid,
                    "Caller-Caller-ID-Number", leg.number, "Caller-Caller-ID-Name", leg.name)), null);
            return;
        }
        List<String> events = new ArrayList<>();
        for (Iterator<Leg> it = legs.values().iterator(); it.hasNext(); )
        {
            Leg leg = it.next();
            if (leg.number.equals(m.group(2)) && m.group(1).equals("hangup"))
            {
                it.remove();
                events.addAll(hangUp(leg, "NORMAL_CLEARING"));
            }
            else if (leg.number.equals(m.group(2)) && leg.memberId > 0)
            {
                events.add(memberEvent(m.group(1).equals("talk") ? "start-talking" : "stop-talking", leg));
            }
        }
        if (events.isEmpty())
        {
            System.out.println("stand-in: no call of " + m.group(2) + " for that");
        }
        queue(events, null);
    }

    /** The events of a leg hanging up (the leg has been taken out of legs). */
    private static List<String> hangUp(Leg leg, String cause)
    {
        String hangup = event("CHANNEL_HANGUP", "Unique-ID", leg.uuid, "Hangup-Cause", cause,
                "Caller-Caller-ID-Number", leg.number, "Caller-Caller-ID-Name", leg.name);
        return leg.memberId > 0 ? List.of(hangup, memberEvent("del-member", leg)) : List.of(hangup);
    }

    private static String memberEvent(String action, Leg leg)
    {
        return event("CUSTOM", "Event-Subclass", "conference::maintenance", "Conference-Name", leg.room,
                "Action", action, "Member-ID", "" + leg.memberId, "Unique-ID", leg.uuid,
                "Caller-Caller-ID-Number", leg.number, "Caller-Caller-ID-Name", leg.name);
    }

    /** An event-plain body: "Name: url-encoded-value" lines, Event-Name first. */
    private static String event(String name, String... headers)
    {
        StringBuilder b = new StringBuilder("Event-Name: " + name + "\n");
        for (int i = 0; i + 1 < headers.length; i += 2)
        {
            String value = URLEncoder.encode(headers[i + 1], StandardCharsets.UTF_8).replace("+", "%20");
            b.append(headers[i]).append(": ").append(value).append('\n');
        }
        return b.toString();
    }

    /** Sends the events a little apart, to one client or (only == null) to every subscribed one. */
    private void queue(List<String> events, Connection only)
    {
        for (String e : events)
        {
            sender.execute(() ->
            {
                for (Connection c : connections)
                {
                    if (only == null ? c.subscribed : c == only)
                    {
                        c.sendBody("text/event-plain", e);
                    }
                }
                LockSupport.parkNanos(TimeUnit.MILLISECONDS.toNanos(EVENT_GAP_MS));
            });
        }
    }

    private static int length(String s)
    {
        return s.getBytes(StandardCharsets.UTF_8).length;
    }

    private static Thread daemon(Thread t)
    {
        t.setDaemon(true);
        return t;
    }

    /** Arguments: [port, 8021 by default] [the numbers that answer...]; standard input: the far side. */
    public static void main(String[] args) throws IOException, InterruptedException
    {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8021;
        List<String> answering = List.of(args).subList(Math.min(1, args.length), args.length);
        FreeSwitchStandIn standIn = new FreeSwitchStandIn(port, answering);
        standIn.start();
        System.out.println("FreeSWITCH stand-in on 127.0.0.1:" + standIn.getPort() + ", answering " + answering);
        System.out.println(USAGE);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine())
        {
            standIn.farSide(line);
        }
        System.out.println("stand-in: standard input closed, serving on until stopped");
        standIn.acceptThread.join();
    }
}
