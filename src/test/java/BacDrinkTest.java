/*
 * Drives the app's screens from a profiled start to enter drinks and meals, then checks the
 * worked-out status: grams, per-mille level, limit and next time to drive. The numbers follow from
 * an 80 kg male profile, a 2 g breakdown a quarter and 20 g for 5 dl of 5 % beer. Several tests
 * restart to check what storage keeps, and results are read only after the app has been waited
 * for.
 */
import static org.junit.Assert.*;

import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;

public class BacDrinkTest extends BacTestCase {

    @Before
    public void profiled() throws Exception {
        startProfiled();
    }

    @Test
    public void newRoundMinutesAgoShowsTheStatus() throws Exception {
        // 5 dl of 5 % beer, 30 minutes ago: 20 g, two quarters later 18 g left
        drinkMinutesAgo(5);
        // 18 g at 80 kg male: 18 / (80 * 0.7) = 0.32 per mille, under the default 0.5 limit.
        assertSame(get(center, "scrMain"), current());
        assertFalse(center.canDriveNow());
        assertEquals(18.0, center.getCurrentAlcoholInGramms(), 1e-9);
        assertEquals(18.0 / 56.0, center.getCurrentAlcoholLevel(), 1e-9);
        assertTrue(center.getCurrentAlcoholLevelUnderLimit());
        // 20 g at 2 g a quarter reach 0 ten quarters after the quarter they show in.
        assertEquals(quarter(latestDrink().getTime(), 11), center.getNextCanDrive().getTime().getTime());

        // a stricter allowed level in Other turns the verdict
        settings(3);
        ((TextField) get(center, "edSettingsAct1000")).setString("0.3");
        ok("scrSettingsActMenu", "cmdSettingsActOk");
        settled();
        // 0.32 now exceeds 0.3.
        assertFalse(center.getCurrentAlcoholLevelUnderLimit());
    }

    @Test
    public void aFutureTimeBecomesNowWithAnAlert() throws Exception {
        newRound(0, 0, 2);
        ((DateField) get(center, "dfDrinkNewAt")).setDate(new Date(System.currentTimeMillis() + 7200000L));
        long before = System.currentTimeMillis();
        ok("scrDrinkNewMenu", "cmdDrinkNewOk");
        waitUntil(() -> current() instanceof Alert);
        settled();
        // The future time is replaced by the time of the OK, allowing a second of slack below.
        assertTrue(latestDrink().getTime().getTime().getTime() <= System.currentTimeMillis());
        assertTrue(latestDrink().getTime().getTime().getTime() >= before - 1000);
        assertFalse(center.canDriveNow());
    }

    @Test
    public void addNewFromNewRoundComesBackWithTheNewDrinkSelected() throws Exception {
        newRound(0, 0, 0);
        ChoiceGroup types = (ChoiceGroup) get(center, "cgDrinkNewType");
        // The last entry of the types group opens the new-type form, as the state change is passed
        // on by hand.
        types.setSelectedIndex(types.size() - 1, true);
        center.itemStateChanged(types);
        screen("scrSettingsDrinkNew");
        ((TextField) get(center, "edSettingsDrinkNewName")).setString("Stout");
        ((TextField) get(center, "edSettingsDrinkNewPercent")).setString("7");
        ok("scrSettingsDrinkNew", "cmdSettingsDrinkNewOk");
        waitUntil(() -> current() == get(center, "scrDrinkNewMenu"));
        assertEquals("Stout", types.getString(types.getSelectedIndex()));
        ok("scrDrinkNewMenu", "cmdDrinkNewOk");
        settled();
        // Capacity index 0 gives 5 dl.
        assertEquals("Stout - 5 dl", latestDrink().getQuickChoiceText());
    }

