/*
 * Holds the application's English UI strings in one shared instance and looks them up by key. init
 * or the constructor stores the instance in the static field it and fills the table, so get
 * depends on one of them having run; before that, every lookup returns the key it was given. get
 * lowercases the requested key, which is why every key in the table is written in lowercase. A
 * language index is kept beside the table and exposed through static accessors, but the lookup
 * itself never consults it.
 */
import java.util.Hashtable;

public class nlGameLang {
    
    /**
     * Shared instance set by the constructor; the static methods read through it and tolerate it
     * being null.
     */
    public static nlGameLang it = null;
    
    /**
     * Table from lowercase key to display text, filled once per instance by _init.
     */
    private Hashtable htWords;
    
    /**
     * Stored and returned by the accessors only; no lookup in this class reads it.
     */
    private int langIndex;
    
    /**
     * Creates the instance only on the first call, so repeated calls keep the existing table and
     * language index.
     */
    public static void init() {
        if (it != null) return;
        new nlGameLang();
    }
    
    /**
     * Being public, each further construction replaces it, rebuilds the table and resets the
     * language index to 0.
     */
    public nlGameLang() {
        it = this;
        _init();
        langIndex = 0;
    }
    
    /**
     * Every key has to stay lowercase, because get lowercases the key before the lookup; a key
     * containing capitals could never be found.
     */
    private void _init() {
        htWords = new Hashtable();
        
        htWords.put("apptitle", "DrinkOrDrive");
        htWords.put("drink", "Drink");
        htWords.put("eat", "Eat");
        htWords.put("settings", "Settings");
        htWords.put("about", "About");
        htWords.put("exit", "Exit");
        
        htWords.put("candrive", "Safe Drive");
        htWords.put("dontdrive", "Don't Drive!!!");
        
        htWords.put("back", "Back");
        
        htWords.put("profile", "Profile");
        htWords.put("drinks", "Drinks");
        htWords.put("capacity", "Capacities");
        htWords.put("act", "Act");
        htWords.put("advanced", "Advanced");
        
        htWords.put("weight", "Weight");
        htWords.put("kg", "kg");
        htWords.put("lbs", "lbs");
        
        htWords.put("height", "Height");
        htWords.put("cm", "cm");
        htWords.put("feet", "feet");
        htWords.put("egheightfeetlb", "Eg.:");
        htWords.put("egheightfeettx", "5'10\" must be entered as 5.10");
        
        htWords.put("sex", "Sex");
        htWords.put("male", "Male");
        htWords.put("female", "Female");
        htWords.put("ok", "Ok");
        
        htWords.put("loss", "Loss");
        
        //hangover
        
        htWords.put("hangoveralarm", "Hangover alarm");
        htWords.put("off", "off");
        
        htWords.put("imbibitiontime", "Imbibition time");
        htWords.put("mins", "mins");
        
        htWords.put("stomach0", "small meal");
        htWords.put("stomach1", "normal meal");
        htWords.put("stomach2", "big meal");
        
        htWords.put("allowablebac", "Allowable blood alcohol level (per thousand)");
        
        htWords.put("idrinka", "I drink a");
        htWords.put("idrinkof", "of");
        htWords.put("idrinkt", ".");
        
        htWords.put("now", "now");
        htWords.put("... minutes ago", "... minutes ago");
        htWords.put("at ...", "at ...");
        
        htWords.put("_capacity", "Capacity");
        htWords.put("_drink", "Drink");
        htWords.put("time", "Time");
        
        //alert states
        
        htWords.put("minute", "Minute");
        htWords.put("alert", "Alert!");
        htWords.put("timeafteralert", "The given time is forthcoming, so the time of this drink is set to now.");
        htWords.put("timeafteralerteat", "The given time is forthcoming, so the time of this eating is set to now.");
        
        //list common
        
        htWords.put("linew", "New");
        htWords.put("limod", "Modify");
        htWords.put("lidel", "Delete");
        
        htWords.put("name", "Name");
        htWords.put("capacitymill", "Capacity (milliliter)");
        htWords.put("newcap", "New capacity");
        
        htWords.put("alccontent", "Alcohol content (percent)");
        htWords.put("newdrink", "New drink");
        
        htWords.put("mainrow1pre", "Don't drive till");
        htWords.put("mainrow1post", "!");
        htWords.put("left", "Left:");
        htWords.put("bloodalcohollevel", "Blood alcohol level:");
        htWords.put("pressanykey", "Press any key to menu");
        
        //drink
        
        htWords.put("newround", "New round ...");
        htWords.put("history", "History");
        htWords.put("imbibitionbase", "Imbibition time based on");
        htWords.put("today", "today");
        htWords.put("other", "Other");
        htWords.put("drinkquickchoice", "Drink quick choice maximum");
        htWords.put("status", "Status");
        htWords.put("updating...", "Updating");
        
        //eat
        
        htWords.put("_eattype", "Measure");
        
        htWords.put("eating0", "Small meal");
        htWords.put("eating1", "Normal meal");
        htWords.put("eating2", "Big meal");
        
        //settings
        
        htWords.put("defaultset", "Reset to defaults");
        htWords.put("drinkautodel", "History auto delete after");
        htWords.put("days", "days");
        
        htWords.put("addnewdrinktype", "-- add new --");
        

        htWords.put("quickguide", "Quick guide");
        
        htWords.put("wapmanual", "Online Manual");
        
        htWords.put("systemexit", "The application will exit to show the selected wap page.");
        
        //about
        
        htWords.put("writtenby", "Written by");
        htWords.put("wapdesc", "Open the wap page to check new versions, to download other useful products, or to send note to the developer.");
        
        htWords.put("quickguidetitle", "DrinkOrDrive");
        // The quick guide is one string whose paragraphs are separated by CRLF pairs, so whatever
        // screen shows it gets its line breaks from the text itself.
        String manualEng = "";
        manualEng += "This application helps you to calculate the next safe drive time based on the given drinks. The calculated value can't be accurate, because everybody is different at any time. "; 
        manualEng += "\r\nAfter finishing a drink, register the type, the quantity and the time of the taken drink to the Drink/New round menu. You can add a drink faster by using the menu points between the New round and History menu, which contain the last drinks. If you eat before or during the drinking, you could register it to the Eat menu. At any time you're able to close and restart the application, because it memorizes every data. "; 
        manualEng += "\r\nIn the Settings menu you can add your favourite drinks and quantities, so you can choose easier among them in the future. If you want to reset the Advanced Settings, just select the Reset to default checkbox, than press OK. "; 
        
        manualEng += "\r\nDetails: http://www.vendor.example/manual ";
        manualEng += "\r\n\r\nHave a nice drink and safety drive! ";
        
        
        htWords.put("quickguidetext", manualEng);
        
        
        htWords.put("loading", "Loading ...");
        htWords.put("exiting", "Exiting ...");
        htWords.put("plswait", "Please wait ...");
        
        htWords.put("demo1", " days trial version");
        htWords.put("demo2", " ");
        htWords.put("demo3", " days left");
        htWords.put("demo4", "Buy it! ");
        htWords.put("demo5", "Go to www.handango.com, and search for drinkordrive!");

        // The trial message embeds the day count from BacSettings, read at the moment the table is
        // built.
        htWords.put("demoexp", new StringBuffer().append("The ").append(BacSettings.DEMO_DAYS).append(" days trial period has expired.").toString()); 
        
        htWords.put("accept", "I accept");
        htWords.put("attentiontext1", "Warning!");
        htWords.put("attentiontext2", "The calculated values are only to inform you, so the responsibilities are not taken!");
        
    }
    
    /**
     * Returns the key itself when no usable text exists: a missing key makes s null so s.length()
     * throws, a null instance throws too, and both are swallowed. For example get("Back") looks up
     * "back" and returns "Back", while get("Unknown") returns "Unknown" unchanged. A null key
     * throws inside the try as well, so it comes back as null.
     */
    public static String get(String key) {
        String ret = key;
        try {
            String s = (String)it.htWords.get(key.toLowerCase());
            // A found value replaces the key only when it has at least one character.
            if (s.length() > 0) {
                ret = s;
            }
        } catch (Exception ee) {}
        return ret;
    }
    
    /**
     * Reports 0 while no instance exists, the same value the constructor starts with.
     */
    public static int getLanguageIndex() {
        if (it != null) return it.langIndex;
        return 0;
    }
    
    /**
     * Ignored before init, and lost whenever a new instance is constructed.
     */
    public static void setLanguageIndex(int index) {
        if (it != null) it.langIndex = index; 
    }

}
