/*
 * Checks the settings forms from a profiled start: the profile with unit conversion and rejection
 * of bad weights, the drink type and capacity lists with their order and deletes, and that Other
 * and Advanced survive a restart and return to defaults. Helpers fire list and form commands
 * directly and wait for the list screen to come back.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;

public class BacSettingsTest extends BacTestCase {

    @Before
    public void profiled() throws Exception {
        startProfiled();
    }

    @Test
    public void profileTakesLbsAndFeetAndKeepsTheFormOpenOnABadWeight() throws Exception {
        settings(0);
        // An empty weight and 1.5 are both rejected: the form stays open and the weight stays 80
        // kg.
        profile("", 0, "180", 0, 0);
        profile("1.5", 0, "180", 0, 0);
        assertSame(get(center, "scrSettingsProfileMenu"), current());
        assertEquals(80, BacSettings.profile_weight_kg);

        profile("165", 1, "6.2", 1, 1);
        screen("scrSettingsMenu");
        BacSettings settings = (BacSettings) get(center, "settings");
        assertEquals(75, BacSettings.profile_weight_kg); // 165 / 2.2 = 75.0
        assertEquals(188, settings.profile_height_cm); // 6'2" = 187.96 cm
        assertEquals(1, BacSettings.profile_sex);
        restart();
        assertEquals(75, BacSettings.profile_weight_kg);
        // The height text is kept as typed, not the converted centimetres.
        assertEquals("6.2", ((BacSettings) get(center, "settings")).profile_height_str);
    }

    @Test
    public void drinksListAddsInSortOrderAndDeletes() throws Exception {
        nlRmsList list = (nlRmsList) get(center, "listDrinkTypes");
        settings(1);
        waitUntil(() -> current() == list.getScreenList());
        // An empty name is rejected and the form left by Back; only Absinthe is added, making six
        // with the five predefined.
        addNew(list, "scrSettingsDrinkNew", "", "40");
        addNew(list, "scrSettingsDrinkNew", "Absinthe", "70");
        List l = list.getScreenList();
        assertEquals(6, l.size());
        // Sort order puts Absinthe before Avg. beer.
        assertEquals("Absinthe - 70%", l.getString(0));
        delete(list, 0);
        assertEquals(5, list.getScreenList().size());
        assertEquals("Avg. beer - 5%", list.getScreenList().getString(0));
    }

    @Test
    public void capacitiesListAddsInSortOrderAndDeletes() throws Exception {
        nlRmsList list = (nlRmsList) get(center, "listCapacities");
        settings(2);
        waitUntil(() -> current() == list.getScreenList());
        // 750 with no name is rejected; Bottle makes ten with the nine predefined and sorts first.
        addNew(list, "scrSettingsCapNew", "", "750");
        addNew(list, "scrSettingsCapNew", "Bottle", "750");
        assertEquals(10, list.getScreenList().size());
        assertEquals("Bottle", list.getScreenList().getString(0));
        delete(list, 0);
        assertEquals("5 dl", list.getScreenList().getString(0));
        restart();
        // The delete was stored: a restart finds nine again.
        assertEquals(9, ((BacDrinkCapacities) get(center, "drinkCapacities")).getElementCount());
    }

    @Test
    public void otherAndAdvancedAreKeptAcrossARestartAndAdvancedResets() throws Exception {
        settings(3);
        ((TextField) get(center, "edSettingsAct1000")).setString("0.2");
        ((ChoiceGroup) get(center, "cgSettingsActQuickChoice")).setSelectedIndex(3, true);
        ((ChoiceGroup) get(center, "cgSettingsActAutoDrDel")).setSelectedIndex(5, true);
        // Quick choice index 3 stores count 3, delete index 5 means 30 days.
        ok("scrSettingsActMenu", "cmdSettingsActOk");
        settings(4);
        ((ChoiceGroup) get(center, "cgSettingsAdvancedLoss")).setSelectedIndex(2, true);
        ((ChoiceGroup) get(center, "cgSettingsAdvancedImb0")).setSelectedIndex(3, true);
        ((ChoiceGroup) get(center, "cgSettingsAdvancedImb1")).setSelectedIndex(4, true);
        ((ChoiceGroup) get(center, "cgSettingsAdvancedImb2")).setSelectedIndex(0, true);
        ((ChoiceGroup) get(center, "cgSettingsAdvancedImbBase")).setSelectedIndex(1, true);
        // Each advanced choice stores its index: loss 2 is 10 %, imbibition 3, 4 and 0 are 60, 90
        // and 60 minutes, base 1 is height.
        ok("scrSettingsAdvancedMenu", "cmdSettingsAdvancedOk");
        screen("scrSettingsMenu");

        restart();
        BacSettings s = (BacSettings) get(center, "settings");
        assertEquals(0.2, s.advanced_allowable_thousandth, 1e-9);
        assertEquals("0.2", s.advanced_allowable_thousandth_str);
        assertEquals(3, s.other_quickchoicecnt);
        assertEquals(30, s.other_drinkAutoDeleteAfterDays_arr[s.other_drinkAutoDeleteAfterDays_idx]);
        assertEquals(10, s.advanced_loss_arr[s.advanced_loss]);
        assertEquals(60, s.advanced_imbibition_arr0[s.advanced_imbibition0]);
        assertEquals(90, s.advanced_imbibition_arr1[s.advanced_imbibition1]);
        assertEquals(60, s.advanced_imbibition_arr2[s.advanced_imbibition2]);
        assertEquals(1, s.advanced_imbibitionbase);

        screen("scrMainMenu");
        settings(4);
        ((ChoiceGroup) get(center, "cgSettingsAdvancedDefaults")).setSelectedIndex(0, true);
        ok("scrSettingsAdvancedMenu", "cmdSettingsAdvancedOk");
        assertEquals(0, s.advanced_loss_arr[s.advanced_loss]);
        assertEquals(30, s.advanced_imbibition_arr0[s.advanced_imbibition0]);
        assertEquals(60, s.advanced_imbibition_arr1[s.advanced_imbibition1]);
        assertEquals(90, s.advanced_imbibition_arr2[s.advanced_imbibition2]);
        assertEquals(0, s.advanced_imbibitionbase);
    }

    private void addNew(nlRmsList list, String form, String name, String value) throws Exception {
        center.commandAction((Command) get(list, "cmdListNew"), list.getScreenList());
        screen(form);
        Object[] fields = form.equals("scrSettingsCapNew")
                ? new Object[] {get(center, "edSettingsCapNewName"), get(center, "edSettingsCapNewCap")}
                : new Object[] {get(center, "edSettingsDrinkNewName"), get(center, "edSettingsDrinkNewPercent")};
        ((TextField) fields[0]).setString(name);
        ((TextField) fields[1]).setString(value);
        ok(form, form.equals("scrSettingsCapNew") ? "cmdSettingsCapNewOk" : "cmdSettingsDrinkNewOk");
        // A named entry returns to the refreshed list; an empty name keeps the form, which Back
        // then closes.
        if (name.length() > 0) {
            // The wait checks for a list screen before comparing, as the test reads it afresh each
            // time.
            waitUntil(() -> list.getScreenList() != null && current() == list.getScreenList());
        } else {
            assertSame(get(center, form), current());
            center.commandAction((Command) get(center, form.equals("scrSettingsCapNew")
                    ? "cmdSettingsCapNewBack" : "cmdSettingsDrinkNewBack"), current());
        }
    }

    private void delete(nlRmsList list, int index) throws Exception {
        List l = list.getScreenList();
        l.setSelectedIndex(index, true);
        center.commandAction((Command) get(list, "cmdListDel"), l);
        // Waits for the list screen to show again after the delete.
        waitUntil(() -> list.getScreenList() != null && current() == list.getScreenList());
    }
}
