package bradatec;

import java.io.FileInputStream;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;
import java.util.ListIterator;

import javax.swing.JOptionPane;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Loads a backup XML file: for each Table it runs the CREATE text, then inserts every entry
 * through one prepared statement per table.
 */
public class xmlFileLoaderThread extends Thread {
    private fileLoaderPanel parent;

    private Document document;
    private SAXBuilder builder;

    public xmlFileLoaderThread (fileLoaderPanel parent) {
        this.parent = parent;
        parent.loadProgressBar.setEnabled(false);
    }

    /**
     * On a read error the document stays null and run() ends the load; on a parse error the whole
     * program exits with status 1.
     */
    public void readDoc() {
        builder = new SAXBuilder();
        try (FileInputStream in = parent.getFileInputStream()) {
            document = builder.build(in);
        } catch (IOException e) {
            JOptionPane.showMessageDialog(parent, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        } catch (JDOMException e) {
            System.out.println(e.getMessage());
            JOptionPane.showMessageDialog(parent, e.getMessage() + " This Program Will Now Exit", "Error", JOptionPane.ERROR_MESSAGE);
            System.exit(1);
        }
    }

    /**
     * Columns come from the child element names of the given entry, in order; an entry with
     * children id and name on table t gives "INSERT INTO t (id, name) VALUES (?, ?)".
     */
    public String getPreparedStatement (Element entry, String tableName) {
        String firstPreparedStatementString = "INSERT INTO " + tableName + " (";
        String secondPreparedStatementString = ") VALUES (";
        List fieldList = entry.getChildren();
        ListIterator fieldListIterator = fieldList.listIterator();
        Element field = null;
        while (fieldListIterator.hasNext()) {
            field = (Element) fieldListIterator.next();
            firstPreparedStatementString = firstPreparedStatementString + field.getName() + ", ";
            secondPreparedStatementString = secondPreparedStatementString + "?, ";
        }
        firstPreparedStatementString = firstPreparedStatementString.substring (0, firstPreparedStatementString.length()-2);
        secondPreparedStatementString = secondPreparedStatementString.substring (0, secondPreparedStatementString.length()-2);
        secondPreparedStatementString = secondPreparedStatementString + ")";
        return firstPreparedStatementString + secondPreparedStatementString;

    }

    public void run() {
        readDoc();
        // a file that could not be read ends the load
        if(document == null) {
            parent.finished();
            return;
        }
        Element root = document.getRootElement();
        List tableList = root.getChildren("Table");
        ListIterator tableListIterator = tableList.listIterator();
        Element table = null;
        while(tableListIterator.hasNext()) {
            table = (Element) tableListIterator.next();
            // CREATE runs before any insert so the table exists when rows arrive.
            Element create = table.getChild("CREATE");
            if(create != null) {
                parent.executeQuery(create.getText());
                parent.updateGui(create.getText());
            }
            Element result = table.getChild("result");
            // a table backed up without data, or without rows, has no entry to insert
            if(result == null || result.getChild("entry") == null) continue;
            PreparedStatement pstmt;
            try {
                 // Only the first entry shapes the statement, so later entries must list the same
                 // fields in the same order; a missing Name attribute lands in the general catch
                 // and ends the load.
                 pstmt = parent.conn.prepareStatement(getPreparedStatement(result.getChild("entry"),table.getAttribute("Name").getValue()) );
            } catch (SQLException e) {
                System.out.println("Error creating statment " + e.getMessage());
                parent.finished();
                return;
            } catch (Exception e) {
                System.out.println("Error creating statment " + e.getMessage());
                parent.finished();
                return;
            }
            List entryList = result.getChildren("entry");
            ListIterator entryListIterator = entryList.listIterator();
            Element entry = null;
            while(entryListIterator.hasNext()) {
                // while loading is paused, wait; stop entirely once no file is set
                if(parent.getRead() == false) {
                    try {
                        if(parent.sqlFile != null) {
                            if(parent.loadProgressBar.isIndeterminate() == false) {
                                parent.loadProgressBar.setIndeterminate(true);
                                parent.loadProgressBar.repaint();
                            }
                            Thread.sleep(1000);
                            // No next() has been called yet, so the same entry is loaded once
                            // reading resumes and none is skipped.
                            continue;
                        } else return;
                    } catch (InterruptedException e) {continue;}
                }
                entry = (Element) entryListIterator.next();
                List fieldList = entry.getChildren();
                ListIterator fieldListIterator = fieldList.listIterator();
                Element field = null;
                while(fieldListIterator.hasNext()) {
                    field = (Element) fieldListIterator.next();
                    try {
                        // nextIndex() after next() is the 1-based parameter index; a field the
                        // backup marked null="true" loads as NULL
                        pstmt.setObject(fieldListIterator.nextIndex(), field.getAttribute("null") == null ? field.getText() : null);
                    } catch (SQLException e) {
                        System.out.println("Error loading value into object " + e.getMessage());
                    }
                }
                try {
                    pstmt.executeUpdate();
                    // nextIndex() after next() counts entries done, so the third of ten shows
                    // "Entry 3 Out Of 10".
                    parent.updateGui("Entry " + entryListIterator.nextIndex() + " Out Of " + entryList.size() + " On Table " + table.getAttribute("Name").getValue());
                    if(parent.loadProgressBar.isIndeterminate() == true) {
                        parent.loadProgressBar.setIndeterminate(false);
                    }
                } catch (SQLException e) {
                    int replay = JOptionPane.showConfirmDialog(parent, "An Error Had Accured. Do You Wish To Stop The Proccess?", "Error", JOptionPane.YES_NO_OPTION);
                    // Answering No skips only this row and goes on with the next one.
                    if(replay == JOptionPane.YES_OPTION) {
                        parent.finished();
                        return;
                    }
                }
            }
            // Close errors are ignored so the next table still loads.
            try {pstmt.close();} catch (SQLException e) {}
        }
        parent.finished();
    }

}
