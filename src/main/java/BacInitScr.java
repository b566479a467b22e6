/*
 * Draws a full-screen loading canvas with a background image, a caption and a rounded progress-bar
 * outline. The bar is split into maxPhase equal segments, and setPrgBarVal fills whole segments up
 * to the given phase plus a fraction of the next. The static it field lets other classes, such as
 * BacDrinks, report progress. While running is set, the bar becomes one segment and is redrawn on
 * BacMainScr's graphics instead of this canvas.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public class BacInitScr extends GameCanvas {
    private Graphics g = null;

    /**
     * Points to the most recently constructed instance; the constructor sets it before drawing.
     */
    public static BacInitScr it = null;

    /**
     * Holds x, y, width and height; init recalculates it from the screen size.
     */
    private int[] prgBarRect = new int[]{10, 50, 50, 60};
    private int maxPhase = 1;
    private String loadText = "";
    private int phaseWidth = 1;
    private int roundVal = 8;
    private boolean running = false;

    public static int[] colorText = new int[]{233, 122, 62};
    public static int[] colorPbar = new int[]{169, 85, 44};
    public static int[] colorBack = new int[]{0, 0, 0};

    public static int[] colorRefreshText = new int[]{200, 3, 4};
    /**
     * Shares the same array as colorRefreshText, so changing an entry changes both colours.
     */
    public static int[] colorRefreshPbar = colorRefreshText;

    /**
     * These stay null until init draws; they then hold the centre point of the caption and the
     * image.
     */
    public static int[] locationText = null;
    public static int[] locationPict = null;

    private boolean smallScreen = false;
    public static boolean verySmallScreen = false;

    public BacInitScr(int phaseCnt, String text) {
        // Passing false means key events are not suppressed for this GameCanvas.
        super(false);
        it = this;
        maxPhase = phaseCnt;
        loadText = text;
        setFullScreenMode(true);
        g = getGraphics();
        init();
    }

    private void init() {
        try {

            // A height of 240 or less selects the smaller background image.
            smallScreen = getHeight() <= 240;

        } catch (Exception ee) {
        }
        try {
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, getWidth(), getHeight());
            // Example: on a 240×320 screen the bar is 144 wide at x 48 and y 302; with 3 phases,
            // each segment is 48.
            int prgBarWidth = (int) (this.getWidth() * 0.6d);
            int prgBarHeight = 10;
            int startX = (this.getWidth() - prgBarWidth) / 2;
            prgBarRect = new int[]{startX, getHeight() - prgBarHeight - 8, prgBarWidth, prgBarHeight};
            // A maxPhase of 0 throws here, and the outer catch skips the rest of the drawing.
            phaseWidth = prgBarWidth / maxPhase;

            Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
            int strPosX = getWidth() / 2;
            int strPosY = prgBarRect[1] - 4 - f.getHeight();

            try {
                drawBack2(g);
                try {
                    Image img=Image.createImage(smallScreen ? "/dod_back_l.png":"/dod_back.png");
                    // The image is centred halfway down to the caption. At a height of 140 or less
                    // it is centred on the screen, and the caption is left out.
                    int py = strPosY / 2;
                    try {
                        if (getHeight() <= 140) {
                            py = getHeight() / 2;
                            verySmallScreen = true;
                        }
                    } catch (Exception ee) {}
                    g.drawImage(img, getWidth() / 2, py, Graphics.HCENTER | Graphics.VCENTER);
                    locationPict = new int[]{getWidth() / 2, py};
                } catch (Exception ex) {}

                // Fills black from the caption down, because the colour is still the one set
                // before the first fill, and clears any part of the image that overlaps.
                try{g.fillRect(0,strPosY,getWidth(),getHeight()-strPosY);}catch (Exception ee){}

                g.setColor(colorRefreshPbar[0], colorRefreshPbar[1], colorRefreshPbar[2]);

                g.drawRoundRect(prgBarRect[0], prgBarRect[1], prgBarRect[2], prgBarRect[3], roundVal, roundVal);
                g.setColor(colorRefreshText[0], colorRefreshText[1], colorRefreshText[2]);
                g.setFont(f);
                if (!verySmallScreen) {
                    g.drawString(loadText, strPosX, strPosY, Graphics.HCENTER | Graphics.TOP);
                }
                locationText = new int[]{strPosX, strPosY};
                flushGraphics();
            } catch (Exception ex) {}
        } catch (Exception ee) {}

    }

    /**
     * Uses cnt+1, so the last item reaches 100%. For example, total 4 and cnt 0 gives 25; total 0
     * gives 100.
     */
    public void setPrgBarVal(int phase, int total, int cnt) {
        if (total == 0) {
            setPrgBarVal(phase, 100);
        } else {
            setPrgBarVal(phase, (int) (((double) (cnt + 1) / total) * 100));
        }
    }

    public void setPrgBarVal(int phase, int percent) {
        try {
            if (running) {
                phase = 0;
            }
            // Example: with phaseWidth 48, phase 1 at 50% fills 48 + 24 = 72 pixels.
            int prgBarWidth = (percent == 0 ? phase * phaseWidth : (phase) * phaseWidth + (int) (phaseWidth * (percent / 100d)));
            // On the main screen the whole bar is cleared, outlined and filled again; on this
            // canvas only the fill is drawn, over the outline that init already drew.
            if (running && BacMainScr.it != null) {
                Graphics gr = BacMainScr.it._getGraphics();
                gr.setColor(0, 0, 0);
                gr.fillRect(prgBarRect[0], prgBarRect[1], prgBarRect[2], prgBarRect[3]);
                gr.setColor(colorRefreshPbar[0], colorRefreshPbar[1], colorRefreshPbar[2]);
                gr.drawRoundRect(prgBarRect[0], prgBarRect[1], prgBarRect[2], prgBarRect[3], roundVal, roundVal);
                gr.setColor(colorRefreshPbar[0], colorRefreshPbar[1], colorRefreshPbar[2]);
                gr.fillRoundRect(prgBarRect[0], prgBarRect[1], prgBarWidth, prgBarRect[3], roundVal, roundVal);
                BacMainScr.it._flushGraphics();


            } else {
                g.setColor(colorRefreshPbar[0], colorRefreshPbar[1], colorRefreshPbar[2]);
                g.fillRoundRect(prgBarRect[0], prgBarRect[1], prgBarWidth, prgBarRect[3], roundVal, roundVal);
                flushGraphics();
            }
        } catch (Exception ee) {

        }


    }

    /**
     * Runs init again, which repaints the whole screen with the new caption and segment width.
     */
    public void setPhaseCnt(int phaseCnt, String text) {
        maxPhase = phaseCnt;
        loadText = text;
        init();

    }

    /**
     * Phase switching only takes effect when setPrgBarVal is next called, since setPrgBarVal
     * forces phase 0 while running.
     */
    public void setRunning(boolean b) {
        running = b;
        try {
            // while running the bar has a single phase spanning the whole width, else as init() splits it
            phaseWidth = running ? prgBarRect[2] : prgBarRect[2] / maxPhase;
        } catch (Exception ee) {
        }
    }




    public static void drawBack2(Graphics gr) {
    }

    public static void setColorText(Graphics gr) {
        setColorText(gr, false);
    }

    /**
     * Picks the refresh colour when isRefresh is true and the normal text colour otherwise.
     */
    public static void setColorText(Graphics gr, boolean isRefresh) {
        setColorConst(gr, isRefresh ? colorRefreshText : colorText);
    }


    public static void setColorBack(Graphics gr) {
        setColorConst(gr, colorBack);
    }

    /**
     * A null Graphics or an array with fewer than three entries is ignored silently.
     */
    private static void setColorConst(Graphics gr, int[] ct) {
        try {
            gr.setColor(ct[0], ct[1], ct[2]);
        } catch (Exception ee) {

        }
    }


}
