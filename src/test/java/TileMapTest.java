import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class TileMapTest
{
    // the colour tiles.png gives each cell id, through the frame mapping for ids 3 to 6
    private static final int[] COLOURS = { 0xFFFFFF, 0xC0C0C0, 0xE8E0A0, 0x304060, 0x805020, 0xE08020, 0x20C040 };

    private static final int VIEW_W = 176;
    private static final int VIEW_H = 160;

    @BeforeClass
    public static void start() throws Exception
    {
        Host.start();
    }

    private static TileMap load(final int mapsWide, final int mapsHigh) throws Exception
    {
        final TileMap map = new TileMap(VIEW_W, VIEW_H);
        map.load(new DataInputStream(ApeEscape.getResource("/map0.bin")));
        map.setBounds(0, 0, mapsWide, mapsHigh);
        return map;
    }

    private static void assertDrawn(final TileMap map, final int x, final int y)
    {
        final Image screen = Image.createImage(VIEW_W, VIEW_H);
        map.draw(screen.getGraphics(), x, y);
        final int[] rgb = new int[VIEW_W * VIEW_H];
        screen.getRGB(rgb, 0, VIEW_W, 0, 0, VIEW_W, VIEW_H);
        for (int sy = 0; sy < VIEW_H; ++sy)
        {
            for (int sx = 0; sx < VIEW_W; ++sx)
            {
                final int cell = (x + sx) / 18 % map.width + (y + sy) / 18 % map.height * map.width;
                assertEquals("camera " + x + "," + y + " pixel " + sx + "," + sy,
                        COLOURS[map.tiles[cell]], rgb[sx + sy * VIEW_W] & 0xFFFFFF);
            }
        }
    }

    @Test
    public void shippedMapScrollsAndDrawsThroughTheRing() throws Exception
    {
        final TileMap map = load(2, 2);
        assertEquals(16, map.width);
        assertEquals(14, map.height);
        assertEquals(3, map.tiles[16 * 3]);
        assertArrayEquals(new int[] { 1, 0, 3, 2, 0, 0, 0 }, map.frameMap);
        assertEquals(0x41, map.attrs[4]);
        assertEquals(2, map.attrs[6]);
        assertEquals((byte) 0x9C, map.cornerAttrs[5]);

        map.createBuffer(VIEW_W, VIEW_H);
        assertTrue(map.scrollTo(0, 0));
        assertFalse(map.scrollTo(17, 17));
        assertDrawn(map, 17, 17);

        // one-tile steps turn the ring, so the screen is drawn from four wrapped pieces
        assertTrue(map.scrollTo(23, 35));
        assertDrawn(map, 23, 35);
        assertTrue(map.scrollTo(10, 20));
        assertDrawn(map, 10, 20);
        assertTrue(map.scrollTo(30, 5));
        assertDrawn(map, 30, 5);

        // a jump redraws the whole buffer
        assertTrue(map.scrollTo(250, 200));
        assertDrawn(map, 250, 200);

        // an empty cell that scrolls into a ring slot clears the tile that was there
        map.tiles[16 * 7] = 0;
        assertTrue(map.scrollTo(250, 230));
        assertDrawn(map, 250, 230);
    }

    @Test
    public void getAttrReadsWallsExitCornersAndBounds() throws Exception
    {
        final TileMap map = load(2, 1);
        assertEquals(1, map.getAttr(5, 5));
        assertEquals(0, map.getAttr(2 * 18 + 9, 18 + 9));
        assertEquals(1, map.getAttr(4 * 18 + 9, 3 * 18 + 9));
        assertEquals(2, map.getAttr(14 * 18 + 9, 11 * 18 + 9));
        // the corner tile at 4,9: top-left 0, top-right 3, bottom-left 1, bottom-right 2
        assertEquals(0, map.getAttr(4 * 18 + 2, 9 * 18 + 2));
        assertEquals(3, map.getAttr(4 * 18 + 12, 9 * 18 + 2));
        assertEquals(1, map.getAttr(4 * 18 + 2, 9 * 18 + 12));
        assertEquals(2, map.getAttr(4 * 18 + 12, 9 * 18 + 12));
        // offsetX shifts the pixel within the corner tile as it shifts the column
        map.offsetX = 9;
        assertEquals(0, map.getAttr(4 * 18 - 7, 9 * 18 + 2));
        assertEquals(3, map.getAttr(4 * 18 + 3, 9 * 18 + 2));
        map.offsetX = 0;
        // the second copy of the map, then outside the bounds
        assertEquals(2, map.getAttr(30 * 18 + 9, 11 * 18 + 9));
        assertEquals(0, map.getAttr(32 * 18 + 9, 5));
        assertEquals(0, map.getAttr(5, 14 * 18 + 5));
    }
}