    @Test
    public void quickChoiceAddsTheLatestDrinksAgainUpToTheCountSetInOther() throws Exception {
        drinkMinutesAgo(7);
        newRound(4, 4, 0); // 1 dl of wine, now
        ok("scrDrinkNewMenu", "cmdDrinkNewOk");
        settled();
        settings(3);
        ((ChoiceGroup) get(center, "cgSettingsActQuickChoice")).setSelectedIndex(1, true);
        ok("scrSettingsActMenu", "cmdSettingsActOk");
        center.showScrMainMenu();
        select("scrMainMenu", 0);
        List menu = (List) screen("scrDrinkMenu");
        assertEquals(3, menu.size());
        assertEquals("Avg. wine - 1 dl", menu.getString(1));
        select(menu, 1);
        settled();
        // Choosing the quick choice adds a third drink dated now.
        assertEquals(3, ((BacDrinks) get(center, "drinks")).getElementCount());
        assertEquals("Avg. wine - 1 dl", latestDrink().getQuickChoiceText());
        assertTrue(System.currentTimeMillis() - latestDrink().getTime().getTime().getTime() < 5000);
    }

    @Test
    public void historyDeleteWorksTheStatusOutAgain() throws Exception {
        drinkMinutesAgo(5);
        eat(1, 0);
        // History lists the meal, the newest, first, so index 1 deletes the beer; the list
        // captured before still has two lines.
        List l = deleteInHistory(1);
        assertEquals(2, l.size());
        assertTrue(l.getString(0).startsWith("Normal meal"));
        assertEquals(1, ((BacDrinks) get(center, "drinks")).getElementCount());
        // With only the meal left there is no alcohol.
        assertTrue(center.canDriveNow());
    }

    @Test
    public void aMealHoldsBackADrinkTakenDuringIt() throws Exception {
        eat(1, 1); // a normal meal (60 minutes) 1 minute ago
        Calendar meal = latestDrink().getTime();
        newRound(0, 0, 0);
        ok("scrDrinkNewMenu", "cmdDrinkNewOk");
        settled();
        Calendar drink = latestDrink().getTime();
        // the alcohol reaches the blood in the first quarter after the meal's lock
        long absorbed = Math.max(quarter(drink, 1), quarter(meal, 4));
        assertEquals(absorbed + 10 * 900000L, center.getNextCanDrive().getTime().getTime());
    }

    @Test
    public void aChangeOfLossOrProfileWorksTheStatusOutAgain() throws Exception {
        drinkMinutesAgo(5);
        settings(4);
        ((ChoiceGroup) get(center, "cgSettingsAdvancedLoss")).setSelectedIndex(6, true); // 30 %
        ok("scrSettingsAdvancedMenu", "cmdSettingsAdvancedOk");
        settled();
        // 30 % loss: 20 g * 0.7 = 14 g, minus one quarter's 2 g = 12 g.
        assertEquals(12.0, center.getCurrentAlcoholInGramms(), 1e-9);
        settings(0);
        profile("40", 0, "180", 0, 1);
        settled();
        // At 40 kg the breakdown is 1 g a quarter, so 14 - 1 = 13 g, and 13 / (40 * 0.6) for the
        // female profile.
        assertEquals(13.0, center.getCurrentAlcoholInGramms(), 1e-9);
        assertEquals(13.0 / 24.0, center.getCurrentAlcoholLevel(), 1e-9);
    }

    @Test
    public void statusKeysZoomAndPanTheDiagramAndOtherKeysOpenTheMenu() throws Exception {
        drinkMinutesAgo(5);
        BacMainScr scr = (BacMainScr) current();
        int width = ((Integer) get(scr, "selTickWidth")).intValue();
        // DOWN widens the tick by one, UP narrows it; LEFT pans by four ticks of the current
        // width.
        scr.keyPressed(scr.getKeyCode(Canvas.DOWN));
        assertEquals(width + 1, ((Integer) get(scr, "selTickWidth")).intValue());
        scr.keyPressed(scr.getKeyCode(Canvas.UP));
        scr.keyPressed(scr.getKeyCode(Canvas.UP));
        assertEquals(width - 1, ((Integer) get(scr, "selTickWidth")).intValue());
        scr.keyPressed(scr.getKeyCode(Canvas.LEFT));
        assertEquals(4 * (width - 1), ((Integer) get(scr, "selRelX")).intValue());
        scr.keyPressed(Canvas.KEY_POUND);
        screen("scrMainMenu");
    }

