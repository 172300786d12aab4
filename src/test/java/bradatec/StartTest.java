/*
 * Starts the application and checks that a main window with five menus is showing and that a
 * driver for the server's JDBC URL is registered.
 */
package bradatec;

import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.sql.DriverManager;

import org.junit.After;
import org.junit.Test;

public class StartTest {

    @After
    public void tearDown() throws Exception {
        Gui.close();
    }

    @Test
    public void startShowsTheMainWindowWithTheDefaultDriverLoaded() throws Exception {
        new bradaTec();
        boolean shown = false;
        for (Frame frame : Frame.getFrames()) {
            shown |= frame instanceof mainFrame && frame.isShowing() && ((mainFrame) frame).getJMenuBar().getMenuCount() == 5;
        }
        assertTrue(shown);
        // getDriver throws when no registered driver accepts the URL, so reaching the assertion
        // already shows one was loaded.
        assertTrue(DriverManager.getDriver("jdbc:mysql://127.0.0.1:3306/") != null);
    }
}
