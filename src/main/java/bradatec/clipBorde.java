package bradatec;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JLabel;
import javax.swing.JMenuItem;

/**
 * copy clipped database to the second server
 */
public class clipBorde extends Thread{
	/**
	 * The run method copies a database when srcDatabase and destinationDatabase are both set.
	 * Otherwise it copies a table when srcTable and destinationTable are set.
	 */
	private String srcDatabase = null;
	private String destinationDatabase = null;	
	private String srcTable = null;
	private String destinationTable = null;	
	private Connection srcConnection = null;
	private Connection destinationConnection = null;
	private JLabel messageLabel;
	private JMenuItem copyDatabaseMenuItem;
	private JMenuItem copyTableMenuItem;
	private JMenuItem pasteDatabaseMenuItem;
	private JMenuItem pasteTableMenuItem;
	private JMenuItem topDatabaseCopyMenuItem;
	private JMenuItem topTableCopyMenuItem;
	private JMenuItem topDatabasePasteMenuItem;
	private JMenuItem topConnectionPasteMenuItem;	
	
	public clipBorde(JLabel messageLabel, JMenuItem copyDatabaseMenuItem, JMenuItem copyTableMenuItem, 
			JMenuItem pasteDatabaseMenuItem, JMenuItem pasteTableMenuItem, JMenuItem topDatabaseCopyMenuItem, 
			JMenuItem topTableCopyMenuItem, JMenuItem topDatabasePasteMenuItem, JMenuItem topConnectionPasteMenuItem){
		this.messageLabel = messageLabel;
		this.copyDatabaseMenuItem = copyDatabaseMenuItem;
		this.copyTableMenuItem = copyTableMenuItem;
		this.pasteDatabaseMenuItem = pasteDatabaseMenuItem;
		this.pasteTableMenuItem = pasteTableMenuItem;
		this.topDatabaseCopyMenuItem = topDatabaseCopyMenuItem;
		this.topTableCopyMenuItem = topTableCopyMenuItem;
		this.topDatabasePasteMenuItem = topDatabasePasteMenuItem;
		this.topConnectionPasteMenuItem = topConnectionPasteMenuItem;		
	}

	//create the database on the new server
	//and copy all tables
	public synchronized boolean copyDatabase(){
		// Returns null if SHOW TABLES fails, and then nothing is copied.
		String[] tables = listTables();
		if(tables == null){
			return false;
		}
		//create the database
		try{
			Statement stmt = destinationConnection.createStatement();
			stmt.executeUpdate("CREATE DATABASE " + srcDatabase.trim());
			stmt.executeUpdate("USE " + srcDatabase.trim());
			// setCatalog makes the later CREATE TABLE and INSERT statements go to the new
			// database.
			destinationConnection.setCatalog(srcDatabase.trim());
			stmt.close();
		}catch(SQLException e){
			messageLabel.setText("Database Could Not Be Created. " + e.getMessage());			
			return false;			
		}
		//copy the tables
		for(int i = 0;i < tables.length;i++){
			if(!copyTableName(tables[i])){
				return false;
			}
		}
		return true;
	}
	//copys the table
	public synchronized boolean copyTable(){
		if(!copyTableName(srcTable)){
			return false;
		}
		return true;
	}
	//copys a table to the new server
	public boolean copyTableName(String table){
		try{
			String newTable;
			Statement stmt = srcConnection.createStatement();
			ResultSet rs = stmt.executeQuery("SHOW CREATE TABLE " + table);
			while(rs.next()){
				newTable = rs.getString(2);
				//create the database structure in the new server
				destinationConnection.createStatement().executeUpdate(newTable);
				if(!copyTableData(table)){
					return false;
				}
			}
			rs.close();
			stmt.close();
			return true;		
		}catch(SQLException e){
			messageLabel.setText("Error Creating Table " + table + " " + e.getMessage());	
			return false;
		}
	}
	//copys the data
	public boolean copyTableData(String table){
		try{
			Statement stmt = srcConnection.createStatement();
			// An updatable result set over the new table lets rows be inserted through
			// moveToInsertRow instead of built SQL.
			Statement newStmt = destinationConnection.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
			ResultSet rs = stmt.executeQuery("SELECT * FROM " + table);
			//get the data from the new table
			ResultSet newTableRs = newStmt.executeQuery("SELECT * FROM " + table);
			ResultSetMetaData rsmd = rs.getMetaData();
			int columnCount = rsmd.getColumnCount();//get the messageLabel ready
			messageLabel.setText("Inserting Records To " + table);       			
			while(rs.next()){
				newTableRs.moveToInsertRow();         
				for(int i = 0;i < columnCount;i++){
					// Values are copied column by column, so both sides need the same column
					// order, which holds because the table was created from the same CREATE
					// statement. A date, time or TINYINT is copied as the server's text, which
					// keeps a zero date or a time beyond a day that has no Java value, and a
					// TINYINT(1) that would be read as a Boolean.
					newTableRs.updateObject(i + 1, rsmd.getColumnTypeName(i + 1).matches("DATE|DATETIME|TIMESTAMP|TIME|TINYINT") ? rs.getString(i + 1) : rs.getObject(i + 1));
				}
				newTableRs.insertRow();
				newTableRs.moveToCurrentRow();
			}//while
			rs.close();
			stmt.close();
			newTableRs.close();
			newStmt.close();
			return true;
		}catch(SQLException e){
			System.out.println(e.getMessage());
			messageLabel.setText("Error Entering Data into Table " + table + " " + e.getMessage());
			return false;
		}
	}
	
