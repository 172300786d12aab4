package bradatec;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

/**
 * The window shown while the program loads; it sizes itself so that it can be centred.
 */
public class splashWindow extends JWindow {
    private JLabel messageLabel = new JLabel();

    public splashWindow() {
        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
        messageLabel.setBorder(BorderFactory.createEtchedBorder());
        messageLabel.setText("Loading, please wait...");
        getContentPane().add(messageLabel, BorderLayout.CENTER);
        // 300 by 100 pixels. The label fills the window, since a JWindow's content pane uses
        // BorderLayout by default.
        setSize(300, 100);
    }
}
