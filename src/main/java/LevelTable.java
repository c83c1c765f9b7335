/*
 * Holds per-level data and a per-level state byte, all in static fields that every instance
 * shares. The constructor reads a resource holding a level count and then nine bytes per level,
 * placed into a ten-byte row whose column 1 is the level's index. resetStates must run before
 * setState, loadStates or findLevelFrom use the states. loadStates and saveStates move the states
 * to and from record 5 through GameState.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class LevelTable {

  private static byte[][] levelBytes;

  private static short    levelCount;

  // 所有关都被维护在一个 byte 数组中，通过关 ID 进行索引访问
  private static byte[]   levelStates;

  public LevelTable(final String resId) {
    loadTable(resId);
  }

  // 从文件中读取所有关数据
  private static void loadTable(final String resId) {
    try {
      // Any read error is swallowed, leaving whatever rows were already filled.
      final DataInputStream dataInputStream = new DataInputStream(ApeEscape.getResource(resId));

      // 获得关卡总数
      levelCount = dataInputStream.readByte();

      // 关卡总数二维数组构造
      levelBytes = new byte[levelCount][10];

      // 循环读取每一个关卡的数据
      for (int i = 0; i < levelCount; ++i) {
        // The bytes arrive in column order 2, 3, 4, 5, 7, 8, 0, 6, 9.
        levelBytes[i][2] = dataInputStream.readByte();
        levelBytes[i][3] = dataInputStream.readByte();
        levelBytes[i][4] = dataInputStream.readByte();
        levelBytes[i][5] = dataInputStream.readByte();

        levelBytes[i][7] = dataInputStream.readByte();
        levelBytes[i][8] = dataInputStream.readByte();

        // Column 8 values above 2 drop by one, so 3 becomes 2 and 4 becomes 3.
        if (levelBytes[i][8] > 2) {
          --levelBytes[i][8];
        }

        levelBytes[i][0] = dataInputStream.readByte();
        levelBytes[i][6] = dataInputStream.readByte();
        levelBytes[i][9] = dataInputStream.readByte();

        // 1 关卡序号
        levelBytes[i][1] = (byte) i;
      }

      dataInputStream.close();

      System.gc();
    } catch (final Exception exception) {
      // Do nothing
    }
  }

  public static short getLevelCount() {
    return levelCount;
  }

  public static byte[] getLevelRow(final int levelId) {
    return levelBytes[levelId];
  }

  /**
   * Every level starts at -1, and the array is sized from levelCount set by loadTable.
   */
  public static void resetStates() {
    levelStates = new byte[levelCount];

    for ( int i = 0; i < levelCount; ++i ) {
      // -1 表示不属于任何状态
      levelStates[i] = -1;
    }
  }

  public static void setState( final int levelId, final int state ) {
    levelStates[levelId] = (byte) state;
  }

  public static void loadStates() {
    byte[] data = null;

    try {
      data = GameState.readRecord(5);
    } catch (final Exception exception) {
      // If the record cannot be read, the current states stay.
      return;
    }

    final DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(data));

    // A record shorter than levelCount fills only the leading levels.
    try {
      for (int i = 0; i < levelCount; i++) {
        levelStates[i] = dataInputStream.readByte();
      }
    } catch (final Exception exception) {
      // Do nothing
    }
  }

  public static void saveStates() {
    final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

    final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);

    for (int i = 0; i < levelCount; i++) {
      try {
        dataOutputStream.writeByte(levelStates[i]);
        dataOutputStream.flush();
      } catch (final Exception exception) {}
    }

    try {
      // The bytes are built first. Then the store is opened, record 5 is written and the store is
      // closed, with any errors ignored.
      GameState.openRecordStore();

      GameState.writeRecord(5, byteArrayOutputStream.toByteArray());

      GameState.closeRecordStore();
    } catch (final Exception exception) {}
  }

  // 返回处于指定状态的所有关卡
  public final byte[] findLevelFrom(final int srcState, PathSearch search) {
    if (null == levelStates) {
      return null;
    }

    final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

    for (int i = 0; i < levelStates.length; ++i) {
      // Each matching index is written as one byte, so states {-1, 2, 2} with srcState 2 give {1,
      // 2}.
      if (levelStates[i] == srcState) {
        byteArrayOutputStream.write(i);
      }
    }

    byte[] allowedLevels = byteArrayOutputStream.toByteArray();

    // 没有找到且尚未为该状态搜索过时, 重新搜索后再查找
    if (allowedLevels.length == 0 && (null == search || search.state != srcState)) {
      if (null != search) {
        search.dispose();
      }

      search = new PathSearch(GameState.searchWidth, GameState.searchHeight);

      if (false == search.search(srcState, this)) {
        return null;
      }

      allowedLevels = findLevelFrom(srcState, search);
    }

    return allowedLevels;
  }

  // 返回处于指定状态的所有关卡
  public final byte[] findLevel(final int state) {
    // With no earlier search, an empty result always starts one.
    return findLevelFrom(state, null);
  }
}
