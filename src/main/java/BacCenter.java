/*
 * Runs a blood-alcohol tracking MIDlet. The constructor starts a worker thread that loads settings
 * and three persistent lists, then loops forever: it applies queued drink edits, recomputes the
 * current alcohol status and repaints the main screen. LCDUI forms and lists are built on demand.
 * commandAction and itemStateChanged route user actions by comparing the event source with the
 * stored screen fields. Screens do not change the drink history themselves; they queue operations
 * through addDrinkCmd, and the worker applies them. A first run passes through a fixed chain:
 * measure-system choice, seeded drink types and capacities, profile entry, an acceptance screen,
 * then the normal start.
 */
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Spacer;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * Acts as the controller. It is the Runnable for the worker thread and the command and item-state
 * listener for the forms and lists it builds here.
 */
public class BacCenter implements Runnable, ItemStateListener, CommandListener {
	private DrinkOrDrive midlet;
	/**
	 * Holds the screen last passed to show(); run() repaints the main screen only while this is
	 * scrMain. Screens set through showAlert or Display.setCurrent directly do not update it.
	 */
	private Displayable currentScr = null;
	private Thread th;
	/**
	 * Timeline rebuilt from the drinks by recalc(); run() reads it on every pass to work out the
	 * current status.
	 */
	private BacTimes times;
	private BacSettings settings;
	private BacDrinks drinks;
	private BacDrinkTypes drinkTypes;
	private BacDrinkCapacities drinkCapacities;
	/**
	 * Persistent lists for the drink history, drink types and capacities. commandAction matches
	 * their screens through getScreenList().
	 */
	private nlRmsList listDrinks;
	private nlRmsList listDrinkTypes;
	private nlRmsList listCapacities;
	/**
	 * Raised only in init on a first run; init2 reads it to put the acceptance screen before the
	 * normal start.
	 */
	private boolean __firstRun = false;

	/**
	 * Shows the full-screen loading screen, then hands all loading to the worker thread, so
	 * nothing is read on the caller's thread. nlGameLang is instantiated before its first get
	 * call.
	 */
	public BacCenter(DrinkOrDrive _midlet) {
		this.midlet = _midlet;
		new nlGameLang();
		// init and init3 later report progress indices 0 to 3 to this screen.
		scrInit = new BacInitScr(4, nlGameLang.get("loading"));
		scrInit.setFullScreenMode(true);
		midlet.getDisplay().setCurrent(scrInit);
		// run() calls init() first, so every list and settings load happens on this worker thread.
		th = new Thread(this);
		th.start();
	}

	/**
	 * Loads times and settings first. When no demo days are left it stops at the expiry screen.
	 * Otherwise it loads the three lists, advancing the progress bar before each rebuild, and then
	 * either starts the first-run chain or continues with init2.
	 */
	public void init() {
		times = new BacTimes();
		settings = new BacSettings();
		// With zero or fewer days left, drinks, types and capacities are never loaded; the expiry
		// form's OK exits the MIDlet.
		if (BacSettings.demoDaysLeft <= 0) {
			showDemoExpired();
			return;
		}
		drinks = new BacDrinks();
		drinkTypes = new BacDrinkTypes();
		drinkCapacities = new BacDrinkCapacities();
		// Both flags go up together. __firstRun schedules the acceptance screen, and
		// firstSettingProfile builds the profile form without Back, so the first profile must be
		// saved.
		if (settings.firstRun) {
			__firstRun = true;
			firstSettingProfile = true;
		}
		// The main screen must exist before any addDrinkCmd call, because that method calls
		// scrMain.setUpdating; the first-run chain queues a recalc from okSettingsProfile.
		scrMain = new BacMainScr(this);
		scrMain.setShowFull(true);
		listDrinks = new nlRmsList("Dod1", nlGameLang.get("history"),
				true, true, true, false, drinks, 0);
		scrInit.setPrgBarVal(0, 0);
		listDrinks.rebuild();
		listDrinkTypes = new nlRmsList("Dod2", nlGameLang.get("drinks"),
				false, true, true, false, drinkTypes, 1);
		scrInit.setPrgBarVal(1, 0);
		listDrinkTypes.rebuild();
		listCapacities = new nlRmsList("Dod3", nlGameLang.get("capacity"),
				false, true, true, false, drinkCapacities, 2);
		scrInit.setPrgBarVal(2, 0);
		listCapacities.rebuild();
		// A true result means the first-run chain has taken over; okSettingsProfile later resumes
		// startup through init2.
		if (!predefineds())
			init2();
	}

	/**
	 * Second startup stage, reached from init or after the first profile save. On a first run the
	 * acceptance screen comes first, and its Accept command calls init3.
	 */
	private void init2() {
		if (__firstRun) {
			showScrAttention();
		} else {
			init3();
		}
	}

	/**
	 * Final startup stage. It recalculates the timeline, then opens the main menu when no drinks
	 * are visible and the status screen otherwise.
	 */
	private void init3() {
		int drinkSize = drinks.getSizeVisibles();
		scrInit.setPrgBarVal(3, 0);
		recalc();
		if (drinkSize == 0) {
			showScrMainMenu();
		} else {
			show(scrMain);
		}
	}

	/**
	 * On a first run, language index 1 skips the measure-system screen and calls okStartMetric at
	 * once; that method sees scrStartMetric still null and seeds its fixed capacity set. Any other
	 * language shows the choice screen, whose OK calls okStartMetric. Returns whether the
	 * first-run chain started.
	 */
	private boolean predefineds() {
		if (settings.firstRun) {
			if (nlGameLang.getLanguageIndex() == 1) {
				okStartMetric();
			} else {
				showScrStartMetric();
			}
			return true;
		}
		return false;
	}

	// ////////////////////////////////////////////////////////////////////////////////////////
	// APP ////////////////////////////////////////////////////////////////////////////////
	// ////////////////////////////////////////////////////////////////////////////////////////
	public Calendar getCalendar(int year, int month, int day, int hour,
			int min, int sec) {
		// Starts from the current time and overwrites only the fields passed as 0 or more; -1
		// keeps the current value. Month is zero-based, as in Calendar. Example: getCalendar(-1,
		// -1, -1, 18, 0, 0) gives today at 18:00:00, with milliseconds still taken from now.
		Calendar c = Calendar.getInstance();
		if (year > -1)
			c.set(Calendar.YEAR, year);
		if (month > -1)
			c.set(Calendar.MONTH, month);
		if (day > -1)
			c.set(Calendar.DAY_OF_MONTH, day);
		if (hour > -1)
			c.set(Calendar.HOUR_OF_DAY, hour);
		if (min > -1)
			c.set(Calendar.MINUTE, min);
		if (sec > -1)
			c.set(Calendar.SECOND, sec);
		return c;
	}

	public BacTimes getTimes() {
		return times;
	}

	/**
	 * Rebuilds the timeline from every stored drink with the current settings, then trims it. It
	 * is called from init3 and from run() for each queued command.
	 */
	public void recalc() {
		drinks.addAllToTimes(times, settings);
		times.trim();
	}

	/**
	 * Copies the elements into an nlCompare array, sorts that with the array overload and returns
	 * a new Vector in sorted order. If an element is not an nlCompare, the cast throws and the
	 * original Vector comes back unchanged.
	 */
	public static Vector sort(Vector v) {
		try {
			nlCompare[] ct = new nlCompare[v.size()];
			for (int i = 0; i < v.size(); i++) {
				ct[i] = (nlCompare) v.elementAt(i);
			}
			ct = sort(ct);
			Vector v2 = new Vector();
			for (int i = 0; i < ct.length; i++) {
				v2.addElement(ct[i]);
			}
			return v2;
		} catch (Exception ee) {
			return v;
		}
	}

	/**
	 * Exchange sort in place. For each position i, every element j from i onward is compared with
	 * ct[i] and swapped in when out of order, so ct[i] ends up holding the extreme value. The key
	 * type and direction come from ct[0] alone. Example, ascending ints [3,1,2]: at i=0, 3 and 1
	 * swap to give [1,3,2]; at i=1, 3 and 2 swap to give [1,2,3]. Equal keys may change order. An
	 * empty array throws on ct[0] and is returned as is.
	 */
	public static nlCompare[] sort(nlCompare[] ct) {
		try {
			int basedOn = ct[0].getCompBasedOn();
			boolean isAsc = ct[0].isCompAsc();
			for (int i = 0; i < ct.length - 1; i++) {
				for (int j = i; j < ct.length; j++) {
					boolean ch = false;
					// 1: string, 2: int, 3: double, 4: long comparison
					switch (basedOn) {
					case 1:
						ch = ct[i].getCompValue().compareTo(ct[j].getCompValue()) > 0;
						break;
					case 2:
						ch = ct[i].getCompValueInt() > ct[j].getCompValueInt();
						break;
					case 3:
						ch = ct[i].getCompValueDouble() > ct[j]
								.getCompValueDouble();
						break;
					case 4:
						ch = ct[i].getCompValueLong() > ct[j].getCompValueLong();
						break;
					}
					// For descending order the test is inverted, so equal keys also count as out
					// of order and are swapped.
					if (!isAsc)
						ch = !ch;
					if (ch) {
						nlCompare t = ct[i];
						ct[i] = ct[j];
						ct[j] = t;
					}
				}
			}
			return ct;
		} catch (Exception ee) {
			return ct;
		}
	}

	/**
	 * The drink store decides what to drop using the timeline and settings; the list screen is
	 * rewritten only when it reports a change.
	 */
	public void resetDrinkList() {
		boolean wasChange = drinks.resetDrinkList(times, settings);
		if (wasChange)
			listDrinks.rewriteAll();
	}

