package bradatec;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the "Default" button's action events to the drivers panel.
 * @see driversPanel#defaultButton_actionPerformed(ActionEvent)
 */
class driversPanel_defaultButton_actionAdapter implements ActionListener {
    /**
     * The panel that handles every forwarded click, set once in the constructor.
     */
    driversPanel adaptee;

    driversPanel_defaultButton_actionAdapter(driversPanel adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.defaultButton_actionPerformed(e);
    }
}
