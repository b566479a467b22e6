/*
 * Represents one logged drink, or an "eat lock" entry that stores its minutes as a negative
 * quantity. For a real drink, the constructor derives grams of pure alcohol from volume and
 * percent, and genCompVal caches the entry time in epoch milliseconds for sorting. write and read
 * turn the fields into a byte record and back, in one fixed order. read rebuilds the Calendar from
 * the stored milliseconds and then refreshes the cached sort value. Static helpers format times
 * and percentages for menu text; BacDrinkType reuses the percentage helper.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;

public class BacDrink  implements nlRmsListElement,nlCompare{

    private int quantity;
    private double alcLevel;
    private String alcLevelStr;
    private String drinkName;
    private String quantName;
    /**
     * Null after the no-argument constructor until read fills it; getTimeStr and write then fail
     * inside their own catch blocks.
     */
    private java.util.Calendar time;
    private double alcInGramms;


    /**
     * Entries hidden by BacDrinks.resetDrinkList stay stored and serialized but give no list text.
     */
    private boolean visible=true;

    public BacDrink() {
    }

    /**
     * Epoch milliseconds of time; it stays 0 if genCompVal runs while time is null.
     */
    private long compValue=0;

    /**
     * An eatLockMins of 0 stores quantity 0, which isEatLock reports as a normal drink rather than
     * a lock.
     */
    public BacDrink(int eatLockMins,java.util.Calendar _time,String eatTxt) {

        // an eat lock is stored as a negative quantity
        quantity=eatLockMins*(-1);

        // The alcohol fields are placeholders here, because BacDrinks.addAllToTimes checks
        // isEatLock before it reads any grams.
        alcLevel=1;

        alcLevelStr="1";
        drinkName=eatTxt;
        quantName="-";
        time=_time;
        alcInGramms=1;

        genCompVal();

    }

    public BacDrink(int _quantity,double _alclevel,String _drinkName,java.util.Calendar _time,String _quantName) {
        quantity=_quantity;
        alcLevel=_alclevel;
        // For example, 40.0 is stored as "40" and 4.75 as "4.7", because getPercentText truncates
        // to one decimal.
        alcLevelStr=getPercentText(alcLevel);

        drinkName=_drinkName;
        time=_time;
        alcInGramms=0;
        quantName=_quantName;

        try {
            // millilitres of pure alcohol, converted to grams at 0.8 g/ml
            double alcml=(quantity*alcLevel)/100;

            // Worked example: 500 ml at 5% gives 25 ml of alcohol, and 25 × 0.8 = 20 g.
            alcInGramms=alcml*0.8;
        } catch (Exception ee) {
        }

        // Must come after time is assigned, since the cached sort value is read from it.
        genCompVal();

    }

    /**
     * The copy goes through the drink constructor, so grams are recalculated, visible is true and
     * rmsRecId is -1; it is stored again as a new record.
     */
    public BacDrink _clone(){
        BacDrink d=new BacDrink(this.quantity,this.alcLevel,this.drinkName,
                java.util.Calendar.getInstance(),this.quantName
        );//the copy gets the current time
        return d;
    }



    private void genCompVal() {

        try {
            // A null time throws here and the exception is swallowed, which leaves the previous
            // compValue in place.
            this.compValue=time.getTime().getTime();
        } catch (Exception ee) {
        }

    }

    /**
     * Gives "today HH:mm" when year, month and day match the current date, and otherwise "MM.DD
     * HH:mm". For example, 5 March 14:07 on another day gives "03.05 14:07". Any exception, such
     * as a null cal, returns ".".
     */
    public static String getTimeStr(Calendar cal){
        String ret= ".";
        try{
            Calendar now = Calendar.getInstance();


            int[] nowVals = BacDrink.getTimeVals(now);
            int[] cVals = BacDrink.getTimeVals(cal);

            String day;

            if (nowVals[0] == cVals[0] && nowVals[1] == cVals[1] && nowVals[2] == cVals[2]) {
                day = nlGameLang.get("today");
            } else {
                day=BacDrink.getDigits2(cVals[1])+"."+BacDrink.getDigits2(cVals[2]);
            }
            day=day+" "+BacDrink.getDigits2(cVals[3])+":"+BacDrink.getDigits2( cVals[4]);

            ret=day;

        }catch (Exception ee){}
        return ret;
    }

    /**
     * Returns year, month (1–12), day, hour (0–23), minute, second and millisecond, or null for a
     * null calendar.
     */
    public static int[] getTimeVals(java.util.Calendar c){
        if(c!=null){
            return new int[]{c.get(java.util.Calendar.YEAR),c.get(java.util.Calendar.MONTH)+1
                    ,c.get(java.util.Calendar.DAY_OF_MONTH),c.get(java.util.Calendar.HOUR_OF_DAY)
                    ,c.get(java.util.Calendar.MINUTE),c.get(java.util.Calendar.SECOND),
                    c.get(java.util.Calendar.MILLISECOND)};
        }else{
            return null;
        }
    }
    /**
     * Pads 0–9 with a leading zero, so 7 becomes "07" and 12 becomes "12".
     */
    public static String getDigits2(int i){
        return i<10? "0"+i: i+"";
    }

    /**
     * The time goes on a second line indented with three spaces; eat locks leave out the quantity
     * name.
     */
    public String getMenuItemText() {
        if(isEatLock()){
            return drinkName+"\r\n   "+getTimeStr(time);
        }else{
            return drinkName+" - "+quantName+"\r\n   "+getTimeStr(time);
        }
    }

    public String getQuickChoiceText() {
        return drinkName+" - "+quantName;
    }

    /**
     * Keeps the integer part and appends the first decimal digit only when it is non-zero, without
     * rounding. So 12.0 gives "12", 12.5 gives "12.5" and 4.99 gives "4.9".
     */
    public static String getPercentText(double d) {
        String ret=d+"";
        try{

            String s=d+"";
            int pos=s.indexOf(".");
            if(pos>-1){
                String intPart=s.substring(0,pos).trim();
                int firstDecimal=Integer.parseInt(""+s.charAt(pos+1));
                if(firstDecimal!=0){
                    intPart=intPart+"."+firstDecimal;
                }
                ret=intPart;
            }
        }catch (Exception ee){}

        return ret;
    }

    public java.util.Calendar getTime() {
        return time;
    }

    public double getAlcInGramms() {
        return alcInGramms;
    }

    public boolean isEatLock(){
        return quantity<0;

    }
    public int getEatLockMins(){
        return java.lang.Math.abs(quantity);
    }


    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean b) {
        visible=b;
    }


    private int rmsRecId=-1;

    /**
     * Fields are read in the same order that write emits them. rmsRecId is set before parsing, so
     * a short or corrupt record still records its id while the remaining fields keep their earlier
     * values.
     */
    public void read(int recId,byte[] bt) {
        rmsRecId=recId;
        try {


            ByteArrayInputStream ba = new ByteArrayInputStream(bt);
            DataInputStream in = new DataInputStream(ba);
            quantity=in.readInt();
            alcLevel=in.readDouble();
            alcLevelStr=in.readUTF();
            drinkName=in.readUTF();
            quantName=in.readUTF();
            long t=in.readLong();
            this.alcInGramms=in.readDouble();
            visible=in.readBoolean();

            // The Calendar is rebuilt from the stored milliseconds in the device's default time
            // zone.
            this.time=java.util.Calendar.getInstance();
            java.util.Date d=time.getTime();
            d.setTime(t);
            time.setTime(d);

            this.genCompVal();

            ba.close();
            in.close();
        }catch (Exception ee){

        }
    }


    /**
     * Layout: int quantity, double percent, three UTF strings, long milliseconds, double grams,
     * boolean visible. Returns null if any step throws, for example when time or a string field is
     * null.
     */
    public byte[] write()  {
        byte[] ret=null;
        try {
            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bao);
            out.writeInt(quantity);
            out.writeDouble(this.alcLevel);
            out.writeUTF(alcLevelStr);
            out.writeUTF(drinkName);
            out.writeUTF(quantName);
            out.writeLong(this.time.getTime().getTime());
            out.writeDouble(this.alcInGramms);

            out.writeBoolean(visible);

            ret = bao.toByteArray();
            out.close();
            bao.close();

        }catch (Exception ee){
        }
        return ret;
    }

    public int getRmsRecId() {
        return rmsRecId;
    }


    /**
     * Returns null for hidden entries.
     */
    public String getListElementText() {
        return isVisible()?getMenuItemText():null;
    }

    /**
     * Only the long variant carries data for comparison; the string, int and double variants
     * return fixed placeholders.
     */
    public String getCompValue() {
        return "";
    }

    public int getCompValueInt() {
        return 0;
    }

    public double getCompValueDouble() {
        return 0;
    }

    public long getCompValueLong() {
        return this.compValue;
    }

    public int getCompBasedOn() {
        // compared by the long value
        return 4;
    }

    /**
     * Returns false, so the time-based comparison runs in non-ascending order.
     */
    public boolean isCompAsc() {
        return false;
    }
}
