import static org.junit.Assert.*;

import org.junit.Test;

public class BacAboutTest extends BacTestCase {

    @Test
    public void aboutOpensGuideAndAboutAndWapWarnsBeforeItExits() throws Exception {
        startProfiled();
        select("scrMainMenu", 3);
        select("scrAboutMenu", 0);
        ok("scrAboutGuide", "cmdAboutGuideBack");
        select("scrAboutMenu", 1);
        ok("scrAboutAbout", "cmdAboutAboutNext");
        ok("scrWapAlert", "cmdWapAlertBack");
        select("scrAboutMenu", 1);
        ok("scrAboutAbout", "cmdAboutAboutNext");
        assertFalse(ended());
        ok("scrWapAlert", "cmdWapAlertOk");
        assertTrue(ended());
    }
}
