/*
 * Runs the game as a MIDlet. The first startApp gets the Display, records the running instance,
 * shows a new GameCanvas and starts that canvas on its own thread as the main loop. The static
 * fields share these objects with other code, and getResource needs the instance set here.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public final class ApeEscape extends MIDlet
{
    public static Display  display        = null;
    private static ApeEscape    instance       = null;
    public static GameCanvas  canvas;
    
    public ApeEscape()
    {
    }
    
    public final void startApp()
    {
        // Any later call returns at once, for example a resume after pauseApp, so no second canvas
        // or loop thread is made.
        if (display != null)
        {
            return;
        }
        
        display = Display.getDisplay(this);
        instance = this;

        canvas = new GameCanvas();
      
        display.setCurrent(canvas);
        
        // 开启一个子线程, 用来执行游戏主循环
        new Thread(canvas).start();
    }
    
    public final void pauseApp()
    {
    }
    
    public static ApeEscape getInstance()
    {
        return instance;
    }
    
    public final void destroyApp(final boolean unconditional)
            throws MIDletStateChangeException
    {
        canvas.shutdown();
    }
    
    public static InputStream getResource(final String resName)
            throws IOException
    {
        return getInstance().getClass().getResourceAsStream(resName);
    }
    
}
