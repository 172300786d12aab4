/*
 * Builds a CREATE TABLE statement from a grid of column definitions and runs it on the connection
 * passed to the constructor. Each grid row is one column of tablePropertiesTableModel, and
 * buildQuery combines those rows with the TEMPORARY and IF NOT EXISTS checkboxes, the table name
 * and one table option into text shown in queryTextField. makeTable runs whatever text
 * queryTextField holds at that moment, so edits typed there are what get run. Key and popup-menu
 * handlers add or remove rows, and the last row works as the blank entry row that cannot be
 * deleted.
 */
package bradatec;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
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
import javax.swing.table.TableColumn;

public class newTablePanel extends JPanel {
	/**
	 * Holds the column rows; buildQuery reads each row by index as 0 name, 1 type, 2 attribute, 3
	 * length, 4 null flag, 5 default, 6 auto increment and 7 primary key.
	 */
	tablePropertiesTableModel model;
	JComboBox typeComboBox = new JComboBox();
	JComboBox AttributeComboBox = new JComboBox();
	JPopupMenu tableTablePopupMenu = new JPopupMenu();
	JMenuItem deleteMenuItem = new JMenuItem();
	/**
	 * Shared by every makeTable call; it is committed after each statement but never closed here.
	 */
	Connection conn;
	/**
	 * Both icons are loaded from paths relative to the working directory, so they only appear when
	 * the program starts from the folder that holds images.
	 */
	ImageIcon saveIm;
	ImageIcon executeIm;
	private BorderLayout borderLayout1 = new BorderLayout();
	private JPanel northPanel = new JPanel();
	private BorderLayout borderLayout2 = new BorderLayout();
	private JPanel centerPanel = new JPanel();
	private BorderLayout borderLayout3 = new BorderLayout();
	private JPanel southPanel = new JPanel();
	private BorderLayout borderLayout4 = new BorderLayout();
	private JTextField tableNameTextField = new JTextField();
	private JLabel tableNameLabel = new JLabel();
	private JScrollPane tableScrollPane = new JScrollPane();
	private JTable tablePropertiesTable = new JTable();
	private JToolBar commandToolBar = new JToolBar();
	private JButton makeTableButton = new JButton();
	private JTextField queryTextField = new JTextField();
	private JCheckBox tempCheckBox = new JCheckBox();
	private JCheckBox existsCheckBox = new JCheckBox();
	private JLabel optionsLabel = new JLabel();
	private JComboBox optionsComboBox = new JComboBox();
	private JTextField optionValueTextField = new JTextField();
	private JCheckBox autoExeCheckBox = new JCheckBox();
	private JButton executeButton = new JButton();

