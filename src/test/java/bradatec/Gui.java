package bradatec;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Test helpers: the local MariaDB servers that .ci/mariadb starts, the program's windows, and the
 * modal dialogs they open, answered from a second thread as a user would.
 */
class Gui {
    static final String USER = "bradatec";
    static final String PASSWORD = "bradatec";
    /**
     * Tree labels of the two connected servers, in the form user@host:port, matched by node().
     */
    static final String MAIN = USER + "@127.0.0.1:3306";
    static final String OTHER = USER + "@127.0.0.1:3307";

    // A zero date and a YEAR are read as their text, as with the program's default URL.
    static Connection db(int port) throws Exception {
        // Loading the driver class by name fails with ClassNotFoundException if the connector jar
        // is absent from the test class path.
        Class.forName("com.mysql.jdbc.Driver");
        // No database is chosen in the URL, so every query names its database.
        return DriverManager.getConnection("jdbc:mysql://127.0.0.1:" + port + "/?noDatetimeStringSync=true&yearIsDateType=false", USER, PASSWORD);
    }

    /** Runs the statements on the server at port. */
    static void sql(int port, String... statements) throws Exception {
        // Statements run in order on one Statement; the first that fails throws and the rest are
        // not run.
        Connection conn = db(port);
        Statement stmt = conn.createStatement();
        for (String statement : statements) {
            stmt.execute(statement);
        }
        conn.close();
    }

