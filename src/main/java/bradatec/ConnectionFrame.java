/*
 * Builds a connection manager window with a form for a server address, port, user name and
 * password, and stores each entry as a row of a table model. Toolbar buttons and a popup menu read
 * the form, check that server, port and user name are not blank, call the model to add, edit or
 * remove a row, and then redraw the table. Clicking a table row copies its four cells back into
 * the form, so the selected row and the form stay paired. Save writes the form over the selected
 * row, while Connect adds a row only when nothing is selected. Every handler reads the form fields
 * and the table selection.
 */
package bradatec;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

public class ConnectionFrame extends JFrame {
    ImageIcon saveIm;
    ImageIcon connectIm;
    ImageIcon newIm;
    Image mainIcon;
    ImageIcon clearIm;
    ImageIcon deleteIm;
    /**
     * Passes this frame to the table model; it is declared before connectionsTable, so field
     * initialization creates the model first and the JTable below is built with a non-null model.
     */
    connectionsTableModel model = new connectionsTableModel(this);
    private BorderLayout borderLayout1 = new BorderLayout();
    private JSplitPane centerSplitPane = new JSplitPane();
    private JPanel northSplitPanel = new JPanel();
    private JPanel southSplitPanel = new JPanel();
    private JPanel northSplitCenterPanel = new JPanel();
    private JPanel southSplitCenterPanel = new JPanel();
    private JPanel northPanel = new JPanel();
    private BorderLayout borderLayout2 = new BorderLayout();
    private JToolBar commandToolBar = new JToolBar();
    private JButton newButton = new JButton();
    private JButton editButton = new JButton();
    public JButton connectButton = new JButton();
    private JLabel messageLabel = new JLabel();
    private JLabel serverLabel = new JLabel();
    private JLabel userNameLabel = new JLabel();
    private JLabel passwordLabel = new JLabel();
    private JTextField serverTextField = new JTextField();
    private JTextField userNameTextField = new JTextField();
    private JPasswordField passwordPasswordField = new JPasswordField();
    private JScrollPane connectionsTableScrollPane = new JScrollPane();
    public JTable connectionsTable = new JTable(model);
    private JLabel portLabel = new JLabel();
    private JTextField portTextField = new JTextField();
    private JPopupMenu commandPopupMenu = new JPopupMenu();
    public JMenuItem connectMenuItem = new JMenuItem();
    private JMenuItem removeMenuItem = new JMenuItem();
    private JButton clearButton = new JButton();
    private JButton deleteButton = new JButton();
    FlowLayout flowLayout1 = new FlowLayout();

