/*
 * A named drink kind with its alcohol percentage, stored as a record of a UTF name followed by a
 * double. For comparison it exposes its display text as a string key in ascending order, so lists
 * sort alphabetically by name and then by percent text.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class BacDrinkType implements nlRmsListElement,nlCompare {

    private String name;
    private double percent;

    /**
     * Used by BacDrinkTypes.getNewElement; fields stay empty until read fills them.
     */
    public BacDrinkType() {
    }

    public BacDrinkType(String _name,double _percent) {
        name=_name;
        percent=_percent;
    }

    public String getTextMenu() {
        return name;
    }

    public String getName() {
        return name;
    }

    public double getPercent() {
        return percent;
    }



    /**
     * Stays -1 until read assigns the record id.
     */
    private int rmsRecId=-1;

    /**
     * On malformed bytes the exception is swallowed and partially read fields keep whatever they
     * were assigned.
     */
    public void read(int recId,byte[] bt) {
        rmsRecId=recId;
        try {
            ByteArrayInputStream ba = new ByteArrayInputStream(bt);
            DataInputStream in = new DataInputStream(ba);
            name=in.readUTF();
            percent=in.readDouble();
            ba.close();
            in.close();
        }catch (Exception ee){

        }
    }


    /**
     * Returns null on failure, for example when name is null and writeUTF throws.
     */
    public byte[] write()  {
        byte[] ret=null;
        try {
            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bao);
            out.writeUTF(name);
            out.writeDouble(this.percent);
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
     * For example, name "Wine" with 12.5 gives "Wine - 12.5%", and 40.0 gives "... - 40%".
     */
    public String getListElementText() {
        return name+" - "+BacDrink.getPercentText(this.percent)+"%";
    }

    /**
     * The full display text is the sort key, so two types with the same name are ordered by their
     * percent text.
     */
    public String getCompValue() {
        return getListElementText();
    }

    /**
     * Placeholders; only the string value is used for comparison.
     */
    public int getCompValueInt() {
        return 0;
    }

    public double getCompValueDouble() {
        return 0;
    }

    public long getCompValueLong() {
        return 0;
    }

    public int getCompBasedOn() {
        // compared by the string value
        return 1;
    }

    public boolean isCompAsc() {
        return true;
    }
}