	// ////////////////////////////////////////////////////////////////////////////////////////
	// SCREENS LOGIC ////////////////////////////////////////////////////////////////////
	// ////////////////////////////////////////////////////////////////////////////////////////
	public void commandAction(Command command, Displayable displayable) {
		// Runs on the UI thread and routes each command by comparing the source screen with the
		// stored fields by identity. Forms rebuilt on every visit, such as the new drink type
		// form, match because their field is reassigned each time they are built.
		if (displayable == scrDemoExpired && command == cmdDemoExpiredOk) {
			midlet.exitMIDlet();
			return;
		}
		// Main menu rows map by index to drink, eat, settings, about and exit, in the order they
		// are created in showScrMainMenu.
		if (displayable == scrMainMenu) {
			if (command == List.SELECT_COMMAND) {
				switch (scrMainMenu.getSelectedIndex()) {
				case 0:
					showScrDrinkMenu();
					break;
				case 1:
					showScrEatMenu();
					break;
				case 2:
					showScrSettingsMenu();
					break;
				case 3:
					showScrAboutMenu();
					break;
				case 4:
					synchronized (this) { // the worker ends the list reset under the same lock
						// While the worker is deleting old drinks, exit is postponed: a wait form
						// appears, and run() exits once the deletion ends.
						if (duringResetDrinkList) {
							wasExitDuringResetDrinkList = true;
							Form exitForm = new Form(nlGameLang.get("apptitle"));
							exitForm.append(new StringItem(nlGameLang
									.get("exiting"), nlGameLang.get("plswait")));
							show(exitForm);
						} else
							midlet.exitMIDlet();
					}
					break;
				}
			} else if (command == cmdMainBack) {
				// The back command carries the status label and returns to the status screen in
				// full view.
				scrMain.setShowFull(true);
				show(scrMain);
			}
		} else if (displayable == scrSettingsMenu) {
			if (command == List.SELECT_COMMAND) {
				switch (scrSettingsMenu.getSelectedIndex()) {
				case 0:
					showScrSettingsProfileMenu();
					break;
				case 1:
					showScrSettingsDrinks();
					break;
				case 2:
					showScrSettingsCapacities();
					break;
				case 3:
					showScrSettingsActMenu();
					break;
				case 4:
					showScrSettingsAdvancedMenu();
					break;
				}
			} else if (command == cmdSettingsBack) {
				showScrMainMenu();
			}
		} else if (displayable == scrSettingsProfileMenu) {
			if (command == cmdSettingsProfileBack) {
				showScrSettingsMenu();
			} else if (command == cmdSettingsProfileOk) {
				okSettingsProfile();
			}
		} else if (displayable == scrSettingsAdvancedMenu) {
			if (command == cmdSettingsAdvancedBack) {
				showScrSettingsMenu();
			} else if (command == cmdSettingsAdvancedOk) {
				okSettingsAdvanced();
			}
		} else if (displayable == scrSettingsActMenu) {
			if (command == cmdSettingsActBack) {
				showScrSettingsMenu();
			} else if (command == cmdSettingsActOk) {
				okSettingsAct();
			}
		} else if (displayable == scrDrinkMenu) {
			if (command == List.SELECT_COMMAND) {
				// Row 0 is the new-round entry, the last row is history, and the rows between map
				// to lastDrinkQuickChoice at sel - 1. Example: with three quick choices cnt is 5,
				// and row 2 queues lastDrinkQuickChoice[1].
				int sel = scrDrinkMenu.getSelectedIndex();
				int cnt = scrDrinkMenu.size();
				if (sel == 0) {
					showScrDrinkNewMenu();
				} else if (sel == cnt - 1) {
					showScrDrinkHistory();
				} else {
					try {
						// An index outside the array, or any other failure, is caught, and the
						// drink menu stays on screen.
						BacDrink selqdrink = lastDrinkQuickChoice[sel - 1];
						addDrinkCmd(1, selqdrink._clone());
						show(scrMain);
					} catch (Exception ee) {
					}
				}
			} else if (command == cmdDrinkBack) {
				showScrMainMenu();
			}
		} else if (displayable == scrDrinkNewMenu) {
			if (command == cmdDrinkNewBack) {
				// With no drinks, showScrDrinkMenu would send the user straight back to this form,
				// so Back goes to the main menu instead.
				if (drinks.getElementCount() == 0) {
					showScrMainMenu();
				} else {
					showScrDrinkMenu();
				}
			} else if (command == cmdDrinkNewOk) {
				// The last type entry is the add-new-drink-type item, not a real type, so OK opens
				// the type form instead of recording a drink.
				if (cgDrinkNewType.getSelectedIndex() == cgDrinkNewType.size() - 1) {
					showScrSettingsDrinkNew(false);
				} else {
					okDrinkNew();
				}
			}
		} else if (displayable == scrEatMenu) {
			if (command == cmdEatBack) {
				showScrMainMenu();
			} else if (command == cmdEatOk) {
				okEat();
			}
		} else if (displayable == listDrinks.getScreenList()) {
			if (listDrinks.isListBack(command)) {
				showScrDrinkMenu();
			} else if (listDrinks.isListNew(command)) {
				showScrDrinkNewMenu();
			} else if (listDrinks.isListModify(command)) {
			} else if (listDrinks.isListDelete(command)) {
				// Deletion is queued with the selected row index, and the worker removes the
				// history element at that index.
				addDrinkCmd(2, new Integer(listDrinks.getScreenList()
						.getSelectedIndex()));
				show(scrMain);
			}
		} else if (displayable == listDrinkTypes.getScreenList()) {
			if (listDrinkTypes.isListBack(command)) {
				showScrSettingsMenu();
			} else if (listDrinkTypes.isListNew(command)) {
				showScrSettingsDrinkNew();
			} else if (listDrinkTypes.isListModify(command)) {
			} else if (listDrinkTypes.isListDelete(command)) {
				// Drink types and capacities are removed directly on the UI thread, unlike drinks;
				// the list screen is shown again to reflect the change.
				listDrinkTypes.removeElement(listDrinkTypes.getScreenList()
						.getSelectedIndex());
				showScrSettingsDrinks();
			}
		} else if (displayable == scrSettingsDrinkNew) {
			if (command == cmdSettingsDrinkNewOk) {
				okDrinkTypeNew();
			} else if (command == cmdSettingsDrinkNewBack) {
				// When the type form was opened from the new-drink form, Back moves the popup off
				// the add-new entry to the first type. It then returns directly to that form, so
				// its other selections are kept.
				if (newDrinkTypeCallFromMain) {
					showScrSettingsDrinks();
				} else {
					cgDrinkNewType.setSelectedIndex(cgDrinkNewType.size() - 1,
							false);
					cgDrinkNewType.setSelectedIndex(0, true);
					Display.getDisplay(midlet).setCurrent(scrDrinkNewMenu);
				}
			}
		} else if (displayable == listCapacities.getScreenList()) {
			if (listCapacities.isListBack(command)) {
				showScrSettingsMenu();
			} else if (listCapacities.isListNew(command)) {
				showScrSettingsCapNew();
			} else if (listCapacities.isListModify(command)) {
			} else if (listCapacities.isListDelete(command)) {
				listCapacities.removeElement(listCapacities.getScreenList()
						.getSelectedIndex());
				showScrSettingsCapacities();
			}
		} else if (displayable == scrSettingsCapNew) {
			if (command == cmdSettingsCapNewOk) {
				okCapacityNew();
			} else if (command == cmdSettingsCapNewBack) {
				showScrSettingsCapacities();
			}
		} else if (displayable == scrStartMetric) {
			if (command == cmdStartMetricOk) {
				okStartMetric();
			}
		} else if (displayable == scrAboutMenu) {
			if (command == cmdAboutBack) {
				showScrMainMenu();
			} else if (command == List.SELECT_COMMAND) {
				int sel = scrAboutMenu.getSelectedIndex();
				switch (sel) {
				case 0:
					showScrAboutGuide();
					break;
				case 1:
					showScrAboutAbout();
					break;
				}
			}
		} else if (displayable == scrWapAlert) {
			// OK on the confirmation alert opens the stored address; Back discards it and returns
			// to the about menu.
			if (command == cmdWapAlertOk) {
				showWapPage();
			} else if (command == cmdWapAlertBack) {
				lastWapPageReq = null;
				showScrAboutMenu();
			}
		} else if (displayable == scrAboutAbout) {
			if (command == cmdAboutAboutBack) {
				showScrAboutMenu();
			} else if (command == cmdAboutAboutNext) {
				showWapPage("http://wap.example/wmluser/someuser");
			}
		} else if (displayable == scrAboutGuide) {
			if (command == cmdAboutGuideBack) {
				showScrAboutMenu();
			}
		} else if (displayable == scrAttention) {
			// Accepting the first-run notice finishes startup through init3.
			if (command == cmdAttentionOk) {
				init3();
			}
		}
	}

	/**
	 * Reacts to popup changes on the profile, new-drink, eat and start-metric forms.
	 * showScrSettingsProfileMenu also calls it directly to sync the height hint.
	 */
	public void itemStateChanged(Item item) {
		if (item == cgSettingsProfileHeight) {
			int sel = cgSettingsProfileHeight.getSelectedIndex();
			// Index 1 is feet: the hint item gets the feet text and label. For centimetres both
			// are blanked.
			if (sel == 1) {
				lbSettingsProfileHeight.setText(nlGameLang
						.get("egheightfeettx"));
				lbSettingsProfileHeight.setLabel(nlGameLang
						.get("egheightfeetlb"));
			} else {
				lbSettingsProfileHeight.setText("");
				lbSettingsProfileHeight.setLabel("");
			}
		} else if (item == cgDrinkNewAt) {
			int sel = cgDrinkNewAt.getSelectedIndex();
			// The first three items are capacity, type and time. Anything after them is the
			// minutes popup or date field from an earlier choice, and it is removed before the
			// item for the new choice is added. Choosing now (index 0) leaves just the three.
			while (scrDrinkNewMenu.size() > 3) {
				scrDrinkNewMenu.delete(scrDrinkNewMenu.size() - 1);
			}
			switch (sel) {
			case 1:
				// A new popup is created each time, so the minutes selection starts again at its
				// first entry.
				cgDrinkNewAtMins = new ChoiceGroup(nlGameLang
						.get("minute"), ChoiceGroup.POPUP, stDrinkNewMinsAgo, settings.getArrayImageNull(stDrinkNewMinsAgo.length));
				scrDrinkNewMenu.append(cgDrinkNewAtMins);
				break;
			case 2:
				dfDrinkNewAt = new DateField(nlGameLang.get("time"),
						DateField.DATE_TIME);
				scrDrinkNewMenu.append(dfDrinkNewAt);
				break;
			}
		} else if (item == cgDrinkNewType) {
			// Picking the add-new entry opens the type form at once, without waiting for OK.
			if (cgDrinkNewType.getSelectedIndex() == cgDrinkNewType.size() - 1) {
				showScrSettingsDrinkNew(false);
			}
		} else if (item == cgEatAt) {
			int sel = cgEatAt.getSelectedIndex();
			// Same scheme as the new-drink form, but with two fixed items: stomach type and time.
			while (scrEatMenu.size() > 2) {
				scrEatMenu.delete(scrEatMenu.size() - 1);
			}
			switch (sel) {
			case 1:
				cgEatAtMins = new ChoiceGroup(nlGameLang
						.get("minute"), ChoiceGroup.POPUP, stEatMinsAgo, settings.getArrayImageNull(stEatMinsAgo.length));
				scrEatMenu.append(cgEatAtMins);
				break;
			case 2:
				dfEatAt = new DateField(nlGameLang.get("time"),
						DateField.DATE_TIME);
				scrEatMenu.append(dfEatAt);
				break;
			}
		} else if (item == cgStartMetric) {
			chgStartMetric();
		}
	}

