/*
 * Holds the settings for one database connection and opens it. The constructor takes the default
 * driver class and URL template from settings, and the setters supply server, port, user, password
 * and database. makeConn then loads the driver, fills the template's placeholders and connects
 * with auto-commit off, after which getConn hands out the connection and brakeConnection closes
 * it. Failures are shown as dialogs over the frame.
 */
package bradatec;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Establishes a connection with the given database server.
 */
public class connectDb {
	/**
	 * Null until makeConn succeeds or setConn is called.
	 */
	private Connection conn;
	private JFrame frame;
	private String url;
	private String server;
	private String port;
	private String userName;
	private String password;
	private String database;
	private String driver;
	
	public connectDb(JFrame frame) {
		this.frame = frame;
		settings driverURL = new settings(this.frame);		
		// An empty default turns a %DATABASE% placeholder into nothing when no database is set.
		database = "";
		// Index 1 of the settings array is used as the driver class and index 2 as the URL
		// template.
		driver = driverURL.getDefaultDriver()[1];
		url = driverURL.getDefaultDriver()[2];
	}
	//creates a connection to the mysql
	public boolean makeConn(){
		try{
			//establish a connection		    		  
			Class.forName(driver).newInstance();
			// The filled URL is stored back into url, so placeholders are replaced only on the
			// first call, and later calls reuse that URL. Server and port must be set beforehand
			// when the template names them.
			url = url.replaceAll("%SERVER%", server).replaceAll("%PORT%", port).replaceAll("%DATABASE%", database).
			replaceAll("%server%", server).replaceAll("%port%", port).replaceAll("%database%", database);
			System.out.println(url);
			conn = DriverManager.getConnection(url, userName, password);
			// With auto-commit off, changes made through this connection take effect only when the
			// caller commits.
			conn.setAutoCommit(false);
			return true;
		}catch(ClassNotFoundException e){
			// The frame is shown first so the dialog has a visible parent.
			frame.setVisible(true);
			JOptionPane.showMessageDialog(frame, "The Database Driver Was Not Found." ,"Error - " + e.getMessage(), JOptionPane.ERROR_MESSAGE);			
		}catch(Exception e){
			//database not found
			frame.setVisible(true);
			JOptionPane.showMessageDialog(frame, "Database Was Not Found." ,"Error - " + e.getMessage(), JOptionPane.ERROR_MESSAGE);			
		}
		// Reached after any failure, leaving conn as it was before the call.
		return false;
	}
	
	public void brakeConnection(){
		try{
			conn.close();
		}catch(SQLException e){
			JOptionPane.showMessageDialog(frame, "Cannot Close Connection To Dadabase." ,"Error - " + e.getMessage(), JOptionPane.ERROR_MESSAGE);			
		}		
	}
	
	public  Connection getConn(){
		return conn;
	}
	
	public  void setConn(Connection conn){
	  this.conn = conn;
	}
	
	public void setServer(String server){
		this.server = server;
	}
	
	public String getServer(){
		return server;
	}	
	
	public void setPort(String port){
		this.port = port;
	}
	
	public String getPort(){
		return port;
	}	
	
	public void setUserName(String userName){
		this.userName = userName;
	}

	public String getUserName(){
		return userName;
	}
	
	public void setPassword(String password){
		this.password = password;
	}

	public String getPassword(){
		return password;
	}
	
	public void setDatabase(String database){
		this.database = database;
	}

	public String getDatabase(){
		return database;
	}
}
