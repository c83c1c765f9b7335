/*
 * The game's canvas and main loop. run loads the tiles, the level table with its saved states and
 * the first open level, then moves the camera after the player and repaints until shutdown. Arrow
 * keys are queued and applied on the loop's thread; the map's attribute at the player's new point
 * lets it move (0), clears the level (the exit, 2) or blocks it.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends GameState
{
    // 每次按键移动的像素
    private static final int STEP   = 3;

    // 出口属性
    private static final int EXIT   = 2;

    LevelTable table;

    TileMap    map;

    // 当前关卡序号
    int        level;

    // 玩家在地图上的像素坐标
    int        playerX;
    int        playerY;

    // 摄像机左上角
    int        cameraX;
    int        cameraY;

    // 待处理的游戏动作
    final Vector actions = new Vector();

    public void run()
    {
        try
        {
            TileMap.tileImage = Image.createImage("/tiles.png");
            TileMap.tilesPerRow = TileMap.tileImage.getWidth() / TileMap.TILE_WIDTH;

            table = new LevelTable("/levels.bin");
            LevelTable.resetStates();
            LevelTable.loadStates();

            map = new TileMap(getWidth(), getHeight());
            map.createBuffer(getWidth(), getHeight());

            startLevel();

            while (running)
            {
                while (!actions.isEmpty())
                {
                    move(((Integer) actions.elementAt(0)).intValue());
                    actions.removeElementAt(0);
                }

                cameraX = Math.max(0, Math.min(playerX - map.viewWidth / 2, map.mapPixelWidth - map.viewWidth));
                cameraY = Math.max(0, Math.min(playerY - map.viewHeight / 2, map.mapPixelHeight - map.viewHeight));

                map.scrollTo(cameraX, cameraY);

                repaint();
                serviceRepaints();

                Thread.sleep(30);
            }
        }
        catch (final Exception exception)
        {
            exception.printStackTrace();
        }
    }

    // Plays the first open level; when every level is cleared the game starts over.
    private void startLevel() throws IOException
    {
        byte[] open = table.findLevel(LEVEL_OPEN);

        if (open == null)
        {
            LevelTable.resetStates();
            open = table.findLevel(LEVEL_OPEN);
        }

        level = open[0];

        final byte[] row = LevelTable.getLevelRow(level);
        final DataInputStream dis = new DataInputStream(ApeEscape.getResource("/map" + row[0] + ".bin"));

        map.load(dis);
        dis.close();

        map.setBounds(0, 0, row[4], row[5]);

        playerX = row[6] * TileMap.TILE_WIDTH + TileMap.TILE_WIDTH / 2;
        playerY = row[7] * TileMap.TILE_HEIGHT + TileMap.TILE_HEIGHT / 2;
    }

    private void move(final int action) throws IOException
    {
        int x = playerX;
        int y = playerY;

        switch (action)
        {
            case UP:
                y -= STEP;
                break;

            case DOWN:
                y += STEP;
                break;

            case LEFT:
                x -= STEP;
                break;

            case RIGHT:
                x += STEP;
                break;

            default:
                return;
        }

        final int attr = map.getAttr(x, y);

        if (attr == 0)
        {
            playerX = x;
            playerY = y;
        }
        else if (attr == EXIT)
        {
            LevelTable.setState(level, LEVEL_CLEARED);
            LevelTable.saveStates();
            startLevel();
        }
    }

    protected void keyPressed(final int keyCode)
    {
        actions.addElement(new Integer(getGameAction(keyCode)));
    }

    protected void keyRepeated(final int keyCode)
    {
        keyPressed(keyCode);
    }

    protected void paint(final Graphics g)
    {
        if (map == null)
        {
            return;
        }

        map.draw(g, cameraX, cameraY);

        g.setColor(0xFF0000);
        g.fillRect(playerX - cameraX - 3, playerY - cameraY - 3, 6, 6);
    }
}
