/*
 * Checks the level table against the shipped levels.bin: its rows, the saving and loading of level
 * states, and which levels the path search opens as others are cleared. The states are static and
 * shared with the running game, so each test resets them before relying on them.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

public class LevelTableTest
{
    private static final int OPEN    = GameState.LEVEL_OPEN;
    private static final int CLEARED = GameState.LEVEL_CLEARED;

    private static LevelTable table;

    @BeforeClass
    public static void start() throws Exception
    {
        // Uses the table the running canvas built, so the level data is already loaded.
        table = Host.start().table;
    }

    @Test
    public void shippedTableLoadsInTheLoadersColumnOrder()
    {
        new LevelTable("/levels.bin");
        assertEquals(6, LevelTable.getLevelCount());
        // columns 0 to 9; column 8 above 2 drops by one (3, 4, 5 in the file)
        final byte[][] rows = {
            { 0, 0, 0, 0, 1, 1, 2, 1, 1, 0 },
            { 1, 1, 1, 0, 2, 1, 1, 2, 2, 0 },
            { 0, 2, 2, 0, 1, 2, 2, 1, 2, 0 },
            { 1, 3, 1, 1, 1, 1, 1, 2, 3, 0 },
            { 0, 4, 1, 2, 2, 2, 2, 1, 0, 0 },
            { 1, 5, 3, 1, 1, 1, 1, 2, 4, 0 } };
        for (int i = 0; i < rows.length; ++i)
        {
            assertArrayEquals("level " + i, rows[i], LevelTable.getLevelRow(i));
        }
    }

    @Test
    public void statesComeBackFromRecordFive() throws Exception
    {
        // With the store deleted there is nothing to load, so the state set before loadStates is
        // expected to survive it.
        RecordStore.deleteRecordStore("game");
        LevelTable.resetStates();
        LevelTable.setState(2, CLEARED);
        LevelTable.loadStates();
        assertArrayEquals(new byte[] { 2 }, table.findLevel(CLEARED));

        LevelTable.setState(0, CLEARED);
        LevelTable.saveStates();
        LevelTable.setState(3, OPEN);
        LevelTable.saveStates();
        // Resetting before loading shows the states come back from the store, not from memory.
        LevelTable.resetStates();
        LevelTable.loadStates();
        assertArrayEquals(new byte[] { 0, 2 }, table.findLevel(CLEARED));
        assertArrayEquals(new byte[] { 3 }, table.findLevel(OPEN));
    }

    @Test
    public void pathSearchOpensLevelsNextToClearedOnes()
    {
        LevelTable.resetStates();
        assertArrayEquals(new byte[] { 0 }, table.findLevel(OPEN));
        // Cells from columns 2 and 3 put level 0 at 0,0, 1 at 1,0, 2 at 2,0, 3 at 1,1, 4 at 1,2
        // and 5 at 3,1; so clearing 0 reaches 1, clearing 1 reaches 2 and 3, and clearing 3
        // reaches 4.
        LevelTable.setState(0, CLEARED);
        assertArrayEquals(new byte[] { 1 }, table.findLevel(OPEN));
        LevelTable.setState(1, CLEARED);
        assertArrayEquals(new byte[] { 2, 3 }, table.findLevel(OPEN));
        LevelTable.setState(2, CLEARED);
        assertArrayEquals(new byte[] { 3 }, table.findLevel(OPEN));
        LevelTable.setState(3, CLEARED);
        // level 5 has no path to level 0, so it is never opened
        assertArrayEquals(new byte[] { 4 }, table.findLevel(OPEN));
        LevelTable.setState(4, CLEARED);
        assertNull(table.findLevel(OPEN));
    }
}
