/*
 * Sprite ids. Constants names ids up to 0x62, so lastId is the first free id after them, and
 * Constants.idNext to idNext12 run on from it.
 */
public final class Sprites
{
    public static final int lastId = 0x63;
}
