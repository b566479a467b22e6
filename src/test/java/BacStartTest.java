/*
 * Checks start-up: a first start stores the predefined drinks and capacities, a UK first start
 * asks in lbs and feet, a restart keeps the status, the trial expires, and Exit ends the MIDlet.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class BacStartTest extends BacTestCase {

    @Test
    public void firstStartStoresThePredefinedsAndALaterStartGoesStraightOn() throws Exception {
        startProfiled();
        assertEquals(5, ((BacDrinkTypes) get(center, "drinkTypes")).getElementCount());
        assertEquals(9, ((BacDrinkCapacities) get(center, "drinkCapacities")).getElementCount());
        restart();
        screen("scrMainMenu");
        assertEquals(80, BacSettings.profile_weight_kg);
        // Still five: the predefined types are not stored a second time.
        assertEquals(5, ((BacDrinkTypes) get(center, "drinkTypes")).getElementCount());
    }

    @Test
    public void ukFirstStartAsksTheProfileInLbsAndFeet() throws Exception {
        start();
        firstStart(1);
        assertEquals(1, ((ChoiceGroup) get(center, "cgSettingsProfileWeight")).getSelectedIndex());
        assertEquals(1, ((ChoiceGroup) get(center, "cgSettingsProfileHeight")).getSelectedIndex());
        assertEquals("pint", ((BacDrinkCapacities) get(center, "drinkCapacities")).getDrinkCapacities()[1].getName());
        profile("176", 1, "5.10", 1, 0);
        ok("scrAttention", "cmdAttentionOk");
        screen("scrMainMenu");
        assertEquals(80, BacSettings.profile_weight_kg);
        // 176 lbs / 2.2 = 80 kg; 5'10" = 177.8 cm, rounded to 178.
        assertEquals(178, ((BacSettings) get(center, "settings")).profile_height_cm);
    }

    @Test
    public void aStartWithDrinksShowsTheSameStatus() throws Exception {
        startProfiled();
        drinkMinutesAgo(5);
        long nextCanDrive = center.getNextCanDrive().getTime().getTime();
        restart();
        screen("scrMain");
        settled();
        assertFalse(center.canDriveNow());
        // The next time to drive and the 18 g are worked out again from the stored drinks to the
        // same values.
        assertEquals(nextCanDrive, center.getNextCanDrive().getTime().getTime());
        assertEquals(18.0, center.getCurrentAlcoholInGramms(), 1e-9);
    }

    @Test
    public void theTrialCountsDaysAndItsExpiryEndsTheMidlet() throws Exception {
        startProfiled();
        select("scrMainMenu", 3);
        select("scrAboutMenu", 1);
        Form about = (Form) screen("scrAboutAbout");
        // The about form's fourth item holds the days left, DEMO_DAYS on a fresh start.
        assertEquals(BacSettings.DEMO_DAYS + " days left", ((StringItem) about.get(3)).getText().trim());

        // 30 days back leaves 30 - 30 = 0 days, and the restart shows the expired notice, whose OK
        // ends the MIDlet.
        storeFirstStart(System.currentTimeMillis() - BacSettings.DEMO_DAYS * 86400000L);
        restart();
        ok("scrDemoExpired", "cmdDemoExpiredOk");
        assertTrue(ended());
    }

    @Test
    public void exitEndsTheMidlet() throws Exception {
        startProfiled();
        // Main menu entry 4 is Exit.
        select("scrMainMenu", 4);
        assertTrue(ended());
    }
}