	/**
	 * Central screen switch. It calls scrInit.setRunning(true) for any screen other than the
	 * loading screen and records the target in currentScr for run(). It paints the main screen at
	 * once instead of waiting for the next worker pass.
	 */
	public void show(Displayable disp) {
		try {
			if (disp != scrInit)
				scrInit.setRunning(true);
		} catch (Exception ee) {
		}
		currentScr = disp;
		Display.getDisplay(midlet).setCurrent(disp);
		if (disp == scrMain)
			scrMain._paint();
	}

	// ////////////////////////////////////////////////////////////////////////////////////////
	// SCREEN DECLARATIONS //////////////////////////////////////////////////////////
	// ////////////////////////////////////////////////////////////////////////////////////////
	// INIT //
	// ======
	private BacInitScr scrInit = null;

	// MAIN /
	// ======
	private BacMainScr scrMain = null;

	// MAIN MENU //
	// ===========
	private List scrMainMenu = null;
	private Command cmdMainBack = null;

	/**
	 * Built once and reused. Its row order must stay in step with the index switch in
	 * commandAction.
	 */
	public void showScrMainMenu() {
		if (scrMainMenu == null) {
			scrMainMenu = new List(nlGameLang.get("apptitle"), List.IMPLICIT,
					new String[] { nlGameLang.get("drink"),
							nlGameLang.get("eat"),
							nlGameLang.get("settings"),
							nlGameLang.get("about"),
							nlGameLang.get("exit") },
					new Image[] { null, null, null, null, null });
			cmdMainBack = new Command(nlGameLang.get("status"), Command.BACK, 1);
			scrMainMenu.addCommand(cmdMainBack);
			scrMainMenu.setCommandListener(this);
			scrMainMenu.setSelectedFlags(new boolean[] { false, false, false,
					false, false });
		}
		show(scrMainMenu);
	}

	// SETTINGS MENU //
	// ===============
	private List scrSettingsMenu = null;
	private Command cmdSettingsBack = null;

	/**
	 * Built once. Rows 0 to 4 map to profile, drinks, capacities, other and advanced in
	 * commandAction's switch.
	 */
	public void showScrSettingsMenu() {
		if (scrSettingsMenu == null) {
			scrSettingsMenu = new List(nlGameLang.get("settings"),
					List.IMPLICIT, new String[] { nlGameLang.get("profile"),
							nlGameLang.get("drinks"),
							nlGameLang.get("capacity"),
							nlGameLang.get("other"),
							nlGameLang.get("advanced") },
					new Image[] { null, null, null, null, null });
			cmdSettingsBack = new Command(nlGameLang.get("back"), Command.BACK,
					1);
			scrSettingsMenu.addCommand(cmdSettingsBack);
			scrSettingsMenu.setCommandListener(this);
			scrSettingsMenu.setSelectedFlags(new boolean[] { false, false,
					false, false, false });
		}
		show(scrSettingsMenu);
	}

	// * PROFILE MENU * //
	private Form scrSettingsProfileMenu = null;
	private Command cmdSettingsProfileBack = null;
	private Command cmdSettingsProfileOk = null;
	/**
	 * Weight accepts at most 3 characters, and okSettingsProfile parses it as a whole number.
	 */
	private TextField edSettingsProfileWeight = null;
	private ChoiceGroup cgSettingsProfileWeight = null;
	/**
	 * Height accepts up to 4 characters, enough for a feet.inches entry such as 5.11.
	 */
	private TextField edSettingsProfileHeight = null;
	private ChoiceGroup cgSettingsProfileHeight = null;
	private StringItem lbSettingsProfileHeight = null;
	private ChoiceGroup cgSettingsProfileSex = null;
	/**
	 * True only during first-run setup. While set, the profile form is built without Back; the
	 * first successful save clears it and drops the form, so the next visit rebuilds it with Back.
	 */
	private boolean firstSettingProfile = false;

	/**
	 * Builds the profile form once, then refills its fields from settings on every visit.
	 */
	public void showScrSettingsProfileMenu() {
		if (scrSettingsProfileMenu == null) {
			edSettingsProfileWeight = new TextField(nlGameLang
					.get("weight"), null, 3, TextField.DECIMAL);
			cgSettingsProfileWeight = new ChoiceGroup(null, ChoiceGroup.POPUP, new String[] {
					nlGameLang.get("kg"), nlGameLang.get("lbs") },
					new Image[] { null, null });
			edSettingsProfileHeight = new TextField(nlGameLang
					.get("height"), null, 4, TextField.DECIMAL);
			cgSettingsProfileHeight = new ChoiceGroup(null, ChoiceGroup.POPUP, new String[] {
					nlGameLang.get("cm"), nlGameLang.get("feet") },
					new Image[] { null, null });
			lbSettingsProfileHeight = new StringItem("", "");
			cgSettingsProfileSex = new ChoiceGroup(nlGameLang
					.get("sex"), ChoiceGroup.POPUP, new String[] { nlGameLang.get("male"),
					nlGameLang.get("female") }, new Image[] { null, null });
			// For language index 1 the unit popups are left off the form and the units go into the
			// labels; the popups still exist and okSettingsProfile reads them.
			if (nlGameLang.getLanguageIndex() == 1) {
				edSettingsProfileWeight
						.setLabel(nlGameLang.get("weight") + " (kg)");
				edSettingsProfileHeight
						.setLabel(nlGameLang.get("height") + " (cm)");
				scrSettingsProfileMenu = new Form(nlGameLang.get("profile"),
						new Item[] { edSettingsProfileWeight,
								edSettingsProfileHeight,
								lbSettingsProfileHeight, cgSettingsProfileSex });
			} else {
				scrSettingsProfileMenu = new Form(nlGameLang.get("profile"),
						new Item[] { edSettingsProfileWeight,
								cgSettingsProfileWeight,
								edSettingsProfileHeight, cgSettingsProfileHeight,
								lbSettingsProfileHeight, cgSettingsProfileSex });
			}
			cmdSettingsProfileOk = new Command(nlGameLang
					.get("ok"), Command.OK, 1);
			cmdSettingsProfileBack = new Command(nlGameLang
					.get("back"), Command.BACK, 1);
			scrSettingsProfileMenu.addCommand(cmdSettingsProfileOk);
			if (!firstSettingProfile)
				scrSettingsProfileMenu.addCommand(cmdSettingsProfileBack);
			scrSettingsProfileMenu.setCommandListener(this);
			scrSettingsProfileMenu.setItemStateListener(this);
		}
		try {
			// The hidden popups are forced to kg and cm, so the save path treats the entries as
			// metric.
			if (nlGameLang.getLanguageIndex() == 1) {
				cgSettingsProfileWeight
						.setSelectedFlags(new boolean[] { true, false });
				cgSettingsProfileHeight
						.setSelectedFlags(new boolean[] { true, false });
			} else {
				cgSettingsProfileWeight.setSelectedFlags(new boolean[] {
						settings.profile_weight_idx == 0,
						settings.profile_weight_idx == 1 });
				cgSettingsProfileHeight.setSelectedFlags(new boolean[] {
						settings.profile_height_idx == 0,
						settings.profile_height_idx == 1 });
			}
			edSettingsProfileWeight
					.setString(settings.profile_weight_str != null ? settings.profile_weight_str
							: "");
			edSettingsProfileHeight
					.setString(settings.profile_height_str != null ? settings.profile_height_str
							: "");
			// Sex is read from a static BacSettings field, while the other profile values come
			// from the settings instance.
			cgSettingsProfileSex
					.setSelectedFlags(new boolean[] {
							BacSettings.profile_sex == 0,
							BacSettings.profile_sex == 1 });
			// Calling the listener directly makes the height hint match the restored unit.
			itemStateChanged(cgSettingsProfileHeight);
		} catch (Exception ee) {
		}
		show(scrSettingsProfileMenu);
	}

	/**
	 * Parses weight and height, converting lbs and feet.inches to whole kg and cm. Only when both
	 * parse does it save the profile, queue a recalc and leave the form; otherwise nothing happens
	 * and the form stays open.
	 */
	private void okSettingsProfile() {
		int weight_kg = -1;
		int height_cm = -1;
		try {
			// Integer.parseInt rejects an entry with a decimal point, so weight_kg stays -1 and
			// nothing is saved.
			int w = Integer.parseInt(edSettingsProfileWeight.getString()
					.trim());
			if (cgSettingsProfileWeight.getSelectedIndex() == 1) {
				// Pounds become kilograms by dividing by 2.2, then rounding by the first decimal
				// digit of the printed double. Example: 150 lbs gives 68.18..., digit 1, floor to
				// 68; 156 lbs gives 70.909..., digit 9, ceil to 71.
				double d = w / 2.2;
				// round to the nearest whole number by the first decimal digit
				try {
					String s = d + "";
					int p = s.indexOf(".");
					if (p > -1) {
						char t = s.charAt(p + 1);
						if (t < '5') {
							d = Math.floor(d);
						} else
							d = Math.ceil(d);
					}
				} catch (Exception ee) {
				}
				w = (int) d;
			}
			weight_kg = w;
		} catch (Exception ee) {
		}
		try {
			int h;
			if (cgSettingsProfileHeight.getSelectedIndex() == 1) {
				int feet = 0;
				int inches = 0;
				String s = edSettingsProfileHeight.getString().trim();
				// The part after the point is whole inches, not a fraction of a foot: 5.11 means 5
				// ft 11 in, and 5.5 means 5 ft 5 in.
				int pos = s.indexOf(".");
				if (pos > -1) {
					String sf = s.substring(0, pos).trim();
					String si = s.substring(pos + 1).trim();
					feet = Integer.parseInt(sf.trim());
					inches = Integer.parseInt(si.trim());
				} else {
					feet = Integer.parseInt(s.trim());
				}
				// Example for 5.11: 5 * 30.48 + 11 * 2.54 = 152.4 + 27.94 = 180.34; the first
				// decimal is 3, so the result is 180 cm.
				double d = feet * 30.48 + inches * 2.54;
				try {
					s = d + "";
					int p = s.indexOf(".");
					if (p > -1) {
						char t = s.charAt(p + 1);
						if (t < '5') {
							d = Math.floor(d);
						} else
							d = Math.ceil(d);
					}
				} catch (Exception ee) {
				}
				h = (int) d;
			} else {
				h = Integer.parseInt(edSettingsProfileHeight.getString()
						.trim());
			}
			height_cm = h;
		} catch (Exception ee) {
		}
		if (weight_kg > -1 && height_cm > -1) {
			// Weight and sex go to static BacSettings fields and the rest to the instance. Both
			// the raw text and the popup index are stored so the form can be refilled exactly as
			// typed.
			BacSettings.profile_weight_kg = weight_kg;
			settings.profile_weight_idx = cgSettingsProfileWeight
					.getSelectedIndex();
			settings.profile_weight_str = edSettingsProfileWeight.getString();
			settings.profile_height_cm = height_cm;
			settings.profile_height_idx = cgSettingsProfileHeight
					.getSelectedIndex();
			settings.profile_height_str = edSettingsProfileHeight.getString();
			BacSettings.profile_sex = cgSettingsProfileSex.getSelectedIndex();
			settings.write();
			// Queued so the worker recomputes the timeline with the new body values.
			addDrinkCmd(3, null);
			if (firstSettingProfile) {
				firstSettingProfile = false;
				// Dropping the form makes the next visit rebuild it, this time with the Back
				// command.
				scrSettingsProfileMenu = null;
				init2();
			} else {
				showScrSettingsMenu();
			}
		}
	}

