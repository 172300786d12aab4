/*
 * Turns a ResultSet of table names into rows of {name, structure flag, data flag}. Column 0 is
 * read-only text, and columns 1 and 2 are editable Boolean check boxes.
 */
package bradatec;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The tables of a database, one row each, with check boxes to back up the structure (column 1)
 * and the data (column 2). Check cells stay null until they are set.
 */
public class backupTableModel extends AbstractTableModel {
    private static final String[] columns = {"Table", "structure", "data"};
    private List rows = new ArrayList();

    /**
     * A null ResultSet leaves the model empty. Only the first column of each row is read, and the
     * set is closed after its last row.
     */
    public backupTableModel(ResultSet tables) {
        if (tables == null) {
            return;
        }
        try {
            while (tables.next()) {
                rows.add(new Object[] {tables.getString(1), null, null});
            }
            tables.close();
        } catch (SQLException e) {
            System.out.println(e.getMessage());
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

    public Class getColumnClass(int column) {
        return column == 0 ? String.class : Boolean.class;
    }

    public boolean isCellEditable(int row, int column) {
        return column > 0;
    }

    public Object getValueAt(int row, int column) {
        return ((Object[]) rows.get(row))[column];
    }

    /**
     * Any value is stored as Boolean.valueOf(value.toString()), so Boolean.TRUE or the text "true"
     * in any case gives TRUE and anything else gives FALSE.
     */
    public void setValueAt(Object value, int row, int column) {
        ((Object[]) rows.get(row))[column] = Boolean.valueOf(value.toString());
        fireTableCellUpdated(row, column);
    }
}
