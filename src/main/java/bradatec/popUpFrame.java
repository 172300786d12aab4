/*
 * Shows one panel in its own window, with a toolbar to close the window, exit the program or dock
 * the panel back into mainTabbedPane. The constructor names the panel "panel" so that docking can
 * find it among the content pane's children, remove it and pass it to tabbedPane.addToMainTabPane
 * with this frame's title. Closing only disposes the frame, while docking moves the panel out
 * before disposing.
 */
package bradatec;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * Class to handle popupframe
 */
public class popUpFrame extends JFrame {
  private BorderLayout borderLayout1 = new BorderLayout();
  private JToolBar commandToolBar = new JToolBar();
  private JButton dockButton = new JButton();
  private JButton exitButton = new JButton();
  Component comp;
  private JButton closeButton = new JButton();
  mainTabbedPane tabbedPane;
  ImageIcon popTabIm;
  ImageIcon closeTabIm;
  Image mainIcon;
  
  public popUpFrame(Component comp, mainTabbedPane tabbedPane) {
    this.comp = comp;
    this.tabbedPane = tabbedPane;
    // This overwrites any name the panel already had, because dockButton_actionPerformed looks for
    // exactly this name.
    this.comp.setName("panel");
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    mainIcon = Toolkit.getDefaultToolkit().getImage("images/mainIcon.gif");
    setIconImage(mainIcon);
    popTabIm = new ImageIcon("images/popTab.gif");
    closeTabIm = new ImageIcon("images/closeTab.gif");
    // Closing from the title bar only disposes this frame, like the Close button, and does not end
    // the program.
    setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    getContentPane().setLayout(borderLayout1);
    dockButton.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
    dockButton.setIcon(popTabIm);
    dockButton.setText("Dock Window");
    dockButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dockButton_actionPerformed(e);
      }
    });
    exitButton.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
    exitButton.setText("Exit Program");
    exitButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        exitButton_actionPerformed(e);
      }
    });
    closeButton.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
    closeButton.setIcon(closeTabIm);
    closeButton.setText("Close This Window");
    closeButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        closeButton_actionPerformed(e);
      }
    });
    commandToolBar.add(closeButton, null);
    commandToolBar.add(exitButton, null);
    // The panel is added before the toolbar, so it sits at content index 0 and the dock search
    // reaches it first.
    getContentPane().add(comp, BorderLayout.CENTER);
    getContentPane().add(commandToolBar, BorderLayout.NORTH);
    commandToolBar.add(dockButton, null);
  }

  void closeButton_actionPerformed(ActionEvent e)
  {
    dispose();

  }

  void exitButton_actionPerformed(ActionEvent e)
  {
    // A yes answer ends the whole program through System.exit, not just this window.
    int replay = JOptionPane.showConfirmDialog(this, "Exiting the program now will result in loss of any unsaved Data. Do you wish to exit now?", "Warning", JOptionPane.YES_NO_OPTION);
    if (replay == JOptionPane.YES_OPTION)
      System.exit(0);
  }

  void dockButton_actionPerformed(ActionEvent e)
  {
    int nChildren = getContentPane().getComponentCount();
    for (int i = 0; i < nChildren; i++)
    {
      Component child = getContentPane().getComponent(i);
      // The search stops at the first child with no name; since the panel is at index 0 it is
      // found before any unnamed toolbar.
      if (child == null || child.getName() == null) break;
      if (child.getName().equals("panel"))
      {
        getContentPane().remove(child);
        // The cast requires the panel passed to the constructor to be a JPanel; the third argument
        // is an empty string.
        tabbedPane.addToMainTabPane((JPanel)child, getTitle(), "");
        break;
      }
    }
    // Disposing comes after the panel has been moved to the tabbed pane, so the panel stays in use
    // there.
    dispose();
  }

}
