/*
 * A panel holding one centred label with the program credits, laid out in a BorderLayout.
 */
package bradatec;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class creditsPanel extends JPanel {
    private BorderLayout borderLayout1 = new BorderLayout();
    private JLabel creditsLabel = new JLabel();

    /**
     * Setup errors from jbInit are printed rather than thrown, so the panel is still created if
     * setup fails partway.
     */
    public creditsPanel() {
        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(borderLayout1);
        creditsLabel.setHorizontalAlignment(SwingConstants.CENTER);
        creditsLabel.setText("bradaTec - By Sample Labs");
        this.add(creditsLabel, BorderLayout.CENTER);
    }
}
