/*
 * The base of the game's canvas: shutdown ends the main loop, the static methods keep the game's
 * record store, and the constants give the level states and the world grid that PathSearch walks.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public abstract class GameState extends Canvas implements Runnable
{
    // 关卡可玩
    public static final int LEVEL_OPEN    = 0;

    // 关卡已通过
    public static final int LEVEL_CLEARED = 1;

    // 世界网格的宽和高, 与 levels.bin 中的关卡坐标相符
    public static final int searchWidth   = 4;
    public static final int searchHeight  = 3;

    private static final String STORE_NAME = "game";

    private static RecordStore recordStore;

    // 主循环运行标志
    protected volatile boolean running = true;

    public final void shutdown()
    {
        running = false;
    }

    public static void openRecordStore() throws RecordStoreException
    {
        recordStore = RecordStore.openRecordStore(STORE_NAME, true);
    }

    public static void closeRecordStore() throws RecordStoreException
    {
        recordStore.closeRecordStore();
        recordStore = null;
    }

    // Opens and closes the store itself, since loadStates reads without opening it.
    public static byte[] readRecord(final int id) throws RecordStoreException
    {
        openRecordStore();

        try
        {
            return recordStore.getRecord(id);
        }
        finally
        {
            closeRecordStore();
        }
    }

    // Record ids come in order from 1, so empty records are added until the id exists.
    public static void writeRecord(final int id, final byte[] data) throws RecordStoreException
    {
        while (recordStore.getNextRecordID() <= id)
        {
            recordStore.addRecord(null, 0, 0);
        }

        recordStore.setRecord(id, data, 0, data.length);
    }
}
