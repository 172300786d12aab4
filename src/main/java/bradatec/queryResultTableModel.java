package bradatec;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Arrays;

import javax.swing.JOptionPane;

import javax.swing.table.AbstractTableModel;

public class queryResultTableModel extends AbstractTableModel
{
	private ResultSet rs;
	private ResultSetMetaData rsmd;
	private String[] newRecord;
	private boolean onInsert;
	private boolean directEdit;
	//a property to determine if the table is editble or not.
	private boolean editble;
	public queryResultTableModel(ResultSet rs_)
	{
		rs = rs_;
		directEdit = true;
		editble = true;
	    
		try
		{
			rsmd = rs.getMetaData();
			newRecord = new String[getColumnCount()];
			for(int i=0;i<newRecord.length;i++)
			{
				newRecord[i] ="";
			}
		}
		catch (SQLException e)
	    {
	    	System.out.println("Error constractor"+e);
	    }
	}
	public queryResultTableModel()
	{
		directEdit = true;
		editble = true;
		rs = null;
		rsmd = null;
	}
	//rebuild the table with the new resultset
	public void rebuildModel()
	{
		// This local shadows the field and reads the result set just stored by setResultSet.
		ResultSet rs = getResultSet();
		if (rs == null)
			return;
		try
		{
			rsmd = rs.getMetaData();
			// The new-record buffer is resized to the new column count and cleared, so any unsaved
			// insert values are dropped.
			newRecord = new String[getColumnCount()];
			for(int i=0;i<newRecord.length;i++)
			{
				newRecord[i] ="";
			}
		}
		catch (SQLException e)
	    {
	    	System.out.println("Error constractor"+e);
	    }
	}
	public String getColumnName(int c)
	{
		if (rsmd == null)
			return "";
		try
		{
			return rsmd.getColumnName(c+1)+" ("+rsmd.getColumnTypeName(c+1)+")";
		}
		catch (SQLException e)
		{
	    	System.out.println("Error getColumnName"+e);
	    	return "";
	    }
	}
	public int getColumnCount()
	{
		// With no metadata yet there is one column, enough to show the waiting message.
		if(rsmd == null)
			return 1;
	    try
	    {
	    	return rsmd.getColumnCount();
	    }
	    catch (SQLException e)
	    {
	    	System.out.println("Error getColumnCount"+e);
	    	return 0;
	    }
	}
	public Object getValueAt(int r, int c)
	{
	    if(getResultSet() == null)
	    	return "Retreving Information. Please Wait...";
	    try
	    {
	    	// Rows before the last map to result-set rows, which are 1-based; the last row is the
	    	// in-memory new record.
	    	if(r<getRowCount()-1)
	    	{	   
		    	ResultSet rs = getResultSet();
		    	rs.absolute(r+1);
			    return rs.getObject(c+1);
	    	}
	    	else
	    		return newRecord[c];
	    }
	    catch (SQLException e)
	    {
	    	System.out.println("Error getValueAt"+e+r+" "+c);
	    }
	    return null;
	}
	//return the row count.
	public int getRowCount()
	{
		if (rs == null)
			return 1;
		try	
		{	
			ResultSet rs = getResultSet();
			rs.last();
		    // The extra 1 is the blank new-record row; an empty result gives 1, and so does a
		    // failed move.
		    return rs.getRow()+1;
		}
		catch (SQLException e)
		{	
			return 1;
		}
	}
	public void setResultSet(ResultSet rs_)
	{
		rs = rs_;
		rebuildModel();
	}
	public ResultSet getResultSet()
	{
		return rs;
	}
	public boolean isCellEditable(int row, int col)
	{
		return directEdit && editble;
	}
	public void setValueAt(Object aValue, int rowIndex, int columnIndex)
	{
		if (!editble)
			return;
		try
		{
			ResultSet rs = getResultSet();
			// Edits to the last row are only buffered, with onInsert marking the buffer as dirty;
			// other rows are written to the database immediately.
			if(rowIndex == getRowCount()-1)
			{	
				newRecord[columnIndex] = aValue.toString();
				onInsert = true;
			}
			else
			{
				rs.absolute(rowIndex+1);
				rs.updateObject(columnIndex+1,aValue);
				rs.updateRow();
			}
		}
		catch (SQLException e)
		{
			JOptionPane.showMessageDialog(null, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
	}
	public void addNewRecord()
	{
		ResultSet rs = getResultSet();
		// Nothing is inserted unless a cell of the new-record row has been set since the last
		// insert.
		if(onInsert)
		{
			try
			{	
				rs.moveToInsertRow();
				for (int i = 0;i<newRecord.length;i++)
				{
					rs.updateObject(i+1,newRecord[i]);
				}
				rs.insertRow();
				// Cleared only once the insert succeeded, so that a refused record keeps what
				// the user typed, and the blank row is empty again after the insert.
				Arrays.fill(newRecord, "");
				rs.moveToCurrentRow();
				onInsert = false;
			}
			catch (SQLException e)
			{
				JOptionPane.showMessageDialog(null, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	public void deleteRecord(int row)
	{
		try
		{
			// The table index is 0-based and absolute() is 1-based, hence the plus one.
			rs.absolute(row+1);
			rs.deleteRow();
		}
		catch (SQLException e)
		{
			System.out.println(e.getMessage());
		}
	}
	//sets the direct edit property (direct edit into table/use text area)
	public void setDirectEdit(boolean directEdit_)
	{
		directEdit = directEdit_;
	}
	//returns the edit property (direct edit into table/use text area)
	public boolean getDirectEdit()
	{
		return directEdit;
	}
	//sets the query editble/non editble
	public void setEditble(boolean editble_)
	{
		editble = editble_;
	}
	//returns the editble proprty, specifies if the table is editble or not.
	public boolean getEditble()
	{
		return editble;
	}
}
