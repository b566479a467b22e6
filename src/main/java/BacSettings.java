/*
 * Holds the app's settings, loads them from the first record of a record store on construction and
 * saves them all as one record on write(). The constructor resets the static weight and sex, reads
 * the record, then counts the trial days left from the stored first start, so the statics hold the
 * values of the latest instance. Most advanced and other settings are indices into the arrays
 * beside them, which getArrayText turns into labels.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class BacSettings {

    // the trial's length in days
    public static final int DEMO_DAYS = 30;

    public static int demoDaysLeft = DEMO_DAYS;

    /**
     * Static so that BacTime and BacTimes read it without an instance.
     */
    public static int profile_weight_kg;
    // 0: male, 1: female
    public static int profile_sex;

    private static final String RMS_NAME = "Dod0";

    public boolean firstRun = true;
    public String versionStr = "1.0";

    // the date of the first start, the trial counts from it
    private long firstStart = System.currentTimeMillis();

    public int profile_weight_idx = 0;
    public String profile_weight_str = "";
    public int profile_height_cm = 0;
    public int profile_height_idx = 0;
    public String profile_height_str = "";

    public int[] advanced_loss_arr = {0, 5, 10, 15, 20, 25, 30};
    public int advanced_loss_defidx = 0;
    /**
     * An index into advanced_loss_arr, not a percent; index 0 selects 0.
     */
    public int advanced_loss = advanced_loss_defidx;

    public int[] advanced_hangover_arr = {0, 10, 20, 30, 40, 50};

    // minutes, in quarters of an hour
    public int[] advanced_imbibition_arr0 = {15, 30, 45, 60};
    public int[] advanced_imbibition_arr1 = {30, 45, 60, 75, 90};
    public int[] advanced_imbibition_arr2 = {60, 75, 90, 105, 120};
    /**
     * Indices 1, 2 and 2 select 30, 60 and 90 minutes from the arrays above.
     */
    public int advanced_imbibition_defidx0 = 1;
    public int advanced_imbibition_defidx1 = 2;
    public int advanced_imbibition_defidx2 = 2;
    public int advanced_imbibition0 = advanced_imbibition_defidx0;
    public int advanced_imbibition1 = advanced_imbibition_defidx1;
    public int advanced_imbibition2 = advanced_imbibition_defidx2;

    // 0: weight, 1: height
    public int advanced_imbibitionbase_def = 0;
    public int advanced_imbibitionbase = advanced_imbibitionbase_def;

    /**
     * Kept as number and as text, and both are stored.
     */
    public double advanced_allowable_thousandth = 0.5;
    public String advanced_allowable_thousandth_str = "0.5";

    public int other_quickchoicecnt = 5;

    public int[] other_drinkAutoDeleteAfterDays_arr = {1, 2, 3, 7, 14, 30};
    /**
     * Index 3 selects 7 days.
     */
    public int other_drinkAutoDeleteAfterDays_idx = 3;

    public BacSettings() {
        profile_weight_kg = 0;
        profile_sex = 0;

        // Must come before the trial count, as it replaces firstStart with the stored one; with no
        // record the count gives DEMO_DAYS.
        read();

        // Integer division drops part days, so 29.9 days count as 29; a first start after now is
        // clamped to 0 days below.
        long days = (System.currentTimeMillis() - firstStart) / 86400000L/*milliseconds per day*/;
        demoDaysLeft = (int) (DEMO_DAYS - Math.max(0, days));
    }

    private void read() {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(RMS_NAME, true);
            // Only record 1 is read, field by field in the order write() uses, so a field added to
            // one method must go into the other at the same place.
            if (rs.getNumRecords() > 0) {
                firstRun = false;
                ByteArrayInputStream ba = new ByteArrayInputStream(rs.getRecord(1));
                DataInputStream in = new DataInputStream(ba);
                firstStart = in.readLong();
                profile_weight_kg = in.readInt();
                profile_sex = in.readInt();
                profile_weight_idx = in.readInt();
                profile_weight_str = in.readUTF();
                profile_height_cm = in.readInt();
                profile_height_idx = in.readInt();
                profile_height_str = in.readUTF();
                advanced_loss = in.readInt();
                advanced_imbibition0 = in.readInt();
                advanced_imbibition1 = in.readInt();
                advanced_imbibition2 = in.readInt();
                advanced_imbibitionbase = in.readInt();
                advanced_allowable_thousandth = in.readDouble();
                advanced_allowable_thousandth_str = in.readUTF();
                other_quickchoicecnt = in.readInt();
                other_drinkAutoDeleteAfterDays_idx = in.readInt();
                ba.close();
                in.close();
            }
        } catch (Exception ee) {
        }
        try {
            rs.closeRecordStore();
        } catch (Exception ee) {
        }
    }

    public void write() {
        RecordStore rs = null;
        try {
            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bao);
            out.writeLong(firstStart);
            out.writeInt(profile_weight_kg);
            out.writeInt(profile_sex);
            out.writeInt(profile_weight_idx);
            out.writeUTF(profile_weight_str);
            out.writeInt(profile_height_cm);
            out.writeInt(profile_height_idx);
            out.writeUTF(profile_height_str);
            out.writeInt(advanced_loss);
            out.writeInt(advanced_imbibition0);
            out.writeInt(advanced_imbibition1);
            out.writeInt(advanced_imbibition2);
            out.writeInt(advanced_imbibitionbase);
            out.writeDouble(advanced_allowable_thousandth);
            out.writeUTF(advanced_allowable_thousandth_str);
            out.writeInt(other_quickchoicecnt);
            out.writeInt(other_drinkAutoDeleteAfterDays_idx);
            byte[] bytes = bao.toByteArray();
            out.close();
            bao.close();

            rs = RecordStore.openRecordStore(RMS_NAME, true);
            // Overwrites record 1 when present; in a fresh store the first added record gets ID 1,
            // the one read() fetches.
            if (rs.getNumRecords() > 0) {
                rs.setRecord(1, bytes, 0, bytes.length);
            } else {
                rs.addRecord(bytes, 0, bytes.length);
            }
        } catch (Exception ee) {
        }
        try {
            rs.closeRecordStore();
        } catch (Exception ee) {
        }
    }

    public String[] getArrayText(int[] values, String pre, String post) {
        return getArrayText(values, pre, post, null);
    }

    /**
     * A 0 becomes zeroText when one is given, anything else pre + value + post: {0, 5} with "", "
     * %" and "none" give "none" and "5 %".
     */
    public String[] getArrayText(int[] values, String pre, String post, String zeroText) {
        String[] ret = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            ret[i] = (values[i] == 0 && zeroText != null) ? zeroText : pre + values[i] + post;
        }
        return ret;
    }

    /**
     * All n entries are null.
     */
    public Image[] getArrayImageNull(int n) {
        return new Image[n];
    }

}
