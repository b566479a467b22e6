import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/** Drives DrinkOrDrive on the Headless emulator as the host would, on an in-memory store. */
public abstract class BacTestCase {

    protected DrinkOrDrive midlet;
    protected BacCenter center;

    /** Starts the MIDlet on a new, empty store. */
    protected void start() throws Exception {
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "DrinkOrDrive"});
        attach();
    }

    /** Starts the MIDlet again on the same store. */
    protected void restart() throws Exception {
        Method m = Common.class.getDeclaredMethod("startMidlet", Class.class, MIDletAccess.class);
        m.setAccessible(true);
        m.invoke(MIDletBridge.getMicroEmulator(), DrinkOrDrive.class, MIDletBridge.getMIDletAccess());
        attach();
    }

    private void attach() throws Exception {
        midlet = (DrinkOrDrive) MIDletBridge.getCurrentMIDlet();
        waitUntil(() -> get(midlet, "center") != null);
        center = (BacCenter) get(midlet, "center");
        waitUntil(() -> current() != null && !(current() instanceof BacInitScr));
    }

    /** Starts on an empty store and goes through the first start: Metric, 80 kg, 180 cm, male. */
    protected void startProfiled() throws Exception {
        start();
        firstStart(0);
        profile("80", 0, "180", 0, 0);
        ok("scrAttention", "cmdAttentionOk");
        screen("scrMainMenu");
    }

    protected void firstStart(int system) throws Exception {
        screen("scrStartMetric");
        ((ChoiceGroup) get(center, "cgStartMetric")).setSelectedIndex(system, true);
        ok("scrStartMetric", "cmdStartMetricOk");
        screen("scrSettingsProfileMenu");
    }

    protected void profile(String weight, int weightUnit, String height, int heightUnit, int sex)
            throws Exception {
        screen("scrSettingsProfileMenu");
        ((TextField) get(center, "edSettingsProfileWeight")).setString(weight);
        ((ChoiceGroup) get(center, "cgSettingsProfileWeight")).setSelectedIndex(weightUnit, true);
        ((TextField) get(center, "edSettingsProfileHeight")).setString(height);
        ((ChoiceGroup) get(center, "cgSettingsProfileHeight")).setSelectedIndex(heightUnit, true);
        ((ChoiceGroup) get(center, "cgSettingsProfileSex")).setSelectedIndex(sex, true);
        ok("scrSettingsProfileMenu", "cmdSettingsProfileOk");
    }

    /** Waits for the screen held in the BacCenter field, then gives its command. */
    protected void ok(String screenField, String commandField) throws Exception {
        Displayable d = screen(screenField);
        center.commandAction((Command) get(center, commandField), d);
    }

    protected void select(String listField, int index) throws Exception {
        List l = (List) screen(listField);
        select(l, index);
    }

    protected void select(List l, int index) throws Exception {
        l.setSelectedIndex(index, true);
        center.commandAction(List.SELECT_COMMAND, l);
    }

    /** Main menu › Settings › the setting at index. */
    protected void settings(int index) throws Exception {
        center.showScrMainMenu();
        select("scrMainMenu", 2);
        select("scrSettingsMenu", index);
    }

    /** Main menu › Drink › New round: capacity and drink by list index, then the time choice. */
    protected void newRound(int capacity, int drink, int at) throws Exception {
        center.showScrMainMenu();
        select("scrMainMenu", 0);
        waitUntil(() -> current() == get(center, "scrDrinkNewMenu") || current() == get(center, "scrDrinkMenu"));
        if (current() == get(center, "scrDrinkMenu")) {
            select((List) current(), 0);
        }
        screen("scrDrinkNewMenu");
        ((ChoiceGroup) get(center, "cgDrinkNewCapacity")).setSelectedIndex(capacity, true);
        ((ChoiceGroup) get(center, "cgDrinkNewType")).setSelectedIndex(drink, true);
        ChoiceGroup cgAt = (ChoiceGroup) get(center, "cgDrinkNewAt");
        cgAt.setSelectedIndex(at, true);
        center.itemStateChanged(cgAt);
    }

    /** A drink of the first capacity and drink type, given minutes ago (an index of the list). */
    protected void drinkMinutesAgo(int minsIndex) throws Exception {
        newRound(0, 0, 1);
        ((ChoiceGroup) get(center, "cgDrinkNewAtMins")).setSelectedIndex(minsIndex, true);
        ok("scrDrinkNewMenu", "cmdDrinkNewOk");
        settled();
    }

    protected BacDrink latestDrink() throws Exception {
        return (BacDrink) ((BacDrinks) get(center, "drinks")).getElementAt(0);
    }

    /** The start of the quarter hour of c, moved by the given number of quarters. */
    protected static long quarter(Calendar c, int quarters) {
        return (c.getTime().getTime() / 900000L + quarters) * 900000L;
    }

    /** Waits until the status has been worked out after the last change. */
    protected void settled() throws Exception {
        waitUntil(() -> ((java.util.Vector) get(center, "commands")).isEmpty()
                && !((BacMainScr) get(center, "scrMain")).getUpdating());
        Thread.sleep(700);
    }

    protected Displayable screen(String field) throws Exception {
        waitUntil(() -> get(center, field) != null && current() == get(center, field));
        return current();
    }

    protected Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    protected boolean ended() {
        return MIDletBridge.getCurrentMIDlet() != midlet;
    }

    /** Writes an older first start into the stored settings. */
    protected void storeFirstStart(long millis) throws Exception {
        RecordStore rs = RecordStore.openRecordStore("Dod0", false);
        byte[] b = rs.getRecord(1);
        for (int i = 0; i < 8; i++) {
            b[i] = (byte) (millis >>> (56 - 8 * i));
        }
        rs.setRecord(1, b, 0, b.length);
        rs.closeRecordStore();
    }

    protected static Object get(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