	// * ADVANCED * //
	private Form scrSettingsAdvancedMenu = null;
	private Command cmdSettingsAdvancedBack = null;
	private Command cmdSettingsAdvancedOk = null;
	private ChoiceGroup cgSettingsAdvancedLoss = null;
	private ChoiceGroup cgSettingsAdvancedHangover = null;
	private ChoiceGroup cgSettingsAdvancedImb0 = null;
	private ChoiceGroup cgSettingsAdvancedImb1 = null;
	private ChoiceGroup cgSettingsAdvancedImb2 = null;
	private ChoiceGroup cgSettingsAdvancedImbBase = null;
	private ChoiceGroup cgSettingsAdvancedDefaults = null;

	/**
	 * Builds the advanced form once. Each visit selects the stored index in every popup and clears
	 * the defaults box.
	 */
	public void showScrSettingsAdvancedMenu() {
		if (scrSettingsAdvancedMenu == null) {
			// Popup texts come from settings.getArrayText over the value arrays, so a stored index
			// points into those same arrays.
			cgSettingsAdvancedLoss = new ChoiceGroup(nlGameLang.get("loss"),
					ChoiceGroup.POPUP, settings.getArrayText(settings.advanced_loss_arr, "", " %"), settings.getArrayImageNull(settings.advanced_loss_arr.length));
			cgSettingsAdvancedHangover = new ChoiceGroup(nlGameLang.get("hangoveralarm"),
					ChoiceGroup.POPUP,
					settings.getArrayText(
							settings.advanced_hangover_arr,
							nlGameLang.getLanguageIndex() == 0 ? "over " : "",
							nlGameLang.getLanguageIndex() == 0 ? " gramms"
									: " gramm felett",
							nlGameLang.get("off")), settings.getArrayImageNull(settings.advanced_hangover_arr.length));
			cgSettingsAdvancedImb0 = new ChoiceGroup(
					nlGameLang.get("imbibitiontime")
							+ " ("
							+ nlGameLang.get("stomach0")
							+ ")",
					ChoiceGroup.POPUP,
					settings.getArrayText(settings.advanced_imbibition_arr0, "", " "
							+ nlGameLang.get("mins")), settings.getArrayImageNull(settings.advanced_imbibition_arr0.length));
			cgSettingsAdvancedImb1 = new ChoiceGroup(
					nlGameLang.get("imbibitiontime")
							+ " ("
							+ nlGameLang.get("stomach1")
							+ ")",
					ChoiceGroup.POPUP,
					settings.getArrayText(settings.advanced_imbibition_arr1, "", " "
							+ nlGameLang.get("mins")), settings.getArrayImageNull(settings.advanced_imbibition_arr1.length));
			cgSettingsAdvancedImb2 = new ChoiceGroup(
					nlGameLang.get("imbibitiontime")
							+ " ("
							+ nlGameLang.get("stomach2")
							+ ")",
					ChoiceGroup.POPUP,
					settings.getArrayText(settings.advanced_imbibition_arr2, "", " "
							+ nlGameLang.get("mins")), settings.getArrayImageNull(settings.advanced_imbibition_arr2.length));
			cgSettingsAdvancedImbBase = new ChoiceGroup(
					nlGameLang.get("imbibitionbase"), ChoiceGroup.POPUP);
			cgSettingsAdvancedImbBase.append(nlGameLang.get("weight"), null);
			cgSettingsAdvancedImbBase.append(nlGameLang.get("height"), null);
			// A MULTIPLE group with one entry acts as a checkbox; when it is ticked on OK, the
			// stored default indices replace every popup value.
			cgSettingsAdvancedDefaults = new ChoiceGroup(null,
					ChoiceGroup.MULTIPLE,
					new String[] { nlGameLang.get("defaultset") },
					new Image[] { null });
			scrSettingsAdvancedMenu = new Form(nlGameLang
					.get("advanced"), new Item[] {
					cgSettingsAdvancedLoss,
					new Spacer(1000, 1),
					cgSettingsAdvancedImb0,
					new Spacer(1000, 1),
					cgSettingsAdvancedImb1,
					new Spacer(1000, 1),
					cgSettingsAdvancedImb2,
					new Spacer(1000, 1),
					cgSettingsAdvancedImbBase,
					new Spacer(1000, 1),
					cgSettingsAdvancedDefaults });
			cmdSettingsAdvancedOk = new Command(nlGameLang
					.get("ok"), Command.OK, 1);
			cmdSettingsAdvancedBack = new Command(nlGameLang
					.get("back"), Command.BACK, 1);
			scrSettingsAdvancedMenu.addCommand(cmdSettingsAdvancedOk);
			scrSettingsAdvancedMenu.addCommand(cmdSettingsAdvancedBack);
			scrSettingsAdvancedMenu.setCommandListener(this);
			scrSettingsAdvancedMenu.setItemStateListener(this);
		}
		try {
			int[] arr = settings.advanced_loss_arr;
			ChoiceGroup gr = cgSettingsAdvancedLoss;
			int sel = settings.advanced_loss;
			// Each entry is set explicitly, true only at sel, so the stored index is the one
			// shown.
			for (int i = 0; i < arr.length; i++) {
				gr.setSelectedIndex(i, i == sel);
			}
			arr = settings.advanced_imbibition_arr0;
			gr = cgSettingsAdvancedImb0;
			sel = settings.advanced_imbibition0;
			for (int i = 0; i < arr.length; i++) {
				gr.setSelectedIndex(i, i == sel);
			}
			arr = settings.advanced_imbibition_arr1;
			gr = cgSettingsAdvancedImb1;
			sel = settings.advanced_imbibition1;
			for (int i = 0; i < arr.length; i++) {
				gr.setSelectedIndex(i, i == sel);
			}
			arr = settings.advanced_imbibition_arr2;
			gr = cgSettingsAdvancedImb2;
			sel = settings.advanced_imbibition2;
			for (int i = 0; i < arr.length; i++) {
				gr.setSelectedIndex(i, i == sel);
			}
			cgSettingsAdvancedImbBase.setSelectedIndex(0,
					settings.advanced_imbibitionbase == 0);
			cgSettingsAdvancedImbBase.setSelectedIndex(1,
					settings.advanced_imbibitionbase == 1);
			cgSettingsAdvancedDefaults.setSelectedIndex(0, false);
		} catch (Exception ee) {
		}
		show(scrSettingsAdvancedMenu);
	}

	private void okSettingsAdvanced() {
		boolean reset = false;
		try {
			reset = cgSettingsAdvancedDefaults.isSelected(0);
		} catch (Exception ee) {
		}
		// The reset path ignores the popups entirely and copies the default indices.
		if (reset) {
			settings.advanced_loss = settings.advanced_loss_defidx;
			settings.advanced_imbibition0 = settings.advanced_imbibition_defidx0;
			settings.advanced_imbibition1 = settings.advanced_imbibition_defidx1;
			settings.advanced_imbibition2 = settings.advanced_imbibition_defidx2;
			settings.advanced_imbibitionbase = settings.advanced_imbibitionbase_def;
		} else {
			settings.advanced_loss = cgSettingsAdvancedLoss.getSelectedIndex();
			settings.advanced_imbibition0 = cgSettingsAdvancedImb0
					.getSelectedIndex();
			settings.advanced_imbibition1 = cgSettingsAdvancedImb1
					.getSelectedIndex();
			settings.advanced_imbibition2 = cgSettingsAdvancedImb2
					.getSelectedIndex();
			settings.advanced_imbibitionbase = cgSettingsAdvancedImbBase
					.getSelectedIndex();
		}
		// Saved first, then a recalc is queued; recalc passes settings into the timeline build, so
		// the new values take effect.
		settings.write();
		addDrinkCmd(3, null);
		show(scrSettingsMenu);
	}

	// * OTHER MENU * //
	private Form scrSettingsActMenu = null;
	private Command cmdSettingsActBack = null;
	private Command cmdSettingsActOk = null;
	private TextField edSettingsAct1000 = null;
	private ChoiceGroup cgSettingsActQuickChoice = null;
	private ChoiceGroup cgSettingsActAutoDrDel = null;

	/**
	 * Builds the other-settings form once and refreshes its three fields from settings on every
	 * visit.
	 */
	public void showScrSettingsActMenu() {
		if (scrSettingsActMenu == null) {
			edSettingsAct1000 = new TextField(nlGameLang
					.get("allowablebac"), null, 4, TextField.DECIMAL);
			cgSettingsActQuickChoice = new ChoiceGroup(nlGameLang
					.get("drinkquickchoice"), ChoiceGroup.POPUP);
			// Entries 0 to 15 are added in order, so each entry's index equals the count it names.
			for (int i = 0; i <= 15; i++) {
				cgSettingsActQuickChoice.append(i + "", null);
			}
			cgSettingsActAutoDrDel = new ChoiceGroup(nlGameLang
					.get("drinkautodel"), ChoiceGroup.POPUP, settings
					.getArrayText(
							settings.other_drinkAutoDeleteAfterDays_arr, "",
							" " + nlGameLang.get("days")), settings.getArrayImageNull(settings.other_drinkAutoDeleteAfterDays_arr.length));
			scrSettingsActMenu = new Form(nlGameLang.get("other"),
					new Item[] { edSettingsAct1000, new Spacer(1000, 1),
							cgSettingsActQuickChoice, new Spacer(1000, 1),
							cgSettingsActAutoDrDel });
			cmdSettingsActOk = new Command(nlGameLang.get("ok"),
					Command.OK, 1);
			cmdSettingsActBack = new Command(nlGameLang.get("back"),
					Command.BACK, 1);
			scrSettingsActMenu.addCommand(cmdSettingsActOk);
			scrSettingsActMenu.addCommand(cmdSettingsActBack);
			scrSettingsActMenu.setCommandListener(this);
		}
		// Each restore step has its own try, so a failing step does not stop the others.
		try {
			edSettingsAct1000
					.setString(settings.advanced_allowable_thousandth_str);
		} catch (Exception ee) {
		}
		try {
			for (int i = 0; i <= 15; i++) {
				cgSettingsActQuickChoice.setSelectedIndex(i,
						i == settings.other_quickchoicecnt);
			}
		} catch (Exception ee) {
		}
		try {
			for (int i = 0; i < settings.other_drinkAutoDeleteAfterDays_arr.length; i++) {
				cgSettingsActAutoDrDel.setSelectedIndex(i,
						i == settings.other_drinkAutoDeleteAfterDays_idx);
			}
		} catch (Exception ee) {
		}
		show(scrSettingsActMenu);
	}

