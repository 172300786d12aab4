/*
 * A tab that lists the rows of mysql.user as user and host pairs and lets the user create or drop
 * an account. The toolbar fields feed a CREATE USER statement, and the selected table row feeds
 * DROP USER. After either, readUsers reloads the whole list from the server, whether or not the
 * statement succeeded. SQL errors are shown in dialogs.
 */
package bradatec;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * Lists the accounts of the server and adds or removes them.
 */
public class userManagmentPanel extends JPanel {
    private Connection conn;
    /**
     * Cells are read-only, so the table serves only to pick a row for removal.
     */
    private DefaultTableModel model = new DefaultTableModel(new Object[] {"User", "Host"}, 0) {
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };
    private BorderLayout borderLayout1 = new BorderLayout();
    private JToolBar commandToolBar = new JToolBar();
    private JLabel userNameLabel = new JLabel();
    private JTextField userNameTextField = new JTextField();
    private JLabel hostLabel = new JLabel();
    private JTextField hostTextField = new JTextField();
    private JLabel passwordLabel = new JLabel();
    private JPasswordField passwordPasswordField = new JPasswordField();
    private JButton addButton = new JButton();
    private JButton removeButton = new JButton();
    private JScrollPane usersScrollPane = new JScrollPane();
    private JTable usersTable = new JTable(model);

    public userManagmentPanel(Connection conn) {
        this.conn = conn;
        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(borderLayout1);
        userNameLabel.setText("User Name");
        hostLabel.setText("Host");
        // % is the MySQL host wildcard, so a new account may connect from any host unless this
        // field is changed.
        hostTextField.setText("%");
        passwordLabel.setText("Password");
        addButton.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        addButton.setText("Add");
        addButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addButton_actionPerformed(e);
            }
        });
        removeButton.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        removeButton.setText("Remove");
        removeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                removeButton_actionPerformed(e);
            }
        });
        // Single selection makes getSelectedRow the one account that Remove acts on.
        usersTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        usersTable.getTableHeader().setReorderingAllowed(false);
        commandToolBar.add(userNameLabel, null);
        commandToolBar.add(userNameTextField, null);
        commandToolBar.add(hostLabel, null);
        commandToolBar.add(hostTextField, null);
        commandToolBar.add(passwordLabel, null);
        commandToolBar.add(passwordPasswordField, null);
        commandToolBar.add(addButton, null);
        commandToolBar.add(removeButton, null);
        this.add(commandToolBar, BorderLayout.NORTH);
        this.add(usersScrollPane, BorderLayout.CENTER);
        usersScrollPane.getViewport().add(usersTable, null);
        // The list is read during construction, so conn must already be open when the panel is
        // created.
        readUsers();
    }

    public void readUsers() {
        // Clearing first makes each read a full reload; a query that fails before returning rows
        // leaves the table empty.
        model.setRowCount(0);
        try {
            Statement stmt = conn.createStatement();
            // Reading mysql.user needs privileges on that schema; without them, the error dialog
            // appears instead of the list.
            ResultSet rs = stmt.executeQuery("SELECT User, Host FROM mysql.user ORDER BY User, Host");
            while (rs.next()) {
                model.addRow(new Object[] {rs.getString(1), rs.getString(2)});
            }
            stmt.close();
        } catch (SQLException e) {
            JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    void addButton_actionPerformed(ActionEvent e) {
        try {
            // User, host and password are bound as parameters rather than pasted into the SQL
            // text, so quotes in them need no escaping.
            PreparedStatement stmt = conn.prepareStatement("CREATE USER ?@? IDENTIFIED BY ?");
            // The user name and host are trimmed, while the password is taken exactly as typed.
            stmt.setString(1, userNameTextField.getText().trim());
            stmt.setString(2, hostTextField.getText().trim());
            stmt.setString(3, new String(passwordPasswordField.getPassword()));
            stmt.executeUpdate();
            stmt.close();
        } catch (SQLException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
        // This runs even after an error, so the table shows the server's list after each attempt.
        readUsers();
    }

    void removeButton_actionPerformed(ActionEvent e) {
        int row = usersTable.getSelectedRow();
        // -1 means no row is selected, and then nothing happens.
        if (row == -1) {
            return;
        }
        // No sorter is set on the table, so the view row index is also the model row index.
        String user = model.getValueAt(row, 0).toString();
        String host = model.getValueAt(row, 1).toString();
        int replay = JOptionPane.showConfirmDialog(this, "Remove User " + user + "@" + host + "?", "Remove", JOptionPane.YES_NO_OPTION);
        // Only an explicit Yes goes ahead; No, or closing the dialog, leaves the account in place.
        if (replay != JOptionPane.YES_OPTION) {
            return;
        }
        try {
            PreparedStatement stmt = conn.prepareStatement("DROP USER ?@?");
            stmt.setString(1, user);
            stmt.setString(2, host);
            stmt.executeUpdate();
            stmt.close();
        } catch (SQLException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
        readUsers();
    }
}
