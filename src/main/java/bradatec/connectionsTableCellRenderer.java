package bradatec;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows the password column masked, one '*' for each character.
 */
public class connectionsTableCellRenderer extends DefaultTableCellRenderer {

    protected void setValue(Object value) {
        // "secret" shows as "******"; a null value shows as empty text.
        setText(value == null ? "" : value.toString().replaceAll(".", "*"));
    }
}