	/**
	 * The allowable level must parse as a double. Otherwise, including on an empty field, nothing
	 * is saved and the form stays open. Both the number and the raw text are kept; the text is
	 * used to refill the field.
	 */
	private void okSettingsAct() {
		try {
			String s = edSettingsAct1000.getString().trim();
			double d = Double.parseDouble(s.trim());
			settings.advanced_allowable_thousandth = d;
			settings.advanced_allowable_thousandth_str = s;
			settings.other_quickchoicecnt = cgSettingsActQuickChoice
					.getSelectedIndex();
			settings.other_drinkAutoDeleteAfterDays_idx = cgSettingsActAutoDrDel
					.getSelectedIndex();
			settings.write();
			addDrinkCmd(3, null);
			show(scrSettingsMenu);
		} catch (Exception ee) {
		}
	}

	// DRINK MENU //
	// ============
	private List scrDrinkMenu = null;
	private Command cmdDrinkBack = null;
	private BacDrink[] lastDrinkQuickChoice = null;

	/**
	 * With an empty history the menu is skipped and the new-drink form opens directly. Otherwise
	 * the list is rebuilt on every visit: new round, the entries from getQuickChoiceList, then
	 * history.
	 */
	public void showScrDrinkMenu() {
		try {
			if (drinks.getElementCount() == 0) {
				showScrDrinkNewMenu();
				return;
			}
		} catch (Exception ee) {
		}
		if (scrDrinkMenu == null) {
			scrDrinkMenu = new List(nlGameLang.get("drink"), List.IMPLICIT);
			cmdDrinkBack = new Command(nlGameLang.get("back"), Command.BACK,
					1);
			scrDrinkMenu.addCommand(cmdDrinkBack);
			scrDrinkMenu.setCommandListener(this);
		}
		try {
			BacDrink[] bcq = drinks.getQuickChoiceList(settings.other_quickchoicecnt);
			// Kept so commandAction can map a row back to the drink shown in it.
			lastDrinkQuickChoice = bcq;
			scrDrinkMenu.deleteAll();
			scrDrinkMenu.append(nlGameLang.get("newround"), null);
			for (int i = 0; i < bcq.length; i++) {
				scrDrinkMenu.append(bcq[i].getQuickChoiceText(), null);
			}
			scrDrinkMenu.append(nlGameLang.get("history"), null);
			scrDrinkMenu.setSelectedIndex(0, true);
		} catch (Exception ee) {
		}
		show(scrDrinkMenu);
	}

	// DRINK NEW //
	// ===========
	private Form scrDrinkNewMenu = null;
	private Command cmdDrinkNewBack = null;
	private Command cmdDrinkNewOk = null;
	private ChoiceGroup cgDrinkNewCapacity = null;
	private ChoiceGroup cgDrinkNewType = null;
	private ChoiceGroup cgDrinkNewAt = null;
	private ChoiceGroup cgDrinkNewAtMins = null;
	/**
	 * Minute offsets offered for an earlier drink; okDrinkNew parses the selected text back to an
	 * int.
	 */
	private String[] stDrinkNewMinsAgo = { "1", "2", "5", "10", "15", "30",
			"45", "60" };
	private DateField dfDrinkNewAt = null;
	/**
	 * Snapshots taken when the form is shown. okDrinkNew indexes them with the popup positions, so
	 * they must match the popup order.
	 */
	private BacDrinkCapacity[] lastDrinkNewCapacities = null;
	private BacDrinkType[] lastDrinkNewTypes = null;

	/**
	 * Builds the type and capacity menus fresh on each visit and appends the add-new entry as the
	 * last type; that entry has no matching element in lastDrinkNewTypes.
	 */
	public void showScrDrinkNewMenu() {
		String[] dc = drinkCapacities.getTextMenu();
		String[] _dt = drinkTypes.getTextMenu();
		String[] dt = new String[_dt.length + 1];
		for (int i = 0; i < _dt.length; i++) {
			dt[i] = _dt[i];
		}
		dt[dt.length - 1] = nlGameLang.get("addnewdrinktype");
		lastDrinkNewCapacities = drinkCapacities.getDrinkCapacities();
		lastDrinkNewTypes = drinkTypes.getDrinkTypes();
		if (scrDrinkNewMenu == null) {
			String[] da = { nlGameLang.get("now"),
					nlGameLang.get("... minutes ago"), nlGameLang.get("at ...") };
			cgDrinkNewCapacity = new ChoiceGroup(nlGameLang
					.get("_capacity"), ChoiceGroup.POPUP, dc, settings
					.getArrayImageNull(dc.length));
			cgDrinkNewType = new ChoiceGroup(nlGameLang.get("_drink"),
					ChoiceGroup.POPUP, dt, settings.getArrayImageNull(dt.length));
			cgDrinkNewAt = new ChoiceGroup(nlGameLang.get("time"),
					ChoiceGroup.POPUP, da, settings.getArrayImageNull(da.length));
			scrDrinkNewMenu = new Form(nlGameLang.get("newround"), new Item[] {
					cgDrinkNewCapacity, cgDrinkNewType, cgDrinkNewAt });
			cmdDrinkNewOk = new Command(nlGameLang.get("ok"),
					Command.OK, 1);
			cmdDrinkNewBack = new Command(nlGameLang.get("back"),
					Command.BACK, 1);
			scrDrinkNewMenu.addCommand(cmdDrinkNewOk);
			scrDrinkNewMenu.addCommand(cmdDrinkNewBack);
			scrDrinkNewMenu.setCommandListener(this);
			scrDrinkNewMenu.setItemStateListener(this);
		} else {
			// On later visits the existing popups are refilled, so types or capacities added since
			// then appear.
			cgDrinkNewType.deleteAll();
			for (int i = 0; i < dt.length; i++) {
				cgDrinkNewType.append(dt[i], null);
			}
			cgDrinkNewCapacity.deleteAll();
			for (int i = 0; i < dc.length; i++) {
				cgDrinkNewCapacity.append(dc[i], null);
			}
		}
		try {
			// Each visit resets the time to now and removes any minutes or date item left from the
			// previous entry.
			cgDrinkNewAt.setSelectedFlags(new boolean[] { true, false, false });
			while (scrDrinkNewMenu.size() > 3) {
				scrDrinkNewMenu.delete(scrDrinkNewMenu.size() - 1);
			}
		} catch (Exception ee) {
		}
		show(scrDrinkNewMenu);
	}

	/**
	 * Builds a drink from the selected capacity and type at the chosen time and queues it. Any
	 * exception, such as an empty capacity popup giving index -1, is swallowed and the form stays.
	 */
	private void okDrinkNew() {
		try {
			BacDrinkCapacity cap = lastDrinkNewCapacities[cgDrinkNewCapacity
					.getSelectedIndex()];
			BacDrinkType drink = lastDrinkNewTypes[cgDrinkNewType
					.getSelectedIndex()];
			Calendar time = Calendar.getInstance();
			int selTime = cgDrinkNewAt.getSelectedIndex();
			if (selTime == 1) {
				String s = cgDrinkNewAtMins.getString(cgDrinkNewAtMins
						.getSelectedIndex());
				int mins = Integer.parseInt(s.trim());
				// Minutes become milliseconds: 15 gives 900000, which is subtracted from now. The
				// largest offer, 60, gives 3600000, well within int range.
				mins *= 60000;
				Date d = time.getTime();
				long lnt = d.getTime() - mins;
				d.setTime(lnt);
				time.setTime(d);
			} else if (selTime == 2) {
				time = Calendar.getInstance();
				time.setTime(dfDrinkNewAt.getDate());
			}
			Calendar now = Calendar.getInstance();
			boolean needAlert = false;
			// after() compares to the second. A time in the future is replaced by now, and the
			// user is told once the drink is queued.
			if (after(time, now)) {
				time = now;
				needAlert = true;
			}
			BacDrink d = new BacDrink(cap.getCapacity(), drink.getPercent(),
					drink.getName(), time, cap.getName());
			addDrinkCmd(1, d);
			if (needAlert) {
				// The alert then leads to the main menu, not the status screen.
				showAlert(nlGameLang.get("alert"), nlGameLang
						.get("timeafteralert"), AlertType.INFO, scrMainMenu);
			} else {
				show(scrMain);
			}
		} catch (Exception ee) {
		}
	}

	// EAT NEW //
	// =========
	private Form scrEatMenu = null;
	private Command cmdEatBack = null;
	private Command cmdEatOk = null;
	private ChoiceGroup cgEatType = null;
	private ChoiceGroup cgEatAt = null;
	private ChoiceGroup cgEatAtMins = null;
	private String[] stEatMinsAgo = { "1", "2", "5", "10", "15", "30", "45",
			"60" };
	private DateField dfEatAt = null;

	/**
	 * Built once. Each visit resets the time choice to now and drops any minutes or date item
	 * after the two fixed ones.
	 */
	public void showScrEatMenu() {
		if (scrEatMenu == null) {
			String[] da = { nlGameLang.get("now"),
					nlGameLang.get("... minutes ago"), nlGameLang.get("at ...") };
			String[] stom = { nlGameLang.get("stomach0"),
					nlGameLang.get("stomach1"), nlGameLang.get("stomach2") };
			cgEatType = new ChoiceGroup(nlGameLang.get("_eattype"),
					ChoiceGroup.POPUP, stom, settings.getArrayImageNull(stom.length));
			cgEatAt = new ChoiceGroup(nlGameLang.get("time"),
					ChoiceGroup.POPUP, da, settings.getArrayImageNull(da.length));
			scrEatMenu = new Form(nlGameLang.get("eat"), new Item[] {
					cgEatType, cgEatAt });
			cmdEatOk = new Command(nlGameLang.get("ok"), Command.OK, 1);
			cmdEatBack = new Command(nlGameLang.get("back"), Command.BACK, 1);
			scrEatMenu.addCommand(cmdEatOk);
			scrEatMenu.addCommand(cmdEatBack);
			scrEatMenu.setCommandListener(this);
			scrEatMenu.setItemStateListener(this);
		}
		try {
			cgEatAt.setSelectedFlags(new boolean[] { true, false, false });
			while (scrEatMenu.size() > 2) {
				scrEatMenu.delete(scrEatMenu.size() - 1);
			}
		} catch (Exception ee) {
		}
		show(scrEatMenu);
	}