    /** The rows of a query on the server at port, each row's columns joined by ",". */
    static List<String> rows(int port, String query) throws Exception {
        Connection conn = db(port);
        ResultSet rs = conn.createStatement().executeQuery(query);
        List<String> rows = new ArrayList<String>();
        while (rs.next()) {
            String row = "";
            // A SQL NULL comes back from getString as null and is appended as the text "null"; a
            // row (1, 'one') becomes "1,one".
            for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                row += (i > 1 ? "," : "") + rs.getString(i);
            }
            rows.add(row);
        }
        conn.close();
        return rows;
    }

    static void edt(final Runnable action) throws Exception {
        // invokeAndWait throws an Error when called on the event thread itself, so these helpers
        // are only for the test thread.
        SwingUtilities.invokeAndWait(action);
    }

    static void click(final AbstractButton button) throws Exception {
        edt(new Runnable() {
            public void run() {
                // doClick runs the button's action listeners at once, on the event thread here.
                button.doClick();
            }
        });
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 300 checks 100 ms apart, about 30 seconds; an exception from the condition ends
        // the wait at once.
        for (int i = 0; i < 300; i++) {
            if (condition.call()) {
                return;
            }
            Thread.sleep(100);
        }
        fail("timed out");
    }

    /**
     * The values of a table's column but the last row, each followed by a space, read on the event
     * thread: a result table has one cursor, which its painting moves too.
     */
    static String column(final JTable table, final int column) throws Exception {
        // Filled on the event thread and read only after invokeAndWait has returned.
        final StringBuilder values = new StringBuilder();
        edt(new Runnable() {
            public void run() {
                // With three rows, rows 0 and 1 are read and the result looks like "a b ", each
                // value followed by a space.
                for (int row = 0; row < table.getRowCount() - 1; row++) {
                    values.append(table.getValueAt(row, column)).append(' ');
                }
            }
        });
        return values.toString();
    }

    /** Sets a cell on the event thread, for the same reason. */
    static void set(final JTable table, final Object value, final int row, final int column) throws Exception {
        edt(new Runnable() {
            public void run() {
                table.setValueAt(value, row, column);
            }
        });
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws Exception {
        // getDeclaredField sees only fields declared on the object's own runtime class, not
        // inherited ones; any other name throws NoSuchFieldException.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        // The cast is unchecked: a wrong type shows up as a ClassCastException where the caller
        // assigns the result.
        return (T) f.get(owner);
    }

    static <T extends Component> List<T> find(Container in, Class<T> type) {
        List<T> found = new ArrayList<T>();
        // Depth first in component order, so button() and the dialog helpers take the first match
        // in that order.
        for (Component c : in.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(find((Container) c, type));
            }
        }
        // A menu's items live in its popup menu, not among its components, so the popup is
        // searched as well.
        if (in instanceof JMenu) {
            found.addAll(find(((JMenu) in).getPopupMenu(), type));
        }
        return found;
    }

    /**
     * The text must match exactly; the first match in search order wins.
     */
    static AbstractButton button(Container in, String text) {
        for (AbstractButton b : find(in, AbstractButton.class)) {
            if (text.equals(b.getText())) {
                return b;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** A main window connected through the Connection Manager to the local servers at the ports. */
    static mainFrame connectedFrame(int... ports) throws Exception {
        // Constructed on the test thread, then packed and shown on the event thread.
        final mainFrame frame = new mainFrame();
        edt(new Runnable() {
            public void run() {
                frame.pack();
                frame.setVisible(true);
            }
        });
        // Opens the Connection Manager window that the connections below are made through.
        click(menuItem(frame, "File", "Show Connection Manager"));
        ConnectionFrame manager = connectionFrame(frame);
        // Each port is filled and connected in turn; with no ports only the manager is opened.
        for (int port : ports) {
            fill(manager, "127.0.0.1", "" + port, USER, PASSWORD);
            click(manager.connectButton);
        }
        return frame;
    }

    static ConnectionFrame connectionFrame(mainFrame frame) throws Exception {
        // Two reflective hops: the frame's connManager, then that object's connectionFrame.
        return field(field(frame, "connManager"), "connectionFrame");
    }

    static void fill(final ConnectionFrame manager, final String... values) throws Exception {
        edt(new Runnable() {
            public void run() {
                // Fields are cleared first; values must hold at least four entries, in the order
                // of the field names below, or the call throws.
                manager.clearFields();
                String[] fields = {"serverTextField", "portTextField", "userNameTextField", "passwordPasswordField"};
                try {
                    for (int i = 0; i < fields.length; i++) {
                        ((JTextComponent) field(manager, fields[i])).setText(values[i]);
                    }
                } catch (Exception e) {
                    // Runnable.run cannot throw checked reflection exceptions, so they are
                    // wrapped; invokeAndWait then reports it as an InvocationTargetException.
                    throw new RuntimeException(e);
                }
            }
        });
    }

    static JMenuItem menuItem(mainFrame frame, String menu, String item) {
        // The menu is matched by exact title and the item by exact text within its popup; a
        // missing item throws from button().
        for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
            JMenu m = frame.getJMenuBar().getMenu(i);
            if (m.getText().equals(menu)) {
                return (JMenuItem) button(m.getPopupMenu(), item);
            }
        }
        throw new AssertionError("no menu " + menu);
    }

    /** Chooses a menu bar item; it acts on the tree's selection. */
    static void menu(mainFrame frame, String menu, String item) throws Exception {
        click(menuItem(frame, menu, item));
    }

    static JTree tree(mainFrame frame) throws Exception {
        return ((connectionManager) field(frame, "connManager")).connTree;
    }

    /** The tree node at the path of labels below the root, or null. */
    static DefaultMutableTreeNode node(mainFrame frame, String... path) throws Exception {
        // Each label is compared with the toString of a child's user object; for the path MAIN,
        // "bt_src" the walk goes from the root to the server node and then to its database node.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree(frame).getModel().getRoot();
        for (String label : path) {
            DefaultMutableTreeNode next = null;
            for (Enumeration<?> e = node.children(); e.hasMoreElements();) {
                DefaultMutableTreeNode child = (DefaultMutableTreeNode) e.nextElement();
                // The loop does not stop at a match, so when two children share a label the last
                // one is taken.
                if (child.getUserObject().toString().equals(label)) {
                    next = child;
                }
            }
            // A label with no matching child makes the whole lookup null.
            if (next == null) {
                return null;
            }
            node = next;
        }
        return node;
    }

    static List<String> children(mainFrame frame, String... path) throws Exception {
        List<String> labels = new ArrayList<String>();
        // DefaultMutableTreeNode.toString gives the user object's text, so these are the same
        // labels node() matches on.
        for (Enumeration<?> e = node(frame, path).children(); e.hasMoreElements();) {
            labels.add(e.nextElement().toString());
        }
        return labels;
    }

    static void select(mainFrame frame, String... path) throws Exception {
        // The node is looked up on the test thread and must exist; only the selection change runs
        // on the event thread.
        final DefaultMutableTreeNode node = node(frame, path);
        final JTree tree = tree(frame);
        edt(new Runnable() {
            public void run() {
                tree.setSelectionPath(new TreePath(node.getPath()));
            }
        });
    }

    /** Waits for the main window's tab with the title and returns its panel. */
    static <T extends JPanel> T tab(mainFrame frame, final String title) throws Exception {
        // The tab can be added after the menu action returns, hence the wait before its index is
        // used.
        final JTabbedPane tabs = field(frame, "mainPane");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return tabs.indexOfTab(title) != -1;
            }
        });
        @SuppressWarnings("unchecked")
        T panel = (T) tabs.getComponentAt(tabs.indexOfTab(title));
        return panel;
    }

    /** Closes every window the test opened. */
    static void close() throws Exception {
        edt(new Runnable() {
            public void run() {
                // Window.getWindows includes windows already hidden, so dialogs and popped-out
                // frames of the test are disposed too.
                for (Window w : Window.getWindows()) {
                    w.dispose();
                }
            }
        });
    }

    /** Text typed into a dialog's first text field before its button is pressed. */
    static Object type(String text, String button) {
        // A String[] pair is what act tells apart from a plain button name.
        return new String[] {text, button};
    }

    /**
     * Answers the next modal dialogs in turn: a String presses that button, type(...) fills the
     * text field first, a File is chosen in a file chooser. finish() waits until all are answered.
     */
    static Answers answer(Object... steps) {
        // The thread starts at once and polls for dialogs, so it must be created before the click
        // that opens the first one, since that click blocks.
        Answers answers = new Answers(steps);
        answers.start();
        return answers;
    }

    static class Answers extends Thread {
        private final Object[] steps;
        /**
         * Keyed by identity; records each dialog already taken, so a dialog still showing while
         * its answer is handled is not taken twice.
         */
        private final Map<Window, Boolean> answered = new IdentityHashMap<Window, Boolean>();
        /**
         * Written only by this thread and read by finish after join, which makes the writes
         * visible to the test thread.
         */
        private final List<String> messages = new ArrayList<String>();
        private volatile Throwable failure;

        Answers(Object[] steps) {
            this.steps = steps;
            // A daemon thread does not keep the JVM running if a dialog never comes.
            setDaemon(true);
        }

        public void run() {
            try {
                for (final Object step : steps) {
                    // One dialog per step, taken in the order they appear.
                    final JDialog dialog = nextDialog();
                    // The texts are read before acting, because pressing a button closes the
                    // dialog.
                    messages.add(texts(dialog));
                    // This does not deadlock: while a modal dialog is showing, the event thread
                    // keeps dispatching events, so the posted action runs.
                    edt(new Runnable() {
                        public void run() {
                            act(dialog, step);
                        }
                    });
                }
            } catch (Throwable t) {
                // Kept for finish, which turns it into a test failure.
                failure = t;
                // Closes what is left open, so that the test goes on to report the failure.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        for (Window w : Window.getWindows()) {
                            if (w instanceof JDialog) {
                                w.dispose();
                            }
                        }
                    }
                });
            }
        }

        private JDialog nextDialog() throws Exception {
            // Up to 300 scans 100 ms apart, about 30 seconds, before giving up.
            for (int i = 0; i < 300; i++) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing() && !answered.containsKey(w)) {
                        answered.put(w, true);
                        // Waits 200 ms after the dialog shows before returning it for reading and
                        // answering.
                        Thread.sleep(200);
                        return (JDialog) w;
                    }
                }
                Thread.sleep(100);
            }
            throw new AssertionError("no dialog came");
        }

        private void act(JDialog dialog, Object step) {
            if (step instanceof File) {
                // The first file chooser in the dialog gets the file, and approveSelection accepts
                // it as the approve button would.
                JFileChooser chooser = find(dialog.getContentPane(), JFileChooser.class).get(0);
                chooser.setSelectedFile((File) step);
                chooser.approveSelection();
                return;
            }
            // Any other step is taken as the exact text of the button to press.
            String buttonText = step.toString();
            if (step instanceof String[]) {
                // The first text component in search order receives the typed text.
                find(dialog.getContentPane(), JTextComponent.class).get(0).setText(((String[]) step)[0]);
                buttonText = ((String[]) step)[1];
            }
            button(dialog.getContentPane(), buttonText).doClick();
        }

        private String texts(JDialog dialog) {
            // The title followed by each label's text, every one preceded by a space, as in "Title
            // first label second label".
            String text = dialog.getTitle();
            for (javax.swing.JLabel label : find(dialog.getContentPane(), javax.swing.JLabel.class)) {
                text += " " + label.getText();
            }
            return text;
        }

        /** Waits until every dialog was answered; returns the dialogs' titles and texts. */
        List<String> finish() throws Exception {
            // Waits at most 60 seconds for all steps.
            join(60000);
            if (failure != null) {
                throw new AssertionError(failure);
            }
            // A thread still alive after the join means some steps never found their dialog.
            assertTrue("dialogs left unanswered", !isAlive());
            return messages;
        }
    }
}
