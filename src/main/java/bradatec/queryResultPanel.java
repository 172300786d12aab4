/*
 * Runs the SQL typed in the bottom text field against a JDBC connection and shows the result in an
 * editable grid backed by queryResultTableModel. Each query runs on its own thread: requery swaps
 * a new scrollable, updatable result set into the shared model, then updateTable hands the repaint
 * to the Swing event thread. The model adds one blank new-record row after the real rows, so the
 * key, mouse and menu handlers treat the last row as the insert row and only earlier rows as
 * deletable. The editble flag gates those handlers and is mirrored into the model.
 */
package bradatec;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;

public class queryResultPanel extends JPanel
{
	//objects for execute query.
	private Connection conn;
	/**
	 * Kept from the latest query; getQueryResults returns rs unchanged when a new query fails.
	 */
	private Statement stmt;
	private ResultSet rs;
	private String query;
	//a property to determine if the table can be edited
	private boolean editble;
	
	
	/**
	 * Created in jbInit before the first requery, because the requery thread writes its result set
	 * into this model.
	 */
	private queryResultTableModel model;
	
	/**
	 * Editor shown in a dialog on double-click when "Use Text Editor" is checked; it is reused for
	 * every cell, so it is cleared before each use.
	 */
	private JTextArea cellValueTextArea = new JTextArea();
	private JScrollPane cellValueScrollPane = new JScrollPane();
	
	//icons.
	ImageIcon printIm,executeIm;
	
	private BorderLayout borderLayout1 = new BorderLayout();
	private JScrollPane queryResultScrollPane = new JScrollPane();
	private JToolBar queryToolBar = new JToolBar();
	private JButton printButton = new JButton();
	private JButton requeryButton = new JButton();
	private JTextField queryTextField = new JTextField();
	private JTable queryResultTable = new JTable();
	JPopupMenu recordTablePopupMenu = new JPopupMenu();
	JMenuItem deleteMenuItem = new JMenuItem();
	JSlider cellSpaceSlider = new JSlider();
	JCheckBox directEditCheckBox = new JCheckBox();
	private TitledBorder titledBorder1;
	private JTextField countTextField = new JTextField();
	private TitledBorder titledBorder2;
	public queryResultPanel(Connection conn_,String query_)
	{
		super();
		conn = conn_;
		query = query_;
		// Starts editable, so the key and mouse handlers act until setEditble(false) is called.
		editble = true;
		try
		{
			// Any exception while building the UI is only printed, leaving a partly built panel.
			jbInit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	private void jbInit() throws Exception
	{
		// Icon paths are relative to the process's working directory.
		executeIm = new ImageIcon("images/executeQuery.gif");
		printIm = new ImageIcon("images/printTable.gif");
		titledBorder1 = new TitledBorder(BorderFactory.createLineBorder(new Color(153, 153, 153),2),"Grid Size");
		titledBorder2 = new TitledBorder(BorderFactory.createLineBorder(new Color(153, 153, 153),2),"Records Count");
	
		cellValueTextArea.setWrapStyleWord(true);
	
		//init some components seperatly because we want to add properties.
		cellSpaceSlider.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
		cellSpaceSlider.setBorder(titledBorder1);
		cellSpaceSlider.setToolTipText("Control The Site Of The Grid");
		requeryButton.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
		requeryButton.setToolTipText("Execute The Query In The Textbox");
		requeryButton.setIcon(executeIm);
		printButton.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
		printButton.setToolTipText("Print This Table");
		printButton.setIcon(printIm);
		
		directEditCheckBox.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
		directEditCheckBox.setBorder(BorderFactory.createEtchedBorder());
		directEditCheckBox.setToolTipText("Use This Text Editor To Edit Multple Lines Of Text");
		countTextField.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
		countTextField.setBorder(null);
		countTextField.setToolTipText("Number Of Rows Effected By This Query");
		countTextField.setEditable(false);
		countTextField.setColumns(20);
		queryTextField.setToolTipText("Please Type In The Query To Be Executed Here");
		
       
		cellValueScrollPane.getViewport().add(cellValueTextArea,null);
		//init the textfield...
		queryTextField.setText(query);
		queryTextField.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				queryTextField_actionPerformed(e);
			}
		});

		// Starts empty: with no result set the model reports one column and one row holding a wait
		// message until the first query finishes.
		model = new queryResultTableModel();
		queryResultTable.setModel(model);
		// Starts the first query on a background thread, so the rest of this setup runs while it
		// executes.
		requeryThread();
		
		queryResultTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		queryResultTable.getTableHeader().setReorderingAllowed(false);
		queryResultTable.setRowHeight(20);
		queryResultTable.addMouseListener(new java.awt.event.MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				queryResultTable_mouseClicked(e);
			}
		});
		queryResultTable.addKeyListener(new java.awt.event.KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				queryResultTable_keyPressed(e);
			}
		});
	
		this.setLayout(borderLayout1);
		printButton.setText("Print");
		printButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				printButton_actionPerformed(e);
			}
		});
		requeryButton.setText("Requery");
		requeryButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				requeryButton_actionPerformed(e);
			}
		});
		
		deleteMenuItem.setText("Delete");
		deleteMenuItem.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				deleteMenuItem_actionPerformed(e);
			}
		});
		
		cellSpaceSlider.setMinimum(1);
		cellSpaceSlider.setMaximum(10);
		cellSpaceSlider.setValue(1);
		cellSpaceSlider.setMajorTickSpacing(1);
		cellSpaceSlider.setMinorTickSpacing(1);
		cellSpaceSlider.setSnapToTicks(true);
		cellSpaceSlider.setPaintTicks(true);
		cellSpaceSlider.addChangeListener(new javax.swing.event.ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				cellSpaceSlider_stateChanged(e);
			}
		});
		directEditCheckBox.setText("Use Text Editor");
		directEditCheckBox.addItemListener(new java.awt.event.ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				directEditCheckBox_itemStateChanged(e);
			}
		});
		queryToolBar.add(countTextField, null);
		queryToolBar.add(requeryButton, null);
		this.add(queryResultScrollPane,BorderLayout.CENTER);
		this.add(queryToolBar,BorderLayout.NORTH);
		queryToolBar.add(printButton, null);
		queryToolBar.add(directEditCheckBox, null);
		queryToolBar.add(cellSpaceSlider,null);
		
		this.add(queryTextField, BorderLayout.SOUTH);
		queryResultScrollPane.getViewport().add(queryResultTable, null);
		recordTablePopupMenu.add(deleteMenuItem);
		
	}

	public ResultSet getQueryResults()
	{
			//try to establish resultset.
		try
		{
			// Scrollable and updatable because the model jumps to rows with absolute/last and
			// edits through updateRow, insertRow and deleteRow.
			stmt = conn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_UPDATABLE);
			rs = stmt.executeQuery(queryTextField.getText().trim());
		}catch(SQLException e)
		{
			// On failure the dialog is shown and the previous rs (null on the first run) is
			// returned, so the grid keeps its old contents.
			JOptionPane.showMessageDialog(this,"The query could not be completed: "+e.getMessage(),"Error",JOptionPane.ERROR_MESSAGE);
		}	
			
		return rs;
	}
	void requeryButton_actionPerformed(ActionEvent e)
	{
		requeryThread();
	}
    void printButton_actionPerformed(ActionEvent e)
    {
    	new printTable(queryResultTable);
    }
    void queryResultTable_keyPressed(KeyEvent e)
    {
    	if (!editble)
    		return;
    	int row = queryResultTable.getSelectedRow();
    	int maxRows = queryResultTable.getModel().getRowCount();
    	if(e.getKeyCode()==KeyEvent.VK_ENTER)
    	{
    		// Enter on the last row, the blank new-record row, commits it; stopping the editor
    		// first pushes the typed value into the model so it is part of the insert.
    		if(row ==maxRows-1)
    		{
    			if(queryResultTable.isEditing())
    				queryResultTable.getCellEditor().stopCellEditing();
    			((queryResultTableModel)queryResultTable.getModel()).addNewRecord();
    			queryResultTable.updateUI();
    		}
    	}
    	else if (e.getKeyCode()==KeyEvent.VK_DELETE &&(row >= 0 && row <maxRows-1))
    	{
    		int replay = JOptionPane.showConfirmDialog(this,"Remove this Record?","Remove",JOptionPane.YES_NO_OPTION);
    		if(replay == JOptionPane.YES_OPTION)
    		{
    			((queryResultTableModel)queryResultTable.getModel()).deleteRecord(row);
    			queryResultTable.updateUI();
    		}
    	}
    }
    void queryResultTable_mouseClicked(MouseEvent e)
    {
    	if (!editble)
    		return;
    	// Exact equality means a right-click with Shift or Ctrl held does nothing.
    	if(e.getModifiers() == InputEvent.BUTTON3_MASK)
    	{	
    		int index = queryResultTable.rowAtPoint(e.getPoint());
    		queryResultTable.setRowSelectionInterval(index,index);
    		int maxRows = queryResultTable.getModel().getRowCount();
    		// The popup is offered only for real records, not the blank insert row.
    		if(index <maxRows-1)
    			recordTablePopupMenu.show(queryResultTable,e.getX(),e.getY());
    	}
    	else if(e.getModifiers() == InputEvent.BUTTON1_MASK && e.getClickCount()==2 && !((queryResultTableModel)queryResultTable.getModel()).getDirectEdit())
    	{
    		cellValueTextArea.setText("");
    		int row = queryResultTable.rowAtPoint(e.getPoint());
    		int col = queryResultTable.columnAtPoint(e.getPoint());
    		cellValueTextArea.setText(  queryResultTable.getModel().getValueAt(row,col).toString()  );
    		Object[] options = new Object[]{"Save Changes","Cancel"};
    		JOptionPane pane = new JOptionPane();
    		pane.setMessage(cellValueScrollPane);
    		pane.setOptions(options);
    		JDialog dialog = pane.createDialog(this,queryResultTable.getModel().getColumnName(col));
            dialog.setSize(250,250);
            dialog.setLocation(200,200);
            // Modal, so this blocks until the dialog closes; getValue is then null when the window
            // was closed without a button.
            dialog.show();
    		
    		Object selectedValue = pane.getValue();
    		if (selectedValue == null)
    			return;
    		if(selectedValue.toString().equals("Save Changes"))
    		{
    			// Goes through the model, which either fills the blank insert row or updates the
    			// database row.
    			queryResultTable.getModel().setValueAt(cellValueTextArea.getText(),row,col);
    		}
    		
    	}
    }
    void deleteMenuItem_actionPerformed(ActionEvent e)
    {
    	int row = queryResultTable.getSelectedRow();
    	int maxRows = queryResultTable.getModel().getRowCount();
    	// Relies on the selection set by the right-click that opened the popup.
    	if(row<(maxRows-1))
    	{
    		int replay = JOptionPane.showConfirmDialog(this,"Remove this Record?","Remove",JOptionPane.YES_NO_OPTION);
    		if(replay == JOptionPane.YES_OPTION)
    		{
    			((queryResultTableModel)queryResultTable.getModel()).deleteRecord(row);
    			queryResultTable.updateUI();
    		}
    	}
    }
	//requery when enter was pressed in the textfield.
    void queryTextField_actionPerformed(ActionEvent e)
    {
    	requeryThread();
    }
    public synchronized void updateTable()
    {
    	Runnable updateTableRunnable = new Runnable()
    	{	
    		public void run()
    		{
    			model.fireTableStructureChanged();
    			queryResultTable.updateUI();
    			// Subtracts the blank insert row: a query returning 5 rows makes the model report
    			// 6, shown as "5 Records"; with no result set it shows "0 Records".
    			countTextField.setText(""+(model.getRowCount()-1) +" Records");
    		}
    	};
    	SwingUtilities.invokeLater(updateTableRunnable);
    }
    public synchronized void requeryThread()
    {
    	Thread startRequeryThread = new Thread()
    	{
    		public void run()
    		{
    			try
    			{
    				// Exceptions in this thread are swallowed, so a failure before the last step
    				// can leave the wait cursor showing.
    				queryResultTable.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    				// Runs the query off the event thread; updateTable then queues the table
    				// refresh back onto it.
    				requery();	
    				updateTable();
    				queryResultTable.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    			}
    			catch(Exception e){}
    		}
    	};
    	startRequeryThread.start();
    }
	public void requery()
	{
		try
		{
			// A closed connection is reported instead of running the query, and the old result set
			// stays in the model.
			if(!conn.isClosed())
				model.setResultSet(getQueryResults());
			else
				JOptionPane.showMessageDialog(this,"Connection to the database has been reset.","Error",JOptionPane.ERROR_MESSAGE);
		}
		catch (SQLException ex)
		{
			JOptionPane.showMessageDialog(this,ex.getMessage(),"Error",JOptionPane.ERROR_MESSAGE);
		}
	}
	void cellSpaceSlider_stateChanged(ChangeEvent e)
	{
		JSlider source = (JSlider)e.getSource();
        // Acts only once the user releases the slider, not at each intermediate value.
        if (!source.getValueIsAdjusting())
        {
            int cellSpacing = source.getValue();
            queryResultTable.setIntercellSpacing(new Dimension(cellSpacing, cellSpacing));
            // Spacing and row height both scale with the value: at 3 the gap is 3 pixels each way
            // and rows are 60 pixels high.
            queryResultTable.setRowHeight(20*cellSpacing);
            queryResultTable.repaint();
           
        }
	}
	void directEditCheckBox_itemStateChanged(ItemEvent e)
	{
		// The mapping is inverted: checking "Use Text Editor" turns off in-cell editing so
		// double-click opens the dialog, and unchecking restores in-cell editing.
		if(e.getStateChange() == ItemEvent.DESELECTED)
			((queryResultTableModel)queryResultTable.getModel()).setDirectEdit(true);
		else if (e.getStateChange() == ItemEvent.SELECTED)
			((queryResultTableModel)queryResultTable.getModel()).setDirectEdit(false);
	}
	//sets the query editble/non editble
	public void setEditble(boolean editble_)
	{
		// The panel flag gates the key and mouse handlers while the model's copy gates
		// isCellEditable and setValueAt, so both are set together.
		editble = editble_;
		model.setEditble(editble);
	}
	//returns the editble proprty, specifies if the table is editble or not.
	public boolean getEditble()
	{
		return editble;
	}
}
