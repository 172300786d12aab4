/*
 * Exercises the Connection Manager window through the Gui helpers: saving, editing and deleting
 * stored connections, connecting to the local servers on ports 3306 and 3307, and closing a
 * connection from the tree. Each test builds its main window with Gui.connectedFrame and drives
 * controls on the event thread. Persistence is checked by reading the table of a newly constructed
 * ConnectionFrame. Any confirmation or error dialog is answered by a Gui.Answers thread that is
 * started before the click that opens it.
 */
package bradatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.swing.JMenuItem;
import javax.swing.JTable;

import org.junit.After;
import org.junit.Test;

public class ConnectionManagerTest {
    private mainFrame frame;

    @After
    public void tearDown() throws Exception {
        Gui.close();
    }

    @Test
    public void definedConnectionsAreKeptForTheNextStart() throws Exception {
        // With no ports, the main window and the Connection Manager are opened but nothing is
        // connected.
        frame = Gui.connectedFrame();
        ConnectionFrame manager = Gui.connectionFrame(frame);
        // Rows already stored before the test; every expected index below is an offset from this
        // count, so existing saved connections don't shift the assertions.
        int before = manager.connectionsTable.getRowCount();
        // Gui.fill clears the fields and then sets server, port, user and password in that order;
        // New Connection adds them as a row.
        Gui.fill(manager, "127.0.0.1", "3306", "first", "secret");
        Gui.click(Gui.button(manager.getContentPane(), "New Connection"));
        Gui.fill(manager, "127.0.0.1", "3306", "second", "");
        Gui.click(Gui.button(manager.getContentPane(), "New Connection"));
        // Save changes the selected row, the second one.
        Gui.fill(manager, "127.0.0.1", "3307", "renamed", "");
        manager.connectionsTable.setRowSelectionInterval(before + 1, before + 1);
        Gui.click(Gui.button(manager.getContentPane(), "Save"));

        JTable reopened = new ConnectionFrame().connectionsTable;
        assertEquals(before + 2, reopened.getRowCount());
        assertEquals("first", reopened.getValueAt(before, 2));
        // Column 2 holds the user and column 3 the password, matching the order Gui.fill writes
        // them.
        assertEquals("secret", reopened.getValueAt(before, 3));
        assertEquals("3307", reopened.getValueAt(before + 1, 1));
        assertEquals("renamed", reopened.getValueAt(before + 1, 2));
        // The password column is shown masked.
        assertEquals("******", ((javax.swing.JLabel) reopened.prepareRenderer(reopened.getCellRenderer(before, 3), before, 3)).getText());

        // Delete asks first; No keeps the row, Yes removes it.
        manager.connectionsTable.setRowSelectionInterval(before, before);
        // The answering thread must be running before the click, because the click waits on the
        // event thread until the modal confirmation is closed.
        Gui.Answers answers = Gui.answer("No");
        Gui.click(Gui.button(manager.getContentPane(), "Delete"));
        answers.finish();
        // After No, the count is still before + 2.
        assertEquals(before + 2, new ConnectionFrame().connectionsTable.getRowCount());
        // One Yes is used by the Delete button and one by the popup's remove item; each deletes
        // the row at index before, so the second row moves up to that index and is selected again
        // below.
        answers = Gui.answer("Yes", "Yes");
        Gui.click(Gui.button(manager.getContentPane(), "Delete"));
        manager.connectionsTable.setRowSelectionInterval(before, before);
        // removeMenuItem is private and is reached by reflection.
        Gui.click((JMenuItem) Gui.field(manager, "removeMenuItem"));
        answers.finish();
        assertEquals(before, new ConnectionFrame().connectionsTable.getRowCount());
    }

    @Test
    public void connectAddsTheServerWithItsDatabasesAndTables() throws Exception {
        // The database and its two tables are created directly on server 3306, so the tree's
        // expected content is known.
        Gui.sql(3306, "DROP DATABASE IF EXISTS bt_connect", "CREATE DATABASE bt_connect",
                "CREATE TABLE bt_connect.alpha (id INT)", "CREATE TABLE bt_connect.beta (id INT)");
        frame = Gui.connectedFrame(3306);
        assertEquals(Arrays.asList("alpha", "beta"), Gui.children(frame, Gui.MAIN, "bt_connect"));
        // The newly connected server's node ends up as the tree's selection.
        assertEquals(Gui.node(frame, Gui.MAIN), Gui.tree(frame).getLastSelectedPathComponent());
        assertTrue(frame.getJMenuBar().getMenu(1).isEnabled());

        // The popup's Connect of the Connection Manager connects the same way.
        ConnectionFrame manager = Gui.connectionFrame(frame);
        // The second server, on 3307, is connected through the popup item; the system database
        // "mysql" then appears under its node.
        Gui.fill(manager, "127.0.0.1", "3307", Gui.USER, Gui.PASSWORD);
        Gui.click(manager.connectMenuItem);
        assertTrue(Gui.children(frame, Gui.OTHER).contains("mysql"));
        Gui.sql(3306, "DROP DATABASE bt_connect");
    }

    @Test
    public void aRefusedConnectionAddsNothing() throws Exception {
        frame = Gui.connectedFrame();
        ConnectionFrame manager = Gui.connectionFrame(frame);
        Gui.fill(manager, "127.0.0.1", "3306", Gui.USER, "wrong");
        Gui.Answers answers = Gui.answer("OK");
        Gui.click(manager.connectButton);
        // finish returns each dialog's title and label texts; the first entry is the refusal
        // message.
        assertTrue(answers.finish().get(0).contains("Database Was Not Found."));
        assertNull(Gui.node(frame, Gui.MAIN));
    }

    @Test
    public void closeRemovesTheConnection() throws Exception {
        frame = Gui.connectedFrame(3306);
        // The menu action works on the tree's selected node, so the server node is selected first.
        Gui.select(frame, Gui.MAIN);
        Gui.menu(frame, "Connection", "Close");
        assertNull(Gui.node(frame, Gui.MAIN));
        // connManager is private; with its only connection closed, its connection list is empty.
        assertTrue(((connectionManager) Gui.field(frame, "connManager")).getConnections().isEmpty());
    }
}
