/*
 * Unit tests of BacTimes, the quarter-hour timeline, fed directly in the way
 * BacDrinks.addAllToTimes does. A drink marks its quarter as don't-drive and adds its grams to the
 * following quarter, and a meal sets an eat lock on a run of quarters. The tests then read samples
 * back by clock time and look for the next zero.
 */
import static org.junit.Assert.*;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;

public class BacTimesTest {

    private BacTimes times = new BacTimes();

    /**
     * BacSettings holds the profile in static fields that the model reads, so they are reset
     * before each test; the last test sets the weight to 0.
     */
    @Before
    public void man80kg() {
        BacSettings.profile_weight_kg = 80;
        BacSettings.profile_sex = 0;
    }

    private Calendar at(int day, int hour, int min) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, 2026);
        c.set(Calendar.MONTH, Calendar.DECEMBER);
        c.set(Calendar.DAY_OF_MONTH, day);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, min);
        c.set(Calendar.SECOND, 30);
        return c;
    }

    private BacTime sample(int day, int hour, int min) {
        // Asserts first because getTimeObj is also how drink and eat add quarters, so a missing
        // quarter fails here instead of being made.
        assertTrue(times.hasTimeObj(at(day, hour, min)));
        return times.getTimeObj(at(day, hour, min));
    }

    private BacTime sample(int hour, int min) {
        return sample(1, hour, min);
    }

    /** As BacDrinks.addAllToTimes feeds a drink. */
    private void drink(int hour, int min, double gr) {
        BacTime t = times.getTimeObj(at(1, hour, min));
        t.setDirectDontDrive(true);
        // Grams land in the next quarter, so a drink at 20:05 reads 0 up to 20:14 and 20 from
        // 20:15.
        t.getNextTimeObj().plus(gr, times.getDegradedGrammsPerQuarter());
    }

    /** As BacDrinks.addAllToTimes feeds a meal. */
    private void eat(int hour, int min, int quarters) {
        BacTime t = times.getTimeObj(at(1, hour, min));
        for (int i = 0; i < quarters; i++) {
            t.setEatLock(true);
            t = t.getNextTimeObj();
        }
    }

    private BacTime nextZeroAfter(int hour, int min) {
        return times.getNextZeroFromHash(times.getTimeObjHash(at(1, hour, min)));
    }

    @Test
    public void aDrinkIsBrokenDownByTheQuarterAndDrinksAddUp() {
        // the worked example: 80 kg, 20 g at 20:05, don't drive till 22:45
        drink(20, 5, 20);
        assertFalse(sample(20, 0).isZero());
        assertEquals(0, sample(20, 14).getCurrent(), 0);
        assertEquals(20, sample(20, 15).getCurrent(), 1e-9);
        assertEquals(20 / 56.0, sample(20, 15).getBacLevel(), 1e-9);
        // 20 g at 20:15 falls to 2 g by 22:30, nine quarters later, so 2 g go per quarter; 22:45
        // is then zero, and 20:00 through 22:45 make twelve quarters.
        assertEquals(2, sample(22, 30).getCurrent(), 1e-9);
        assertSame(sample(22, 45), nextZeroAfter(20, 0));
        assertEquals(12, times.getTimes().length);
        assertEquals(0, sample(20, 0).getTime().get(Calendar.MINUTE));

        drink(20, 20, 20);
        // 18 g left at 20:30 plus 20 new gives 38, which takes nineteen quarters to reach zero, at
        // 01:15 the next day.
        assertEquals(38, sample(20, 30).getCurrent(), 1e-9);
        assertSame(sample(2, 1, 15), nextZeroAfter(20, 0));
    }

    @Test
    public void aMealHoldsTheAlcoholBackTillItsLockEnds() {
        eat(20, 0, 4);
        drink(20, 5, 20);
        for (int min = 15; min <= 45; min += 15) {
            assertFalse(sample(20, min).isZero());
            assertTrue(sample(20, min).getDiagramOnlyEatLock());
        }
        // The lock covers 20:00 to 20:45, so the 20 g start dropping only from 21:00 and reach
        // zero ten quarters later, at 23:30.
        assertEquals(20, sample(21, 0).getCurrent(), 1e-9);
        assertSame(sample(23, 30), nextZeroAfter(20, 0));
    }

    @Test
    public void trimKeepsTheLatestSessionAndCanResetLooksFromNowOn() {
        drink(10, 5, 20);
        drink(20, 5, 20);
        times.trim();
        assertFalse(times.hasTimeObj(at(1, 12, 0)));
        assertSame(sample(20, 0), times.getTimes()[0]);
        assertTrue(times.canReset());

        times.clear();
        Calendar now = Calendar.getInstance();
        BacTime t = times.getTimeObj(now);
        t.setDirectDontDrive(true);
        t.getNextTimeObj().plus(20, times.getDegradedGrammsPerQuarter());
        assertFalse(times.canReset());
    }

    @Test
    public void withoutBodyWeightNothingBreaksDownAndTheModelStillEnds() {
        BacSettings.profile_weight_kg = 0;
        drink(20, 5, 20);
        BacTime[] ts = times.getTimes();
        // With no weight nothing is broken down, so the last quarter still holds 20 g and no zero
        // is found.
        assertEquals(20, ts[ts.length - 1].getCurrent(), 0);
        assertNull(nextZeroAfter(20, 0));
    }
}
