/*
 * Exercises the tree's connection, database and table actions against a live server, confirming
 * each result both in the tree and through direct queries. setUp builds bt_tree with t1, holding
 * two keyed rows, and an empty t2, then opens a connected frame. tearDown closes the windows and
 * drops the database. A test selects a node, opens a menu item and answers any dialogs through
 * queued answers. It then compares the tree's children with the server's own listing.
 */
package bradatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.FocusEvent;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The actions of the tree's connection, database and table menus, seen in the server. */
public class TreeActionsTest {
    private mainFrame frame;

    @Before
    public void setUp() throws Exception {
        Gui.sql(3306, "DROP DATABASE IF EXISTS bt_tree", "CREATE DATABASE bt_tree",
                "CREATE TABLE bt_tree.t1 (id INT PRIMARY KEY, name VARCHAR(20))",
                "INSERT INTO bt_tree.t1 VALUES (1, 'one'), (2, 'two')",
                "CREATE TABLE bt_tree.t2 (id INT)");
        frame = Gui.connectedFrame(3306);
    }

    @After
    public void tearDown() throws Exception {
        Gui.close();
        Gui.sql(3306, "DROP DATABASE IF EXISTS bt_tree");
    }

    /**
     * Waits until the result table holds more than one row, so a tab filled in the background is
     * read only after loading, and returns the same panel for chaining.
     */
    private static queryResultPanel loaded(final queryResultPanel panel) throws Exception {
        Gui.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return ((JTable) Gui.field(panel, "queryResultTable")).getRowCount() > 1;
            }
        });
        return panel;
    }

    @Test
    public void newDatabase() throws Exception {
        Gui.sql(3306, "DROP DATABASE IF EXISTS bt_created");
        Gui.select(frame, Gui.MAIN);
        Gui.Answers answers = Gui.answer(Gui.type("bt_created", "Create Database"));
        Gui.menu(frame, "Connection", "New Database");
        answers.finish();
        assertNotNull(Gui.node(frame, Gui.MAIN, "bt_created"));
        assertEquals(1, Gui.rows(3306, "SHOW DATABASES LIKE 'bt_created'").size());
        Gui.sql(3306, "DROP DATABASE bt_created");

        // A name the server refuses adds no node.
        answers = Gui.answer(Gui.type("bt_tree", "Create Database"), "OK");
        Gui.menu(frame, "Connection", "New Database");
        assertTrue(answers.finish().get(1).contains("Database Could Not Be Created."));
        // Counting bt_tree among the connection's children shows the failed create added no second
        // node.
        assertEquals(1, java.util.Collections.frequency(Gui.children(frame, Gui.MAIN), "bt_tree"));
    }

    @Test
    public void dropDatabase() throws Exception {
        Gui.select(frame, Gui.MAIN, "bt_tree");
        // Yes confirms the drop and OK dismisses the success message that follows, which is why
        // the message is entry 1.
        Gui.Answers answers = Gui.answer("Yes", "OK");
        Gui.menu(frame, "Database", "Drop");
        assertTrue(answers.finish().get(1).contains("Database Was Dropped Successfully."));
        assertNull(Gui.node(frame, Gui.MAIN, "bt_tree"));
        assertEquals(0, Gui.rows(3306, "SHOW DATABASES LIKE 'bt_tree'").size());
    }

    @Test
    public void renameTable() throws Exception {
        Gui.select(frame, Gui.MAIN, "bt_tree", "t2");
        Gui.Answers answers = Gui.answer(Gui.type("t3", "Rename Table"), "OK");
        Gui.menu(frame, "Table", "Rename");
        answers.finish();
        // Both the tree and the server must show t3 in place of t2.
        assertEquals(Arrays.asList("t1", "t3"), Gui.children(frame, Gui.MAIN, "bt_tree"));
        assertEquals(Arrays.asList("t1", "t3"), Gui.rows(3306, "SHOW TABLES FROM bt_tree"));
    }

    @Test
    public void dropTable() throws Exception {
        Gui.select(frame, Gui.MAIN, "bt_tree", "t1");
        Gui.Answers answers = Gui.answer("Yes", "OK");
        Gui.menu(frame, "Table", "Drop");
        answers.finish();
        assertEquals(Arrays.asList("t2"), Gui.children(frame, Gui.MAIN, "bt_tree"));
        assertEquals(Arrays.asList("t2"), Gui.rows(3306, "SHOW TABLES FROM bt_tree"));
        // After the drop the selection moves up to the database node.
        assertEquals(Gui.node(frame, Gui.MAIN, "bt_tree"), Gui.tree(frame).getLastSelectedPathComponent());
    }

    @Test
    public void reloadTables() throws Exception {
        // The tables are changed directly on the server, so the tree shows t2 and t9 only after
        // Reload Tables reads them again.
        Gui.sql(3306, "CREATE TABLE bt_tree.t9 (id INT)", "DROP TABLE bt_tree.t1");
        Gui.select(frame, Gui.MAIN, "bt_tree");
        Gui.menu(frame, "Database", "Reload Tables");
        assertEquals(Arrays.asList("t2", "t9"), Gui.children(frame, Gui.MAIN, "bt_tree"));
        assertEquals(Gui.node(frame, Gui.MAIN, "bt_tree"), Gui.tree(frame).getLastSelectedPathComponent());
    }

    @Test
    public void statusAndVariablesAreReadOnlyTabs() throws Exception {
        Gui.select(frame, Gui.MAIN);
        Gui.menu(frame, "Connection", "Properties");
        queryResultPanel status = loaded(Gui.<queryResultPanel>tab(frame, Gui.MAIN));
        // Uptime in the first column identifies the status listing; getEditble returning false
        // marks the tab read-only.
        assertTrue(Gui.column((JTable) Gui.field(status, "queryResultTable"), 0).contains("Uptime"));
        assertFalse(status.getEditble());

        Gui.menu(frame, "Connection", "Variables");
        // Both tabs are looked up by the connection's title, so the lookup waits for the tab count
        // to reach 2 before fetching the variables tab.
        Gui.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return ((javax.swing.JTabbedPane) Gui.field(frame, "mainPane")).getTabCount() == 2;
            }
        });
        queryResultPanel variables = loaded(Gui.<queryResultPanel>tab(frame, Gui.MAIN));
        JTable table = Gui.field(variables, "queryResultTable");
        assertTrue(Gui.column(table, 0).contains("version_comment"));
        assertFalse(variables.getEditble());
        // Writing into the table must leave the old value, showing the table refuses edits.
        table.setValueAt("changed", 0, 1);
        assertFalse("changed".equals(table.getValueAt(0, 1)));
    }

    @Test
    public void databaseProperties() throws Exception {
        Gui.select(frame, Gui.MAIN, "bt_tree");
        Gui.menu(frame, "Database", "Properties");
        JTable table = Gui.field(loaded(Gui.<queryResultPanel>tab(frame, "bt_tree")), "queryResultTable");
        // The database properties list one row per table, t1 then t2.
        assertEquals("t1 t2 ", Gui.column(table, 0));
    }

    @Test
    public void optimizeReportsTheSize() throws Exception {
        Gui.select(frame, Gui.MAIN, "bt_tree");
        Gui.Answers answers = Gui.answer("OK");
        Gui.menu(frame, "Database", "Optimize");
        // Only the start of the report is checked, since the sizes it gives depend on the server.
        assertTrue(answers.finish().get(0).contains("Database bt_tree Shrank From: "));
    }

    @Test
    public void resetReloadsThePrivileges() throws Exception {
        // Writing the account straight into the grant table leaves the server's loaded privileges
        // unchanged, so login succeeds only once Reset makes the server reload them.
        Gui.sql(3306, "DROP USER IF EXISTS 'bt_flush'@'localhost'",
                "INSERT INTO mysql.global_priv (Host, User, Priv) VALUES ('localhost', 'bt_flush',"
                        + " JSON_OBJECT('plugin', 'mysql_native_password', 'authentication_string', PASSWORD('flushed')))");
        try {
            Gui.select(frame, Gui.MAIN);
            assertFalse(canLogIn("bt_flush"));
            Gui.menu(frame, "Connection", "Reset");
            assertTrue(canLogIn("bt_flush"));
        } finally {
            Gui.sql(3306, "DROP USER IF EXISTS 'bt_flush'@'localhost'");
        }
    }

    /**
     * Tries to log in with the password the account was given; any SQLException, such as a refused
     * login, counts as false, and a successful connection is closed at once.
     */
    private static boolean canLogIn(String user) {
        try {
            java.sql.DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/", user, "flushed").close();
            return true;
        } catch (SQLException e) {
            return false;
        }
    }

    @Test
    public void newTableFromTheGrid() throws Exception {
        Gui.select(frame, Gui.MAIN, "bt_tree");
        Gui.menu(frame, "Database", "New Table");
        newTablePanel panel = Gui.tab(frame, "New Table in database bt_tree");
        ((JTextField) Gui.field(panel, "tableNameTextField")).setText("made");
        // Grid columns used: 0 name, 1 type, 3 length, 5 default, and 7 a flag the expected result
        // shows as NOT NULL and PRI; addNewColumn opens row 1 for the second column.
        panel.model.setValueAt("id", 0, 0);
        panel.model.setValueAt("INT", 0, 1);
        panel.model.setValueAt("11", 0, 3);
        panel.model.setValueAt(Boolean.TRUE, 0, 7);
        panel.model.addNewColumn();
        panel.model.setValueAt("label", 1, 0);
        panel.model.setValueAt("VARCHAR", 1, 1);
        panel.model.setValueAt("30", 1, 3);
        panel.model.setValueAt("'none'", 1, 5);
        // With Auto Execute off, Create Table builds the statement; Execute runs it.
        Gui.click(Gui.button(panel, "Auto Execute"));
        Gui.click(Gui.button(panel, "Create Table"));
        Gui.Answers answers = Gui.answer("OK");
        Gui.click(Gui.button(panel, "Execute"));
        assertTrue(answers.finish().get(0).contains("Table was created succesfuly."));
        // Each row is name, type, nullability, key and default; id has no default, shown as null,
        // and the quoted default keeps its quotes.
        assertEquals(Arrays.asList("id,int(11),NO,PRI,null", "label,varchar(30),YES,,'none'"),
                Gui.rows(3306, "SELECT COLUMN_NAME, COLUMN_TYPE, IS_NULLABLE, COLUMN_KEY, COLUMN_DEFAULT FROM information_schema.COLUMNS"
                        + " WHERE TABLE_SCHEMA = 'bt_tree' AND TABLE_NAME = 'made' ORDER BY ORDINAL_POSITION"));
    }

    @Test
    public void tablePropertiesAddModifyAndDropAColumn() throws Exception {
        Gui.select(frame, Gui.MAIN, "bt_tree", "t1");
        Gui.menu(frame, "Table", "Properties");
        tablePropertiesPanel panel = Gui.tab(frame, "t1 Properties");
        JTextField name = Gui.field(panel, "nameTextField");
        JTextField length = Gui.field(panel, "lenTextField");
        JTextField defaultValue = Gui.field(panel, "defaultValueTextField");
        // Focusing a field clears its placeholder.
        name.dispatchEvent(new FocusEvent(name, FocusEvent.FOCUS_GAINED));
        assertEquals("", name.getText());
        length.dispatchEvent(new FocusEvent(length, FocusEvent.FOCUS_GAINED));
        defaultValue.dispatchEvent(new FocusEvent(defaultValue, FocusEvent.FOCUS_GAINED));
        assertEquals("", length.getText() + defaultValue.getText());

        JComboBox attribute = Gui.field(panel, "attributeComboBox");
        name.setText("age");
        ((JComboBox) Gui.field(panel, "typeComboBox")).setSelectedItem("INT");
        attribute.setSelectedItem("UNSIGNED");
        ((JComboBox) Gui.field(panel, "locationComboBox")).setSelectedItem("AFTER id");
        Gui.click(Gui.button(panel, "Add New Column"));
        // AFTER id places age second; INT UNSIGNED is reported as int(10) unsigned, one digit
        // shorter than the signed int(11).
        assertEquals(Arrays.asList("id,int(11)", "age,int(10) unsigned", "name,varchar(20)"), columns());

        // The locations follow the new column, and a column without a length has no attribute.
        name.setText("born");
        ((JComboBox) Gui.field(panel, "typeComboBox")).setSelectedItem("DATE");
        attribute.setSelectedItem("");
        ((JComboBox) Gui.field(panel, "locationComboBox")).setSelectedItem("AFTER age");
        Gui.click(Gui.button(panel, "Add New Column"));
        assertEquals(Arrays.asList("id,int(11)", "age,int(10) unsigned", "born,date", "name,varchar(20)"), columns());
        // Loading row 1, age, then row 2, born, into the fields shows the attribute box follows
        // each column: UNSIGNED for age, empty for the DATE.
        panel.getColumnDetails(1);
        assertEquals("UNSIGNED", attribute.getSelectedItem());
        panel.getColumnDetails(2);
        assertEquals("", attribute.getSelectedItem());

        name.setText("name");
        ((JComboBox) Gui.field(panel, "typeComboBox")).setSelectedItem("VARCHAR");
        length.setText("50");
        // Save Changes with the name field set to name alters that column, raising its length from
        // 20 to 50.
        Gui.click(Gui.button(panel, "Save Changes"));
        assertEquals(Arrays.asList("id,int(11)", "age,int(10) unsigned", "born,date", "name,varchar(50)"), columns());

        JTable table = Gui.field(panel, "tablePropertiesTable");
        // The grid holds one row more than the table's four columns, and four rows once three
        // columns remain.
        assertEquals(5, table.getRowCount());
        // Row 1 is age, the column the drop menu item removes after the Yes confirmation.
        table.setRowSelectionInterval(1, 1);
        Gui.Answers answers = Gui.answer("Yes");
        Gui.click((JMenuItem) Gui.field(panel, "dropMenuItem"));
        answers.finish();
        assertEquals(Arrays.asList("id,int(11)", "born,date", "name,varchar(50)"), columns());
        assertEquals(4, table.getRowCount());
    }

    /**
     * Lists t1's columns as name,type strings in their table order, read directly from
     * information_schema.
     */
    private static java.util.List<String> columns() throws Exception {
        return Gui.rows(3306, "SELECT COLUMN_NAME, COLUMN_TYPE FROM information_schema.COLUMNS"
                + " WHERE TABLE_SCHEMA = 'bt_tree' AND TABLE_NAME = 't1' ORDER BY ORDINAL_POSITION");
    }
}
