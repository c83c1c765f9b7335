/*
 * A breadth-first walk over the world grid, where each level stands on the cell given by columns 2
 * (x) and 3 (y) of its row. It starts at level 0, passes through cleared levels and gives the
 * wanted state to each level it reaches that is not cleared, going no further from it.
 */
public final class PathSearch
{
    // 上, 下, 左, 右
    private static final int[] STEP_X = { 0, 0, -1, 1 };
    private static final int[] STEP_Y = { -1, 1, 0, 0 };

    // 本次搜索的状态, findLevelFrom 据此不再重复搜索
    public int state;

    private final int width;

    private final int height;

    // 每个单元格的关卡序号 + 1, 0 表示没有关卡
    private byte[] grid;

    public PathSearch(final int width, final int height)
    {
        this.width = width;
        this.height = height;
        grid = new byte[width * height];
    }

    // Returns true when at least one level got the wanted state.
    public boolean search(final int wantedState, final LevelTable table)
    {
        final int count = LevelTable.getLevelCount();

        for (int i = 0; i < count; ++i)
        {
            final byte[] row = LevelTable.getLevelRow(i);
            grid[row[2] + row[3] * width] = (byte) (i + 1);
        }

        // With state set to the cleared state the table starts no search of its own.
        state = GameState.LEVEL_CLEARED;
        final byte[] cleared = table.findLevelFrom(GameState.LEVEL_CLEARED, this);
        state = wantedState;

        final boolean[] isCleared = new boolean[count];

        for (int i = 0; cleared != null && i < cleared.length; ++i)
        {
            isCleared[cleared[i]] = true;
        }

        final boolean[] visited = new boolean[count];
        final int[] queue = new int[count];
        int head = 0;
        int tail = 0;
        boolean given = false;

        queue[tail++] = 0;
        visited[0] = true;

        while (head < tail)
        {
            final int level = queue[head++];

            if (!isCleared[level])
            {
                LevelTable.setState(level, wantedState);
                given = true;
                continue;
            }

            final byte[] row = LevelTable.getLevelRow(level);

            for (int d = 0; d < 4; ++d)
            {
                final int x = row[2] + STEP_X[d];
                final int y = row[3] + STEP_Y[d];

                if (x < 0 || y < 0 || x >= width || y >= height)
                {
                    continue;
                }

                final int next = grid[x + y * width] - 1;

                if (next >= 0 && !visited[next])
                {
                    visited[next] = true;
                    queue[tail++] = next;
                }
            }
        }

        return given;
    }

    public void dispose()
    {
        grid = null;
    }
}