	//Constructor
	public newTablePanel(Connection conn)
	{
		// Stored before jbInit so the panel always has the connection even if building the
		// components fails part way.
		this.conn = conn;

		try {
			// Any exception from building the components is only printed, which can leave the
			// panel partly laid out.
			jbInit();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	//Component initialization
	private void jbInit() throws Exception {
		tablePropertiesTable.getTableHeader().setReorderingAllowed(false);
		// The model must be set before setTableComboBoxes, because setting it creates the table's
		// columns and the combo editors are fetched by column index 1 and 2.
		model = new tablePropertiesTableModel();
		tablePropertiesTable.setModel(model);

		setTableComboBoxes();
		tablePropertiesTable.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				tablePropertiesTable_keyPressed(e);
			}
		});
		tablePropertiesTable.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				tablePropertiesTable_mouseClicked(e);
			}
		});

		// The blank first entry means no table option; buildQuery only appends an option when the
		// selected index is above 0, and then writes it as the keyword, " = " and the value text.
		optionsComboBox.addItem("");
		optionsComboBox.addItem("TYPE");
		optionsComboBox.addItem("AUTO_INCREMENT");
		optionsComboBox.addItem("AVG_ROW_LENGTH");
		optionsComboBox.addItem("CHECKSUM");
		optionsComboBox.addItem("COMMENT");
		optionsComboBox.addItem("MAX_ROWS");
		optionsComboBox.addItem("MIN_ROWS");
		optionsComboBox.addItem("PACK_KEYS");
		optionsComboBox.addItem("PASSWORD");
		optionsComboBox.addItem("DELAY_KEY_WRITE");
		optionsComboBox.addItem("ROW_FORMAT");
		optionsComboBox.addItem("RAID_TYPE");
		optionsComboBox.addItem("UNION");
		optionsComboBox.addItem("INSERT_METHOD");
		optionsComboBox.addItem("DATA DIRECTORY");
		optionsComboBox.addItem("INDEX DIRECTORY");

		executeIm = new ImageIcon("images/executeQuery.gif");
		saveIm = new ImageIcon("images/save.gif");
		deleteMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
		deleteMenuItem.setText("Delete");
		// Picking an option, or pressing Enter in the value field below, only rebuilds the preview
		// text; nothing is run.
		optionsComboBox.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				optionsComboBox_actionPerformed(e);
			}
		});
		optionValueTextField.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				optionValueTextField_actionPerformed(e);
			}
		});
		optionsComboBox.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
		makeTableButton.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
		makeTableButton.setIcon(saveIm);
		autoExeCheckBox.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
		// Auto execute starts on, so Create Table runs the current query text straight away
		// instead of rebuilding it first.
		autoExeCheckBox.setSelected(true);
		autoExeCheckBox.setText("Auto Execute");
		executeButton.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
		executeButton.setIcon(executeIm);
		executeButton.setText("Execute");
		executeButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				executeButton_actionPerformed(e);
			}
		});

		tableTablePopupMenu.add(deleteMenuItem);
		deleteMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deleteMenuItem_actionPerformed(e);
			}
		});
		setLayout(borderLayout1);
		northPanel.setLayout(borderLayout2);
		centerPanel.setLayout(borderLayout3);
		southPanel.setLayout(borderLayout4);
		tableNameTextField.setBorder(null);
		tableNameLabel.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
		tableNameLabel.setBorder(BorderFactory.createEtchedBorder());
		tableNameLabel.setText("Please Enter Table Name ");
		makeTableButton.setText("Create Table");
		makeTableButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				makeTableButton_actionPerformed(e);
			}
		});
		queryTextField.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
		queryTextField.setText("CREATE [TEMPORARY] TABLE [IF NOT EXISTS] tbl_name [(create_definition,...)]\n[table_options] [select_statement]");
		tempCheckBox.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
		tempCheckBox.setText("TEMPORARY");
		setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
		existsCheckBox.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
		existsCheckBox.setText("IF NOT EXISTS");
		optionsLabel.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
		optionsLabel.setBorder(BorderFactory.createEtchedBorder());
		optionsLabel.setText("Table Options ");
		// Twenty columns give the value field a usable preferred width in the EAST slot next to
		// the options combo.
		optionValueTextField.setColumns(20);
		add(northPanel, BorderLayout.NORTH);
		add(centerPanel, BorderLayout.CENTER);
		centerPanel.add(tableScrollPane, BorderLayout.NORTH);
		add(southPanel, BorderLayout.SOUTH);
		southPanel.add(commandToolBar, BorderLayout.SOUTH);
		southPanel.add(queryTextField, BorderLayout.NORTH);
		southPanel.add(optionsLabel, BorderLayout.WEST);
		southPanel.add(optionsComboBox, BorderLayout.CENTER);
		northPanel.add(tableNameTextField, BorderLayout.CENTER);
		northPanel.add(tableNameLabel, BorderLayout.WEST);
		northPanel.add(tempCheckBox, BorderLayout.NORTH);
		northPanel.add(existsCheckBox, BorderLayout.SOUTH);
		tableScrollPane.getViewport().add(tablePropertiesTable, null);
		commandToolBar.add(makeTableButton, null);
		commandToolBar.add(autoExeCheckBox, null);
		commandToolBar.add(executeButton, null);
		southPanel.add(optionValueTextField,  BorderLayout.EAST);
	}
	/**
	 * Installs combo-box editors on view columns 1 (type) and 2 (attribute); the chosen string is
	 * stored in the model and emitted as typed by buildQuery.
	 */
	public void setTableComboBoxes()
	{
		TableColumn typeColumn = tablePropertiesTable.getColumnModel().getColumn(1);
		typeComboBox = new JComboBox();

		typeComboBox.addItem("");		typeComboBox.addItem("TINYINT");		typeComboBox.addItem("SMALLINT");		typeComboBox.addItem("MEDIUMINT");		typeComboBox.addItem("INT");
		typeComboBox.addItem("INTEGER");		typeComboBox.addItem("BIGINT");		typeComboBox.addItem("REAL");		typeComboBox.addItem("DOUBLE");		typeComboBox.addItem("FLOAT");
		typeComboBox.addItem("DECIMAL");		typeComboBox.addItem("NUMERIC");		typeComboBox.addItem("CHAR");		typeComboBox.addItem("VARCHAR");		typeComboBox.addItem("DATE");
		typeComboBox.addItem("TIME");		typeComboBox.addItem("TIMESTAMP");		typeComboBox.addItem("DATETIME");		typeComboBox.addItem("TINYBLOB");		typeComboBox.addItem("BLOB");
		typeComboBox.addItem("MEDIUMBLOB");		typeComboBox.addItem("LONGBLOB");		typeComboBox.addItem("TINYTEXT");		typeComboBox.addItem("TEXT");		typeComboBox.addItem("MEDIUMTEXT");		typeComboBox.addItem("LONGTEXT");
		typeComboBox.addItem("ENUM");		typeComboBox.addItem("SET");
		typeColumn.setCellEditor(new DefaultCellEditor(typeComboBox));

		// Column 2 gets the attribute choices, which buildQuery writes after the length, so a row
		// comes out as name, type, (length), attribute.
		TableColumn typeAttributeColumn = tablePropertiesTable.getColumnModel().getColumn(2);
		AttributeComboBox.addItem("");
		AttributeComboBox.addItem("BINARY");
		AttributeComboBox.addItem("UNSIGNED");
		AttributeComboBox.addItem("ZEROFILL");
		typeAttributeColumn.setCellEditor(new DefaultCellEditor(AttributeComboBox));

	}

	/**
	 * Enter only adds a row when the selection is the last row and that row already has a name, so
	 * the grid grows one named column at a time.
	 */
	void tablePropertiesTable_keyPressed(KeyEvent e)
	{
		//Enter on the last filled row adds a new row, Delete removes the selected row
		int row = tablePropertiesTable.getSelectedRow();
		int maxRows = tablePropertiesTable.getModel().getRowCount();		
		if (e.getKeyCode() == KeyEvent.VK_ENTER)
		{
			if (row == maxRows - 1 && tablePropertiesTable.getModel().getValueAt(row, 0) != null)
			{
				// Stopping the edit first pushes the value still in the cell editor into the
				// model, so the new row and the rebuilt query include what was just typed.
				if (tablePropertiesTable.isEditing())	
					tablePropertiesTable.getCellEditor().stopCellEditing();
				((tablePropertiesTableModel)tablePropertiesTable.getModel()).addNewColumn();
				// Refreshes the table display after the model gained a row; with 3 rows and row 2
				// named, Enter leaves 4 rows and a new preview.
				tablePropertiesTable.updateUI();
				queryTextField.setText(buildQuery());
			}
		}
		else if (e.getKeyCode() == KeyEvent.VK_DELETE)
		{
			// Delete is ignored on the last row, which keeps the blank entry row in place.
			if (row < maxRows - 1) 
				deleteRow();
		}
	}
	/**
	 * The menu shows only when the modifiers equal BUTTON3_MASK alone, and the row under the
	 * pointer is selected first so deleteRow acts on that row; the last row gets no menu.
	 */
	void tablePropertiesTable_mouseClicked(MouseEvent e)
	{
		//Menu - Delete 
		if (e.getModifiers() == MouseEvent.BUTTON3_MASK)
		{
			int index = tablePropertiesTable.rowAtPoint(e.getPoint());
			tablePropertiesTable.setRowSelectionInterval(index, index);
			int maxRows = tablePropertiesTable.getModel().getRowCount();
			if (index < maxRows - 1) 
				tableTablePopupMenu.show(tablePropertiesTable, e.getX(), e.getY());
		}
	}
	void deleteMenuItem_actionPerformed(ActionEvent e)
	{
		deleteRow();
	}
	/**
	 * Rows with no name are skipped; for example, a row id, INT, no attribute, 11, true, no
	 * default, true, true with TEMPORARY checked, name t and option MAX_ROWS 100 gives CREATE
	 * TEMPORARY TABLE t ( id INT(11) NULL AUTO_INCREMENT PRIMARY KEY ) MAX_ROWS = 100.
	 */
	public String buildQuery()
	{
		String query = "CREATE";
		if (tempCheckBox.getModel().isSelected()) query += " TEMPORARY";
		query += " TABLE";
		if (existsCheckBox.getModel().isSelected()) query += " IF NOT EXISTS";
		query += " " + tableNameTextField.getText().trim();
		Object[][] values = ((tablePropertiesTableModel)tablePropertiesTable.getModel()).getValues();
		query += " (";
		for (int i = 0; i < values.length ; i ++)
		{
			if (values[i][0] != null)
			{
				// Values are copied as typed with no quoting, so a text default must carry its own
				// quotes in the cell.
				query += " " + values[i][0].toString().trim(); //col name
				if (values[i][1] != null)
					query += " " + values[i][1].toString().trim(); //col type
				if (values[i][3] != null)
					query += "(" + values[i][3].toString().trim() + ")"; //col length
				if (values[i][2] != null)
					query += " " + values[i][2].toString().trim(); //col attribute

				if (values[i][4] != null)
				{
					// Flags count as set only when their text is exactly true, so both a Boolean
					// true and the string true qualify.
					if (values[i][4].toString().trim().equals("true"))
						query += " NULL"; //null?
				}
				if (values[i][5] != null)
					query += " DEFAULT " + values[i][5].toString().trim(); //default val
				if (values[i][6] != null)
				{
					if (values[i][6].toString().trim().equals("true"))
						query += " AUTO_INCREMENT"; //auto increment?
				} 
				if (values[i][7] != null)
				{
					if (values[i][7].toString().trim().equals("true"))
						query += " PRIMARY KEY"; //primary key?
				} 
				query += ", ";
			}
		}
		// Removes the trailing ", " left by the last named row; when no row has a name, the two
		// characters removed are the " (" added above.
		query = query.substring(0, query.length() - 2);
		query += " ) ";
		//table options user choice
		if (optionsComboBox.getSelectedIndex() > 0)
		query += optionsComboBox.getSelectedItem().toString() + " = " + optionValueTextField.getText().trim();
		return query;
	}
	/**
	 * Asks for confirmation, then passes the selected row index to the model's removeColumn;
	 * unlike adding a row, this does not rebuild the query preview.
	 */
	public void deleteRow()
	{
		int row = tablePropertiesTable.getSelectedRow();
		int replay = JOptionPane.showConfirmDialog(this, "Remove this Record?", "Remove", JOptionPane.YES_NO_OPTION);
		if (replay == JOptionPane.YES_OPTION)
		{
			((tablePropertiesTableModel)tablePropertiesTable.getModel()).removeColumn(row);
			tablePropertiesTable.updateUI();
		}
	}
	/**
	 * Runs the text in queryTextField rather than calling buildQuery, so with auto execute the
	 * statement is whatever was last built or typed there.
	 */
	public void makeTable()
	{
		try{
			Statement stmt = conn.createStatement();
			int created = stmt.executeUpdate(queryTextField.getText().trim());
			// The first dialog only appears when the driver reports an update count of 1; the
			// second one follows any commit that does not throw.
			if (created == 1)
				JOptionPane.showMessageDialog(this, "Table " + tableNameTextField.getText().trim() + " has been created succsfully.", "Table Created ", JOptionPane.INFORMATION_MESSAGE);
			stmt.close();
			// connectDb turns auto-commit off, so commit is allowed here; on an auto-commit
			// connection it would throw and show the error dialog after the table was created.
			conn.commit();
			JOptionPane.showMessageDialog(this, "Table was created succesfuly.", tableNameTextField.getText().trim(), JOptionPane.INFORMATION_MESSAGE);
		}

		catch(SQLException e)
		{
			// The fixed message is shown in the body and the driver's error text goes into the
			// dialog title.
			JOptionPane.showMessageDialog(this, "An SQL syntax error has accured.", "Error - " + e.getMessage() , JOptionPane.ERROR_MESSAGE);
		}
	}
	/**
	 * With auto execute on, the button runs the current text; with it off, it only rebuilds the
	 * preview, which the Execute button can then run.
	 */
	void makeTableButton_actionPerformed(ActionEvent e)
	{
		if (autoExeCheckBox.isSelected())
		{
			makeTable();
		}
		else
			queryTextField.setText(buildQuery());
	}
	void optionsComboBox_actionPerformed(ActionEvent e)
	{
		queryTextField.setText(buildQuery());
	}
	void optionValueTextField_actionPerformed(ActionEvent e)
	{
		queryTextField.setText(buildQuery());
	}
	void executeButton_actionPerformed(ActionEvent e)
	{
		makeTable();
	}
}
