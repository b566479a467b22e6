/*
 * Holds the drink log and works on it in three ways. addAllToTimes replays every entry into a
 * BacTimes timeline, while reporting progress to the loading screen. getQuickChoiceList picks the
 * most recent distinct drinks for quick re-entry. resetDrinkList deletes entries older than a
 * configured number of days, but only hides old entries that are still quick choices, so those
 * stay available.
 */
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class BacDrinks implements nlRmsListInterface {

    /**
     * Holds BacDrink objects in the order produced by rebuildEnds; addAllToTimes depends on that
     * order.
     */
    private Vector drinks;

    public BacDrinks() {
        drinks = new Vector();
    }

    public void addDrink(BacDrink drink) {
        drinks.addElement(drink);
    }


    public void removeDrink(BacDrink drink) {
        drinks.removeElement(drink);
    }

    /**
     * Clears times, then walks every entry. An eat lock marks getEatLockMins()/15 consecutive
     * quarter slots; 50 minutes gives 3, since integer division drops the rest. A drink has its
     * grams reduced by the configured loss percent, so 20 g at 10% becomes 18 g. It then marks its
     * own slot as no-driving and adds the grams to the following slot, with the per-quarter
     * degradation value as the second argument.
     */
    public void addAllToTimes(BacTimes times,BacSettings settings) {
        int lossp=0;
        try{
            // If the settings lookup fails, lossp stays 0 and no loss is applied.
            lossp=settings.advanced_loss_arr[settings.advanced_loss];
        }catch (Exception ee){}
        times.clear();
        int pcnt=0;
        for (int i = drinks.size() -1 ; i >=0 ; i--) {//sorted from end (the earlier time)
            // BacInitScr.it must be non-null here, because this call sits outside any try.
            BacInitScr.it.setPrgBarVal(3,drinks.size(),pcnt);
            pcnt++;
            BacDrink d=(BacDrink) drinks.elementAt(i);
            BacTime t=times.getTimeObj(d.getTime());
            if(d.isEatLock()){
                try{
                    // one time object per quarter of an hour
                    int quarts=d.getEatLockMins()/15;
                    for(int j=0;j<quarts;j++){
                        t.setEatLock(true);
                        t=t.getNextTimeObj();
                    }
                }catch (Exception ee){}

            }else{
                //a drink means don't drive
                double gr=d.getAlcInGramms();
                if(lossp>0){
                    try{
                        gr=gr-(gr*lossp/100d);
                    }catch (Exception ee){}
                }
                t.setDirectDontDrive(true);
                double max=times.getDegradedGrammsPerQuarter();
                t.getNextTimeObj().plus(gr,max);
            }
        }
    }



    /**
     * Copies and sorts by time so the newest comes first. It keeps the first entry for each
     * getQuickChoiceText key and skips eat locks. Because the Hashtable loses order, it sorts
     * again and then returns at most cnt entries. Any exception, including a negative cnt, returns
     * an empty array.
     */
    public BacDrink[] getQuickChoiceList(int cnt) {
        BacDrink[] ret=new BacDrink[0];
        try{
            BacDrink ds[] = new BacDrink[drinks.size()];
            for (int i = 0; i < drinks.size(); i++) {
                ds[i]=(BacDrink) drinks.elementAt(i);
            }
            for(int i=0;i<ds.length-1;i++){
                for(int j=i;j<ds.length;j++){
                    if(BacCenter.before(ds[i].getTime(),ds[j].getTime())){
                        BacDrink t=ds[i];
                        ds[i]=ds[j];
                        ds[j]=t;
                    }
                }
            }
//ds=decreasing time order
            Hashtable ht=new Hashtable();
            for(int i=0;i<ds.length;i++){
                // Because ds is newest-first, the entry kept for each key is its most recent
                // occurrence.
                if(!ds[i].isEatLock()&&!ht.containsKey(ds[i].getQuickChoiceText())){
                    ht.put(ds[i].getQuickChoiceText(),ds[i]);
                }
            }

            //now we have only one sample for a choice
            BacDrink dd[]=new BacDrink[ht.size()];
            Enumeration en=ht.elements();
            int index=0;
            while(en.hasMoreElements()){
                dd[index++] = (BacDrink) en.nextElement();
            }

            for(int i=0;i<dd.length-1;i++){
                for(int j=i;j<dd.length;j++){
                    if(BacCenter.before(dd[i].getTime(),dd[j].getTime())){
                        BacDrink t=dd[i];
                        dd[i]=dd[j];
                        dd[j]=t;
                    }
                }
            }
//dd=decreasing time order
            int size=java.lang.Math.min(cnt,dd.length);
            ret=new BacDrink[size];
            for(int i=0;i<size;i++){
                ret[i]=dd[i];
            }
        }catch (Exception ee){}
        return ret;

    }

    private String devLastResetInfo="";

    public boolean resetDrinkList(BacTimes times,BacSettings settings){
        boolean wasChange=false;
        devLastResetInfo="No change.";

        if(getElementCount()>0&&times.canReset()){
            BacDrink[] quick=getQuickChoiceList(settings.other_quickchoicecnt);

            // The keys are the drink objects themselves, compared by identity, since BacDrink does
            // not override equals or hashCode.
            Hashtable htq=new Hashtable();
            for(int i=0;i<quick.length;i++){htq.put(quick[i],"");}

            int timeoutdays=settings.other_drinkAutoDeleteAfterDays_arr[settings.other_drinkAutoDeleteAfterDays_idx];



            java.util.Calendar cLim=java.util.Calendar.getInstance();
            java.util.Date dLim=cLim.getTime();
            long lLim=dLim.getTime();
            // For example, 7 days moves the limit back 604,800,000 ms from now.
            lLim=lLim-(86400000L/*milliseconds per day*/ *timeoutdays);
            dLim.setTime(lLim);
            cLim.setTime(dLim);


            // Deletions are collected first and removed after the loop, so indices do not shift
            // during iteration.
            Vector dels=new Vector();

            int cntDel=0;
            int cntInv=0;
            for(int i=0;i<drinks.size();i++){
                BacDrink d=(BacDrink) drinks.elementAt(i);
                boolean ndOld=BacCenter.before(d.getTime(),cLim);//older than the limit
                boolean ndNqc=!htq.containsKey(d);//not a quick choice
                if(ndOld&&ndNqc){
                    dels.addElement(d);
                    wasChange=true;
                    cntDel++;
                }else if(ndOld&&!ndNqc){
                    // Old quick-choice entries are kept but hidden, so they still feed
                    // getQuickChoiceList.
                    d.setVisible(false);
                    wasChange=true;
                    cntInv++;
                }
            }
            if(wasChange){
                for(int i=0;i<dels.size();i++){
                    drinks.removeElement(dels.elementAt(i));
                }
                devLastResetInfo="Change; del:"+cntDel+", inv:"+cntInv+", size:"+drinks.size();
            }
        }
        return wasChange;
    }

    /**
     * Counts entries not hidden by resetDrinkList; returns the count so far if an element fails
     * its cast.
     */
    public int getSizeVisibles(){
        int cnt=0;
        try{
            for (int i = 0; i < drinks.size(); i++) {
                BacDrink d = (BacDrink) drinks.elementAt(i);
                if(d.isVisible()){cnt++;}
            }

        }catch (Exception ee){}
        return cnt;
    }

    public String getLastResetDrinkListInfo() {
        return devLastResetInfo;
    }





    public void addElement(nlRmsListElement elem) {
        drinks.addElement(elem);
    }

    public int getElementCount() {
        return drinks.size();
    }

    public nlRmsListElement getElementAt(int index) {
        return (nlRmsListElement) drinks.elementAt(index);
    }

    public void removeAllElements() {
        drinks.removeAllElements();
    }

    public nlRmsListElement getNewElement() {
        return new BacDrink();
    }

    public void rebuildEnds() {
        drinks  = BacCenter.sort(drinks);
    }
}
