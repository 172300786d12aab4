/*
 * Backs up the connected database in one of two ways: a server-side BACKUP TABLE of every table to
 * a path the user types, or a local file written from the tables the user ticks in the table
 * model. The model is filled from SHOW TABLES, and for each row column 1 decides whether the
 * CREATE statement is written and column 2 whether the rows are. A local backup needs a file
 * chosen first, which enables its button. The work then runs on its own thread and writes either
 * SQL text made of CREATE and INSERT lines or one XML document built with JDOM. Every value placed
 * inside a quoted SQL literal goes through escape.
 */
package bradatec;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.jdom.Comment;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.contrib.input.ResultSetBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class backupDatabasePanel extends JPanel {
  /**
   * Given by the caller; every query in this panel runs through it.
   */
  Connection conn;
  String databaseName;
  /**
   * Set only by pathButton_actionPerformed, so it stays null until a file is approved, and
   * localBackupButton_actionPerformed returns at once while it is null.
   */
  private File sqlFile;
  /**
   * Column 0 holds the table name, and columns 1 and 2 are compared as text against "true" to
   * choose structure and data.
   */
  backupTableModel model;
  private BorderLayout borderLayout1 = new BorderLayout();
  private JPanel northPanel = new JPanel();
  private JPanel southPanel = new JPanel();
  private JPanel centerPanel = new JPanel();
  private BorderLayout borderLayout2 = new BorderLayout();
  private JLabel remotePathLabel = new JLabel();
  private JTextField remotePathTextField = new JTextField();
  private JLabel messageLabel = new JLabel();
  private BorderLayout borderLayout3 = new BorderLayout();
  private JScrollPane backupTabelScrollPane = new JScrollPane();
  private JTable backupTable = new JTable();
  private JLabel message2Label = new JLabel();
  private BorderLayout borderLayout4 = new BorderLayout();
  private JLabel message3Label = new JLabel();
  private JButton remoteButton = new JButton();
  private JButton pathButton = new JButton();
  private JButton localBackupButton = new JButton();
  private JLabel selectedFileLabel = new JLabel();
  private JCheckBox xmlCheckBox = new JCheckBox();

  public backupDatabasePanel(Connection conn,String databaseName) {
    this.conn = conn;
    this.databaseName = databaseName;
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception {
    backupTable.getTableHeader().setReorderingAllowed(false);
    // getTables returns null when SHOW TABLES fails, and that null is handed to the model as it
    // is.
    model = new backupTableModel(getTables());
    backupTable.setModel(model); 
    this.setLayout(borderLayout1);
    northPanel.setLayout(borderLayout2);
    remotePathLabel.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
    remotePathLabel.setBorder(BorderFactory.createEtchedBorder());
    remotePathLabel.setText("Enter the path in the remote server");
    messageLabel.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
    messageLabel.setToolTipText("");
    messageLabel.setText("To backup the content of the database into a file in the MYSQL remote server");
    centerPanel.setLayout(borderLayout3);
    message2Label.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
    message2Label.setText("Or select the tables you wish to backup");
    southPanel.setLayout(borderLayout4);
    message3Label.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
    message3Label.setText("And choose a local path");
    remoteButton.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
    remoteButton.setText("Remotly Backup");
    remoteButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        remoteButton_actionPerformed(e);
      }
    });
    pathButton.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
    pathButton.setText("Select Local File");
    pathButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        pathButton_actionPerformed(e);
      }
    });
    // Stays disabled until pathButton_actionPerformed approves a file, so a local backup always
    // has a target.
    localBackupButton.setEnabled(false);
    localBackupButton.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
    localBackupButton.setText("Backup To Selected File");
    localBackupButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        localBackupButton_actionPerformed(e);
      }
    });
    selectedFileLabel.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
    selectedFileLabel.setText("Selected File:");
    xmlCheckBox.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
    xmlCheckBox.setText("Output As XML");
    this.add(northPanel,  BorderLayout.NORTH);
    this.add(southPanel,  BorderLayout.SOUTH);
    southPanel.add(message3Label,  BorderLayout.NORTH);
    southPanel.add(pathButton, BorderLayout.WEST);
    southPanel.add(localBackupButton, BorderLayout.SOUTH);
    southPanel.add(selectedFileLabel,  BorderLayout.CENTER);
    southPanel.add(xmlCheckBox,  BorderLayout.EAST);
    this.add(centerPanel, BorderLayout.CENTER);
    centerPanel.add(backupTabelScrollPane, BorderLayout.CENTER);
    northPanel.add(remotePathLabel, BorderLayout.WEST);
    northPanel.add(remotePathTextField, BorderLayout.CENTER);
    northPanel.add(messageLabel,  BorderLayout.NORTH);
    northPanel.add(remoteButton,  BorderLayout.SOUTH);
    backupTabelScrollPane.getViewport().add(backupTable, null);
    centerPanel.add(message2Label,  BorderLayout.NORTH);
  }
  /**
   * Returns the still-open result of SHOW TABLES, whose first column is the table name, or null on
   * an SQL error.
   */
  public ResultSet getTables(){
    try{
      Statement stmt = conn.createStatement();
      return stmt.executeQuery("SHOW TABLES");
    }catch(SQLException ex){
      return null;
    }
  }

  void remoteButton_actionPerformed(ActionEvent e) {
    // A blank or whitespace-only path is refused with a warning and nothing is sent.
    if(remotePathTextField.getText().trim().length() > 0){
      try{
        String query = "BACKUP TABLE ";
        Statement stmt = conn.createStatement();
        ResultSet rs = stmt.executeQuery("SHOW TABLES");
        while(rs.next()){
          query += rs.getString(1) + ", ";
        }
        // Drops the ", " left after the last table, so "BACKUP TABLE a, b, " becomes "BACKUP TABLE
        // a, b" before " TO '<path>'" is appended.
        query = query.substring(0, query.length() - 2);
        query +=" TO '" + escape(remotePathTextField.getText().trim()) + "'";
        // The same Statement is reused only after rs has been read to the end, since running a new
        // query on a Statement closes its earlier ResultSet.
        ResultSet rsBackup = stmt.executeQuery(query);
        // One table row per status row the server returns. Text starting with <html> is rendered
        // as HTML by the Swing dialog, with warnings tinted pink and errors red.
        String result = "<html><table>";
        while(rsBackup.next()){
          String status = rsBackup.getString("Msg_type");
          if(status.equals("warning")){
            result += "<tr bgcolor='pink'>";
          }
          else if(status.equals("error")){
            result += "<tr bgcolor='red'>";
          }
          else{
            result += "<tr>";
          }
          result += "<td>" + status + "</td><td>Table " + rsBackup.getString("Table") + "</td><td>" + rsBackup.getString("Msg_text") + "</td></tr>";
        }
        result += "</table></html>";
        rs.close();
        rsBackup.close();
        stmt.close();
        JOptionPane.showMessageDialog(this,result,"Backup Status",JOptionPane.INFORMATION_MESSAGE);
      }catch(SQLException ex){
        // Any SQL failure, whether in listing or in the backup itself, ends in this one generic
        // message.
        JOptionPane.showMessageDialog(this,"SQL error.","Error",JOptionPane.WARNING_MESSAGE);
      }
    }
    else{
      JOptionPane.showMessageDialog(this,"Please select a remote path.","Error",JOptionPane.WARNING_MESSAGE);
    }
  }

  /**
   * Cancelling the dialog keeps any file chosen earlier along with the enabled backup button.
   */
  void pathButton_actionPerformed(ActionEvent e) {
    JFileChooser fileChooser = new JFileChooser();
    fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    int status = fileChooser.showOpenDialog(this);
    if(status == JFileChooser.APPROVE_OPTION){
      sqlFile = fileChooser.getSelectedFile();
      selectedFileLabel.setText("Selected File:" + sqlFile.getAbsolutePath());
      localBackupButton.setEnabled(true);
    }
  }

  void localBackupButton_actionPerformed(ActionEvent e) {
    if(sqlFile == null){
      return;
    }
    // Null flags become "false" before the thread starts, so the writers can call toString on
    // columns 1 and 2 without null checks.
    int tablesCount = model.getRowCount();
    for(int i = 0;i < tablesCount;i++){
      if(model.getValueAt(i,1) == null){
        model.setValueAt("false",i,1);
      }
      if(model.getValueAt(i,2) == null){
        model.setValueAt("false",i,2);
      }
    }
    // The writing runs off the event thread. Both buttons are disabled while it runs so a second
    // backup cannot start on the same file.
    Thread startWriteTablesToFileThread = new Thread(){
      public void run(){
        try{
          localBackupButton.setText("Backup In Progress...");
          pathButton.setEnabled(false);
          localBackupButton.setEnabled(false);
          // The checkbox is read when the thread runs, not when the button was pressed.
          if(xmlCheckBox.getModel().isSelected()){
            writeXMLToFile();
          }
          else{
            writeTablesToFile();
          }
        }catch(Exception e){
          // Catches whatever escapes a writer. IO errors are already shown inside
          // writeTablesToFile and writeXMLToFile.
          JOptionPane.showMessageDialog(backupDatabasePanel.this,"Backup failed. " + e.getMessage(),"Error",JOptionPane.WARNING_MESSAGE);
        }
        // Enabled again after a failure too.
        localBackupButton.setEnabled(true);
        pathButton.setEnabled(true);
        localBackupButton.setText("Backup To Selected File");
      }
    };
    startWriteTablesToFileThread.start();


  }
  /**
   * Reads column 2 of SHOW CREATE TABLE, which holds the statement, keeping the last row if there
   * are several. Returns null on an SQL error.
   */
  public String getCreateTable(String tableName){
    try{
      String create = null;
      Statement stmt = conn.createStatement();
      ResultSet rs = stmt.executeQuery("SHOW CREATE TABLE " + tableName);
      while(rs.next()){
        create = rs.getString(2);
      }
      rs.close();
      stmt.close();
      // Ensures each statement ends in ";", for example "CREATE TABLE t (...)" becomes "CREATE
      // TABLE t (...);".
      if(!create.trim().endsWith(";")){
        create += ";";
      }
      return create;
    }catch(SQLException ex){
      System.out.println(ex.getMessage());
      return null;
    }
  }

  /**
   * Overwrites sqlFile with two header lines, then for each model row writes the block marker and
   * CREATE statement when column 1 is true, followed by that table's INSERT lines when column 2 is
   * true. Structure always comes before data within a table.
   */
  public void writeTablesToFile(){
    try{
      PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(sqlFile)));
      out.println("//My SQL UI BETA BY Sample Labs");
      out.println("//Database: " + databaseName + ". To avoid loss of data please do not change this file in any way.");
      int tablesCount = model.getRowCount();
      for(int i = 0;i < tablesCount;i++){
        String tableName = model.getValueAt(i,0).toString();
        if(model.getValueAt(i,1).toString().equalsIgnoreCase("true")){
          out.println("// Begin Table Block");
          out.println(getCreateTable(tableName));
        }
        if(model.getValueAt(i,2).toString().equalsIgnoreCase("true")){
          writeData(tableName,out);
        }
      }
      out.flush();
      out.close();
    }catch(IOException e){
      JOptionPane.showMessageDialog(this,e.getMessage(),"Error",JOptionPane.ERROR_MESSAGE);
    }
  }
  /**
   * Writes one INSERT line per row, using the table name that the result metadata reports. A NULL
   * is written as NULL.
   */
  public void writeData(String tableName,PrintWriter out){
    // On failure getTableData has already shown a warning, and the table simply gets no INSERT
    // lines.
    ResultSet rs = getTableData(tableName);
    if(rs == null){
      return;
    }
    try{
      ResultSetMetaData rsmd = rs.getMetaData();
      int columnCount = rsmd.getColumnCount();
      // The table name comes from column 1's metadata, not from the tableName argument.
      String baseQuery = "INSERT INTO " + rsmd.getTableName(1) + " (";
      // A date, time, YEAR, TINYINT or BLOB is written as the server's text: a zero date or a
      // time beyond a day has no Java value, a YEAR 0000 is read as 0, which loads as 2000, a
      // TINYINT(1) is read as a Boolean, and a BLOB as bytes.
      boolean[] asText = new boolean[columnCount];
      for(int i = 0;i < columnCount;i++){
        baseQuery += rsmd.getColumnName(i + 1) + ", ";
        // The whole type name must match, so "MEDIUMBLOB" or "TIMESTAMP" picks text, while "INT"
        // or "VARCHAR" uses getObject.
        asText[i] = rsmd.getColumnTypeName(i + 1).matches("DATE|DATETIME|TIMESTAMP|TIME|YEAR|TINYINT|(TINY|MEDIUM|LONG)?BLOB");
      }
      // Removes the trailing ", ": columns id and name give "INSERT INTO t (id, name) VALUES (".
      baseQuery = baseQuery.substring(0, baseQuery.length() - 2);
      baseQuery += ") VALUES (";
      while(rs.next()){
        String query = "";
        for(int i = 0;i < columnCount;i++){
          Object colValue = asText[i] ? rs.getString(i + 1) : rs.getObject(i + 1);
          if(colValue != null){
            // Every non-null value is quoted, numbers too. The row (1, O'Neil) becomes "INSERT
            // INTO t (id, name) VALUES ('1', 'O''Neil');".
            query += "'" + escape(colValue.toString()) + "', ";
          }
          else{
            query += "NULL, ";
          }
        }
        // Drops the last ", " before the statement is closed with ");".
        query = query.substring(0, query.length() - 2);
        query += ");";
        out.println(baseQuery + query);
      }
      rs.close();
    }catch(SQLException e){
      System.out.println(e.getMessage());
    }
  }

  /**
   * Builds the whole tree in memory and writes it in one call. It has a Database root holding a
   * comment and one Table element per model row, carrying a Name attribute even when neither flag
   * is set. A CREATE child holds the statement text, and a data child is added when rows were
   * asked for and could be read.
   */
  public void writeXMLToFile(){
    try{
      Element rootElelment = new Element("Database");
      rootElelment.addContent(new Comment("My SQL UI BY Sample Labs"));
      XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());
      // Opening the writer here truncates the file before any table is read.
      FileWriter writer = new FileWriter(sqlFile);
      int tablesCount = model.getRowCount();
      for(int i = 0;i < tablesCount;i++){
        String tableName = model.getValueAt(i,0).toString();
        Element tableElement = new Element("Table");
        tableElement.setAttribute("Name",tableName);
        if(model.getValueAt(i,1).toString().equalsIgnoreCase("true")){
          Element crateTableElement = new Element("CREATE");
          crateTableElement.addContent(getCreateTable(tableName));
          tableElement.addContent(crateTableElement);
        }
        if(model.getValueAt(i,2).toString().equalsIgnoreCase("true")){
          // A table whose data cannot be read is left without data.
          Element tableData = getResultSetXML(tableName);
          if(tableData != null){
            tableElement.addContent(tableData);
          }
        }
        rootElelment.addContent(tableElement);
      }
      Document document = new Document(rootElelment);
      outputter.output(document, writer);
      writer.close();
    }catch(IOException e){
      JOptionPane.showMessageDialog(this,e.getMessage() + " This Program Will Now Exit","Error",JOptionPane.ERROR_MESSAGE);
    }
  }
  /**
   * Turns the table's rows into an element. It is detached from the builder's document so it can
   * be added to another parent. Values keep the server's own text, dates and times too, so that
   * they load back, and a NULL is marked null="true".
   */
  public Element getResultSetXML(String tableName){
    // Stays null when the data cannot be read or the build throws, which writeXMLToFile treats as
    // no data.
    Element resultSetXML = null;
    ResultSet rs = getTableData(tableName);
    if(rs == null){
      return resultSetXML;
    }
    try{      // build a document from a ResultSet
      // The override answers every column, whatever its SQL type, with the driver's getString
      // text.
      ResultSetBuilder builder = new ResultSetBuilder(rs){
        protected String getString(ResultSet data, int column, int type) throws SQLException{
          return data.getString(column);
        }
      };
      builder.setNullAttribute("null","true");
      Document doc = builder.build();
      resultSetXML = (Element) doc.getRootElement().detach();
    }
    catch(Exception e){
      System.out.println(e.getMessage());
    }
    return resultSetXML;
  }
  /**
   * Leaves the result set and its statement open for the caller, splicing the table name in as
   * given. Returns null after a warning dialog when the query fails.
   */
  public ResultSet getTableData(String tableName){
    try{
      Statement stmt = conn.createStatement();
      return stmt.executeQuery("SELECT * FROM " + tableName);
    }catch(SQLException e){
      JOptionPane.showMessageDialog(this,"Cannot Retreve Data From Table " + tableName,"Error",JOptionPane.WARNING_MESSAGE);
      return null;
    }
  }
  /**
   * Doubles every single quote and every backslash so the value can sit inside a '...' SQL
   * literal, for example O'Neil becomes O''Neil and C:\temp becomes C:\\temp.
   */
  private String escape(String s){
    String retvalue = s;
    // Strings without a quote or backslash are returned unchanged without copying.
    if(s.indexOf ("\'") != -1 || s.indexOf ("\\") != -1){
      StringBuffer hold = new StringBuffer();
      char c;
      // Each character is copied in order, so a\b'c becomes a\\b''c.
      for(int i = 0;i < s.length();i++){
        if((c = s.charAt(i)) == '\''){
          hold.append("''");
        }
        else if(c == '\\'){
          hold.append("\\\\");
        }
        else{
          hold.append(c);
        }
      }
      retvalue = hold.toString();
    }
    return retvalue;
  }
}
