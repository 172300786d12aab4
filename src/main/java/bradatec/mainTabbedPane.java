package bradatec;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * The main tabbed pane of Tarantula.
 * All panels of the program are embedded into this tabbed pane.
 */
public class mainTabbedPane extends JTabbedPane
{
  /**
   * Method to add a new tab to the main interface.  Selects automaticaly
   * the specified tab, by putting it on top of others.
   * @param panel The JPanel to be added at the Frames' GUI interface.
   */
  public synchronized void addToMainTabPane(JPanel panel, String title, String tip)
  {
    // New tabs are inserted at index 0 and selected, so the most recently added panel comes first
    // and is shown.
    insertTab(title, null, panel, tip, 0);
    setSelectedIndex(0);

  }

  /**
   * Closes the current viewed panel, by calling the remove method of
   * the JTabbedPane class.
   */
  public void closeCurrentPanel()
  {
      int selectedIndex = this.getSelectedIndex();
      // The index is -1 when there are no tabs, and then nothing is removed.
      if(selectedIndex != -1)
          remove(this.getSelectedIndex());
  }

    /**
     * Removes all tabs currently running from the main tabbed pane.
     */
    public void closeAllPanels()
    {
        this.removeAll();
    }

  /**
   * Cirles through out all possible states for the tabs:
   * top, then right, then bottom, then left, and back to top.
   */
    public void changeTabsPlacement()
    {
        // Cycles TOP, then RIGHT, then BOTTOM, then LEFT, and then TOP again.
        if (this.getTabPlacement() == TOP)
        {
            this.setTabPlacement(RIGHT);
        }
        else if (this.getTabPlacement() == RIGHT)
        {
            this.setTabPlacement(BOTTOM);
        }
        else if (this.getTabPlacement() == BOTTOM)
        {
            this.setTabPlacement(LEFT);
        }
        else if (this.getTabPlacement() == LEFT)
        {
            this.setTabPlacement(TOP);
        }
    }

    public void scrollTabs(boolean scroll)
    {
        // True keeps the tabs in one scrollable row, and false wraps them onto several rows.
        if(scroll)
            this.setTabLayoutPolicy(SCROLL_TAB_LAYOUT);
        else
            this.setTabLayoutPolicy(WRAP_TAB_LAYOUT);
    }

    /**
     * Shows every component inside the Tabbed Pane in its own
     * <A HREF="popUpFrame.html">popUpFrame</A>, cascading their locations.
     */
    public void popUpAllComponents()
    {
        int count = 0;
        int location = 0;

        // The count is fixed before the loop, and every pass takes the tab at index 0. Frames
        // cascade 10 pixels apart, so the third one opens at (20, 20).
        int noOfPanels = this.getTabCount();
        while(count < noOfPanels)
        {
            String title = this.getTitleAt(0);

            popUpFrame frame = new popUpFrame(this.getComponentAt(0), this);
            frame.setTitle(title);
            frame.setSize(500, 500);
            frame.setLocation(location, location);
            frame.show();

            count++;
            location += 10;
        }
    }

    /**
     * Shows the currently selected component of the Tabbed Pane in a
     * <A HREF="popUpFrame.html">popUpFrame</A>.
     */
       public void popUpComponent()
    {
        // Does nothing when no tab is selected, and the frame keeps its default location.
        int selectedIndex = getSelectedIndex();
        if (selectedIndex != -1)
        {
            String title = getTitleAt(selectedIndex);

            popUpFrame frame = new popUpFrame(getComponentAt(selectedIndex), this);
            frame.setTitle(title);
            frame.setSize(500, 500);
            frame.show();
        }
    }

    public int getLayoutPolicy()
    {
        return this.getTabLayoutPolicy();
    }


}
