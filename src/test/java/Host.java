/*
 * Boots the MIDlet once in a headless emulator for the tests, then polls conditions and finds the
 * threads running the game loop; other tests reach the canvas only through ApeEscape.canvas after
 * start.
 */
import java.util.ArrayList;
import java.util.List;

import org.microemu.app.Headless;

/** Starts the MIDlet once per test JVM as the host does, and waits until its first level runs. */
final class Host
{
    static GameCanvas start() throws InterruptedException
    {
        if (ApeEscape.canvas == null)
        {
            Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "ApeEscape" });
        }
        // Waits until a level has given the map a pixel width, not merely until the canvas exists.
        await(() -> ApeEscape.canvas != null && ApeEscape.canvas.map != null && ApeEscape.canvas.map.mapPixelWidth > 0);
        return ApeEscape.canvas;
    }

    interface Condition
    {
        boolean holds();
    }

    static void await(final Condition condition) throws InterruptedException
    {
        // Polls at most 500 times, about five seconds, and returns quietly if the condition never
        // holds, leaving the caller's asserts to fail.
        for (int i = 0; i < 500 && !condition.holds(); ++i)
        {
            Thread.sleep(10);
        }
    }

    /** The threads running the canvas's main loop. */
    static List<Thread> loopThreads()
    {
        final List<Thread> loops = new ArrayList<>();
        for (final Thread thread : Thread.getAllStackTraces().keySet())
        {
            for (final StackTraceElement element : thread.getStackTrace())
            {
                if (element.getClassName().equals("GameCanvas") && element.getMethodName().equals("run"))
                {
                    loops.add(thread);
                }
            }
        }
        return loops;
    }
}
