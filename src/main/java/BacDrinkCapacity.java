/*
 * A named container size in whole units, stored as an nlRmsListElement record and ranked through
 * nlCompare by that size. A record holds a UTF name followed by an int capacity; read expects
 * exactly that order.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class BacDrinkCapacity implements nlRmsListElement, nlCompare {

    private String name;
    private int capacity;

    /**
     * Used by BacDrinkCapacities.getNewElement; name stays null and capacity 0 until read fills
     * them.
     */
    public BacDrinkCapacity() {
    }

    public BacDrinkCapacity(String _name, int _capacity) {
        name = _name;
        capacity = _capacity;
    }

    public String getTextMenu() {
        return name;
    }

    public int getCapacity() {
        return capacity;
    }

    public String getName() {
        return name;
    }

    /**
     * Stays -1 until the object is loaded through read.
     */
    private int rmsRecId=-1;

    /**
     * Malformed bytes are ignored: fields read before the failure keep their new values, and the
     * others keep their old ones.
     */
    public void read(int recId,byte[] bt) {
        rmsRecId=recId;
        try {
            ByteArrayInputStream ba = new ByteArrayInputStream(bt);
            DataInputStream in = new DataInputStream(ba);
            name=in.readUTF();
            capacity=in.readInt();
            ba.close();
            in.close();
        }catch (Exception ee){

        }
    }


    /**
     * Returns null if name is null, because writeUTF throws on a null string.
     */
    public byte[] write()  {
        byte[] ret=null;
        try {
            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bao);
            out.writeUTF(name);
            out.writeInt(this.capacity);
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


    public String getListElementText() {
        return name;
    }

    /**
     * Placeholder; only the int value is used for comparison.
     */
    public String getCompValue() {
        return "";
    }

    /**
     * The capacity itself is the sort key.
     */
    public int getCompValueInt() {
        return capacity;
    }

    public double getCompValueDouble() {
        return 0;
    }

    public long getCompValueLong() {
        return 0;
    }

    public int getCompBasedOn() {
        // compared by the int value
        return 2;
    }

    /**
     * Returns false, so sizes are ranked in non-ascending order.
     */
    public boolean isCompAsc() {
        return false;
    }
}
