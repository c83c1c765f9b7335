/*
 * Draws a repeating tile map through an off-screen ring buffer and looks up collision attributes
 * by pixel. load reads the grid, the frame mapping and the attribute tables. setBounds fixes the
 * scroll range and the visible tile counts, and createBuffer makes the buffer image. scrollTo then
 * moves the camera and repaints buffer cells, and draw copies the buffer to the screen in up to
 * four pieces to undo the wrap. subX and subY mark where the camera's top-left tile sits in the
 * buffer, and every cell lookup wraps by the map size, so the map repeats.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class TileMap {

  // 瓦片宽度
  static final int TILE_WIDTH  = 18;

  // 瓦片高度
  static final int TILE_HEIGHT = 18;

  public int              mapPixelWidth;	   // 地图在 X 上实际像素的宽度

  public int              mapPixelHeight;	   // 地图在 Y 上实际像素的高度

  public byte[]           tiles;

  public int              width;

  public int              height;

  public byte[]           attrs;

  public byte[]           cornerAttrs;
  
  public int offsetX;

  // 最小 X 值
  private int             minCol;

  // 最小 Y 值
  private int             minRow;

  // 最大 X 值
  private int             maxCol;

  // 最大 Y 值
  private int             maxRow;

  // 图元到瓦片图片位置的映射
  public int[]            frameMap;

  // 瓦片图片
  public static Image     tileImage;

  // 地图缓冲
  private Image           buffer;

  // Graphics 缓冲
  private Graphics        bufferGraphics;

  // 单行瓦片个数
  public static int       tilesPerRow;

  // 视口宽度
  public int          viewWidth;

  // 视口高度
  public int          viewHeight;

  // 摄像机当前瓦片列
  private int camCol;

  // 摄像机当前瓦片行
  private int camRow;

  // 缓冲内的列环绕偏移
  private int  subX;

  // 缓冲内的行环绕偏移
  private int subY;

  // 可视瓦片列数
  private int        visCols;

  // 可视瓦片行数
  private int        visRows;

  // 横向裁减尺寸
  private int     clipX;

  // 纵向裁减尺寸
  private int     clipY;

  // 宽裁减尺寸
  private int     clipW;

  // 高裁减尺寸
  private int     clipH;

  // 建立地图缓冲
  public final void createBuffer( final int width, final int height )
  {
    // 按照瓦片个数计算的图片宽和高
    final int rcols =  width / TILE_WIDTH + 1 + ( width % TILE_WIDTH != 0 ? 1 : 0 );
    // Each count is one tile more than needed to cover the span, plus one for a partial tile. A
    // width of 176 gives 9 + 1 + 1 = 11 columns, which is 198 pixels. This is the same formula
    // setBounds uses for visCols, so the ring fits the buffer when both get the same view size.
    final int rrows = height / TILE_HEIGHT + 1 + (height % TILE_HEIGHT != 0 ? 1 : 0 );

    // 缓冲已存在时不重建
    if (buffer == null)
    {
      // The image is kept until invalidate clears it, and the next call after that builds one at
      // the new size.
      buffer = Image.createImage( rcols * TILE_WIDTH , rrows * TILE_HEIGHT );
      bufferGraphics = buffer.getGraphics();
    }
  }

  public final boolean scrollTo(int x, int y)
  {
    // The x position is shifted by offsetX before it becomes a column, the same shift that draw
    // and getAttr apply.
    x += offsetX;

    final int oldCol = camCol;
    final int oldRow = camRow;

    camCol = x / TILE_WIDTH;
    camRow = y / TILE_HEIGHT;

    // The camera is clamped to minCol..maxCol and minRow..maxRow from setBounds. The max test runs
    // last, so it decides when max is below min.
    if (camCol < minCol)
      camCol = minCol;
    if (camRow < minRow)
      camRow = minRow;

    if (camCol > maxCol)
      camCol = maxCol;
    if (camRow > maxRow)
      camRow = maxRow;

    // 计算偏移多少个瓦片
    // 小于0表示往负数偏移
    // 大于0表示往正向偏移
    final int offsetCol = camCol - oldCol;
    final int offsetRow = camRow - oldRow;

    if (offsetCol == 0 && offsetRow == 0)
    {
      // false tells the caller that neither the camera nor the buffer changed.
      return false;
    }

    // 可视地图区域的最右列号
    final int rightCol = camCol + visCols;
    // 可视地图区域的最下边行号
    final int bottomRow = camRow + visRows;

    // 常规移动
    if (Math.abs(offsetCol) < 2 && Math.abs(offsetRow) < 2)
    {
      // 更新地图填充缓冲的偏移坐标
      subX = wrap(subX + offsetCol, visCols);
      // A one-tile step rotates the ring origin instead of moving pixels. With visCols 11, subX 10
      // plus 1 wraps to 0. Only the newly exposed edge row or column is then repainted, into the
      // buffer slot it now maps to.
      subY = wrap(subY + offsetRow, visRows);

      // 垂直方向前进
      if (offsetRow > 0)
      {
        // 遍历底边缓冲地图的每一个瓦片
        for (int col = camCol; col < rightCol; ++col)
        {
          // bottomRow - 1 is the last visible row, which is the one just entered when moving down.
          drawTile( col, bottomRow - 1 );
        }
      }

      // 垂直方向倒退
      if (offsetRow < 0)
      {
        // 遍历顶边缓冲地图的每一个瓦片
        for (int col = camCol; col < rightCol; ++col)
        {
          drawTile(col, camRow);
        }
      }

      // 水平方向前进
      if (offsetCol > 0)
      {
        // 遍历最右侧缓冲地图的每一个瓦片
        for (int row = camRow; row < bottomRow; ++row)
        {
          drawTile(rightCol - 1, row );
        }
      }

      // 水平方向倒退
      if (offsetCol < 0)
      {
        // 遍历最左侧缓冲地图的每一个瓦片
        for (int row = camRow; row < bottomRow; ++row)
        {
          drawTile(camCol, row);
        }
      }

      // 常规移动所走的格子都很少
      // 循环次数较少, 因此完成后立即返回
      return true;
    }

    // A jump of two or more tiles resets the ring origin and repaints all visCols by visRows
    // cells. This includes the first call after setBounds, which sets camCol far out of range.
    subX = subY = 0;

    // 进入这里, 纵向或横向移动了 2 格或以上, 所以全部重新画
    for (int col = camCol; col < rightCol; ++col)
    {
      for (int row = camRow; row < bottomRow; ++row)
      {
        drawTile(col, row);
      }
    }

    return true;
  }

  public final void invalidate()
  {
    buffer = null;
  }

  // 把 value 环绕到 0 ~ max-1 之间
  public static int wrap(int value, final int max)
  {
    // Adds max while the value is negative, then takes the remainder if it is still too large. So
    // wrap(-1, 11) is 10 and wrap(23, 11) is 1. max must be positive.
    while (value < 0)
    {
      value += max;
    }

    if (value >= max)
    {
      value %= max;
    }

    return value;
  }

  public TileMap(final int viewWidth, final int viewHeight)
  {
    this.viewWidth = viewWidth;
    this.viewHeight = viewHeight;
  }

  // 绘制地图
  public final void draw(final Graphics graphics, final int x, final int y)
  {
    // Nothing is drawn before createBuffer, or after invalidate until createBuffer runs again.
    if ( buffer == null )
    {
      return;
    }

    // fineX and fineY are the scroll offset inside the camera's top-left tile: an x + offsetX of
    // 59 with camCol 3 gives 5. partialWidth is what remains of the buffer from ring column subX
    // to its right edge after that offset. visCols 11, subX 3 and fineX 5 give 8 * 18 - 5 = 139,
    // so on a 176-pixel view the last 37 pixels come from the buffer's left edge.
    try
    {
    	// 保存原始剪辑区
    	saveClip( graphics );

    	// 地图坐标
    	final int mapX = x + offsetX;

    	// 地图在屏幕左上角上的 X 角
    	final int fineX = mapX - camCol * TILE_WIDTH;
    	// 地图在屏幕左上角上的 Y 角
    	final int fineY = y - camRow * TILE_HEIGHT;

    	// 局部宽度
    	final int partialWidth = Math.min(viewWidth, ((visCols - subX)
    			* TILE_WIDTH)
    			- fineX);

    	// 局部高度
    	final int partialHeight = Math.min(viewHeight, ((visRows - subY)
    			* TILE_HEIGHT)
    			- fineY);

    	// 反余数
    	final int antiRemainderWidth = (viewWidth - partialWidth);
    	final int antiRemainderHeight = (viewHeight - partialHeight);

    	// 00
    	if (partialWidth > 0 && partialHeight > 0)
    	{
    		// In the top-left piece the buffer is shifted so that its pixel subX * 18 + fineX
    		// lands at screen x 0.
    		graphics.setClip(0, 0, partialWidth, partialHeight);

    		graphics.drawImage(
    				buffer,
    				-(fineX + subX * TILE_WIDTH),
    				-(fineY + subY * TILE_HEIGHT),
    				Graphics.TOP | Graphics.LEFT);
    	}

    	// 01
    	if (antiRemainderWidth > 0 && partialHeight > 0)
    	{
    		graphics.setClip(partialWidth, 0, antiRemainderWidth, partialHeight);

    		// In this piece the columns have wrapped, so the buffer's left edge starts right after
    		// the first piece.
    		graphics.drawImage(buffer, partialWidth, -(fineY + subY
    				* TILE_HEIGHT), Graphics.TOP | Graphics.LEFT);
    	}

    	// 10
    	if (partialWidth > 0 && antiRemainderHeight > 0)
    	{
    		// This piece covers the wrapped rows below the first piece, with columns not wrapped.
    		graphics.setClip(0, partialHeight, partialWidth, antiRemainderHeight);

    		graphics.drawImage(
    				buffer,
    				-(fineX + subX * TILE_WIDTH),
    				partialHeight,
    				Graphics.TOP | Graphics.LEFT);
    	}

    	// 11
    	if (antiRemainderWidth > 0 && antiRemainderHeight > 0)
    	{
    		graphics.setClip(partialWidth, partialHeight, antiRemainderWidth,
    				antiRemainderHeight);

    		// Both axes have wrapped here, so the buffer's top-left corner goes straight to the
    		// bottom-right piece.
    		graphics.drawImage(buffer, partialWidth, partialHeight, Graphics.TOP | Graphics.LEFT);
    	}

    	// Puts back the caller's clip, since each piece narrowed it.
    	restoreClip( graphics );
    }
    catch ( final Exception exception )
    {
    	// Do nothing
    }
  }

  private void saveClip(final Graphics graphics)
  {
    clipX = graphics.getClipX();
    clipY = graphics.getClipY();
    clipW = graphics.getClipWidth();
    clipH = graphics.getClipHeight();
  }

  private void restoreClip(final Graphics graphics)
  {
    graphics.setClip(clipX, clipY, clipW, clipH);
  }

  // 实际画瓦片
  private void drawTile(final int column, final int row)
  {
	// Map coordinates wrap by width and height, so the grid repeats. The cell byte is read as an
	// id from 0 to 255, and the top two bits of that id's attrs entry are the flip flags.
	try
	{
		// 瓦片索引
		final int i = wrap(column, width) + wrap(row, height) * width;
		// 根据指定单元格所引用的瓦片 ID
		final int id = (tiles[i] & 255);
		// 取出翻转标志 (属性的 6 ~ 7 位)
		final int tileFlipFlag = attrs[id] & 192;

		// 单元格 X 轴像素坐标
		final int px = wrap(column - camCol + subX, visCols) * TILE_WIDTH;
		// 单元格 Y 轴像素坐标
		final int py = wrap(row - camRow + subY, visRows) * TILE_HEIGHT;

		// 瓦片在整张图片中的位置
		int rgnId;

		// 0 表示空单元格
		if (0 == id)
		{
			// Id 0 is an empty cell, and its buffer slot is cleared to white, as a new buffer starts.
			bufferGraphics.setClip(px, py, TILE_WIDTH, TILE_HEIGHT);
			bufferGraphics.setColor(0xFFFFFF);
			bufferGraphics.fillRect(px, py, TILE_WIDTH, TILE_HEIGHT);
			return;
		}

		// 1, 2
		if (id <= 2)
		{
			// 单元格引用的瓦片 ID 减去 1 就是实际瓦片图片中的位置
			rgnId = id - 1;
		}

		else
		{
			// 需要映射偏移位置
			rgnId = frameMap[id - 3] + 2;
		}

		// Ids 1 and 2 map to image regions 0 and 1, and higher ids go through frameMap. For
		// example, id 5 with frameMap[2] of 7 uses region 9.
		int transform = Sprite.TRANS_NONE;

		// The flags pick a Sprite transform.
		switch (tileFlipFlag)
		{
			case 64:
				transform = Sprite.TRANS_MIRROR;
				break;

			case 128:
				transform = Sprite.TRANS_MIRROR_ROT180;
				break;

			case 192:
				transform = Sprite.TRANS_ROT180;
				break;
		}

		// Clips to one buffer cell so the region cannot spill into its ring neighbours. Regions
		// are laid out row by row in tileImage, so region 7 with tilesPerRow 5 is at (36, 18).
		bufferGraphics.setClip(px, py, TILE_WIDTH, TILE_HEIGHT);

		bufferGraphics.drawRegion(
					tileImage,
					(rgnId % tilesPerRow) * TILE_WIDTH,
					(rgnId / tilesPerRow) * TILE_HEIGHT,
					TILE_WIDTH,
					TILE_HEIGHT,
					transform,
					px,
					py,
					Graphics.TOP | Graphics.LEFT );
	}
    catch ( final Exception exception )
    {
    	// Do nothing
    }
  }

  // 读取瓦片地图
  public final void load(final DataInputStream dis) throws IOException
  {
    // 文件头的 3 个字节不使用
    dis.readByte();
    // Fields must be read in exactly this order: three skipped bytes, width and height as shorts,
    // then width * height cell bytes.
    dis.readByte();
    dis.readByte();

    // 地图单元格宽高
    width = dis.readShort();
    height = dis.readShort();

    final int tileCount = width * height;

    tiles = new byte[tileCount];
    dis.readFully(tiles);

    // Next come a count of frame-mapping entries and the highest tile id. Each entry is a short
    // value and a byte tile id, stored as frameMap[id - 3] = value - 3. A value of 10 for id 5
    // sets frameMap[2] to 7.
    final int frameMapCount = dis.readByte() & 255;
    final int maxTile = (dis.readByte() & 255) + 1;

    frameMap = new int[maxTile];

    for (int i = 0; i < frameMapCount; ++i)
    {
      final int mapping = dis.readShort() - 3;
      final int tileId = dis.readByte() & 255;

      frameMap[tileId - 3] = mapping;
    }

    // attrs and cornerAttrs get one entry for each id from 0 to maxTile + 2. Every attrs entry
    // starts as the default byte, then ids 0 to 2 are set to zero.
    final int defaultAttr = dis.readByte();

    // 0 ~ 2 号图元之外另有 maxTile 个图元
    final int maxDistinctTile = maxTile + 3;

    attrs = new byte[maxDistinctTile];
    cornerAttrs = new byte[maxDistinctTile];

    for (int i = 0; i < attrs.length; ++i)
    {
      attrs[i] = (byte)defaultAttr;
    }

    attrs[0] = attrs[1] = attrs[2] = 0;

    // Two lists follow, each a short count of byte pairs with the id read as 0 to 255. The first
    // overrides attrs entries and the second fills cornerAttrs.
    int attrPairCount = dis.readShort();

    while (attrPairCount-- > 0)
    {
      attrs[dis.readByte() & 255] = dis.readByte();
    }

    int cornerAttrPairCount = dis.readShort();

    while (cornerAttrPairCount-- > 0)
    {
      cornerAttrs[dis.readByte() & 255] = dis.readByte();
    }

    // 末尾的计数不使用
    dis.readShort();
  }

  // 设置可视地图范围 (以整张地图为单位)
  public final void setBounds(final int colStart, final int rowStart, final int colEnd, final int rowEnd)
  {
    // Bounds are counted in whole maps, since cells wrap. colStart 0 and colEnd 2 on a 40-column
    // map give 80 columns, which is 1440 pixels.
    final int totalCols = (colEnd - colStart) * width;
    final int totalRows = (rowEnd - rowStart) * height;

    mapPixelWidth = totalCols * TILE_WIDTH;
    mapPixelHeight = totalRows * TILE_HEIGHT;

    // 根据视口宽度计算可视列数, 多加 1 列用于滚动
    visCols = viewWidth / TILE_WIDTH + 1 + (viewWidth % TILE_WIDTH != 0 ? 1 : 0);
    // 根据视口高度计算可视行数, 多加 1 行用于滚动
    visRows = viewHeight / TILE_HEIGHT + 1 + (viewHeight % TILE_HEIGHT != 0 ? 1 : 0);

    // If the range is smaller than the view, only the range's own cells are visible.
    if (visCols > totalCols)
    {
      visCols = totalCols;
    }

    if (visRows > totalRows)
    {
      visRows = totalRows;
    }

    // 如果要显示的地图为当前地图大小的全部，则此处得到的最小值就是 0
    minCol = colStart * width;
    // maxCol and maxRow below stop the camera where its last visible column or row reaches colEnd
    // * width or rowEnd * height.
    minRow = rowStart * height;

    // 地图宽度 - 可视列数
    maxCol = (colEnd * width - visCols);
    // 地图高度 - 可视行数
    maxRow = (rowEnd * height - visRows);

    // 使下一次 scrollTo 全部重画
    camCol = -1073741824;
  }

  /**
   * Accepts columns from colStart * width up to but not including colEnd * width, because maxCol +
   * visCols equals that. Rows are checked the same way.
   */
  private boolean inBounds(final int column, final int row)
  {
	if (column < minCol ||
		column >= maxCol + visCols ||
		row < minRow ||
		row >= maxRow + visRows)
	{
	  return false;
	}

	return true;
  }

  // 取得指定像素位置的瓦片属性
  public final int getAttr(final int px, final int py)
  {
	// The column uses the same offsetX shift as scrollTo and draw, and a cell outside the bounds
	// reports 0.
	final int column = (px + offsetX) / TILE_WIDTH;
	final int row = py / TILE_HEIGHT;

	if (!inBounds(column, row))
	{
	  return 0;
	}

	// c and r place the cell within one copy of the map.
	final int c = wrap(column, width);
	final int r = wrap(row, height);

	final int i = c + r * width;

	final int id = (tiles[i] & 255);

	int attr;

	// A nonzero cornerAttrs entry splits the tile into four 9-by-9 quarters with two bits each:
	// top-left in bits 0-1, top-right in 2-3, bottom-left in 4-5 and bottom-right in 6-7.
	if ((attr = cornerAttrs[id]) != 0)
	{
	  // 转换坐标和偏移值，使得处于瓦片范围的坐标在 0~17 像素的方块内。
	  final int lx = wrap(px + offsetX - c * TILE_WIDTH, TILE_WIDTH);
	  final int ly = wrap(py - r * TILE_HEIGHT, TILE_HEIGHT);

	  // lx and ly are the pixel's position within its 18-pixel cell, and only one quarter matches.
	  // For 0xE4 with lx 12 and ly 3 the pixel is top-right, giving (0xE4 >> 2) & 3 = 1.
	  int result = 0;

	  if (lx < 9 && ly < 9)
	  {
		result |= attr & 3;
	  }

	  if (lx >= 9 && ly < 9)
	  {
		result |= (attr >> 2) & 3;
	  }

	  if (lx < 9 && ly >= 9)
	  {
		result |= (attr >> 4) & 3;
	  }

	  if (lx >= 9 && ly >= 9)
	  {
		result |= (attr >> 6) & 3;
	  }

	  return result;
	}

	// Otherwise the result is the low six bits, since the top two are the flip flags that drawTile
	// reads.
	return attrs[id] & 63;
  }

}
