/*
 * Draws each driver name as the default list renderer does, then appends " (Default)" in bold to
 * the name that equals the current default driver.
 */
package bradatec;

import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Paints the driver list, marking the driver that the settings report as the default.
 */
public class driverListCellRenderer extends DefaultListCellRenderer {
    private driversPanel parent;

    public driverListCellRenderer(driversPanel parent) {
        this.parent = parent;
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // A new settings object reads the settings file again on each paint, so a changed default
        // shows at the next repaint.
        if (value.toString().equals(new settings(parent).getDefaultDriver()[0])) {
            setText(value + " (Default)");
            setFont(getFont().deriveFont(Font.BOLD));
        }
        return this;
    }
}
