/**
 * Element that serializes to a store record and supplies its list text; nlRmsList hides elements
 * whose text is null.
 */
public interface nlRmsListElement {

    public void read(int recId, byte[] data);

    public byte[] write();
    
    public int getRmsRecId();
    
    public String getListElementText();

}
