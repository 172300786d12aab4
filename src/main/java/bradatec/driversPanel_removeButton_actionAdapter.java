package bradatec;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the "Remove" button's action events to the drivers panel.
 * @see driversPanel#removeButton_actionPerformed(ActionEvent)
 */
class driversPanel_removeButton_actionAdapter implements ActionListener {
    /**
     * The panel that handles every forwarded click, set once in the constructor.
     */
    driversPanel adaptee;

    driversPanel_removeButton_actionAdapter(driversPanel adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.removeButton_actionPerformed(e);
    }
}
