/*
 * Keeps a caller-supplied element collection in step with a named MIDP record store and builds a
 * cached LCDUI List screen from it. rebuild clears the collection, reads every record into fresh
 * elements while reporting progress, then drops the cached screen; addElement, removeElement and
 * rewriteAll change the store first and then call rebuild (addElement only when asked).
 * getScreenList(listener) builds the screen lazily from the elements whose text is non-null, and
 * the isList methods tell the caller which command fired. Record store errors are swallowed
 * throughout, so a failure just ends that step.
 */
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class nlRmsList {
    
    private String rmsName;
    private String scrTitle;
    private boolean scrWrap;
    private Displayable scrBack;
    private boolean hasMenuNew;
    private boolean hasMenuDel;
    private boolean hasMenuMod;
    private nlRmsListInterface list;
    /**
     * Phase number handed to BacInitScr's progress bar while records are read.
     */
    private int phase;
 
    /**
     * Cached screen; null means it has to be built again from the current elements.
     */
    private List scrList = null;
    private Command cmdListBack = null;
    private Command cmdListNew = null;
    private Command cmdListDel = null;
    private Command cmdListMod = null;
    
    public nlRmsList(String _rmsName, String _scrTitle, boolean _scrWrap, boolean _hasMenuNew, boolean _hasMenuDel, boolean _hasMenuMod,  
    nlRmsListInterface _list, int _phase) {
        rmsName = _rmsName;
        scrTitle = _scrTitle;
        scrWrap = _scrWrap;
        hasMenuNew = _hasMenuNew;
        hasMenuDel = _hasMenuDel;
        hasMenuMod = _hasMenuMod;
        
        phase = _phase;
        
        list = _list;
    }
    
    /**
     * Opens the store, creating it if absent, and turns each record into a new element from
     * getNewElement. If opening fails the collection stays empty, yet rebuildEnds still runs and
     * the cached screen is still discarded.
     */
    public void rebuild() {
            
            list.removeAllElements();
    
            RecordStore rs = null;
            try {
                rs = RecordStore.openRecordStore(rmsName, true);
                
                int[] recIds = getRecordIdsFromRecordStore(rs);
                
                for (int i = 0; i < recIds.length; i++) {
                    BacInitScr.it.setPrgBarVal(phase, recIds.length, i);
                    try { // a record that can't be read is left out, the others are read
                        nlRmsListElement elem = list.getNewElement();
                        elem.read(recIds[i], rs.getRecord(recIds[i]));
                        list.addElement(elem);
                    } catch (Exception ee) {}
                }

            } catch (Exception ee) {}
            
            // rs is null when opening failed; the resulting exception is ignored.
            try {
                rs.closeRecordStore();
            } catch (Exception ee) {}

            list.rebuildEnds();
            
            scrList = null;
            
    }
    
    /**
     * Collects ids with an unfiltered, unsorted, non-tracking enumeration; the array is sized from
     * getNumRecords beforehand, so the store is assumed not to change between the two calls.
     */
    private int[] getRecordIdsFromRecordStore(RecordStore rs) throws Exception {
        int[] recIds = new int[rs.getNumRecords()];
        int recIdIdx = 0;
        RecordEnumeration re = rs.enumerateRecords(null,null,false);
        while (re.hasNextElement()) {
            recIds[recIdIdx++] = re.nextRecordId();
        }
        try {
            re.destroy();
        } catch (Exception ee) {}
        return recIds;
    }
    
    public void addElement(nlRmsListElement elem) {
        addElement(elem, true);
    }
    
    /**
     * An element whose write returns null is not stored. Passing false skips the reread, so the
     * collection and screen miss the new record until the next rebuild.
     */
    public void addElement(nlRmsListElement elem, boolean needRebuild) {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(rmsName, true);
            
            byte[] bytes = elem.write();
            if (bytes != null) {
                rs.addRecord(bytes, 0, bytes.length);
            }
        
        } catch (Exception ee) {}
        
        try {
            rs.closeRecordStore();
        } catch (Exception ee) {}
        
        if (needRebuild) rebuild();
    }

    /**
     * index counts only elements with non-null text, matching screen list positions. With texts A,
     * null, B and index 1, the loop stops at i = 2, element B.
     */
    public void removeElement(int index) {
        RecordStore rs = null;
        try {
            int i = -1;
            while (index >= 0) { // the screen list shows only the elements with a text
                if (list.getElementAt(++i).getListElementText() != null) {
                    index--;
                }
            }
            nlRmsListElement elem = list.getElementAt(i);
            rs = RecordStore.openRecordStore(rmsName, true);
            rs.deleteRecord(elem.getRmsRecId());
        } catch (Exception ee) {}
        // The close and the rebuild happen whether or not the delete succeeded.
        try {
            rs.closeRecordStore();
        } catch (Exception ee) {}
        rebuild();
    }

    /**
     * Deletes the whole store; a failure, such as the store not existing, is ignored.
     */
    public void drop() {
        try {
            RecordStore.deleteRecordStore(rmsName);
        } catch (Exception ee) {}
    }
    
    /**
     * Replaces the store contents with the in-memory elements in collection order; elements whose
     * write returns null are lost. rebuild then reloads everything so each element's record id
     * matches the recreated records.
     */
    public void rewriteAll() {
        drop();
        
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(rmsName, true);
            
            for (int i = 0; i < list.getElementCount(); i++) {
                nlRmsListElement elem = list.getElementAt(i);
        
                byte[] bytes = elem.write();
                if (bytes != null) {
                    rs.addRecord(bytes, 0, bytes.length);
                }
            }
            
        } catch (Exception ee) {}
        
        try {
            rs.closeRecordStore();
        } catch (Exception ee) {}
        
        rebuild();
    }
    
    /**
     * Returns the cached screen without building it, so it is null before the first build and
     * after each rebuild.
     */
    public List getScreenList() {
        return scrList;
    }
    
    /**
     * Builds only when nothing is cached; the listener is attached just at build time, so a
     * different listener passed later is not used.
     */
    public List getScreenList(CommandListener commandListener) {
        
        if (scrList == null) {
            
            // Empty arrays remain if gathering the texts fails, which still yields an empty
            // screen.
            String[] arrElems = new String[0];
            Image[] arrNulls = new Image[0];
            int size = 0;
            
            try {
                Vector v = new Vector();
                
                for (int i = 0; i < list.getElementCount(); i++) {
                    String s = list.getElementAt(i).getListElementText();
                    if (s != null) {
                        v.addElement(s);
                    }
                }
                
                size = v.size();
                arrElems = new String[size];
                arrNulls = new Image[size];
                for (int i = 0; i < size; i++) {
                    arrElems[i] = (String)v.elementAt(i);
                    arrNulls[i] = null;
                }
            } catch (Exception ee) {}
            
            scrList = new List(scrTitle, List.IMPLICIT, arrElems, arrNulls);
            scrList.setFitPolicy((scrWrap) ? List.TEXT_WRAP_ON : List.TEXT_WRAP_DEFAULT);
            
            cmdListBack = new Command(nlGameLang.get("back"), Command.BACK, 1);
            scrList.addCommand(cmdListBack);
            
            if (hasMenuNew) {
                cmdListNew = new Command(nlGameLang.get("linew"), Command.ITEM, 2);
                scrList.addCommand(cmdListNew);
            }
            
            // Modify and Delete appear only when at least one line is visible; Back, and New when
            // enabled, appear regardless.
            if (hasMenuMod && size > 0) {
                cmdListMod = new Command(nlGameLang.get("limod"), Command.ITEM, 2);
                scrList.addCommand(cmdListMod);
            }
            
            if (hasMenuDel && size > 0) {
                cmdListDel = new Command(nlGameLang.get("lidel"), Command.ITEM, 2);
                scrList.addCommand(cmdListDel);
            }
            
            scrList.setCommandListener(commandListener);
        }
        return scrList;
    }
    
    /**
     * Command checks compare by identity with the commands of the last built screen.
     */
    public boolean isListBack(Command cmd) {
        return (cmd == cmdListBack);
    }
    public boolean isListNew(Command cmd) {
        return (cmd == cmdListNew);
    }
    public boolean isListModify(Command cmd) {
        return (cmd == cmdListMod);
    }
    public boolean isListDelete(Command cmd) {
        return (cmd == cmdListDel);
    }

}
