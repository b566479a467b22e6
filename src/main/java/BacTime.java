/*
 * Models one quarter-hour sample of alcohol in the body, created and looked up through a shared
 * BacTimes by time key. plus() adds grams to the first quarter not under a meal's lock, then
 * recomputes each following sample from its predecessor minus a per-quarter breakdown, creating
 * samples until the level reaches 0.
 */
import java.util.Calendar;
import java.util.Date;

public class BacTime {

    public static final long QUARTER_MILLIS = 900000L;

    // without breakdown a level never gets back to 0: the samples stop a day after
    private static final int MAX_QUARTERS_WITHOUT_LOSS = 96;

    private BacTimes times;
    private Calendar time;
    // grams absorbed in this quarter, and grams in the blood
    private double absorbed = 0;
    private double level = 0;
    private boolean eatLock = false;
    private boolean directDontDrive = false;

    public BacTime(BacTimes _times, Calendar _time) {
        times = _times;
        time = Calendar.getInstance();
        // Rounds down to a whole multiple of 15 minutes since 1970.
        time.setTime(new Date(_time.getTime().getTime() / QUARTER_MILLIS * QUARTER_MILLIS));
    }

    public Calendar getTime() {
        return time;
    }

    private Calendar getTimeRel(int quarters) {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(time.getTime().getTime() + quarters * QUARTER_MILLIS));
        return c;
    }

    public BacTime getNextTimeObj() {
        return times.getTimeObj(getTimeRel(1));
    }

    public void plus(double gr, double max) {
        if (eatLock) {
            // the alcohol waits in the stomach till the lock ends
            directDontDrive = true;
            // The next quarter is created if absent, and if it is locked too the grams move on
            // again.
            getNextTimeObj().plus(gr, max);
            return;
        }
        absorbed += gr;

        Calendar cBefore = getTimeRel(-1);
        double before = times.hasTimeObj(cBefore) ? times.getTimeObj(cBefore).level : 0;
        BacTime t = this;
        // At 2 g breakdown, 20 g give 20, 18, ..., 0 over eleven quarters; the walk goes on while
        // a next sample exists and creates new ones until the level reaches 0.
        for (int n = 0;; n++) {
            t.level = Math.max(0, before - max) + t.absorbed;
            before = t.level;
            Calendar cNext = t.getTimeRel(1);
            if (!times.hasTimeObj(cNext)
                    && (t.level <= 0 || (max <= 0 && n >= MAX_QUARTERS_WITHOUT_LOSS))) {
                break;
            }
            t = times.getTimeObj(cNext);
        }
    }

    public void setEatLock(boolean b) {
        eatLock = b;
    }

    public void setDirectDontDrive(boolean b) {
        directDontDrive = b;
    }

    public boolean isZero() {
        // A quarter that a meal's lock held alcohol back from counts as not zero even at level 0.
        return level <= 0 && !directDontDrive;
    }

    public double getCurrent() {
        return level;
    }

    public double getBacLevel() {
        // per mille: grams / (body weight * water ratio)
        return level / (BacSettings.profile_weight_kg * (BacSettings.profile_sex == 0 ? 0.7 : 0.6));
    }

    public double getDiagramValue() {
        return level;
    }

    public boolean getDiagramOnlyEatLock() {
        return eatLock && level <= 0;
    }

}