	/**
	 * Records a meal as a BacDrink built from an imbibition time in minutes, an eating time and a
	 * text. The minutes come from the settings array for the chosen stomach state, at the
	 * configured index.
	 */
	private void okEat() {
		try {
			int imbMin = 0;
			String eatTxt = "";
			try {
				int selStom = cgEatType.getSelectedIndex();
				switch (selStom) {
				case 0:
					imbMin = settings.advanced_imbibition_arr0[settings.advanced_imbibition0];
					eatTxt = nlGameLang.get("eating0");
					break;
				case 1:
					imbMin = settings.advanced_imbibition_arr1[settings.advanced_imbibition1];
					eatTxt = nlGameLang.get("eating1");
					break;
				case 2:
					imbMin = settings.advanced_imbibition_arr2[settings.advanced_imbibition2];
					eatTxt = nlGameLang.get("eating2");
					break;
				}
			} catch (Exception ee) {
			}
			Calendar time = Calendar.getInstance();
			int selTime = cgEatAt.getSelectedIndex();
			if (selTime == 1) {
				String s = cgEatAtMins.getString(cgEatAtMins.getSelectedIndex());
				int mins = Integer.parseInt(s.trim());
				mins *= 60000;
				Date d = time.getTime();
				long lnt = d.getTime() - mins;
				d.setTime(lnt);
				time.setTime(d);
			} else if (selTime == 2) {
				time = Calendar.getInstance();
				time.setTime(dfEatAt.getDate());
			}
			Calendar now = Calendar.getInstance();
			boolean needAlert = false;
			if (after(time, now)) {
				time = now;
				needAlert = true;
			}
			// A zero minutes value records nothing, and the future-time alert is suppressed
			// because nothing was added.
			if (imbMin > 0) {
				BacDrink d = new BacDrink(imbMin, time, eatTxt);
				addDrinkCmd(1, d);
			} else {
				needAlert = false;
			}
			if (needAlert) {
				showAlert(nlGameLang.get("alert"), nlGameLang
						.get("timeafteralerteat"), AlertType.INFO, scrMainMenu);
			} else {
				show(scrMain);
			}
		} catch (Exception ee) {
		}
	}

	// ////////////////////////////////////////////////////////////////////////////////////////
	// COMMON /////////////////////////////////////////////////////////////////////////////
	// ////////////////////////////////////////////////////////////////////////////////////////
	public static boolean before(Calendar c1, Calendar c2) {
		// Chronological comparison through fixed-width strings, to the second; milliseconds are
		// ignored.
		return before(getDateStr(c1), getDateStr(c2));
	}

	public static boolean before(String timeHash1, String timeHash2) {
		return timeHash1.compareTo(timeHash2) < 0;
	}

	public static boolean after(Calendar c1, Calendar c2) {
		return after(getDateStr(c1), getDateStr(c2));
	}

	public static boolean after(String timeHash1, String timeHash2) {
		return timeHash1.compareTo(timeHash2) > 0;
	}

	/**
	 * Concatenates the year, then the two-digit month (1-based), day, hour, minute and second, so
	 * string order equals time order while years have four digits. Example: 9:05:07 on the 3rd of
	 * the first month gives 0103090507 after the year. A null calendar gives ???, which sorts
	 * after any digit string.
	 */
	private static String getDateStr(Calendar c) {
		if (c != null) {
			String s = c.get(Calendar.YEAR) + "";
			s += getDigits2(c.get(Calendar.MONTH) + 1);
			s += getDigits2(c.get(Calendar.DATE));
			s += getDigits2(c.get(Calendar.HOUR_OF_DAY));
			s += getDigits2(c.get(Calendar.MINUTE));
			s += getDigits2(c.get(Calendar.SECOND));
			return s;
		}
		return "???";
	}

	private static String getDigits2(int i) {
		return i < 10 ? "0" + i : i + "";
	}

	private Alert screenAlert = null;

	/**
	 * Uses a default timeout of 4000 ms.
	 */
	public void showAlert(String title, String string,
			javax.microedition.lcdui.AlertType alertType, Displayable nextScr) {
		showAlert(title, string, alertType, nextScr, 4000);
	}

	/**
	 * A null type becomes ERROR, a null next screen becomes the main menu, and a timeout of 0 or
	 * less keeps the alert until dismissed. setCurrent(alert, next) bypasses show(), so currentScr
	 * keeps its previous value.
	 */
	public void showAlert(String title, String string,
			javax.microedition.lcdui.AlertType alertType, Displayable nextScr,
			int timeout) {
		if (alertType == null)
			alertType = AlertType.ERROR;
		if (nextScr == null)
			nextScr = scrMainMenu;
		screenAlert = new Alert(title, string, null, alertType);
		screenAlert.setTimeout(timeout > 0 ? timeout : Alert.FOREVER);
		Display.getDisplay(midlet).setCurrent(screenAlert, nextScr);
	}

	/**
	 * The list object builds its screen with this class as listener; commandAction later matches
	 * it through getScreenList() without arguments.
	 */
	public void showScrDrinkHistory() {
		show(listDrinks.getScreenList(this));
	}

	public void showScrSettingsDrinks() {
		show(listDrinkTypes.getScreenList(this));
	}

	public void showScrSettingsCapacities() {
		show(listCapacities.getScreenList(this));
	}

	private Form scrSettingsDrinkNew = null;
	private Command cmdSettingsDrinkNewBack = null;
	private Command cmdSettingsDrinkNewOk = null;
	private TextField edSettingsDrinkNewName = null;
	private TextField edSettingsDrinkNewPercent = null;
	/**
	 * True when the form was opened from the settings type list and false when opened from the
	 * new-drink form; it decides where OK and Back return.
	 */
	private boolean newDrinkTypeCallFromMain = true;

	public void showScrSettingsDrinkNew() {
		showScrSettingsDrinkNew(true);
	}

	/**
	 * The form is rebuilt on every call, so its fields start empty and the command fields are
	 * replaced before commandAction compares them.
	 */
	public void showScrSettingsDrinkNew(boolean callFromMain) {
		newDrinkTypeCallFromMain = callFromMain;
		edSettingsDrinkNewName = new TextField(nlGameLang.get("name"), null,
				30, TextField.ANY);
		edSettingsDrinkNewPercent = new TextField(nlGameLang
				.get("alccontent"), null, 30, TextField.DECIMAL);
		scrSettingsDrinkNew = new Form(nlGameLang.get("newdrink"), new Item[] {
				edSettingsDrinkNewName, edSettingsDrinkNewPercent });
		cmdSettingsDrinkNewOk = new Command(nlGameLang.get("ok"),
				Command.OK, 1);
		cmdSettingsDrinkNewBack = new Command(nlGameLang.get("back"),
				Command.BACK, 1);
		scrSettingsDrinkNew.addCommand(cmdSettingsDrinkNewOk);
		scrSettingsDrinkNew.addCommand(cmdSettingsDrinkNewBack);
		scrSettingsDrinkNew.setCommandListener(this);
		show(scrSettingsDrinkNew);
	}

	/**
	 * Requires a non-empty name and a percent above 0. Otherwise, or when the percent does not
	 * parse, nothing happens and the form stays open.
	 */
	private void okDrinkTypeNew() {
		try {
			String dName = edSettingsDrinkNewName.getString().trim();
			double dPercent = Double.parseDouble(edSettingsDrinkNewPercent
					.getString().trim());
			if (dName.length() > 0 && dPercent > 0.0) {
				BacDrinkType dt = new BacDrinkType(dName, dPercent);
				listDrinkTypes.addElement(dt);
				if (newDrinkTypeCallFromMain) {
					showScrSettingsDrinks();
				} else {
					// On return to the new-drink form, the type popup and lastDrinkNewTypes are
					// refreshed together so their indices stay aligned; entries whose text equals
					// the new name become selected.
					String[] _dt = drinkTypes.getTextMenu();
					String[] dt2 = new String[_dt.length + 1];
					for (int i = 0; i < _dt.length; i++) {
						dt2[i] = _dt[i];
					}
					dt2[dt2.length - 1] = nlGameLang.get("addnewdrinktype");
					lastDrinkNewTypes = drinkTypes.getDrinkTypes();
					cgDrinkNewType.deleteAll();
					for (int i = 0; i < dt2.length; i++) {
						cgDrinkNewType.append(dt2[i], null);
						cgDrinkNewType.setSelectedIndex(i, dt2[i].equals(dName));
					}
					Display.getDisplay(midlet).setCurrent(scrDrinkNewMenu);
				}
			}
		} catch (Exception ee) {
		}
	}

	private Form scrSettingsCapNew = null;
	private Command cmdSettingsCapNewBack = null;
	private Command cmdSettingsCapNewOk = null;
	private TextField edSettingsCapNewName = null;
	private TextField edSettingsCapNewCap = null;

	/**
	 * Rebuilt on each call, so both fields start empty.
	 */
	public void showScrSettingsCapNew() {
		edSettingsCapNewName = new TextField(nlGameLang.get("name"), null,
				30, TextField.ANY);
		edSettingsCapNewCap = new TextField(nlGameLang.get("capacitymill"), null,
				30, TextField.DECIMAL);
		scrSettingsCapNew = new Form(nlGameLang.get("newcap"), new Item[] {
				edSettingsCapNewName, edSettingsCapNewCap });
		cmdSettingsCapNewOk = new Command(nlGameLang.get("ok"),
				Command.OK, 1);
		cmdSettingsCapNewBack = new Command(nlGameLang.get("back"),
				Command.BACK, 1);
		scrSettingsCapNew.addCommand(cmdSettingsCapNewOk);
		scrSettingsCapNew.addCommand(cmdSettingsCapNewBack);
		scrSettingsCapNew.setCommandListener(this);
		show(scrSettingsCapNew);
	}

	/**
	 * The capacity must be a whole number above 0, the same unit as the seeded values such as 500
	 * for 5 dl. A decimal entry fails Integer.parseInt and leaves the form open.
	 */
	private void okCapacityNew() {
		try {
			String dName = edSettingsCapNewName.getString().trim();
			int millis = Integer.parseInt(edSettingsCapNewCap.getString()
					.trim());
			if (dName.length() > 0 && millis > 0) {
				BacDrinkCapacity c = new BacDrinkCapacity(dName, millis);
				listCapacities.addElement(c);
				showScrSettingsCapacities();
			}
		} catch (Exception ee) {
		}
	}

