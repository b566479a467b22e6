/*
 * Entry point of the MIDlet: starts one BacCenter on the first startApp and ends the MIDlet
 * through exitMIDlet.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class DrinkOrDrive extends MIDlet {

    private BacCenter center = null;

    public Display getDisplay() {
        return Display.getDisplay(this);
    }

    protected void startApp() {
        // a resume after a pause goes on with the running center
        if (center == null) {
            center = new BacCenter(this);
        }
    }

    public void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    public void exitMIDlet() {
        // destroyApp does nothing here, and notifyDestroyed tells the platform the MIDlet has
        // ended.
        destroyApp(true);
        notifyDestroyed();
    }

}
