package bradatec;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the "Download Recommended Driver" button's action events to the drivers panel.
 * @see driversPanel#recommendedButton_actionPerformed(ActionEvent)
 */
class driversPanel_recommendedButton_actionAdapter implements ActionListener {
    /**
     * The panel that handles every forwarded click, set once in the constructor.
     */
    driversPanel adaptee;

    driversPanel_recommendedButton_actionAdapter(driversPanel adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.recommendedButton_actionPerformed(e);
    }
}
