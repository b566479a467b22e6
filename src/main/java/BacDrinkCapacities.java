/*
 * Holds the list of container sizes (BacDrinkCapacity) in a Vector and exposes it through
 * nlRmsListInterface. getNewElement supplies empty instances that the list interface can fill, and
 * rebuildEnds replaces the Vector with the result of BacCenter.sort.
 */
import java.util.Vector;

public class BacDrinkCapacities implements nlRmsListInterface {

    private Vector drinkCapacities;

    public BacDrinkCapacities() {
        drinkCapacities = new Vector();
    }

    public void addDrinkCapacity(BacDrinkCapacity drinkCapacity) {
        drinkCapacities.addElement(drinkCapacity);
    }

    /**
     * Copies into an array in the current Vector order; it is a snapshot, so later additions do
     * not appear in it.
     */
    public BacDrinkCapacity[] getDrinkCapacities() {
        BacDrinkCapacity[] dt = new BacDrinkCapacity[drinkCapacities.size()];
        for (int i = 0; i < drinkCapacities.size(); i++) {
            dt[i] = (BacDrinkCapacity) drinkCapacities.elementAt(i);
        }
        return dt;
    }

    public String[] getTextMenu() {
        BacDrinkCapacity[] t = getDrinkCapacities();
        String[] r = new String[t.length];
        for (int i = 0; i < t.length; i++) {
            r[i] = t[i].getTextMenu();
        }
        return r;
    }

    /**
     * Accepts any nlRmsListElement, but getDrinkCapacities casts every element, so adding anything
     * other than a BacDrinkCapacity makes it throw ClassCastException.
     */
    public void addElement(nlRmsListElement elem) {
        drinkCapacities.addElement(elem);
    }

    public int getElementCount() {
        return drinkCapacities.size();
    }

    public nlRmsListElement getElementAt(int index) {
        return (nlRmsListElement) drinkCapacities.elementAt(index);
    }

    public void removeAllElements() {
        drinkCapacities.removeAllElements();
    }

    public nlRmsListElement getNewElement() {
        return new BacDrinkCapacity();
    }

    /**
     * No try here, so an exception from BacCenter.sort propagates to the caller.
     */
    public void rebuildEnds() {
        drinkCapacities  = BacCenter.sort(drinkCapacities);
    }
}
