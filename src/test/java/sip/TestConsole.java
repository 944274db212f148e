package sip;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import sip.client.GlobalVars;
import sip.ui.MainWindow;
import standin.FreeSwitchStandIn;

/**
 * Starts the console as its user does, against the FreeSWITCH stand-in, and drives Swing from the
 * tests. Each test class runs in a JVM of its own (surefire reuseForks=false), so the program's
 * static state starts fresh per class; user.home is target/home.
 */
public final class TestConsole
{
    public static final String DISPATCHER = "\"Диспетчер\" <sip:1000@localhost>";
    public static final String ADDRESS_BOOK = "\"Петров\" <sip:1001@localhost>,\"Иванова\" <sip:1002@localhost>,"
            + "\"Сидоров\" <sip:1003@localhost>," + DISPATCHER;

    public interface Action
    {
        void run() throws Exception;
    }

    /**
     * The FreeSWITCH stand-in on a free port, where 1001, 1002 and 1000 answer, and ~/.proxyconfig
     * pointing at it with the address book and the given keys.
     */
    public static FreeSwitchStandIn freeSwitch(String... keysAndValues) throws Exception
    {
        // MouseEvent's class initialiser takes the AWT lock, which the X toolkit thread holds while
        // it waits for that class when the pointer crosses a window: initialise it before any shows.
        Class.forName(MouseEvent.class.getName());
        FreeSwitchStandIn fs = new FreeSwitchStandIn(0, List.of("1001", "1002", "1000"));
        fs.start();
        Properties props = new Properties();
        props.setProperty("FreeSWITCHPort", String.valueOf(fs.getPort()));
        props.setProperty("UserData", ADDRESS_BOOK);
        for (int i = 0; i < keysAndValues.length; i += 2)
            props.setProperty(keysAndValues[i], keysAndValues[i + 1]);
        Files.createDirectories(config().getParent());
        try (OutputStream out = new FileOutputStream(config().toFile()))
        {
            props.store(out, null);
        }
        return fs;
    }

    /**
     * The stand-in, then MainWindow.main for the dispatcher 1000; returns once the window shows.
     */
    public static FreeSwitchStandIn start(String... keysAndValues) throws Exception
    {
        FreeSwitchStandIn fs = freeSwitch(keysAndValues);
        MainWindow.main(new String[] { DISPATCHER });
        waitFor("the main window", () -> GlobalVars.Main != null && GlobalVars.Main.isShowing());
        return fs;
    }

    public static Path config()
    {
        return Paths.get(System.getProperty("user.home"), ".proxyconfig");
    }

    public static void edt(Action action) throws Exception
    {
        edt(() ->
        {
            action.run();
            return null;
        });
    }

    public static <T> T edt(Callable<T> task) throws Exception
    {
        if (SwingUtilities.isEventDispatchThread())
            return task.call();
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> error = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() ->
        {
            try
            {
                result.set(task.call());
            }
            catch (Exception ex)
            {
                error.set(ex);
            }
        });
        if (error.get() != null)
            throw error.get();
        return result.get();
    }

    /**
     * Runs the action later on the event thread, for what opens a modal dialog.
     */
    public static void later(Action action)
    {
        SwingUtilities.invokeLater(() ->
        {
            try
            {
                action.run();
            }
            catch (Exception ex)
            {
                throw new RuntimeException(ex);
            }
        });
    }

    /**
     * Polls the condition on the event thread for up to ten seconds.
     */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception
    {
        long end = System.currentTimeMillis() + 10000;
        while (!edt(condition))
        {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(50);
        }
    }

    /**
     * The showing window of that type, once it shows.
     */
    public static <T extends Window> T window(Class<T> type) throws Exception
    {
        AtomicReference<T> found = new AtomicReference<>();
        waitFor(type.getSimpleName(), () ->
        {
            for (Window w : Window.getWindows())
                if (type.isInstance(w) && w.isShowing())
                    found.set(type.cast(w));
            return found.get() != null;
        });
        return found.get();
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) throws Exception
    {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }

    public static <T extends Component> T find(Container root, Class<T> type) throws Exception
    {
        for (Component c : root.getComponents())
        {
            if (type.isInstance(c))
                return type.cast(c);
            if (c instanceof Container)
            {
                T inner = find((Container) c, type);
                if (inner != null)
                    return inner;
            }
        }
        return null;
    }
}
