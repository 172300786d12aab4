/*
 * Holds the saved connections as rows of four strings and mirrors them in connections.properties
 * in the working folder. The constructor loads the file once. Each add, edit or remove changes the
 * list and then rewrites the whole file from it, so the file ends up holding just the current
 * rows. Read and write failures are shown as dialogs over the owning frame.
 */
package bradatec;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

/**
 * The defined connections {server, port, user name, password}, kept in a plain file in the
 * working folder so that they are there at the next start.
 */
public class connectionsTableModel extends AbstractTableModel {
    private static final String connectionsFile = "connections.properties";
    private static final String[] columns = {"Server", "Port", "User Name", "Password"};
    private ConnectionFrame frame;
    private List rows = new ArrayList();

    public connectionsTableModel(ConnectionFrame frame) {
        this.frame = frame;
        if (!new File(connectionsFile).exists()) {
            return;
        }
        try {
            Properties stored = new Properties();
            InputStream in = new FileInputStream(connectionsFile);
            stored.load(in);
            in.close();
            // Keys have the form row.column, for example 0.0=localhost and 0.1=3306. Rows are read
            // from 0 upward until a row has no column 0, so a gap ends the list, and a missing
            // later column gives a null cell.
            for (int i = 0; stored.getProperty(i + ".0") != null; i++) {
                String[] row = new String[columns.length];
                for (int c = 0; c < columns.length; c++) {
                    row[c] = stored.getProperty(i + "." + c);
                }
                rows.add(row);
            }
        } catch (IOException e) {
            JOptionPane.showMessageDialog(frame, "Cannot Read The Connections File. " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return columns.length;
    }

    public String getColumnName(int column) {
        return columns[column];
    }

    public Object getValueAt(int row, int column) {
        return ((String[]) rows.get(row))[column];
    }

    public void addConnection(String server, String port, String userName, String password) {
        rows.add(new String[] {server, port, userName, password});
        save();
    }

    public void editConnection(int row, String server, String port, String userName, String password) {
        // row must be an index inside the list; otherwise set here, or remove below, throws
        // IndexOutOfBoundsException.
        rows.set(row, new String[] {server, port, userName, password});
        save();
    }

    public void removeConnection(int row) {
        rows.remove(row);
        save();
    }

    /**
     * A fresh Properties is filled from the rows, so keys of removed rows are not carried over.
     * Every field must be non-null, because Properties rejects null values.
     */
    private void save() {
        Properties stored = new Properties();
        for (int i = 0; i < rows.size(); i++) {
            for (int c = 0; c < columns.length; c++) {
                stored.setProperty(i + "." + c, ((String[]) rows.get(i))[c]);
            }
        }
        try {
            OutputStream out = new FileOutputStream(connectionsFile);
            stored.store(out, "bradaTec connections");
            out.close();
        } catch (IOException e) {
            JOptionPane.showMessageDialog(frame, "Cannot Write The Connections File. " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }
}