	//lists all tables in a given database
	public String[] listTables(){
		try{
			Statement stmt = srcConnection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ResultSet rs = stmt.executeQuery("SHOW TABLES");
			// Moving to the last row gives the row count to size the array. This needs the
			// scrollable result set asked for above.
			rs.last();
			String[] tables = new String[rs.getRow()];//count tables
			rs.beforeFirst();
			while (rs.next()){
				tables[rs.getRow() - 1] = rs.getString(1);
			}
			rs.close();
			stmt.close();
			return tables;
		}catch(SQLException e){
			messageLabel.setText("Error Listing Tables " + e.getMessage());
			return null;			
		}
	}	

	public String getSrcDatabase(){
		return srcDatabase;
	}

	public void setSrcDatabase(String srcDatabase){
		this.srcDatabase = srcDatabase;
		messageLabel.setText("Cliped Database " + srcDatabase);
	}

	public String getDestinationDatabase(){
		return destinationDatabase;
	}

	public void setDestinationDatabase(String destinationDatabase){
		this.destinationDatabase = destinationDatabase;
		messageLabel.setText("Copying To Server " + destinationDatabase);
	}

	public String getSrcTable(){
		return srcTable;
	}

	public void setSrcTable(String srcTable){
		this.srcTable = srcTable;
		messageLabel.setText("Cliped Table " + srcTable);
	}

	public String getDestinationTable(){
		return destinationTable;
	}

	public void setDestinationTable(String destinationTable){
		this.destinationTable = destinationTable;
		messageLabel.setText("Copying To Table " + destinationTable);
	}

	public Connection getSrcConnection(){
		return srcConnection;
	}

	public void setSrcConnection(Connection srcConnection){
		this.srcConnection = srcConnection;
	}

	public Connection getDestinationConnection(){
		return destinationConnection;
	}

	public void setDestinationConnection(Connection destinationConnection){
		this.destinationConnection = destinationConnection;
	}
	
	/**
	 * After any copy, both connections are closed and all fields are cleared, so each copy needs
	 * new setter calls.
	 */
	public void run(){
		if(srcConnection != null && destinationConnection != null){
			pasteDatabaseMenuItem.setEnabled(false);
			pasteTableMenuItem.setEnabled(false);
			topDatabasePasteMenuItem.setEnabled(false);
			topConnectionPasteMenuItem.setEnabled(false);				
			if(srcDatabase != null && destinationDatabase != null){
				if(copyDatabase()){
					messageLabel.setText("Finished");					
				}
			}
			else{
				if(srcTable != null && destinationTable != null){
					if(copyTable()){
						messageLabel.setText("Finished");							
					}
				}                
			}
			// The copy items are re-enabled even when the copy failed. The paste items stay
			// disabled.
			copyDatabaseMenuItem.setEnabled(true);
			topDatabaseCopyMenuItem.setEnabled(true);
			copyTableMenuItem.setEnabled(true);
			topTableCopyMenuItem.setEnabled(true);			
		}
		try{
			// Either connection is null when it could not be made.
			if(srcConnection != null) srcConnection.close();
			if(destinationConnection != null) destinationConnection.close();
		}catch(SQLException e){
			//forget
		}
		srcDatabase = null;
		destinationDatabase = null;	
		srcTable = null;
		destinationTable = null;	
		srcConnection = null;
		destinationConnection = null;
		
	}
}
