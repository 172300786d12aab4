/*
 * Drives the connected main window against a live server and checks each result in the server
 * itself. The tests cover custom queries, adding and removing a user account, and editing,
 * inserting, deleting and requerying a table's records. Each test starts from a fresh bt_query
 * database holding records 1 and 2 and no bt_user account. Dialogs are handled by queuing answers
 * before the action that raises them, then calling finish, whose entries are searched for the
 * expected message.
 */
package bradatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Custom Query, Manage Users and the records of Select All Records, seen in the server. */
public class QueryUsersTest {
    private mainFrame frame;

    @Before
    public void setUp() throws Exception {
        Gui.sql(3306, "DROP DATABASE IF EXISTS bt_query", "CREATE DATABASE bt_query",
                "CREATE TABLE bt_query.t1 (id INT NOT NULL AUTO_INCREMENT PRIMARY KEY, name VARCHAR(20))",
                "INSERT INTO bt_query.t1 VALUES (1, 'one'), (2, 'two')", "DROP USER IF EXISTS 'bt_user'@'localhost'");
        frame = Gui.connectedFrame(3306);
    }

    @After
    public void tearDown() throws Exception {
        Gui.close();
        // The windows are closed before the cleanup, and the cleanup also drops bt_user, so an
        // account left by a failed test does not reach the next one.
        Gui.sql(3306, "DROP DATABASE IF EXISTS bt_query", "DROP USER IF EXISTS 'bt_user'@'localhost'");
    }

    /**
     * Puts the query into the panel's text area and presses Execute, so the panel runs exactly the
     * given text against its database.
     */
    private static void execute(customQueryPanel panel, String query) throws Exception {
        ((JTextComponent) Gui.field(panel, "queryTextArea")).setText(query);
        Gui.click(Gui.button(panel, "Execute"));
    }

    @Test
    public void customQueries() throws Exception {
        Gui.select(frame, Gui.MAIN, "bt_query");
        Gui.menu(frame, "Database", "Custom Query");
        customQueryPanel panel = Gui.tab(frame, "Query bt_query");
        execute(panel, "SELECT name FROM t1 ORDER BY id");
        // Column values come back each followed by a space, so the two names in id order read one
        // two with a trailing space.
        assertEquals("one two ", Gui.column((JTable) Gui.field(panel, "resultTable"), 0));

        execute(panel, "UPDATE t1 SET name = 'uno' WHERE id = 1");
        assertTrue(((JLabel) Gui.field(panel, "messageLabel")).getText().endsWith("1 Rows Affected"));
        assertEquals(Arrays.asList("1,uno", "2,two"), Gui.rows(3306, "SELECT * FROM bt_query.t1 ORDER BY id"));

        // The OK is queued before the failing query so the error dialog it raises is dismissed and
        // its text kept for the check below.
        Gui.Answers answers = Gui.answer("OK");
        execute(panel, "SELECT * FROM nowhere");
        assertTrue(answers.finish().get(0).contains("Table 'bt_query.nowhere' doesn't exist"));
    }

    @Test
    public void addAndRemoveAUser() throws Exception {
        Gui.select(frame, Gui.MAIN);
        Gui.menu(frame, "Connection", "Users");
        userManagmentPanel panel = Gui.tab(frame, Gui.MAIN);
        ((JTextField) Gui.field(panel, "userNameTextField")).setText("bt_user");
        ((JTextField) Gui.field(panel, "hostTextField")).setText("localhost");
        ((JTextField) Gui.field(panel, "passwordPasswordField")).setText("pass'word");
        Gui.click(Gui.button(panel, "Add"));
        assertEquals(Arrays.asList("localhost"), Gui.rows(3306, "SELECT Host FROM mysql.user WHERE User = 'bt_user'"));
        // Logging in with the new account shows the password, quote included, reached the server
        // intact; a refused login throws and fails the test.
        java.sql.DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/", "bt_user", "pass'word").close();

        JTable users = Gui.field(panel, "usersTable");
        int row = -1;
        // Keeps the index of the last row whose first column is bt_user, whatever other accounts
        // the table lists.
        for (int i = 0; i < users.getRowCount(); i++) {
            row = "bt_user".equals(users.getValueAt(i, 0)) ? i : row;
        }
        users.setRowSelectionInterval(row, row);
        Gui.Answers answers = Gui.answer("Yes");
        Gui.click(Gui.button(panel, "Remove"));
        answers.finish();
        assertEquals(0, Gui.rows(3306, "SELECT Host FROM mysql.user WHERE User = 'bt_user'").size());

        // The same account again is refused with the server's message.
        answers = Gui.answer("OK");
        // The first Add recreates the removed account and the second repeats it, so only the
        // second is refused.
        Gui.click(Gui.button(panel, "Add"));
        Gui.click(Gui.button(panel, "Add"));
        assertTrue(answers.finish().get(0).contains("Operation CREATE USER failed"));
    }

