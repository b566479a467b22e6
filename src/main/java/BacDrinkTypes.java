/*
 * Holds the list of drink types in a Vector and exposes it through nlRmsListInterface.
 * getNewElement supplies empty BacDrinkType instances, and rebuildEnds sorts the Vector through
 * BacCenter.sort.
 */
import java.util.Vector;

public class BacDrinkTypes implements nlRmsListInterface {

    private Vector drinkTypes ;

    public BacDrinkTypes() {
        drinkTypes = new Vector();
    }

    public void addDrinkType(BacDrinkType drinkType) {
        drinkTypes.addElement(drinkType);
    }

    /**
     * Casts every element, so only BacDrinkType objects may be added through addElement.
     */
    public BacDrinkType[] getDrinkTypes() {
        BacDrinkType[] dt = new BacDrinkType[drinkTypes.size()];
        for (int i = 0; i < drinkTypes.size(); i++) {
            dt[i] = (BacDrinkType) drinkTypes.elementAt(i);
        }
        return dt;
    }

    /**
     * Menu entries are type names only, without the percentage.
     */
    public String[] getTextMenu() {
        BacDrinkType[] t = getDrinkTypes();
        String[] r = new String[t.length];
        for (int i = 0; i < t.length; i++) {
            r[i] = t[i].getTextMenu();
        }
        return r;
    }

    public void addElement(nlRmsListElement elem) {
        drinkTypes.addElement(elem);
    }

    public int getElementCount() {
        return drinkTypes.size();
    }

    public nlRmsListElement getElementAt(int index) {
        return (nlRmsListElement) drinkTypes.elementAt(index);
    }

    public void removeAllElements() {
        drinkTypes.removeAllElements();
    }

    public nlRmsListElement getNewElement() {
        return new BacDrinkType();
    }

    /**
     * If sorting throws, the exception is swallowed and the previous, unsorted Vector stays in
     * use.
     */
    public void rebuildEnds() {
        try {
            drinkTypes  = BacCenter.sort(drinkTypes);
        } catch (Exception ee) {
        }
    }

}