    @Test
    public void oldHistoryIsDeletedAtStartButTheQuickChoiceStaysHidden() throws Exception {
        // Ten days exceed the default auto delete of 7 days.
        BacDrinks drinks = hideOldQuickChoice(System.currentTimeMillis() - 10 * 86400000L);
        assertEquals("Avg. wine - 1 dl", ((BacDrink) drinks.getElementAt(0)).getQuickChoiceText());
        // The wine stays stored as the only quick choice but is not counted among the visible
        // drinks.
        assertEquals(0, drinks.getSizeVisibles());
        center.showScrMainMenu();
        select("scrMainMenu", 0);
        assertEquals("Avg. wine - 1 dl", ((List) screen("scrDrinkMenu")).getString(1));
    }

    @Test
    public void historyDeleteRemovesTheDrinkShownAndNotAHiddenOne() throws Exception {
        long tenDaysAgo = System.currentTimeMillis() - 10 * 86400000L;
        BacDrinks drinks = hideOldQuickChoice(tenDaysAgo);
        drinkAt(1, 1, tenDaysAgo - 3600000L); // older than the hidden quick choice
        // Only the new, older drink is shown, so index 0 deletes it and the hidden wine survives.
        assertEquals(1, deleteInHistory(0).size());
        assertEquals(1, drinks.getElementCount());
        assertEquals("Avg. wine - 1 dl", ((BacDrink) drinks.getElementAt(0)).getQuickChoiceText());
    }

    /** Two drinks at the given time, quick choice 1, then a restart: the older is deleted, the wine hidden. */
    private BacDrinks hideOldQuickChoice(long millis) throws Exception {
        drinkAt(0, 0, millis);
        // An hour later, so the wine is the latest drink and the one kept as quick choice.
        drinkAt(4, 4, millis + 3600000L);
        settings(3);
        ((ChoiceGroup) get(center, "cgSettingsActQuickChoice")).setSelectedIndex(1, true);
        ok("scrSettingsActMenu", "cmdSettingsActOk");
        settled();
        restart();
        BacDrinks drinks = (BacDrinks) get(center, "drinks");
        // The old beer is gone only some time after the restart, so the count is awaited.
        waitUntil(() -> drinks.getElementCount() == 1);
        return drinks;
    }

    /** Drink › History, then Delete on the line at index; gives the list as it was shown. */
    private List deleteInHistory(int index) throws Exception {
        center.showScrMainMenu();
        select("scrMainMenu", 0);
        List menu = (List) screen("scrDrinkMenu");
        select(menu, menu.size() - 1);
        nlRmsList history = (nlRmsList) get(center, "listDrinks");
        waitUntil(() -> current() == history.getScreenList());
        List l = history.getScreenList();
        l.setSelectedIndex(index, true);
        center.commandAction((javax.microedition.lcdui.Command) get(history, "cmdListDel"), l);
        settled();
        return l;
    }

    private void drinkAt(int capacity, int drink, long millis) throws Exception {
        newRound(capacity, drink, 2);
        ((DateField) get(center, "dfDrinkNewAt")).setDate(new Date(millis));
        ok("scrDrinkNewMenu", "cmdDrinkNewOk");
        settled();
    }

    private void eat(int size, int minsIndex) throws Exception {
        center.showScrMainMenu();
        select("scrMainMenu", 1);
        screen("scrEatMenu");
        ((ChoiceGroup) get(center, "cgEatType")).setSelectedIndex(size, true);
        ChoiceGroup at = (ChoiceGroup) get(center, "cgEatAt");
        // Index 0 is now; any other minsIndex picks index 1 and then minutes entry minsIndex - 1,
        // after the state change is passed on by hand.
        at.setSelectedIndex(minsIndex == 0 ? 0 : 1, true);
        center.itemStateChanged(at);
        if (minsIndex > 0) {
            ((ChoiceGroup) get(center, "cgEatAtMins")).setSelectedIndex(minsIndex - 1, true);
        }
        ok("scrEatMenu", "cmdEatOk");
        settled();
    }
}