    @Test
    public void editInsertAndDeleteRecords() throws Exception {
        Gui.select(frame, Gui.MAIN, "bt_query", "t1");
        Gui.menu(frame, "Table", "Select All Records");
        queryResultPanel panel = Gui.tab(frame, "t1");
        final JTable table = Gui.field(panel, "queryResultTable");
        Gui.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Three rows means both records plus the blank row at the end for a new record.
                return table.getRowCount() == 3;
            }
        });
        // In place, then through the text editor.
        Gui.set(table, "uno", 0, 1);
        Gui.click(Gui.button(panel, "Use Text Editor"));
        // Queued before the double click, this answer types dos into the dialog the click opens
        // and confirms with Save Changes.
        Gui.Answers answers = Gui.answer(Gui.type("dos", "Save Changes"));
        Gui.edt(new Runnable() {
            public void run() {
                // A click count of 2, two pixels inside the cell at row 1, column 1, sent on the
                // event thread; with the text editor on, the edit goes through a dialog.
                table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON1_MASK,
                        table.getCellRect(1, 1, true).x + 2, table.getCellRect(1, 1, true).y + 2, 2, false));
            }
        });
        answers.finish();
        assertEquals(Arrays.asList("1,uno", "2,dos"), Gui.rows(3306, "SELECT * FROM bt_query.t1 ORDER BY id"));

        // The last row is the new record: Enter on it inserts it, its blank id taking the next one.
        Gui.set(table, "three", 2, 1);
        // Only the name is set, so the blank id takes 3, the AUTO_INCREMENT value after 1 and 2.
        press(table, 2, KeyEvent.VK_ENTER);
        assertEquals(Arrays.asList("1,uno", "2,dos", "3,three"), Gui.rows(3306, "SELECT * FROM bt_query.t1 ORDER BY id"));

        // A record the server refuses is reported and keeps what was typed.
        Gui.set(table, "2", 3, 0);
        Gui.set(table, "again", 3, 1);
        answers = Gui.answer("OK");
        press(table, 3, KeyEvent.VK_ENTER);
        assertTrue(answers.finish().get(0).contains("Duplicate entry '2'"));
        // The refused row still holds again, so changing just its id to 4 is enough to insert it.
        Gui.set(table, "4", 3, 0);
        press(table, 3, KeyEvent.VK_ENTER);
        assertEquals(Arrays.asList("1,uno", "2,dos", "3,three", "4,again"), Gui.rows(3306, "SELECT * FROM bt_query.t1 ORDER BY id"));

        // One Yes for each confirmation: the Delete key removes record 1, leaving record 2 at row
        // 0 for the menu item.
        answers = Gui.answer("Yes", "Yes");
        press(table, 0, KeyEvent.VK_DELETE);
        table.setRowSelectionInterval(0, 0);
        Gui.click((JMenuItem) Gui.field(panel, "deleteMenuItem"));
        answers.finish();
        assertEquals(Arrays.asList("3,three", "4,again"), Gui.rows(3306, "SELECT * FROM bt_query.t1 ORDER BY id"));

        // Requery reads the table again.
        Gui.sql(3306, "INSERT INTO bt_query.t1 VALUES (5, 'five')");
        Gui.click(Gui.button(panel, "Requery"));
        Gui.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Four rows are records 3, 4 and 5 plus the blank row, so the record inserted
                // directly on the server was read.
                return table.getRowCount() == 4;
            }
        });
    }

    /**
     * Selects the row before sending the key, on the event thread, so the table's key handling
     * acts on that row; the event carries only a key code, no character.
     */
    private static void press(final JTable table, final int row, final int key) throws Exception {
        Gui.edt(new Runnable() {
            public void run() {
                table.setRowSelectionInterval(row, row);
                table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_PRESSED, 0, 0, key, KeyEvent.CHAR_UNDEFINED));
            }
        });
    }
}
