package bradatec;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Forwards the drivers list's selection events to the drivers panel.
 * @see driversPanel#driversList_valueChanged(ListSelectionEvent)
 */
class driversPanel_driversList_listSelectionAdapter implements ListSelectionListener {
    /**
     * Every selection change, including intermediate adjusting events, goes unchanged to this
     * panel.
     */
    driversPanel adaptee;

    driversPanel_driversList_listSelectionAdapter(driversPanel adaptee)
    {
        this.adaptee = adaptee;
    }

    public void valueChanged(ListSelectionEvent e)
    {
        adaptee.driversList_valueChanged(e);
    }
}
