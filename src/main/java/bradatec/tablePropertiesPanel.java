/*
 * Shows a database table's column list in a JTable and edits the table with ALTER TABLE
 * statements. jbInit loads the DESCRIBE result into the model, fills the combo boxes and lays out
 * the widgets. Clicking a row copies that column's definition into the editor toolbar through
 * getColumnDetails. Save and Add have buildQuery turn the toolbar into a MODIFY or ADD statement
 * in queryTextField. Every statement runs through executeUpdateQuery, which reloads the DESCRIBE
 * result and the location list so the view follows the table.
 */
package bradatec;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;

public class tablePropertiesPanel extends JPanel {
	private String tableName;
	private Connection conn;
	/**
	 * stmt and rs hold the latest DESCRIBE query. getColumnDetails reads rows from rs by position,
	 * so rs must come from the scrollable statement that getQueryResults creates.
	 */
	private Statement stmt;
	private ResultSet rs;

	/**
	 * Built from the DESCRIBE result. addCombBoxItems, executeUpdateQuery and the drop and
	 * order-by actions all take column names from column 0 of its rows.
	 */
	private queryResultTableModel model;
	ImageIcon saveIm, executeIm;
	
	private BorderLayout borderLayout1 = new BorderLayout();	// Main Border
	private JPanel northPanel = new JPanel();	// Table Name
	private JPanel centerPanel = new JPanel();	// Cetner border for props table
	private JLabel tableNameLabel = new JLabel();
	private BorderLayout borderLayout2 = new BorderLayout();
	private BorderLayout borderLayout3 = new BorderLayout();
	private JScrollPane tablePropertiesScrollPane = new JScrollPane();
	private JTable tablePropertiesTable = new JTable();
	private JPanel southPanel = new JPanel();
	private BorderLayout borderLayout4 = new BorderLayout();
	private JToolBar columnToolBar = new JToolBar();
	private JTextField nameTextField = new JTextField();
	private JComboBox typeComboBox = new JComboBox();
	private JComboBox attributeComboBox = new JComboBox();
	private JTextField lenTextField = new JTextField();
	private JCheckBox nullCheckBox = new JCheckBox();
	private JTextField defaultValueTextField = new JTextField();
	private JCheckBox autoIncCheckBox = new JCheckBox();
	private JCheckBox pKeyCheckBox = new JCheckBox();
	private JToolBar commandToolBar = new JToolBar();
	private JButton saveButton = new JButton();
	private JButton addButton = new JButton();
	private JComboBox locationComboBox = new JComboBox();
	private JTextField queryTextField = new JTextField();
	private JCheckBox sqlCheckBox = new JCheckBox();
	private JButton sqlButton = new JButton();
	private JPopupMenu tablePopupMenu = new JPopupMenu();
	private JMenuItem dropMenuItem = new JMenuItem();
	private JMenuItem dropPKMenuItem = new JMenuItem();
	private JMenuItem disableKeysMenuItem = new JMenuItem();
	private JMenuItem enableKeysMenuItem = new JMenuItem();
	private JMenuItem orderByMenuItem = new JMenuItem();
	
	/**
	 * Any exception from jbInit is only printed, so a failure leaves the panel with whatever
	 * widgets were set up before it.
	 */
	public tablePropertiesPanel(String tableName, Connection conn) {
		this.tableName = tableName;
		this.conn = conn;
		
	    try {
	      jbInit();
	    }
	    catch (Exception e) {
	      e.printStackTrace();
	    }
	}
	
  //Component initialization

