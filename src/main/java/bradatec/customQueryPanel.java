/*
 * A query tab for one connection: a text area above a result table in a vertical split, with an
 * Execute button and a status label in a toolbar. Execute runs the whole text as one statement. It
 * then shows either the returned rows through queryResultTableModel or the number of rows changed;
 * SQL errors go to a dialog.
 */
package bradatec;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToolBar;

/**
 * Runs the SQL typed by the user on the database of the connection and shows its result.
 */
public class customQueryPanel extends JPanel {
    private Connection conn;
    private String database;
    private BorderLayout borderLayout1 = new BorderLayout();
    private JToolBar commandToolBar = new JToolBar();
    private JButton executeButton = new JButton();
    private JLabel messageLabel = new JLabel();
    private JSplitPane centerSplitPane = new JSplitPane();
    private JScrollPane queryScrollPane = new JScrollPane();
    private JTextArea queryTextArea = new JTextArea();
    private JScrollPane resultScrollPane = new JScrollPane();
    private JTable resultTable = new JTable();

    public customQueryPanel(Connection conn, String database) {
        this.conn = conn;
        // database is used only for the status text; statements run on whichever database conn
        // currently has selected.
        this.database = database;
        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(borderLayout1);
        executeButton.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        // The icon path is relative to the working folder, so the image appears only when the
        // program runs from the folder that holds images.
        executeButton.setIcon(new javax.swing.ImageIcon("images/executeQuery.gif"));
        executeButton.setText("Execute");
        executeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                executeButton_actionPerformed(e);
            }
        });
        messageLabel.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        messageLabel.setText("Database: " + database);
        centerSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        // The divider sits 100 pixels from the top, which gives the query area that height at
        // first.
        centerSplitPane.setDividerLocation(100);
        resultTable.getTableHeader().setReorderingAllowed(false);
        commandToolBar.add(executeButton, null);
        commandToolBar.add(messageLabel, null);
        this.add(commandToolBar, BorderLayout.NORTH);
        this.add(centerSplitPane, BorderLayout.CENTER);
        queryScrollPane.getViewport().add(queryTextArea, null);
        resultScrollPane.getViewport().add(resultTable, null);
        centerSplitPane.add(queryScrollPane, JSplitPane.TOP);
        centerSplitPane.add(resultScrollPane, JSplitPane.BOTTOM);
    }

    void executeButton_actionPerformed(ActionEvent e) {
        try {
            // The statement is created scrollable and read-only, and the result set handed to
            // queryResultTableModel comes from it.
            Statement stmt = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            // Surrounding spaces and line breaks are trimmed first. execute returns true when the
            // first result is a row set, and false for an update count or no result, which picks
            // the branch below.
            if (stmt.execute(queryTextArea.getText().trim())) {
                queryResultTableModel model = new queryResultTableModel(stmt.getResultSet());
                model.setEditble(false);
                resultTable.setModel(model);
                messageLabel.setText("Database: " + database + " - " + (model.getRowCount() - 1) + " Records");
            } else {
                // For example, an UPDATE changing three rows in database shop shows "Database:
                // shop - 3 Rows Affected".
                messageLabel.setText("Database: " + database + " - " + stmt.getUpdateCount() + " Rows Affected");
            }
        } catch (SQLException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }
}