	private Form scrStartMetric = null;
	private Command cmdStartMetricOk = null;
	private ChoiceGroup cgStartMetric = null;
	private String[] stMetricTitle = null;
	private String[] stMetricDesc = null;
	private StringItem siStartMetricDesc = null;

	/**
	 * Built anew each time, with index 2 preselected; its item listener updates the description
	 * line whenever the popup changes.
	 */
	public void showScrStartMetric() {
		StringItem startSi = new StringItem(null,
				"Please choose the measure system that you use:");
		stMetricTitle = new String[] { "Metric", "UK", "US" };
		stMetricDesc = new String[] { "litre, dl, cl, ml, ...",
				"ounce, gill, pint, quart, ...",
				"ounce, gill, pint, quart, ..." };
		int idx = 2;
		siStartMetricDesc = new StringItem(null, null);
		cgStartMetric = new ChoiceGroup(null, ChoiceGroup.POPUP,
				stMetricTitle, settings.getArrayImageNull(stMetricTitle.length));
		cgStartMetric.setSelectedFlags(new boolean[] { idx == 0, idx == 1,
				idx == 2 });
		scrStartMetric = new Form(nlGameLang.get("apptitle"), new Item[] {
				startSi, cgStartMetric, siStartMetricDesc });
		cmdStartMetricOk = new Command(nlGameLang.get("ok"), Command.OK, 1);
		scrStartMetric.addCommand(cmdStartMetricOk);
		scrStartMetric.setCommandListener(this);
		scrStartMetric.setItemStateListener(this);
		chgStartMetric();
		show(scrStartMetric);
	}

	/**
	 * Copies the title and description at the selected index into the description item.
	 */
	private void chgStartMetric() {
		try {
			int sel = cgStartMetric.getSelectedIndex();
			siStartMetricDesc.setLabel(stMetricTitle[sel] + ": ");
			siStartMetricDesc.setText(stMetricDesc[sel]);
		} catch (Exception ee) {
		}
	}

	/**
	 * Seeds five drink types and a capacity set, then opens the profile form, which has no Back
	 * during the first run. A null scrStartMetric means predefineds skipped the choice screen, so
	 * the fixed set is used; otherwise the chosen system decides.
	 */
	private void okStartMetric() {
		try {
			listDrinkTypes.addElement(new BacDrinkType("Avg. beer", 5.0));
			listDrinkTypes.addElement(new BacDrinkType("Avg. wine", 12.0));
			listDrinkTypes
					.addElement(new BacDrinkType("Avg. champagne", 12.0));
			listDrinkTypes.addElement(new BacDrinkType("Avg. liqueur", 38.0));
			listDrinkTypes.addElement(new BacDrinkType("Avg. hard drink", 40.0));
			if (scrStartMetric == null) { // hungarian
				listCapacities.addElement(new BacDrinkCapacity("5 dl doboz",
						500));
				listCapacities.addElement(new BacDrinkCapacity("5 dl korsó",
						500));
				listCapacities.addElement(new BacDrinkCapacity("4 dl ", 400));
				listCapacities.addElement(new BacDrinkCapacity("3 dl pohár",
						300));
				listCapacities.addElement(new BacDrinkCapacity("2 dl pohár",
						200));
				listCapacities.addElement(new BacDrinkCapacity("1 dl ", 100));
				listCapacities.addElement(new BacDrinkCapacity("feles", 50));
				listCapacities.addElement(new BacDrinkCapacity("4 cl", 40));
				listCapacities.addElement(new BacDrinkCapacity("3 cl", 30));
				listCapacities.addElement(new BacDrinkCapacity("2 cl", 20));
			} else {
				int sel = cgStartMetric.getSelectedIndex();
				switch (sel) {
				case 0: // metric
					listCapacities.addElement(new BacDrinkCapacity("5 dl", 500));
					listCapacities.addElement(new BacDrinkCapacity("4 dl", 400));
					listCapacities.addElement(new BacDrinkCapacity("3 dl", 300));
					listCapacities.addElement(new BacDrinkCapacity("2 dl", 200));
					listCapacities.addElement(new BacDrinkCapacity("1 dl", 100));
					listCapacities.addElement(new BacDrinkCapacity("5 cl", 50));
					listCapacities.addElement(new BacDrinkCapacity("4 cl", 40));
					listCapacities.addElement(new BacDrinkCapacity("3 cl", 30));
					listCapacities.addElement(new BacDrinkCapacity("2 cl", 20));
					break;
				case 1: // uk
					// UK and US choices also preselect lbs and feet on the profile form and save
					// that at once.
					settings.profile_weight_idx = 1; // lbs
					settings.profile_height_idx = 1; // feet
					settings.write();
					// Imperial sizes differ between the two systems, for example a pint of 568
					// here against 473 in the US branch.
					listCapacities
							.addElement(new BacDrinkCapacity("ounce", 28));
					listCapacities.addElement(new BacDrinkCapacity("gill", 142));
					listCapacities.addElement(new BacDrinkCapacity("pint", 568));
					listCapacities
							.addElement(new BacDrinkCapacity("quart", 1136));
					listCapacities.addElement(new BacDrinkCapacity("5 dl", 500));
					listCapacities.addElement(new BacDrinkCapacity("4 dl", 400));
					listCapacities.addElement(new BacDrinkCapacity("3 dl", 300));
					listCapacities.addElement(new BacDrinkCapacity("2 dl", 200));
					listCapacities.addElement(new BacDrinkCapacity("1 dl", 100));
					listCapacities.addElement(new BacDrinkCapacity("5 cl", 50));
					listCapacities.addElement(new BacDrinkCapacity("4 cl", 40));
					listCapacities.addElement(new BacDrinkCapacity("3 cl", 30));
					listCapacities.addElement(new BacDrinkCapacity("2 cl", 20));
					break;
				case 2: // us
					settings.profile_weight_idx = 1; // lbs
					settings.profile_height_idx = 1; // feet
					settings.write();
					listCapacities
							.addElement(new BacDrinkCapacity("ounce", 30));
					listCapacities.addElement(new BacDrinkCapacity("gill", 118));
					listCapacities.addElement(new BacDrinkCapacity("pint", 473));
					listCapacities
							.addElement(new BacDrinkCapacity("quart", 946));
					listCapacities.addElement(new BacDrinkCapacity("5 dl", 500));
					listCapacities.addElement(new BacDrinkCapacity("4 dl", 400));
					listCapacities.addElement(new BacDrinkCapacity("3 dl", 300));
					listCapacities.addElement(new BacDrinkCapacity("2 dl", 200));
					listCapacities.addElement(new BacDrinkCapacity("1 dl", 100));
					listCapacities.addElement(new BacDrinkCapacity("5 cl", 50));
					listCapacities.addElement(new BacDrinkCapacity("4 cl", 40));
					listCapacities.addElement(new BacDrinkCapacity("3 cl", 30));
					listCapacities.addElement(new BacDrinkCapacity("2 cl", 20));
					break;
				}
			}
			showScrSettingsProfileMenu();
		} catch (Exception ee) {
		}
	}

	private List scrAboutMenu = null;
	private Command cmdAboutBack = null;

	/**
	 * Built once; rows 0 and 1 open the quick guide and the about form in commandAction.
	 */
	public void showScrAboutMenu() {
		if (scrAboutMenu == null) {
			scrAboutMenu = new List(nlGameLang.get("about"), List.IMPLICIT,
					new String[] { nlGameLang.get("quickguide"), nlGameLang.get("about") }, new Image[] {
							null, null });
			cmdAboutBack = new Command(nlGameLang.get("back"), Command.BACK, 1);
			scrAboutMenu.addCommand(cmdAboutBack);
			scrAboutMenu.setCommandListener(this);
			scrAboutMenu.setSelectedFlags(new boolean[] { false, false });
		}
		show(scrAboutMenu);
	}

	/**
	 * Address awaiting confirmation. showWapPage(String) sets it, and Back or a failed request
	 * clears it.
	 */
	private String lastWapPageReq = null;

	private Alert scrWapAlert = null;
	private Command cmdWapAlertOk = null;
	private Command cmdWapAlertBack = null;

	/**
	 * Asks for confirmation before leaving the application. The alert never times out, and its
	 * commands are handled in commandAction.
	 */
	private void showWapPage(String url) {
		lastWapPageReq = url;
		scrWapAlert = new Alert("W@P", nlGameLang.get("systemexit"),
				null, AlertType.INFO);
		scrWapAlert.setTimeout(Alert.FOREVER);
		cmdWapAlertOk = new Command(nlGameLang.get("ok"), Command.OK,
				1);
		cmdWapAlertBack = new Command(nlGameLang.get("back"),
				Command.BACK, 1);
		scrWapAlert.addCommand(cmdWapAlertOk);
		scrWapAlert.addCommand(cmdWapAlertBack);
		scrWapAlert.setCommandListener(this);
		show(scrWapAlert);
	}

	/**
	 * Goes through show(), so it replaces the current screen with no follow-up screen and stays
	 * until another one is set.
	 */
	public void showError(String error) {
		Alert a = new Alert("Error", error, null, AlertType.INFO);
		a.setTimeout(Alert.FOREVER);
		show(a);
	}

	/**
	 * Pauses the MIDlet, hands the stored address to the platform and exits if no exception
	 * occurs. Otherwise the request is cleared and the main menu returns.
	 */
	private void showWapPage() {
		boolean ok = false;
		if (lastWapPageReq != null) {
			try {
				midlet.pauseApp();
				midlet.notifyPaused();
				midlet.platformRequest(lastWapPageReq);
				midlet.resumeRequest();
				ok = true;
			} catch (Exception ee) {
			}
		}
		if (ok) {
			midlet.exitMIDlet();
		} else {
			lastWapPageReq = null;
			showScrMainMenu();
		}
	}

	private Form scrAboutAbout = null;
	private Command cmdAboutAboutBack = null;
	private Command cmdAboutAboutNext = null;

