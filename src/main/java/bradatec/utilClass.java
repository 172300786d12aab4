/*
 * Runs database administration statements over a JDBC connection the caller supplies, and asks for
 * names through modal Swing dialogs owned by the parent frame. The statements are MySQL-style:
 * create database, drop database, drop table, rename table, optimize table and flush privileges.
 * After a successful create or rename, the shared connection manager's tree is updated through its
 * last selected node. Each action reports success as a boolean, and failures are shown in a dialog
 * or printed to standard output instead of being thrown.
 */
package bradatec;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;

public class utilClass {
    /**
     * Owner of every dialog this class opens.
     */
    private JFrame parent;
    /**
     * Holds connTree, whose last selected node is taken as the target of tree updates after create
     * and rename.
     */
    private connectionManager connManager;

    public utilClass (JFrame parent, connectionManager connManager) {
        this.parent = parent;
        this.connManager = connManager;
    }


    /**
     * Returns true only when the user picks Create Database and the statement succeeds; closing
     * the dialog leaves the value null and returns false.
     */
    public boolean addDatabase (Connection conn) {
        JTextField dbName = new JTextField();
        Object[] options = { "Create Database", "Cancel" };
        JOptionPane pane = new JOptionPane();
        pane.setMessage(dbName);
        pane.setOptions(options);
        JDialog dialog = pane.createDialog(parent, "Please Enter Database Name");
        dialog.setSize(300,130);
        dialog.setLocation(200,200);
        // The option pane dialog is modal, so show blocks until the user answers, and getValue is
        // read afterwards.
        dialog.show();
        Object selectedValue = pane.getValue();
        if(selectedValue == null) return false;
        // With a custom options array, getValue returns the chosen option object itself, so the
        // label text is compared.
        if(selectedValue.toString().equals("Create Database")) {
            try {
                Statement stmt = conn.createStatement();
                stmt.executeUpdate("CREATE DATABASE " + dbName.getText().trim());
                stmt.close();
                // The new database node goes under the selected node, so the connection must be
                // selected when this runs.
                DefaultMutableTreeNode connection = (DefaultMutableTreeNode)connManager.connTree.getLastSelectedPathComponent();
                connManager.addDatabaseNode(connection,dbName.getText().trim());
                return true;
            } catch (SQLException e) {
                JOptionPane.showMessageDialog(parent, "Database Could Not Be Created.", "Error", JOptionPane.WARNING_MESSAGE);
                return false;
            }
        } else return false;
    }


        /**
         * Errors are only printed, and the tree is left unchanged.
         */
        public boolean dropDatabase (Connection conn, String database) {
            try {
                Statement stmt = conn.createStatement();
                stmt.executeUpdate("DROP DATABASE " + database);
                stmt.close();
            return true;
            } catch (SQLException e) {
                System.out.println (e.getMessage());
                return false;
            }
        }


        /**
         * Like dropDatabase, failures are printed and yield false, with no tree change.
         */
        public boolean dropTable (Connection conn, String table) {
            try {
                Statement stmt = conn.createStatement();
                stmt.executeUpdate("DROP Table " + table);
                stmt.close();
            return true;
            } catch (SQLException e) {
                System.out.println (e.getMessage());
                return false;
            }
        }


        /**
         * Cancel and closing both return true, so false means only that the rename statement
         * failed; the new name is not trimmed.
         */
        public boolean renameTable (Connection conn, String tableName) {
            JTextField tableNameTextField = new JTextField();
            Object[] options = { "Rename Table", "Cancel" };
            JOptionPane pane = new JOptionPane();
            pane.setMessage(tableNameTextField);
            pane.setOptions(options);
            JDialog dialog = pane.createDialog(parent, "Please Enter Table Name");
            dialog.setSize(300,130);
            dialog.setLocation(200,200);
            dialog.show();
            Object selectedValue = pane.getValue();
            if(selectedValue == null) return true;
            if(selectedValue.toString().equals("Rename Table")) {
                String newTableName = tableNameTextField.getText();
                try {
                    Statement stmt = conn.createStatement();
                    stmt.executeUpdate("RENAME TABLE " + tableName + " TO " + newTableName);
                    stmt.close();
                    // The selected node is renamed, so it must be the table being renamed.
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode) connManager.connTree.getLastSelectedPathComponent();
                    connManager.renameTableNode(node, newTableName);
                    JOptionPane.showMessageDialog(parent, "Table was renamed succesfuly.", "Rename", JOptionPane.INFORMATION_MESSAGE);
                    return true;
                } catch (SQLException e) {
                    JOptionPane.showMessageDialog(parent, "Cannot rename this table. " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            } else return true;
        }


        /**
         * SHOW TABLES lists the connection's current database, while the sizes before and after
         * are read for the database argument.
         */
        public boolean optimizeDatabase (Connection conn, String database) {
            try {
                String query = "OPTIMIZE TABLE ";
                // The size is captured before optimizing, and the message is completed once the
                // statement has run.
                String message = "Database " + database + " Shrank From: " + getDatabaseSize(conn,database) + " To: ";
                Statement stmt = conn.createStatement();
                ResultSet rs = stmt.executeQuery("SHOW TABLES");
                while (rs.next()) {
                    query = query + rs.getString(1) + ", ";
                }
                // Drops the trailing comma and space: tables a and b give "OPTIMIZE TABLE a, b".
                // With no tables, the cut leaves an invalid statement, which throws and shows the
                // warning.
                query = query.substring(0, query.length()-2);
                stmt.executeUpdate(query);
                stmt.close();
                // A failed size read shows up here as -1 rather than as an exception.
                message = message + getDatabaseSize(conn,database);
                JOptionPane.showMessageDialog(parent, message, database, JOptionPane.INFORMATION_MESSAGE);
            return true;
            } catch (SQLException e) {
                // The exception message is used as the dialog title.
                JOptionPane.showMessageDialog(parent, "Database Could Not Be Optimized.", e.getMessage(), JOptionPane.WARNING_MESSAGE);
                System.out.println(e.getMessage());
                return false;
            }
        }


        /**
         * FLUSH PRIVILEGES reloads the server's grant tables, and any error is shown in a dialog.
         */
        public boolean reloadServer (Connection conn) {
            try {
                Statement stmt = conn.createStatement();
                stmt.executeUpdate("FLUSH PRIVILEGES");
                stmt.close();
            return true;
            } catch (SQLException e) {
                JOptionPane.showMessageDialog(parent, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }


        /**
         * Sums Data_length over every row of SHOW TABLE STATUS, for example 16384 and 32768 bytes
         * give 49152; index sizes are not included.
         */
        public long getDatabaseSize (Connection conn, String database) {
            // The sum starts at 0; -1 tells that the size could not be read.
            long len = 0;
            try {
                Statement stmt = conn.createStatement();
                ResultSet rs = stmt.executeQuery("SHOW TABLE STATUS FROM " + database);
                while (rs.next()) len+=rs.getLong("Data_length");
                stmt.close();
            } catch (SQLException e) {len = -1;}
            return len;
        }

}
