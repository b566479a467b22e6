/*
 * Keeps the quarter samples in a hashtable by time key for lookup and in a vector in key order for
 * walks; getTimeObj creates a missing sample in both. Other methods read snapshots of the vector
 * to find the next zero quarter, drop old samples and tell whether alcohol remains from now on.
 */
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

public class BacTimes {

    // one sample a quarter of an hour, keyed by getTimeObjHash
    private Hashtable htTimes;
    // the same samples in time order
    private Vector times;

    public BacTimes() {
        htTimes = new Hashtable();
        times = new Vector();
    }

    public void clear() {
        htTimes.clear();
        times.removeAllElements();
    }

    public String getTimeObjHash(Calendar c) {
        // the quarters since 1970, so that a summer time change repeats or skips no key
        String s = "0000000000" + (c.getTime().getTime() / BacTime.QUARTER_MILLIS);
        // A fixed width of 10 digits keeps string order equal to time order; a Calendar inside a
        // quarter gets the same key as its rounded sample.
        return s.substring(s.length() - 10);
    }

    public boolean hasTimeObj(Calendar c) {
        return hasTimeObj(getTimeObjHash(c));
    }

    public boolean hasTimeObj(String hash) {
        return htTimes.containsKey(hash);
    }

    public BacTime getTimeObj(Calendar c) {
        String hash = getTimeObjHash(c);
        BacTime t = (BacTime) htTimes.get(hash);
        if (t == null) {
            t = new BacTime(this, c);
            htTimes.put(hash, t);
            int i = times.size();
            // Steps back from the end while BacCenter.after holds for the earlier sample's key
            // against the new one, then inserts there.
            while (i > 0 && BacCenter.after(getTimeObjHash(((BacTime) times.elementAt(i - 1)).getTime()), hash)) {
                i--;
            }
            times.insertElementAt(t, i);
        }
        return t;
    }

    public BacTime[] getTimes() {
        BacTime[] ret = new BacTime[times.size()];
        times.copyInto(ret);
        return ret;
    }

    public BacTime getNextZeroFromHash(String hash) {
        BacTime[] ts = getTimes();
        for (int i = 0; i < ts.length; i++) {
            if (BacCenter.after(getTimeObjHash(ts[i].getTime()), hash) && ts[i].isZero()) {
                return ts[i];
            }
        }
        return null;
    }

    public double getDegradedGrammsPerQuarter() {
        // 0.1 g alcohol per body weight kg an hour
        return BacSettings.profile_weight_kg / 40.0;
    }

    public void trim() {
        BacTime[] ts = getTimes();
        int start = ts.length;
        // Skips trailing zero quarters, then the non-zero run before them, and removes everything
        // earlier: for states z n z n n z the first three go; all zero removes nothing.
        while (start > 0 && ts[start - 1].isZero()) {
            start--;
        }
        while (start > 0 && !ts[start - 1].isZero()) {
            start--;
        }
        for (int i = 0; i < start; i++) {
            htTimes.remove(getTimeObjHash(ts[i].getTime()));
            times.removeElement(ts[i]);
        }
    }

    public boolean canReset() {
        String hashNow = getTimeObjHash(Calendar.getInstance());
        BacTime[] ts = getTimes();
        for (int i = 0; i < ts.length; i++) {
            if (!BacCenter.before(getTimeObjHash(ts[i].getTime()), hashNow) && !ts[i].isZero()) {
                return false;
            }
        }
        return true;
    }

}
