/**
 * Gives a sort key in one of four types, the type code to compare by, and the direction.
 */
public interface nlCompare {

    public String getCompValue();

    public int getCompValueInt();

    public double getCompValueDouble();

    public long getCompValueLong();

    // 1: string, 2: int, 3: double, 4: long comparison
    public int getCompBasedOn();

    public boolean isCompAsc();

}