  private void jbInit() throws Exception  {
  	  // Init table properties table
	  model = new queryResultTableModel(getQueryResults());
	  model.setDirectEdit(false);
	  tablePropertiesTable.setModel(model);
	  tablePropertiesTable.getTableHeader().setReorderingAllowed(false);
	  tablePropertiesTable.addMouseListener(new java.awt.event.MouseAdapter() {
	      public void mouseClicked(MouseEvent e) {
	        tablePropertiesTable_mouseClicked(e);
	      }
	  });
	  // addCombBoxItems reads column names from the model, so it has to run after the model is
	  // built above.
	  addCombBoxItems();
	  
	  
	  // Init defaults
      executeIm = new ImageIcon("images/executeQuery.gif");
      saveIm = new ImageIcon("images/save.gif");
      tableNameLabel.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
      tableNameLabel.setBorder(BorderFactory.createEtchedBorder());
      tableNameLabel.setText(tableName);
      this.setLayout(borderLayout1);
      centerPanel.setLayout(borderLayout3);
      northPanel.setLayout(borderLayout2);
      southPanel.setLayout(borderLayout4);
      nameTextField.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
      // The texts "Field", "Lenght" and "Default" serve as placeholders. The focus handlers and
      // buildQuery compare against these exact strings, so changing one text means changing those
      // checks too.
      nameTextField.setText("Field");
      nameTextField.setColumns(20);
      nameTextField.addFocusListener(new java.awt.event.FocusAdapter() {
          public void focusGained(FocusEvent e) {
            nameTextField_focusGained(e);
          }
      });
      typeComboBox.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
      attributeComboBox.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
      lenTextField.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
      lenTextField.setText("Lenght");
      lenTextField.setColumns(20);
      lenTextField.addFocusListener(new java.awt.event.FocusAdapter() {
          public void focusGained(FocusEvent e) {
            lenTextField_focusGained(e);
          }
      });
      nullCheckBox.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
      nullCheckBox.setText("Null");
      defaultValueTextField.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
      defaultValueTextField.setText("Default");
      defaultValueTextField.setColumns(20);
      defaultValueTextField.addFocusListener(new java.awt.event.FocusAdapter() {
          public void focusGained(FocusEvent e) {
            defaultValueTextField_focusGained(e);
          }
      });
      autoIncCheckBox.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
      autoIncCheckBox.setText("Auto Increment");
      pKeyCheckBox.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
      pKeyCheckBox.setText("Primery Key");
      saveButton.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
      saveButton.setToolTipText("Save Changes To The Currently Selected Column");
      saveButton.setIcon(saveIm);
      saveButton.setText("Save Changes");
      saveButton.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            saveButton_actionPerformed(e);
          }
      });
      addButton.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
      addButton.setToolTipText("Add A New Column To This Table");
      addButton.setText("Add New Column");
      addButton.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            addButton_actionPerformed(e);
          }
      });
      locationComboBox.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
      queryTextField.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
      sqlCheckBox.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
      sqlCheckBox.setToolTipText("Uncheck This Checkbox To Munualy Control A Query Before Execution");
      // Checked by default, so Add and Save run their statement as soon as it is built.
      sqlCheckBox.setSelected(true);
      sqlCheckBox.setText("Auto Execute");
      sqlButton.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
      sqlButton.setToolTipText("Execute The SQL Statment In The Textbox");
      sqlButton.setIcon(executeIm);
      sqlButton.setText("Execute");
      sqlButton.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            sqlButton_actionPerformed(e);
          }
      });
      dropMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
      dropMenuItem.setText("Drop Column");
      dropMenuItem.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            dropMenuItem_actionPerformed(e);
          }
      });
      dropPKMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
      dropPKMenuItem.setText("Drop Primery Key");
      dropPKMenuItem.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            dropPKMenuItem_actionPerformed(e);
          }
      });
      disableKeysMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
      disableKeysMenuItem.setText("Disable Keys");
      disableKeysMenuItem.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            disableKeysMenuItem_actionPerformed(e);
          }
      });
      enableKeysMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
      enableKeysMenuItem.setText("Enable Keys");
      enableKeysMenuItem.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            enableKeysMenuItem_actionPerformed(e);
          }
      });
      orderByMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
      orderByMenuItem.setText("Order By");
      orderByMenuItem.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            orderByMenuItem_actionPerformed(e);
          }
      });
      // The south panel stacks the column toolbar on top, the query text field in the middle and
      // this command toolbar at the bottom.
      commandToolBar.add(saveButton, null);
      commandToolBar.add(addButton, null);
      commandToolBar.add(locationComboBox, null);
      commandToolBar.add(sqlCheckBox, null);
      commandToolBar.add(sqlButton, null);
      southPanel.add(queryTextField, BorderLayout.CENTER);
      
      this.add(northPanel, BorderLayout.NORTH);
      this.add(centerPanel, BorderLayout.CENTER);
      centerPanel.add(tablePropertiesScrollPane, BorderLayout.CENTER);
      this.add(southPanel, BorderLayout.SOUTH);
      southPanel.add(columnToolBar, BorderLayout.NORTH);
      tablePropertiesScrollPane.getViewport().add(tablePropertiesTable,null);
      northPanel.add(tableNameLabel, BorderLayout.CENTER);
      columnToolBar.add(nameTextField, null);
      columnToolBar.add(typeComboBox, null);
      columnToolBar.add(attributeComboBox, null);
      columnToolBar.add(lenTextField,null);
      columnToolBar.add(nullCheckBox,null);
      columnToolBar.add(defaultValueTextField, null);
      columnToolBar.add(autoIncCheckBox, null);
      columnToolBar.add(pKeyCheckBox, null);
      southPanel.add(commandToolBar, BorderLayout.SOUTH);
      tablePopupMenu.add(orderByMenuItem);
      tablePopupMenu.add(enableKeysMenuItem);
      tablePopupMenu.add(disableKeysMenuItem);
      tablePopupMenu.add(dropPKMenuItem);
      tablePopupMenu.addSeparator();
      tablePopupMenu.add(dropMenuItem);
  }
    
    
  void tablePropertiesTable_mouseClicked(MouseEvent e) {
	int index = tablePropertiesTable.rowAtPoint(e.getPoint());
	// The row is selected first because the popup actions read getSelectedRow to find their
	// column.
	tablePropertiesTable.setRowSelectionInterval(index,index);
	int maxRows = tablePropertiesTable.getModel().getRowCount();
	// Rows at index maxRows-1 or later are ignored, so the model's last row never loads details or
	// opens the menu.
	if(index<maxRows-1) {
		// The modifier test is an exact match: a plain left click loads the column, a plain right
		// click opens the popup, and a click with a key such as Shift held does neither.
		if(e.getModifiers() == InputEvent.BUTTON1_MASK) {
			getColumnDetails(index);
		}
		else if(e.getModifiers() == InputEvent.BUTTON3_MASK) {
			tablePopupMenu.show(tablePropertiesTable,e.getX(),e.getY());
		}
	
	}
  }
  
  /**
   * Runs DESCRIBE on the table through a scroll-sensitive, updatable statement and stores both in
   * the shared fields. On SQLException it shows an error dialog and returns rs unchanged, which is
   * null if no earlier query succeeded.
   */
  public ResultSet getQueryResults() {
		try {
			stmt = conn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
			rs = stmt.executeQuery("DESCRIBE "+tableName);
		} catch (SQLException e) {
			JOptionPane.showMessageDialog(this,"Table not .","Error",JOptionPane.ERROR_MESSAGE);
		}

	
		return rs;
  }
  
  public void getColumnDetails(int index) {
	try {
		// index counts table rows from 0 while JDBC rows start at 1, so table row 0 is
		// absolute(1).
		rs.absolute(index+1);
		String columnName = rs.getString("Field");
		String typeLen = rs.getString("Type");
		String nullString = rs.getString("Null");
		String key = rs.getString("Key");
		String defaultString = rs.getString("Default");
		String extra= rs.getString("Extra");
		// For "int(11) unsigned" this gives type INT, length 11 and attribute UNSIGNED; a type
		// without parentheses gets no length and no attribute.
		int typeIndex = typeLen.indexOf("(");
		nameTextField.setText(columnName);
		if(typeIndex != -1) {
			// A type or attribute that is missing from its combo box list leaves that box's
			// selection as it was, because the boxes are not editable.
			typeComboBox.setSelectedItem(typeLen.substring(0,typeIndex).toUpperCase());
			lenTextField.setText(typeLen.substring(typeIndex+1,typeLen.indexOf(")")));
			attributeComboBox.setSelectedItem(typeLen.substring(typeLen.indexOf(")")+1).trim().toUpperCase());
		}
		else {
			typeComboBox.setSelectedItem(typeLen.toUpperCase());
			lenTextField.setText("");
			attributeComboBox.setSelectedItem("");
		}
		// Each checkbox is set only on an exact match with the DESCRIBE value ("YES", "PRI",
		// "auto_increment"); any other value clears it.
		if(nullString.equals("YES"))
			nullCheckBox.getModel().setSelected(true);
		else
			nullCheckBox.getModel().setSelected(false);
		if(key.equals("PRI"))
			pKeyCheckBox.getModel().setSelected(true);
		else
			pKeyCheckBox.getModel().setSelected(false);
		if(extra.equals("auto_increment"))
			autoIncCheckBox.getModel().setSelected(true);
		else
			autoIncCheckBox.getModel().setSelected(false);
		
		defaultValueTextField.setText(defaultString);
	} catch (SQLException e) {
		System.out.println(e.getMessage());
	}
  }
  
  /**
   * Only writes the statement into queryTextField; the callers decide whether to run it. Example:
   * on table t, with name age, type INT, length 11, attribute UNSIGNED, Null unchecked, default 0
   * and location AFTER id, adding gives ALTER TABLE t ADD age INT(11) UNSIGNED NOT NULL DEFAULT 0
   * AFTER id.
   */
  public void buildQuery(boolean modify) {
  	String query = "ALTER TABLE " + tableName;
 	// With modify, the name field names the existing column to change, and MODIFY cannot rename
 	// it.
 	if(modify) query += " MODIFY ";
 	else query += " ADD ";
 	query += nameTextField.getText().trim();
 	query += " " + typeComboBox.getSelectedItem().toString().trim();
 	// A length of "Lenght" or a blank one leaves the parentheses out, as for DATE.
 	if(!lenTextField.getText().trim().equals("Lenght") && !lenTextField.getText().trim().equals("")) {
 		query += "(" + lenTextField.getText().trim() + ")";
 	}
 	// An empty attribute still adds a space, so the statement then has two spaces before NULL.
 	query += " " + attributeComboBox.getSelectedItem().toString().trim();
 	if(nullCheckBox.getModel().isSelected())
 		query += " NULL";
 	else
 		query += " NOT NULL";
 	// The default is appended as typed, without quotes, so a string default has to be typed with
 	// its own quotes.
 	if(!defaultValueTextField.getText().trim().equals("Default") && !defaultValueTextField.getText().trim().equals("")) {
 		query += " DEFAULT " + defaultValueTextField.getText().trim();
 	}
 	if(autoIncCheckBox.getModel().isSelected())
 		query += " AUTO_INCREMENT";
 	if(pKeyCheckBox.getModel().isSelected())
 		query += " PRIMARY KEY";
 	// The location (FIRST or AFTER a column) applies only to ADD.
 	if(!modify) query += ((" " + locationComboBox.getSelectedItem().toString()));
 	
 	queryTextField.setText(query);
  }
  
	/**
	 * Fills the combo boxes once. The location list gets FIRST and then one AFTER entry for each
	 * model row except the last, the same rows the click handler skips. The empty first type and
	 * attribute entries are what getColumnDetails selects when a type has no attribute.
	 */
	public void addCombBoxItems() {
		locationComboBox.addItem(new String("FIRST"));
		for(int i=0;i<model.getRowCount()-1;i++)
			locationComboBox.addItem(new String("AFTER "+model.getValueAt(i,0).toString()));
			
		typeComboBox.addItem(new String(""));
		// Numeric
		typeComboBox.addItem(new String("TINYINT"));
		typeComboBox.addItem(new String("SMALLINT"));
		typeComboBox.addItem(new String("MEDIUMINT"));
		typeComboBox.addItem(new String("INT"));
		typeComboBox.addItem(new String("INTEGER"));
		typeComboBox.addItem(new String("BIGINT"));
		typeComboBox.addItem(new String("REAL"));
		typeComboBox.addItem(new String("DOUBLE"));
		typeComboBox.addItem(new String("FLOAT"));
		typeComboBox.addItem(new String("DECIMAL"));
		typeComboBox.addItem(new String("NUMERIC"));
		// Strings
		typeComboBox.addItem(new String("CHAR"));
		typeComboBox.addItem(new String("VARCHAR"));
		// Timestamps
		typeComboBox.addItem(new String("DATE"));
		typeComboBox.addItem(new String("TIME"));
		typeComboBox.addItem(new String("TIMESTAMP"));
		typeComboBox.addItem(new String("DATETIME"));
		// Blobs
		typeComboBox.addItem(new String("TINYBLOB"));
		typeComboBox.addItem(new String("BLOB"));
		typeComboBox.addItem(new String("MEDIUMBLOB"));
		typeComboBox.addItem(new String("LONGBLOB"));
		// Text
		typeComboBox.addItem(new String("TINYTEXT"));
		typeComboBox.addItem(new String("TEXT"));
		typeComboBox.addItem(new String("MEDIUMTEXT"));
		typeComboBox.addItem(new String("LONGTEXT"));
		// Enum
		typeComboBox.addItem(new String("ENUM"));
		typeComboBox.addItem(new String("SET"));
		
		attributeComboBox.addItem(new String(""));
		attributeComboBox.addItem(new String("BINARY"));
		attributeComboBox.addItem(new String("UNSIGNED"));
		attributeComboBox.addItem(new String("ZEROFILL"));
	}
	
	/**
	 * Runs any statement text with a plain statement and then calls getQueryResults. That call
	 * replaces stmt and rs with a fresh scrollable DESCRIBE result, so later clicks read the new
	 * layout. If the update throws, a dialog shows the message and the table and location list
	 * stay as they were.
	 */
	public void executeUpdateQuery(String query) {
		try {
			stmt = conn.createStatement();
			stmt.executeUpdate(query);
			model.setResultSet(getQueryResults());
			// The locations follow the columns the table has now.
			locationComboBox.removeAllItems();
			locationComboBox.addItem(new String("FIRST"));
			// Same loop as in addCombBoxItems, so an added or dropped column shows up in the
			// location choices.
			for(int i=0;i<model.getRowCount()-1;i++)
				locationComboBox.addItem(new String("AFTER "+model.getValueAt(i,0).toString()));
			// updateUI reinstalls the table's look-and-feel delegate, which also repaints it with
			// the reloaded rows.
			tablePropertiesTable.updateUI();
		} catch (SQLException e) {
			JOptionPane.showMessageDialog(this,e.getMessage(),"Error "+e.getMessage(),JOptionPane.ERROR_MESSAGE);
		}

	}

	/**
	 * These focus handlers clear the placeholder text; jbInit registers them.
	 */
	void nameTextField_focusGained(FocusEvent e) {
		// Only text equal to the placeholder after trimming is cleared. Other text, such as a
		// value loaded by getColumnDetails, stays for editing.
		if(nameTextField.getText().trim().equals("Field"))
			nameTextField.setText("");
	}

	void lenTextField_focusGained(FocusEvent e) {
		if(lenTextField.getText().trim().equals("Lenght"))
			lenTextField.setText("");
	}

	void defaultValueTextField_focusGained(FocusEvent e) {
		if(defaultValueTextField.getText().trim().equals("Default"))
			defaultValueTextField.setText("");
	}

	/**
	 * With Auto Execute checked the statement runs at once. Otherwise it only appears in
	 * queryTextField, where it can be edited and then run with the Execute button.
	 */
	void addButton_actionPerformed(ActionEvent e) {
		buildQuery(false);
		if(sqlCheckBox.getModel().isSelected()) executeUpdateQuery(queryTextField.getText().trim());
	}

	void saveButton_actionPerformed(ActionEvent e) {
		buildQuery(true);
		if(sqlCheckBox.getModel().isSelected()) executeUpdateQuery(queryTextField.getText().trim());
	}

	/**
	 * Runs whatever the field holds, including hand-written SQL, whatever the Auto Execute
	 * setting.
	 */
	void sqlButton_actionPerformed(ActionEvent e) {
		executeUpdateQuery(queryTextField.getText().trim());
	}

	/**
	 * Asks before dropping. The column name comes from column 0 of the selected row, which the
	 * click handler selected before it opened this menu.
	 */
	void dropMenuItem_actionPerformed(ActionEvent e) {
		int replay = JOptionPane.showConfirmDialog(this,"Remove Column?","Remove",JOptionPane.YES_NO_OPTION);
		if(replay == JOptionPane.YES_OPTION) executeUpdateQuery("ALTER TABLE "+tableName+" DROP COLUMN "+model.getValueAt(tablePropertiesTable.getSelectedRow(),0));
	
	}

	/**
	 * Sorts the table's stored rows by the selected column.
	 */
	void orderByMenuItem_actionPerformed(ActionEvent e) {
		executeUpdateQuery("ALTER TABLE "+tableName+" ORDER BY "+model.getValueAt(tablePropertiesTable.getSelectedRow(),0));
	}

	/**
	 * These three actions apply to the whole table and ignore which row is selected.
	 */
	void enableKeysMenuItem_actionPerformed(ActionEvent e) {
		executeUpdateQuery("ALTER TABLE "+tableName+" ENABLE KEYS");	
	}

	void disableKeysMenuItem_actionPerformed(ActionEvent e) {
		executeUpdateQuery("ALTER TABLE "+tableName+" DISABLE KEYS");	
	}

	void dropPKMenuItem_actionPerformed(ActionEvent e) {
		executeUpdateQuery("ALTER TABLE "+tableName+" DROP PRIMARY KEY");	
	}
}
