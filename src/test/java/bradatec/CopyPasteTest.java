/*
 * Checks copy and paste through the main window's menus against the two local servers: a table
 * into another database on the same server, and a whole database onto the second server. It also
 * covers a source database dropped between Copy and Paste. setUp rebuilds bt_src with t1, holding
 * two rows of awkward values (an apostrophe, a zero date, a TIME above 24 hours, a TINYINT(1) of
 * 5), and an empty t2, plus an empty bt_dst; tearDown closes the windows and drops them on both
 * servers. The end of a paste is detected by polling the message label, then the copy is read back
 * over SQL.
 */
package bradatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JLabel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Copy and paste of a table into another database, and of a database into another connection. */
public class CopyPasteTest {
    /**
     * Expected t1 rows as Gui.rows renders them: columns id, name, made, yr, lap, ok joined by
     * commas; the zero date and year stay text because of Gui.db's URL options.
     */
    private static final List<String> ROWS = Arrays.asList("1,one,0000-00-00,0000,100:00:00,5", "2,it's,2020-01-02,2024,10:30:00,0");
    private mainFrame frame;

    @Before
    public void setUp() throws Exception {
        Gui.sql(3306, "DROP DATABASE IF EXISTS bt_src", "DROP DATABASE IF EXISTS bt_dst", "CREATE DATABASE bt_src",
                "CREATE DATABASE bt_dst", "CREATE TABLE bt_src.t1 (id INT PRIMARY KEY, name VARCHAR(20), made DATE, yr YEAR, lap TIME, ok TINYINT(1))",
                "INSERT INTO bt_src.t1 VALUES (1, 'one', '0000-00-00', 0000, '100:00:00', 5), (2, 'it''s', '2020-01-02', 2024, '10:30:00', 0)", "CREATE TABLE bt_src.t2 (id INT)");
        // bt_src is removed from 3307 so that the database paste has to create it there.
        Gui.sql(3307, "DROP DATABASE IF EXISTS bt_src");
    }

    @After
    public void tearDown() throws Exception {
        Gui.close();
        Gui.sql(3306, "DROP DATABASE IF EXISTS bt_src", "DROP DATABASE IF EXISTS bt_dst");
        Gui.sql(3307, "DROP DATABASE IF EXISTS bt_src");
    }

    /**
     * Polls via Gui.waitFor, up to 300 checks 100 ms apart, until the private message label's text
     * starts with the prefix, and fails the test otherwise.
     */
    private void waitForMessage(final String start) throws Exception {
        final JLabel message = Gui.field(frame, "messageLabel");
        Gui.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return message.getText().startsWith(start);
            }
        });
    }

    @Test
    public void pasteATableIntoAnotherDatabase() throws Exception {
        frame = Gui.connectedFrame(3306);
        Gui.select(frame, Gui.MAIN, "bt_src", "t1");
        Gui.menu(frame, "Table", "Copy");
        // Copying a table enables Paste on the Database menu.
        assertTrue(Gui.menuItem(frame, "Database", "Paste").isEnabled());
        Gui.select(frame, Gui.MAIN, "bt_dst");
        Gui.menu(frame, "Database", "Paste");
        waitForMessage("Finished");
        assertEquals(ROWS, Gui.rows(3306, "SELECT * FROM bt_dst.t1 ORDER BY id"));
    }

    @Test
    public void pasteADatabaseIntoAnotherConnection() throws Exception {
        // Both servers are connected, giving the MAIN and OTHER nodes.
        frame = Gui.connectedFrame(3306, 3307);
        Gui.select(frame, Gui.MAIN, "bt_src");
        Gui.menu(frame, "Database", "Copy");
        assertTrue(Gui.menuItem(frame, "Connection", "Paste").isEnabled());
        Gui.select(frame, Gui.OTHER);
        Gui.menu(frame, "Connection", "Paste");
        waitForMessage("Finished");
        assertEquals(Arrays.asList("t1", "t2"), Gui.rows(3307, "SHOW TABLES FROM bt_src"));
        assertEquals(ROWS, Gui.rows(3307, "SELECT * FROM bt_src.t1 ORDER BY id"));

        // A source database gone before the paste is reported, and Copy is offered again.
        Gui.sql(3307, "DROP DATABASE bt_src");
        Gui.select(frame, Gui.MAIN, "bt_src");
        Gui.menu(frame, "Database", "Copy");
        // The source is dropped after Copy but before Paste, so the paste cannot list its tables.
        Gui.sql(3306, "DROP DATABASE bt_src");
        Gui.select(frame, Gui.OTHER);
        Gui.menu(frame, "Connection", "Paste");
        waitForMessage("Error Listing Tables Unknown database 'bt_src'");
        assertTrue(Gui.menuItem(frame, "Database", "Copy").isEnabled());
        // The failed paste leaves no bt_src on 3307.
        assertEquals(0, Gui.rows(3307, "SHOW DATABASES LIKE 'bt_src'").size());
    }
}
