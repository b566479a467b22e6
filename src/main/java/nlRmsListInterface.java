/**
 * Element collection that nlRmsList clears, refills from records through getNewElement and
 * addElement, then finishes with rebuildEnds.
 */
public interface nlRmsListInterface {

    public void addElement(nlRmsListElement elem);
    
    public int getElementCount();
    
    public nlRmsListElement getElementAt(int index);

    public void removeAllElements();
    
    public nlRmsListElement getNewElement();
    
    public void rebuildEnds();

}
