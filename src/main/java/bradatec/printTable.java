/*
 * Prints a JTable through its print dialog as soon as it is constructed, and reports a
 * PrinterException in a dialog over the table.
 */
package bradatec;

import java.awt.print.PrinterException;

import javax.swing.JOptionPane;
import javax.swing.JTable;

/**
 * Prints a table through the platform's print dialog.
 */
public class printTable {

    public printTable(JTable table) {
        try {
            table.print();
        } catch (PrinterException e) {
            JOptionPane.showMessageDialog(table, "The Table Could Not Be Printed. " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }
}
