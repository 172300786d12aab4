/*
 * Covers the driver list behind File > JDBC Drivers and the tool buttons of the main window's tab
 * pane. setUp deletes settings.properties so each test starts from the default driver list, and
 * tearDown deletes it again after closing the windows. The driver test adds an empty temporary jar
 * with a typed driver class, makes it the default, sees a connection fail because that class can't
 * be loaded, then removes it; stored settings are read back through new settings objects. The tab
 * test opens Credits and Help, changes placement and layout, pops a tab into its own window and
 * docks it back, then pops out and closes all tabs.
 */
package bradatec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTabbedPane;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** File > JDBC Drivers, and the tools of the main window's tabs. */
public class DriversTabsTest {
    /**
     * Name of the driver jar listed first and marked default before any change.
     */
    private static final String DEFAULT = "mysql-connector-java-5.1.49.jar";
    private mainFrame frame;

    @Before
    public void setUp() throws Exception {
        new File("settings.properties").delete();
        frame = Gui.connectedFrame();
    }

    @After
    public void tearDown() throws Exception {
        Gui.close();
        new File("settings.properties").delete();
    }

    /**
     * Text the list's renderer shows for an entry, unselected and unfocused; the stored names
     * carry no "(Default)" suffix, so it can only be checked here.
     */
    private static String shown(JList list, int index) {
        return ((JLabel) list.getCellRenderer().getListCellRendererComponent(list, list.getModel().getElementAt(index), index, false, false)).getText();
    }

    @Test
    public void defaultAddAndRemoveDrivers() throws Exception {
        File jar = File.createTempFile("driver", ".jar");
        // An empty file is enough, since the jar is only copied and listed, never loaded here.
        new FileOutputStream(jar).close();
        Gui.menu(frame, "File", "JDBC Drivers");
        driversPanel panel = Gui.tab(frame, "Drivers");
        // In turn: the file chooser picks the jar, the driver class name is typed into the next
        // dialog and OK pressed, then two message dialogs are dismissed with OK.
        Gui.Answers answers = Gui.answer(jar, Gui.type("org.example.Driver", "OK"), "OK", "OK");
        Gui.click(panel.addButton);
        answers.finish();
        assertTrue(new File(JDBCDriverLoader.driverFolder, jar.getName()).isFile());
        assertArrayEquals(new Object[] {DEFAULT, jar.getName()}, new settings(null).getDriverList());
        // Index 1 of the entry getDriver returns holds the class name typed above.
        assertEquals("org.example.Driver", new settings(null).getDriver(jar.getName())[1]);
        assertEquals(DEFAULT + " (Default)", shown(panel.driversList, 0));

        panel.driversList.setSelectedIndex(1);
        // Makes the selected entry, the added jar at index 1, the default.
        Gui.click(panel.defaultButton);
        assertEquals(jar.getName(), new settings(null).getDefaultDriver()[0]);
        assertEquals(jar.getName() + " (Default)", shown(panel.driversList, 1));
        assertEquals(DEFAULT, shown(panel.driversList, 0));
        // Connections now use the new default driver, whose class is not on the class path.
        ConnectionFrame manager = Gui.connectionFrame(frame);
        Gui.fill(manager, "127.0.0.1", "3306", Gui.USER, Gui.PASSWORD);
        answers = Gui.answer("OK");
        Gui.click(manager.connectButton);
        // The message is taken from the first dialog that finish collects.
        assertTrue(answers.finish().get(0).contains("The Database Driver Was Not Found."));

        // Removing the default leaves the first driver as the default.
        answers = Gui.answer("Yes", "OK");
        // Removes the still selected jar at index 1; the answers set just above confirm with Yes
        // and dismiss the following message with OK.
        Gui.click(panel.removeButton);
        answers.finish();
        assertEquals(Arrays.asList(DEFAULT), Arrays.asList(new settings(null).getDriverList()));
        assertEquals(DEFAULT, new settings(null).getDefaultDriver()[0]);
        // Deletes the copy in the driver folder and the temporary source file.
        new File(JDBCDriverLoader.driverFolder, jar.getName()).delete();
        jar.delete();
    }

    @Test
    public void tabsPopOutAndDock() throws Exception {
        JTabbedPane tabs = Gui.field(frame, "mainPane");
        // About opens the Credits tab; Gui.tab waits until it appears.
        Gui.menu(frame, "Help", "About");
        creditsPanel credits = Gui.tab(frame, "Credits");
        assertEquals("bradaTec - By Sample Labs", Gui.find(credits, JLabel.class).get(0).getText());
        Gui.menu(frame, "Help", "Help");
        Gui.tab(frame, "Help");

        // The tab tools are found by tooltip text, since buttonWithTip matches that and not button
        // text.
        Gui.click(buttonWithTip("Change Tabs Placement"));
        assertEquals(JTabbedPane.RIGHT, tabs.getTabPlacement());
        Gui.click(buttonWithTip("Scroll Mutiple Tabs"));
        assertEquals(JTabbedPane.SCROLL_TAB_LAYOUT, tabs.getTabLayoutPolicy());

        // Open Tab In New Window works on the selected tab, so Credits is selected first.
        tabs.setSelectedIndex(tabs.indexOfTab("Credits"));
        Gui.click(buttonWithTip("Open Tab In New Window"));
        assertEquals(-1, tabs.indexOfTab("Credits"));
        popUpFrame popped = null;
        // Keeps the last showing popUpFrame among all frames, skipping windows that were created
        // but are no longer shown.
        for (Frame f : Frame.getFrames()) {
            popped = f instanceof popUpFrame && f.isShowing() ? (popUpFrame) f : popped;
        }
        assertEquals("Credits", popped.getTitle());
        // Dock Window puts the tab back into the main pane and hides its window.
        Gui.click(Gui.button(popped.getContentPane(), "Dock Window"));
        assertTrue(tabs.indexOfTab("Credits") != -1);
        assertFalse(popped.isShowing());

        Gui.click(buttonWithTip("Open All Tabs In New Windows"));
        assertEquals(0, tabs.getTabCount());
        Gui.menu(frame, "Help", "About");
        Gui.tab(frame, "Credits");
        Gui.click(buttonWithTip("Close All Tabs"));
        assertEquals(0, tabs.getTabCount());
    }

    /**
     * Searches the whole content pane with Gui.find and returns the first button whose tooltip
     * equals tip exactly; an AssertionError naming the tip is thrown when none matches.
     */
    private javax.swing.AbstractButton buttonWithTip(String tip) {
        for (javax.swing.AbstractButton b : Gui.find(frame.getContentPane(), javax.swing.AbstractButton.class)) {
            if (tip.equals(b.getToolTipText())) {
                return b;
            }
        }
        throw new AssertionError(tip);
    }
}
