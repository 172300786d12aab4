package bradatec;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the "Add" button's action events to the drivers panel.
 * @see driversPanel#addButton_actionPerformed(ActionEvent)
 */
class driversPanel_addButton_actionAdapter implements ActionListener
{
    /**
     * The panel that handles every forwarded click, set once in the constructor.
     */
    driversPanel adaptee;

    driversPanel_addButton_actionAdapter(driversPanel adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.addButton_actionPerformed(e);
    }
}
