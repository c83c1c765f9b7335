import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class PlayTest
{
    private static void press(final GameCanvas canvas, final int action, final int times) throws Exception
    {
        for (int i = 0; i < times; ++i)
        {
            canvas.keyPressed(canvas.getKeyCode(action));
        }
        Host.await(() -> canvas.actions.isEmpty());
    }

    @Test
    public void keysWalkThePlayerWallsStopItAndTheExitClearsTheLevel() throws Exception
    {
        final GameCanvas canvas = Host.start();
        assertEquals(0, canvas.level);
        assertEquals(2 * 18 + 9, canvas.playerX);
        assertEquals(18 + 9, canvas.playerY);

        // three steps up reach the wall's edge; the fourth would enter the wall
        press(canvas, Canvas.UP, 4);
        assertEquals(18, canvas.playerY);
        press(canvas, Canvas.RIGHT, 2);
        assertEquals(2 * 18 + 15, canvas.playerX);

        // from the floor left of the exit, nine steps right walk into it
        canvas.playerX = 12 * 18 + 9;
        canvas.playerY = 11 * 18 + 9;
        press(canvas, Canvas.RIGHT, 9);
        assertEquals(1, canvas.level);
        assertEquals(20, canvas.map.width);
        assertEquals(18 + 9, canvas.playerX);
        assertEquals(2 * 18 + 9, canvas.playerY);
        assertArrayEquals(new byte[] { 1, -1, -1, -1, -1, -1 }, GameState.readRecord(5));

        // clearing the last reachable level starts the game over at level 0
        for (final int cleared : new int[] { 2, 3, 4 })
        {
            LevelTable.setState(cleared, GameState.LEVEL_CLEARED);
        }
        canvas.playerX = 17 * 18 + 9;
        canvas.playerY = 8 * 18 + 9;
        press(canvas, Canvas.RIGHT, 3);
        assertEquals(0, canvas.level);
        assertEquals(16, canvas.map.width);
    }
}
