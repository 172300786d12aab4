/*
 * Keeps an editable grid of column definitions in a plain Object array, with eight fixed headers
 * and one empty row at the start. Columns 4, 6 and 7 report Boolean, so a JTable shows them as
 * checkboxes. getValueAt returns "" for any index outside the array.
 */
package bradatec;

import javax.swing.table.AbstractTableModel;

public class tablePropertiesTableModel extends AbstractTableModel {
	private String[] columnNames = {"Column Name", "Type", "Type Attributes", "Length", "NULL", "Default Value", "Auto Increment", "Primery Key"};
	private Object[][] values = new Object[1][columnNames.length];

	public int getColumnCount() {
		return columnNames.length;
		
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		try {
			return values[rowIndex][columnIndex];
		}
		catch(Exception e) {
		
		}
		
		return "";
	}
	
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		values[rowIndex][columnIndex] = value;
	}

	public int getRowCount() {		
		return values.length;
	}
	
	public String getColumnName(int col) {
		return columnNames[col];
	}
	
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return true;
	}
	
	public Class getColumnClass(int columnIndex) {
		if(columnIndex == 4 || columnIndex == 6 || columnIndex == 7)
			return Boolean.class;
		else
			return String.class;
	}
	
	/**
	 * Appends one row of nulls by copying into a temporary array and back; the existing row arrays
	 * are kept, not copied.
	 */
	public void addNewColumn() {
		int len = getRowCount();
		Object[][] tmpArray = new Object[len][columnNames.length];
		System.arraycopy(values,0,tmpArray,0,len);
		values = new Object[len+1][columnNames.length];
		System.arraycopy(tmpArray,0,values,0,len);
	}
	
	/**
	 * Removes row rowIndex by copying the rows before and after it. For example, with 3 rows and
	 * rowIndex 1, row 0 stays and row 2 moves to index 1.
	 */
	public void removeColumn(int rowIndex) {
		int len = getRowCount();
		Object[][] tmpArray = new Object[len-1][columnNames.length];
		System.arraycopy(values,0,tmpArray,0,rowIndex);
		System.arraycopy(values,rowIndex+1,tmpArray,rowIndex,len-rowIndex-1);
		values = new Object[len-1][columnNames.length];
		System.arraycopy(tmpArray,0,values,0,len-1);		
	}
	
	public Object[][] getValues() {
		return values;
	}
	
}
