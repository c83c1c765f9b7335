/*
 * Checks that starting the MIDlet shows one canvas with one loop thread, and that destroying it
 * ends that loop.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Name order runs test1 before test2, which ends the loop the whole JVM shares.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LifecycleTest
{
    @Test
    public void test1StartShowsOneCanvasAndRunsItsLoop() throws Exception
    {
        final GameCanvas canvas = Host.start();
        assertSame(canvas, Display.getDisplay(ApeEscape.getInstance()).getCurrent());
        assertEquals(1, Host.loopThreads().size());

        ApeEscape.getInstance().startApp();
        assertSame(canvas, ApeEscape.canvas);
        // Gives a second loop thread, if startApp started one, time to appear.
        Thread.sleep(100);
        assertEquals(1, Host.loopThreads().size());
    }

    @Test
    public void test2DestroyAppEndsTheLoop() throws Exception
    {
        Host.start();
        final Thread loop = Host.loopThreads().get(0);
        assertTrue(loop.isAlive());

        ApeEscape.getInstance().destroyApp(true);
        // join returns after two seconds even if the thread lives on, so the assert checks that it
        // ended.
        loop.join(2000);
        assertFalse(loop.isAlive());
    }
}