    //Construct the frame
    public ConnectionFrame() throws HeadlessException {
        try {
            // Builds every component; if any step throws, the exception is only printed and the
            // frame shows whatever was set up before the failure.
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Component initialization
    private void jbInit() throws Exception{
        // These paths are resolved against the process working directory, not the classpath; a
        // missing file gives an icon with no image instead of an exception.
        saveIm=new ImageIcon("images/save.gif");
        connectIm=new ImageIcon("images/connect.gif");
        newIm=new ImageIcon("images/newConnection.gif");
        clearIm=new ImageIcon("images/clearConnection.gif");
        deleteIm=new ImageIcon("images/delete.gif");
        mainIcon=Toolkit.getDefaultToolkit().getImage("images/mainIcon.gif");
        this.setIconImage(mainIcon);
        centerSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        centerSplitPane.setOneTouchExpandable(true);
        getContentPane().setLayout(borderLayout1);
        northPanel.setLayout(borderLayout2);
        newButton.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        newButton.setIcon(newIm);
        newButton.setText("New Connection");
        newButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                newButton_actionPerformed(e);
            }
        });
        northPanel.setBorder(BorderFactory.createLineBorder(Color.black));
        editButton.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        editButton.setIcon(saveIm);
        editButton.setText("Save");
        editButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                editButton_actionPerformed(e);
            }
        });
        connectButton.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        connectButton.setIcon(connectIm);
        connectButton.setText("Connect");
        connectButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                connectButton_actionPerformed(e);
            }
        });
        this.setTitle("Connection Manager");
        messageLabel.setBorder(BorderFactory.createEtchedBorder());
        messageLabel.setText("From here you can define multiple connections");
        northSplitPanel.setLayout(flowLayout1);
        // A null layout places each child only by the setBounds rectangles below, so moving one
        // field means adjusting its neighbours by hand.
        northSplitCenterPanel.setLayout(null);
        serverLabel.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        serverLabel.setBorder(BorderFactory.createEtchedBorder());
        serverLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        serverLabel.setText("Server Name/IP Address:Port");
        serverLabel.setBounds(new Rectangle(10, 20, 180, 20));
        userNameLabel.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        userNameLabel.setBorder(BorderFactory.createEtchedBorder());
        userNameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        userNameLabel.setText("User Name");
        userNameLabel.setBounds(new Rectangle(10, 40, 180, 20));
        passwordLabel.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        passwordLabel.setBorder(BorderFactory.createEtchedBorder());
        passwordLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        passwordLabel.setText("Password");
        passwordLabel.setBounds(new Rectangle(10, 60, 180, 20));
        // The server field spans x 190 to 290, the colon label 290 to 295 and the port field 295
        // to 370, so the three line up with the 180-wide user name and password fields that also
        // end at 370.
        serverTextField.setBounds(new Rectangle(190, 20, 100, 20));
        userNameTextField.setBounds(new Rectangle(190, 40, 180, 20));
        passwordPasswordField.setBounds(new Rectangle(190, 60, 180, 20));
        southSplitCenterPanel.setLayout(null);
        connectionsTableScrollPane.setBounds(new Rectangle(6, 4, 379, 133));
        portLabel.setText(":");
        portLabel.setBounds(new Rectangle(290, 20, 5, 20));
        // The port starts as 3306; clearFields empties it, so after Reset the user must type a
        // port again before checkFields passes.
        portTextField.setText("3306");
        portTextField.setBounds(new Rectangle(295, 20, 75, 20));
        connectMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        connectMenuItem.setText("Connect");
        connectMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                connectMenuItem_actionPerformed(e);
            }
        });
        removeMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        removeMenuItem.setText("Remove");
        removeMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                removeMenuItem_actionPerformed(e);
            }
        });
        clearButton.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        clearButton.setIcon(clearIm);
        clearButton.setText("Reset");
        clearButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                clearButton_actionPerformed(e);
            }
        });
        deleteButton.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        deleteButton.setIcon(deleteIm);
        deleteButton.setText("Delete");
        deleteButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                deleteButton_actionPerformed(e);
            }
        });
        northSplitCenterPanel.setPreferredSize(new Dimension(400, 200));
        southSplitCenterPanel.setPreferredSize(new Dimension(400, 200));
        commandToolBar.add(connectButton, null);
        centerSplitPane.add(northSplitPanel, JSplitPane.TOP);
        centerSplitPane.add(southSplitPanel, JSplitPane.BOTTOM);
        southSplitCenterPanel.add(connectionsTableScrollPane, null);
        southSplitPanel.add(southSplitCenterPanel);
        getContentPane().add(northPanel, BorderLayout.NORTH);
        northPanel.add(commandToolBar, BorderLayout.CENTER);
        centerSplitPane.setDividerLocation(100);

        getContentPane().add(centerSplitPane, BorderLayout.CENTER);
        commandToolBar.add(editButton, null);
        commandToolBar.add(newButton, null);
        commandToolBar.add(clearButton, null);
        commandToolBar.add(deleteButton, null);
        northPanel.add(messageLabel, BorderLayout.NORTH);
        northSplitCenterPanel.add(serverLabel, null);
        northSplitCenterPanel.add(serverTextField, null);
        northSplitCenterPanel.add(userNameTextField, null);
        northSplitCenterPanel.add(passwordPasswordField, null);
        northSplitCenterPanel.add(userNameLabel, null);
        northSplitCenterPanel.add(passwordLabel, null);
        northSplitCenterPanel.add(portLabel, null);
        northSplitCenterPanel.add(portTextField, null);
        northSplitPanel.add(northSplitCenterPanel, null);
        connectionsTableScrollPane.getViewport().add(connectionsTable, null);
        // Single selection keeps getSelectedRow meaningful as the one row that Save, Delete and
        // the form refer to.
        connectionsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        connectionsTable.getTableHeader().setReorderingAllowed(false);
        // getColumn finds the column by its header identifier and throws IllegalArgumentException
        // if the model has no column named Password, which would end jbInit here through the
        // constructor's catch.
        connectionsTable.getColumn("Password").setCellRenderer(new connectionsTableCellRenderer());
        connectionsTable.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                // Left click loads the row; right click selects it and opens the popup menu
                if (evt.getClickCount() == 1 && evt.getModifiers() == InputEvent.BUTTON1_MASK) {
                    getTableData();
                }
                else if (evt.getModifiers() == InputEvent.BUTTON3_MASK) {
                    // Selecting the row under the cursor before getTableData makes the form show
                    // the same row that the popup menu will act on.
                    int index = connectionsTable.rowAtPoint(evt.getPoint());
                    connectionsTable.setRowSelectionInterval(index, index);
                    getTableData();                    
                    commandPopupMenu.show(evt.getComponent(), evt.getX(), evt.getY());
                }
            }
        });
        connectionsTable.addKeyListener(new KeyAdapter(){
                public void keyPressed(KeyEvent e){
                    // The Delete key goes through the same confirmation as the Delete button and
                    // the popup's Remove item.
                    if (e.getKeyCode()==KeyEvent.VK_DELETE)
                        deleteConnection();
                }
            });
        commandPopupMenu.add(connectMenuItem);
        commandPopupMenu.addSeparator();
        commandPopupMenu.add(removeMenuItem);
    }

    void connectButton_actionPerformed(ActionEvent e) {
        // Adds a row only when no row is selected and the required fields are filled; with a
        // selection it does nothing, and the && order means checkFields and its error dialog run
        // only when nothing is selected.
        if (connectionsTable.getSelectedRow() == -1 && checkFields()) {
            model.addConnection(serverTextField.getText().trim(), portTextField.getText().trim(), userNameTextField.getText().trim(), getPasswordString());
            connectionsTable.updateUI();
        }
    }

    void editButton_actionPerformed(ActionEvent e) {
        // Save needs a selected row to overwrite; the error dialog and early return keep it from
        // calling editConnection with index -1.
        if (connectionsTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "To save changes Please select a connection from the bottom table.", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (checkFields()) {
            // The four values go in the same server, port, user, password order that getTableData
            // reads back as columns 0 to 3.
            model.editConnection(connectionsTable.getSelectedRow(), serverTextField.getText().trim(), portTextField.getText().trim(), userNameTextField.getText().trim(), getPasswordString());
            // updateUI resets the table's look-and-feel delegate, which also makes it repaint so
            // the changed row shows.
            connectionsTable.updateUI();
        }
    }

    void newButton_actionPerformed(ActionEvent e) {
        // Unlike Connect, New adds even while a row is selected, so an existing connection can be
        // copied with one field changed.
        if (checkFields()) {
            model.addConnection(serverTextField.getText().trim(), portTextField.getText().trim(), userNameTextField.getText().trim(), getPasswordString());
            connectionsTable.updateUI();
            // Then selects the model's last row, index getRowCount() minus 1; with three rows
            // after the add, that is row 2.
            connectionsTable.setRowSelectionInterval(model.getRowCount() - 1, model.getRowCount() - 1);
        }
    }


    void connectMenuItem_actionPerformed(ActionEvent e) {
    }

    void removeMenuItem_actionPerformed(ActionEvent e) {
        deleteConnection();
    }

    public boolean checkFields() {
        // Only server, port and user name must be non-blank after trimming, so a field of spaces
        // fails and an empty password passes.
        if (serverTextField.getText().trim().length() != 0 && portTextField.getText().trim().length() != 0 && userNameTextField.getText().trim().length() != 0) {
            return true;
        }
        JOptionPane.showMessageDialog(this, "Please fill out: Server name, Port and User Name.", "Error", JOptionPane.ERROR_MESSAGE);
        return false;
    }


    public void getTableData() {
        // Reads columns 0 to 3 of the selected row and calls toString on each, so every one of
        // those cells must hold a non-null value.
        int row = connectionsTable.getSelectedRow();
        serverTextField.setText(connectionsTable.getValueAt(row, 0).toString());
        portTextField.setText(connectionsTable.getValueAt(row, 1).toString());
        userNameTextField.setText(connectionsTable.getValueAt(row, 2).toString());
        passwordPasswordField.setText(connectionsTable.getValueAt(row, 3).toString());
    }

    public String[] getConnectionStats() {
        // Returns the form values in table-column order, trimmed except for the password, which
        // getPasswordString returns exactly as typed.
        return new String[] {serverTextField.getText().trim(), portTextField.getText().trim(), userNameTextField.getText().trim(), getPasswordString()};
    }

    public void clearFields() {
        serverTextField.setText("");
        portTextField.setText("");
        userNameTextField.setText("");
        passwordPasswordField.setText("");
        // Clearing the selection as well as the fields lets Connect add the next entry, since it
        // adds only when no row is selected.
        connectionsTable.clearSelection();
    }

    public String getPasswordString() {
        // getPassword returns a char array; its characters are appended one by one to build the
        // String passed to the model and to getConnectionStats.
        char[] passwordArray = passwordPasswordField.getPassword();
        StringBuffer password = new StringBuffer();
        for (int i = 0; i < passwordArray.length; i++) {
            password.append(passwordArray[i]);
        }
        return password.toString();
    }

    void clearButton_actionPerformed(ActionEvent e) {
        clearFields();
    }

    void deleteButton_actionPerformed(ActionEvent e) {
        deleteConnection();
    }

    public void deleteConnection(){
        // With no selected row there is nothing to remove, so no dialog is shown.
        if (connectionsTable.getSelectedRow()==-1)
            return;
        int replay = JOptionPane.showConfirmDialog(this,"Remove this connection?","Remove Connection",JOptionPane.YES_NO_OPTION);
        // Only a Yes answer removes the row; No or closing the dialog keeps it.
        if (replay == JOptionPane.YES_OPTION) {
            // The selected row is read again after the dialog; the dialog is modal, so this is the
            // row the user just confirmed.
            model.removeConnection(connectionsTable.getSelectedRow());
            connectionsTable.updateUI();
        }
    }
}
