/*
 * Tells board directions from a canvas key event; each check looks only at the game action and
 * ignores the raw key code.
 */
import javax.microedition.lcdui.Canvas;

public class nlGameKey {

    public static boolean isBrdUp(int key, int gameAction) {
        return gameAction == Canvas.UP;
    }

    public static boolean isBrdDown(int key, int gameAction) {
        return gameAction == Canvas.DOWN;
    }

    public static boolean isBrdLeft(int key, int gameAction) {
        return gameAction == Canvas.LEFT;
    }

    public static boolean isBrdRight(int key, int gameAction) {
        return gameAction == Canvas.RIGHT;
    }

}
