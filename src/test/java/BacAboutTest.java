/*
 * Walks the About menu: the guide's Back, then W@P twice, where Back keeps the MIDlet running and
 * OK ends it.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.junit.Test;

public class BacAboutTest extends BacTestCase {

    @Test
    public void aboutOpensGuideAndAboutAndWapWarnsBeforeItExits() throws Exception {
        startProfiled();
        select("scrMainMenu", 3);
        select("scrAboutMenu", 0);
        ok("scrAboutGuide", "cmdAboutGuideBack");
        select("scrAboutMenu", 1);
        wap();
        ok("scrWapAlert", "cmdWapAlertBack");
        select("scrAboutMenu", 1);
        wap();
        assertFalse(ended());
        ok("scrWapAlert", "cmdWapAlertOk");
        assertTrue(ended());
    }

    /** Gives W@P as the About form's soft keys offer it. */
    private void wap() throws Exception {
        Displayable about = screen("scrAboutAbout");
        // The commands are read through Displayable's getCommands by reflection, made accessible
        // first, and the W@P one is fired as if its soft key were pressed.
        Method m = Displayable.class.getDeclaredMethod("getCommands");
        m.setAccessible(true);
        Vector commands = (Vector) m.invoke(about);
        for (int i = 0; i < commands.size(); i++) {
            Command c = (Command) commands.elementAt(i);
            if (c.getLabel().equals("W@P")) {
                center.commandAction(c, about);
                return;
            }
        }
        fail("About offers no W@P");
    }
}