	/**
	 * Built once, so the days-left text reflects the value when the form was first opened.
	 */
	private void showScrAboutAbout() {
		if (scrAboutAbout == null) {
			cmdAboutAboutBack = new Command(nlGameLang.get("back"),
					Command.BACK, 1);
			cmdAboutAboutNext = new Command("W@P", Command.OK, 1);
			scrAboutAbout = new Form(nlGameLang.get("about"), new Item[] {
					new StringItem("DrinkOrDrive", " v" + settings.versionStr + " (2008)"),
					new StringItem(nlGameLang.get("writtenby"), " author@mail.example"),
					new StringItem("Manual", " http://www.app.example/drinkordrive"), 
					});
			// 999 marks an unlimited (non-demo) version
			if (BacSettings.demoDaysLeft != 999) {
				scrAboutAbout.append(new StringItem(BacSettings.DEMO_DAYS+nlGameLang.get("demo1"), 
						nlGameLang.get("demo2")+
						BacSettings.demoDaysLeft+
						nlGameLang.get("demo3")
						));
				scrAboutAbout.append(new StringItem(nlGameLang.get("demo4"), 
						nlGameLang.get("demo5")+
						""));
			}
			scrAboutAbout.addCommand(cmdAboutAboutBack);
			scrAboutAbout.addCommand(cmdAboutAboutNext);
			scrAboutAbout.setCommandListener(this);
		}
		show(scrAboutAbout);
	}

	private Form scrAboutGuide = null;
	private Command cmdAboutGuideBack = null;

	/**
	 * Built once from a single localized title and text pair.
	 */
	private void showScrAboutGuide() {
		if (scrAboutGuide == null) {
			cmdAboutGuideBack = new Command(nlGameLang.get("back"),
					Command.BACK, 1);
			scrAboutGuide = new Form(nlGameLang.get("quickguide"), new Item[] { new StringItem(
					nlGameLang.get("quickguidetitle"), nlGameLang
							.get("quickguidetext")) });
			scrAboutGuide.addCommand(cmdAboutGuideBack);
			scrAboutGuide.setCommandListener(this);
		}
		show(scrAboutGuide);
	}

	private Form scrAttention = null;
	private Command cmdAttentionOk = null;

	/**
	 * Rebuilt on each call. Its only command is Accept, so startup cannot continue without it.
	 */
	private void showScrAttention() {
		cmdAttentionOk = new Command(nlGameLang.get("accept"), Command.OK,
				1);
		scrAttention = new Form(nlGameLang.get("apptitle"), new Item[] { new StringItem(
				nlGameLang.get("attentiontext1"), nlGameLang
						.get("attentiontext2")) });
		scrAttention.addCommand(cmdAttentionOk);
		scrAttention.setCommandListener(this);
		show(scrAttention);
	}

	private Form scrDemoExpired = null;
	private Command cmdDemoExpiredOk = null;

	/**
	 * Its only command exits the MIDlet through commandAction.
	 */
	private void showDemoExpired() {
		cmdDemoExpiredOk = new Command(nlGameLang.get("ok"), Command.OK,
				1);
		scrDemoExpired = new Form(nlGameLang.get("apptitle"), new Item[] { new StringItem(
				nlGameLang.get("attentiontext1"), nlGameLang
						.get("demoexp")), new StringItem(
				nlGameLang.get("demo4"), nlGameLang.get("demo5")) });
		scrDemoExpired.addCommand(cmdDemoExpiredOk);
		scrDemoExpired.setCommandListener(this);
		show(scrDemoExpired);
	}

	// ////////////////////////////////////////////////////////////////////////////////////////
	// UPDATE /////////////////////////////////////////////////////////////////////////////
	// ////////////////////////////////////////////////////////////////////////////////////////
	private String lastCheckedHash = "";
	/**
	 * Status cached by run() for the status screen's getters; written on the worker thread.
	 */
	private boolean currentCanDrive = true;
	private boolean currentAlcUnderLimit = true;
	private Calendar currentNextCanDrive = null;
	private double currentAlcInGr = 0;
	private double currentAlcLevel = 0;
	/**
	 * Queue of pending operations, each an Object[]{Integer operation, payload}. Operation 1 adds
	 * a BacDrink, 2 removes the history element at an Integer index, and 3 only recalculates.
	 * Vector methods are synchronized, so the UI thread can append while the worker drains it.
	 */
	private Vector commands = new Vector();

	private boolean currentDevDontDrive = false;

	/**
	 * Marks the main screen as updating until the worker has drained the queue. An operation 1
	 * payload that is not a BacDrink is dropped without effect.
	 */
	public void addDrinkCmd(int operation, Object o) {
		scrMain.setUpdating(true);
		commands.addElement(new Object[] { new Integer(operation), o });
	}

	/**
	 * Ensures the automatic drink deletion runs on the first worker pass only.
	 */
	private boolean wasAutoDrinkDelCheck = false;

	/**
	 * After init, repeats every 250 ms. Each pass repaints the status screen if it is shown,
	 * applies queued commands and recomputes the status when the timeline key or the data changed.
	 * When anything changed, it switches the main screen to full view.
	 */
	public void run() {
		init();
		while (true) {
			boolean needMainRefresh = false;
			// SHOW UIs
			try {
				if (currentScr != null && currentScr.equals(scrMain)) {
					refreshScrMain();
				}
			} catch (Exception ee) {
			}
			// COMMANDS
			try {
				boolean was = false;
				// Pending commands first get an extra 250 ms pause, so commands queued in quick
				// succession are drained in the same pass before a single setUpdating(false).
				if (commands.size() > 0) {
					try {
						Thread.sleep(250);
					} catch (Exception ee) {
					}
				}
				while (commands.size() > 0) {
					was = true;
					Object o = commands.elementAt(0);
					try {
						Object[] ot = (Object[]) o;
						int operation = ((Integer) ot[0]).intValue();
						o = ot[1];
						if (operation == 1) { // add drink
							if (o instanceof BacDrink) {
								BacDrink d = (BacDrink) o;
								listDrinks.addElement(d);
								recalc();
								needMainRefresh = true;
							}
						} else if (operation == 2) { // remove drink
							int index = ((Integer) o).intValue();
							listDrinks.removeElement(index);
							recalc();
							needMainRefresh = true;
						} else if (operation == 3) { // recalc
							recalc();
							needMainRefresh = true;
						}
					} catch (Exception ee) {
					}
					// Removal follows processing even if the operation threw, so a failing entry
					// cannot block the queue.
					commands.removeElementAt(0);
				}
				if (was)
					scrMain.setUpdating(false);
			} catch (Exception ee) {
			}
			// REFRESH MAIN
			try {
				Calendar now = Calendar.getInstance();
				String currentHash = times.getTimeObjHash(now);
				// lastCheckedHash starts empty, so the first pass always computes the status.
				// Afterwards the status is recomputed only when the key from getTimeObjHash
				// changes with the clock or a command changed the data.
				if (!lastCheckedHash.equals(currentHash) || needMainRefresh) {
					try {
						BacTime currentTime = null;
						if (times.hasTimeObj(currentHash)) {
							currentTime = times.getTimeObj(now);
						}
						// No timeline slot for now, or a zero slot, means no alcohol is present.
						currentCanDrive = currentTime == null
								|| currentTime.isZero();
						currentAlcUnderLimit = currentCanDrive;
						if (currentCanDrive) {
							currentNextCanDrive = null;
							currentAlcInGr = 0;
							currentAlcLevel = 0;
						} else {
							BacTime currentNextZero = times
									.getNextZeroFromHash(currentHash);
							currentNextCanDrive = currentNextZero.getTime();
							currentAlcInGr = currentTime == null ? 0
									: currentTime.getCurrent();
							currentAlcLevel = currentTime == null ? 0
									: currentTime.getBacLevel();
							// The limit check applies only to a positive limit; with a limit of 0
							// the under-limit flag stays false whenever alcohol is present.
							// Example: level 0.3 with limit 0.5 gives under-limit true while
							// can-drive stays false.
							if (settings.advanced_allowable_thousandth > 0
									&& currentAlcLevel >= 0) {
								currentAlcUnderLimit = currentAlcLevel < settings.advanced_allowable_thousandth;
							}
						}
					} catch (Exception ee) {
					}
					needMainRefresh = true;
					lastCheckedHash = currentHash;
				}
			} catch (Exception ee) {
			}
			// MAIN UPDATE
			try {
				if (needMainRefresh)
					scrMain.setShowFull(true);
			} catch (Exception ee) {
			}
			try {
				// Runs once, on the first pass, and only when no alcohol is present.
				if (!wasAutoDrinkDelCheck) {
					wasAutoDrinkDelCheck = true;
					if (currentCanDrive) {
						// The flag makes the exit entry wait. It is cleared under the same lock
						// the menu takes, so an exit request made before the clear is seen by the
						// check below.
						duringResetDrinkList = true;
						resetDrinkList();
						synchronized (this) {
							duringResetDrinkList = false;
						}
						if (wasExitDuringResetDrinkList)
							midlet.exitMIDlet();
					}
				}
			} catch (Exception ee) {
			}
			// WAIT A WHILE
			try {
				Thread.sleep(250);
			} catch (Exception ee) {
			}
		}
	}

	// ////////////////////////////////////////////////////////////////////////////////////////
	// DRAW ///////////////////////////////////////////////////////////////////////////////
	// ////////////////////////////////////////////////////////////////////////////////////////
	private void refreshScrMain() {
		// Repaints the status screen on the worker thread; run() calls it only while the status
		// screen is current.
		scrMain._paint();
	}

	// ////////////////////////////////////////////////////////////////////////////////////////
	// GET //////////////////////////////////////////////////////////////////////////////////
	// ////////////////////////////////////////////////////////////////////////////////////////
	public boolean canDriveNow() {
		// Unless currentDevDontDrive is set, these getters return the values cached by the last
		// status computation in run().
		return currentDevDontDrive ? false : currentCanDrive;
	}

	public Calendar getNextCanDrive() {
		return currentDevDontDrive ? getCalendar(2008, 2, 10, 18, 0, 0)
				: currentNextCanDrive;
	}

	public double getCurrentAlcoholInGramms() {
		return currentDevDontDrive ? 20 : currentAlcInGr;
	}

	public double getCurrentAlcoholLevel() {
		return currentDevDontDrive ? 0.54321 : currentAlcLevel;
	}

	public boolean getCurrentAlcoholLevelUnderLimit() {
		// Unlike the other getters, this one ignores currentDevDontDrive.
		return currentAlcUnderLimit;
	}

	/**
	 * Returns the limit entered on the other-settings form; run() compares the current level with
	 * it only when it is above 0.
	 */
	public double getAllowableThousands() {
		return settings.advanced_allowable_thousandth;
	}

	// ////////////////////////////////////////////////////////////////////////////////////////
	// AUTOMATED DRINK DELETION /////////////////////////////////////////////////////
	// ////////////////////////////////////////////////////////////////////////////////////////
	private boolean duringResetDrinkList = false;
	/**
	 * Set by the exit entry while the list reset runs; run() exits the MIDlet once the reset ends.
	 */
	private boolean wasExitDuringResetDrinkList = false;
}
