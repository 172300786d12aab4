/*
 * Builds and runs the main application window, which pairs a connection tree on the left with a
 * tabbed work area on the right and routes tree actions to helper objects. Tree depth sets the
 * node's role: level 1 is a connection, level 2 a database under it, and level 3 a table under
 * that. The right-click popups and the top Connection, Database and Table menus lead to the same
 * handler methods. Those handlers read the current tree selection, open a JDBC connection through
 * getNodeConnection, and then call utilClass or connectionManager, or build a panel in a
 * SwingWorker and add it as a tab. Copy and paste share one clipBorde object, which a copy
 * replaces and a paste starts.
 */
package bradatec;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.sql.Connection;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Top-level frame whose handlers all depend on the tree selection. The popup mouse listener and
 * the menu-enabling selection listener make sure a handler runs only when the selected node is at
 * the level its menu expects.
 */
public class mainFrame extends JFrame {
    /**
     * Owns the connection tree (connTree), the map of saved connection settings keyed by
     * connection node label, and the tree-editing helpers. It is created first in jbInit because
     * nearly everything else reads it.
     */
    private connectionManager connManager;
    /**
     * Runs the direct database operations (rename, drop, add, reload, optimize) on a Connection
     * that getNodeConnection supplies. It is built with this frame and connManager, so it must be
     * created after connManager.
     */
    private utilClass util;
    /**
     * Holds the pending copy source between a copy action and the matching paste. It stays null
     * until the first copy, and each copy replaces it with a new instance.
     */
    private clipBorde clip;
    /**
     * Icons for the vertical tab toolbar, loaded in jbInit from files under a relative images
     * directory.
     */
    ImageIcon popTabIm;
    ImageIcon closeTabIm;
    ImageIcon popAllTabsIm;
    ImageIcon closeAllTabsIm;
    ImageIcon changeTabsLocationIm;
    ImageIcon scrollTabsIm;
    /**
     * Window icon image, loaded through the default Toolkit and set on the frame in jbInit.
     */
    Image mainIcon;

    private JMenuBar commandMenuBar = new JMenuBar();
    private JMenu fileMenu = new JMenu();
    private JMenuItem connectionManagerMenuItem = new JMenuItem();
    private BorderLayout borderLayout1 = new BorderLayout();
    /**
     * Split pane with the scrollable connection tree on the left and the tab area on the right.
     * Its divider is set to 250 pixels at the end of jbInit.
     */
    private JSplitPane mainSplitPane = new JSplitPane();
    private JScrollPane connectionTreeScrollPane = new JScrollPane();
    /**
     * Tab area where every worker-built panel is added through addToMainTabPane. The toolbar
     * buttons close, pop out, rearrange or scroll its tabs.
     */
    private mainTabbedPane mainPane = new mainTabbedPane();
    /**
     * Popup shown for a level-3 (table) node. Its items operate on the selected table.
     */
    private JPopupMenu tablePopupMenu = new JPopupMenu();
    private JMenuItem renameTableMenuItem = new JMenuItem();
    private JMenuItem selectTableMenuItem = new JMenuItem();
    private JMenuItem propertiesTableMenuItem = new JMenuItem();
    private JMenuItem deleteTableMenuItem = new JMenuItem();
    /**
     * Popup shown for a level-1 (connection) node.
     */
    private JPopupMenu connectionPopupMenu = new JPopupMenu();
    private JMenuItem closeMenuItem = new JMenuItem();
    private JMenuItem showConnectionManagerMenuItem = new JMenuItem();
    private JMenuItem newDatabaseMenuItem = new JMenuItem();
    private JPanel eastPanel = new JPanel();
    private JButton closePanelButton = new JButton();
    private FlowLayout flowLayout1 = new FlowLayout();
    private JToolBar rightToolBar = new JToolBar();
    private JButton popUpButton = new JButton();
    /**
     * Popup shown for a level-2 (database) node.
     */
    private JPopupMenu databasePopupMenu = new JPopupMenu();
    private JMenuItem backupDBMenuItem = new JMenuItem();
    private JMenuItem dropDBMenuItem = new JMenuItem();
    private JMenuItem newTableMenuItem = new JMenuItem();
    private JMenuItem exitMenuItem = new JMenuItem();
    private JMenuItem optimizeMenuItem = new JMenuItem();
    private JMenuItem loadFileMenuItem = new JMenuItem();
    private JMenuItem reloadTablesMenuItem = new JMenuItem();
    private JMenuItem propertiesMenuItem = new JMenuItem();
    private JMenuItem dbPropertiesMenuItem = new JMenuItem();
    private JMenuItem variablesMenuItem = new JMenuItem();
    private JMenuItem copyDatabaseMenuItem = new JMenuItem();
    private JMenuItem pasteTableMenuItem = new JMenuItem();
    private JMenuItem copyTableMenuItem = new JMenuItem();
    private JMenuItem pasteDatabaseMenuItem = new JMenuItem();
    /**
     * Status strip along the bottom of the frame. Its label is also handed to every clipBorde, so
     * copy and paste progress can be reported there.
     */
    private JPanel southPanel = new JPanel();
    private BorderLayout borderLayout2 = new BorderLayout();
    /**
     * Message line that clipBorde receives when copy or paste starts.
     */
    private JLabel messageLabel = new JLabel();
    private JMenuItem resetMenuItem = new JMenuItem();
    private JMenuItem customQueryMenuItem = new JMenuItem();
    private JButton closeAllButton = new JButton();
    private JButton tabPlacementButton = new JButton();
    private JButton popAllButton = new JButton();
    private JButton scrollButton = new JButton();
    private JMenuItem usersMenuItem = new JMenuItem();
    /**
     * Top-menu counterparts of the three popups. They start disabled, and the tree selection
     * listener enables exactly one of them to match the selected node's level.
     */
    private JMenu connectionMenu = new JMenu();
    private JMenu databaseMenu = new JMenu();
    private JMenu tableMenu = new JMenu();
    private JMenuItem topNewDatabaseMenuItem = new JMenuItem();
    private JMenuItem topConnectionPropertiesMenuItem = new JMenuItem();
    private JMenuItem topConnectionVarsMenuItem = new JMenuItem();
    private JMenuItem topConnectionUsersMenuItem = new JMenuItem();
    private JMenuItem topConnectionResetMenuItem = new JMenuItem();
    private JMenuItem topConnectionPasteMenuItem = new JMenuItem();
    private JMenuItem topConnectionCloseMenuItem = new JMenuItem();
    private JMenuItem topDatabasePropertiesMenuItem = new JMenuItem();
    private JMenuItem topDatabaseOptimizeMenuItem = new JMenuItem();
    private JMenuItem topDatabaseNewTableMenuItem = new JMenuItem();
    private JMenuItem topDatabaseLoadDataMenuItem = new JMenuItem();
    private JMenuItem topDatabaseQustomQueryMenuItem = new JMenuItem();
    private JMenuItem topDatabaseReloadTablesMenuItem = new JMenuItem();
    private JMenuItem topDatabaseCopyMenuItem = new JMenuItem();
    private JMenuItem topDatabasePasteMenuItem = new JMenuItem();
    private JMenuItem topDatabaseBackupMenuItem = new JMenuItem();
    private JMenuItem topDatabaseDropMenuItem = new JMenuItem();
    private JMenuItem topTableRenameMenuItem = new JMenuItem();
    private JMenuItem topTableCopyMenuItem = new JMenuItem();
    private JMenuItem topTableSelectAllMenuItem = new JMenuItem();
    private JMenuItem topTablePropertiesMenuItem = new JMenuItem();
    private JMenuItem topTableDropMenuItem = new JMenuItem();
    /**
     * Help menu, which opens the credits, help and forum items.
     */
    private JMenu helpMenu = new JMenu();
    private JMenuItem aboutMenuItem = new JMenuItem();
    private JMenuItem driversMenuItem = new JMenuItem();
    private JMenuItem helpMenuItem = new JMenuItem();
    private JMenuItem communityMenuItem = new JMenuItem();

    //Construct the frame
    public mainFrame() throws HeadlessException {
        // jbInit must finish before the listeners below are attached, because connManager and its
        // tree only exist once jbInit has run.
        try {
            jbInit();
            MouseListener ml = new MouseAdapter() {
                public void mousePressed(MouseEvent e) {
                    // Only a press whose modifiers equal the right-button mask opens a popup; a
                    // right press held together with any other key or button gives a different
                    // value and is ignored.
                    if ((e.getModifiers() == InputEvent.BUTTON3_MASK)) {
                        // getRowForLocation returns -1 when the press lands on empty space below
                        // or beside the rows, so no popup appears there.
                        int selRow = connManager.connTree.getRowForLocation(e.getX(), e.getY());
                        if (selRow != -1) {
                            // Selecting the row under the pointer first matters because every
                            // popup handler reads getLastSelectedPathComponent. Without this, a
                            // right-click would act on whatever node was selected before.
                            connManager.connTree.setSelectionRow(selRow);
                            // The popup is chosen by depth. For example, right-clicking a table
                            // three levels below the root gives level 3 and shows tablePopupMenu.
                            // A root node at level 0 or a deeper node shows nothing.
                            DefaultMutableTreeNode node = (DefaultMutableTreeNode) connManager.connTree.getLastSelectedPathComponent();
                            if (node == null) {
                                return;
                            }
                            if (node.getLevel() == 1) {
                                connectionPopupMenu.show(e.getComponent(), e.getX(), e.getY());
                            } else if (node.getLevel() == 2) {
                                databasePopupMenu.show(e.getComponent(), e.getX(), e.getY());
                            } else if (node.getLevel() == 3) {
                                tablePopupMenu.show(e.getComponent(), e.getX(), e.getY());
                            }
                        }
                    }
                }
            };
            // The listener sits on the tree itself, so the popup coordinates e.getX()/e.getY() are
            // already relative to the tree component passed to show.
            connManager.connTree.addMouseListener(ml);
            // Keeps the top menu bar in step with the selection, so a top-menu handler only runs
            // when the selected node is at the level it assumes. A selection at level 0 or beyond
            // 3 leaves the menus as they were.
            connManager.connTree.addTreeSelectionListener(new TreeSelectionListener() {

                public void valueChanged(TreeSelectionEvent e) {
                    // A null selection happens when the selection is cleared, for example after a
                    // node is removed. In that case the menus keep their previous enabled state.
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode) connManager.connTree.getLastSelectedPathComponent();
                    if (node == null) {
                        return;
                    }
                    if (node.getLevel() == 1) {
                        connectionMenu.setEnabled(true);
                        databaseMenu.setEnabled(false);
                        tableMenu.setEnabled(false);
                    } else if (node.getLevel() == 2) {
                        connectionMenu.setEnabled(false);
                        databaseMenu.setEnabled(true);
                        tableMenu.setEnabled(false);
                    } else if (node.getLevel() == 3) {
                        connectionMenu.setEnabled(false);
                        databaseMenu.setEnabled(false);
                        tableMenu.setEnabled(true);
                    }
                }
            });
        }
            
        catch (Exception e) {
            // Any failure while building the UI is only printed. The constructor still returns a
            // frame, which may be partly built.
            e.printStackTrace();
        }
    }
    //Component initialization
    private void jbInit() throws Exception {
        // Order matters: utilClass takes connManager as a constructor argument, and the tree
        // scroll pane later shows connManager.getTreeUI().
        connManager = new connectionManager();
        util = new utilClass(this, connManager);
        // Closing the window ends the whole JVM, not just this frame.
        this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // ImageIcon(String) reads a file path, so these icons resolve against the process working
        // directory rather than the classpath.
        popTabIm = new ImageIcon("images/popTab.gif");
        closeTabIm = new ImageIcon("images/closeTab.gif");
        popAllTabsIm = new ImageIcon("images/popAllTabs.gif");
        closeAllTabsIm = new ImageIcon("images/closeAllTabs.gif");
        changeTabsLocationIm = new ImageIcon("images/changeTabsLocation.gif");
        scrollTabsIm = new ImageIcon("images/scrollTabs.gif");
        // Toolkit.getImage loads lazily. A missing file gives an image that never completes
        // loading, not an exception.
        mainIcon = Toolkit.getDefaultToolkit().getImage("images/mainIcon.gif");
        this.setIconImage(mainIcon);
        fileMenu.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        fileMenu.setText("File");
        connectionManagerMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        connectionManagerMenuItem.setText("Show Connection Manager");
        connectionManagerMenuItem.addActionListener(new java.awt.event.
                ActionListener() {

            public void actionPerformed(ActionEvent e) {
                connectionManagerMenuItem_actionPerformed(e);
            }
        });
        // The menu bar is attached here but filled with menus further down. Swing shows later
        // additions because the same JMenuBar instance is installed.
        this.setJMenuBar(commandMenuBar);
        this.setTitle("Tarantula - By Sample Labs");
        // The content pane uses BorderLayout: the split pane goes in CENTER, the tab toolbar panel
        // in EAST and the status strip in SOUTH.
        this.getContentPane().setLayout(borderLayout1);
        renameTableMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN,
                                                      11));
        renameTableMenuItem.setText("Rename");
        renameTableMenuItem.addActionListener(new java.awt.event.
                                              ActionListener() {

            public void actionPerformed(ActionEvent e) {
                renameTableMenuItem_actionPerformed(e);
            }
        });
        selectTableMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN,
                                                      11));
        selectTableMenuItem.setText("Select All Records");
        selectTableMenuItem.addActionListener(new java.awt.event.
                                              ActionListener() {

            public void actionPerformed(ActionEvent e) {
                selectTableMenuItem_actionPerformed(e);
            }
        });
        propertiesTableMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN,
                                                          11));
        propertiesTableMenuItem.setText("Properties");
        propertiesTableMenuItem.addActionListener(new java.awt.event.
                                                  ActionListener() {

            public void actionPerformed(ActionEvent e) {
                propertiesTableMenuItem_actionPerformed(e);
            }
        });
        deleteTableMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN,
                                                      11));
        deleteTableMenuItem.setText("Drop");
        deleteTableMenuItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                deleteTableMenuItem_actionPerformed(e);
            }
        });
        closeMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        closeMenuItem.setText("Close");
        closeMenuItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                closeMenuItem_actionPerformed(e);
            }
        });
        showConnectionManagerMenuItem.setFont(new java.awt.Font("Dialog",
                Font.PLAIN, 11));
        showConnectionManagerMenuItem.setText("Connection Manager");
        showConnectionManagerMenuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                showConnectionManagerMenuItem_actionPerformed(e);
            }
        });
        newDatabaseMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        newDatabaseMenuItem.setText("New Database");
        newDatabaseMenuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                newDatabaseMenuItem_actionPerformed(e);
            }
        });
        eastPanel.setLayout(flowLayout1);
        closePanelButton.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        closePanelButton.setToolTipText("Close Current Tab");
        closePanelButton.setIcon(closeTabIm);
        closePanelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                closePanelButton_actionPerformed(e);
            }
        });
        // A vertical toolbar stacks the tab buttons in a column inside eastPanel.
        rightToolBar.setOrientation(JToolBar.VERTICAL);
        popUpButton.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        popUpButton.setToolTipText("Open Tab In New Window");
        popUpButton.setIcon(popTabIm);
        popUpButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                popUpButton_actionPerformed(e);
            }
        });
        backupDBMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        backupDBMenuItem.setText("Backup");
        backupDBMenuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                backupDBMenuItem_actionPerformed(e);
            }
        });
        dropDBMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        dropDBMenuItem.setText("Drop");
        dropDBMenuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                dropDBMenuItem_actionPerformed(e);
            }
        });
        newTableMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        newTableMenuItem.setText("New Table");
        newTableMenuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                newTableMenuItem_actionPerformed(e);
            }
        });
        exitMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        exitMenuItem.setText("Exit");
        exitMenuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                exitMenuItem_actionPerformed(e);
            }
        });
        optimizeMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        optimizeMenuItem.setText("Optimize");
        optimizeMenuItem.addActionListener(new java.awt.event.
                                           ActionListener() {

            public void actionPerformed(ActionEvent e) {
                optimizeMenuItem_actionPerformed(e);
            }
        });
        loadFileMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        loadFileMenuItem.setText("Load Data From File");
        loadFileMenuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                loadFileMenuItem_actionPerformed(e);
            }
        });
        reloadTablesMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        reloadTablesMenuItem.setText("Reload Tables");
        reloadTablesMenuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                reloadTablesMenuItem_actionPerformed(e);
            }
        });
        propertiesMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        propertiesMenuItem.setText("Properties");
        propertiesMenuItem.addActionListener(new java.awt.event.
                                             ActionListener() {

            public void actionPerformed(ActionEvent e) {
                propertiesMenuItem_actionPerformed(e);
            }
        });
        dbPropertiesMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        dbPropertiesMenuItem.setText("Properties");
        dbPropertiesMenuItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                dbPropertiesMenuItem_actionPerformed(e);
            }
        });
        variablesMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        variablesMenuItem.setText("Variables");
        variablesMenuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                variablesMenuItem_actionPerformed(e);
            }
        });
        copyDatabaseMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        copyDatabaseMenuItem.setText("Copy");
        copyDatabaseMenuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                copyDatabaseMenuItem_actionPerformed(e);
            }
        });
        // Paste items start disabled and are enabled only by a copy handler. That ensures clip is
        // non-null whenever a paste handler runs.
        pasteTableMenuItem.setEnabled(false);
        pasteTableMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        pasteTableMenuItem.setText("Paste");
        pasteTableMenuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                pasteTableMenuItem_actionPerformed(e);
            }
        });
        copyTableMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        copyTableMenuItem.setText("Copy");
        copyTableMenuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                copyTableMenuItem_actionPerformed(e);
            }
        });
        // The database paste belongs to the connection popup: a copied database is pasted onto a
        // connection node.
        pasteDatabaseMenuItem.setEnabled(false);
        pasteDatabaseMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        pasteDatabaseMenuItem.setText("Paste");
        pasteDatabaseMenuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                pasteDatabaseMenuItem_actionPerformed(e);
            }
        });
        southPanel.setLayout(borderLayout2);
        messageLabel.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        messageLabel.setBorder(BorderFactory.createLoweredBevelBorder());
        // A width of 0 is harmless because the label fills the CENTER of southPanel. Only the
        // 20-pixel height shapes the status strip.
        messageLabel.setPreferredSize(new Dimension(0, 20));
        resetMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        resetMenuItem.setText("Reset");
        resetMenuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                resetMenuItem_actionPerformed(e);
            }
        });
        customQueryMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        customQueryMenuItem.setText("Custom Query");
        customQueryMenuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                customQueryMenuItem_actionPerformed(e);
            }
        });
        closeAllButton.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        closeAllButton.setToolTipText("Close All Tabs");
        closeAllButton.setIcon(closeAllTabsIm);
        closeAllButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                closeAllButton_actionPerformed(e);
            }
        });
        tabPlacementButton.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        tabPlacementButton.setToolTipText("Change Tabs Placement");
        tabPlacementButton.setIcon(changeTabsLocationIm);
        tabPlacementButton.addActionListener(new java.awt.event.
                                             ActionListener() {

            public void actionPerformed(ActionEvent e) {
                tabPlacementButton_actionPerformed(e);
            }
        });
        popAllButton.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        popAllButton.setToolTipText("Open All Tabs In New Windows");
        popAllButton.setIcon(popAllTabsIm);
        popAllButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                popAllButton_actionPerformed(e);
            }
        });
        scrollButton.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        scrollButton.setToolTipText("Scroll Mutiple Tabs");
        scrollButton.setIcon(scrollTabsIm);
        scrollButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                scrollButton_actionPerformed(e);
            }
        });
        usersMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        usersMenuItem.setText("Users");
        usersMenuItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                usersMenuItem_actionPerformed(e);
            }
        });
        // All three context menus start disabled until the first tree selection enables one of
        // them.
        connectionMenu.setEnabled(false);
        connectionMenu.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        connectionMenu.setText("Connection");
        databaseMenu.setEnabled(false);
        databaseMenu.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        databaseMenu.setText("Database");
        tableMenu.setEnabled(false);
        tableMenu.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        tableMenu.setText("Table");
        topNewDatabaseMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        topNewDatabaseMenuItem.setText("New Database");
        topNewDatabaseMenuItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                topNewDatabaseMenuItem_actionPerformed(e);
            }
        });
        topConnectionPropertiesMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        topConnectionPropertiesMenuItem.setText("Properties");
        topConnectionPropertiesMenuItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                topConnectionPropertiesMenuItem_actionPerformed(e);
            }
        });
        topConnectionVarsMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        topConnectionVarsMenuItem.setText("Variables");
        topConnectionVarsMenuItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                topConnectionVarsMenuItem_actionPerformed(e);
            }
        });
        topConnectionUsersMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        topConnectionUsersMenuItem.setText("Users");
        topConnectionUsersMenuItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                topConnectionUsersMenuItem_actionPerformed(e);
            }
        });
        topConnectionResetMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        topConnectionResetMenuItem.setText("Reset");
        topConnectionResetMenuItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                topConnectionResetMenuItem_actionPerformed(e);
            }
        });
        topConnectionPasteMenuItem.setEnabled(false);
        topConnectionPasteMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        topConnectionPasteMenuItem.setText("Paste");
        topConnectionPasteMenuItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                topConnectionPasteMenuItem_actionPerformed(e);
            }
        });
        topConnectionCloseMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        topConnectionCloseMenuItem.setText("Close");
        topConnectionCloseMenuItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                topConnectionCloseMenuItem_actionPerformed(e);
            }
        });
        topDatabasePropertiesMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        topDatabasePropertiesMenuItem.setText("Properties");
        topDatabasePropertiesMenuItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                topDatabasePropertiesMenuItem_actionPerformed(e);
            }
        });
        topDatabaseOptimizeMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        topDatabaseOptimizeMenuItem.setText("Optimize");
        topDatabaseOptimizeMenuItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                topDatabaseOptimizeMenuItem_actionPerformed(e);
            }
        });
        topDatabaseNewTableMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        topDatabaseNewTableMenuItem.setText("New Table");
        topDatabaseNewTableMenuItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                topDatabaseNewTableMenuItem_actionPerformed(e);
            }
        });
        topDatabaseLoadDataMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        topDatabaseLoadDataMenuItem.setText("Load Data From File");
        topDatabaseLoadDataMenuItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                topDatabaseLoadDataMenuItem_actionPerformed(e);
            }
        });
        topDatabaseQustomQueryMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        topDatabaseQustomQueryMenuItem.setText("Custom Query");
        topDatabaseQustomQueryMenuItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                topDatabaseQustomQueryMenuItem_actionPerformed(e);
            }
        });
        topDatabaseReloadTablesMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        topDatabaseReloadTablesMenuItem.setText("Reload Tables");
        topDatabaseReloadTablesMenuItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                topDatabaseReloadTablesMenuItem_actionPerformed(e);
            }
        });
        topDatabaseCopyMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        topDatabaseCopyMenuItem.setText("Copy");
        topDatabaseCopyMenuItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                topDatabaseCopyMenuItem_actionPerformed(e);
            }
        });
        topDatabasePasteMenuItem.setEnabled(false);
        topDatabasePasteMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        topDatabasePasteMenuItem.setText("Paste");
        topDatabasePasteMenuItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                topDatabasePasteMenuItem_actionPerformed(e);
            }
        });
        topDatabaseBackupMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        topDatabaseBackupMenuItem.setText("Backup");
        topDatabaseBackupMenuItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                topDatabaseBackupMenuItem_actionPerformed(e);
            }
        });
        topDatabaseDropMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        topDatabaseDropMenuItem.setText("Drop");
        topDatabaseDropMenuItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                topDatabaseDropMenuItem_actionPerformed(e);
            }
        });
        topTableRenameMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        topTableRenameMenuItem.setText("Rename");
        topTableRenameMenuItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                topTableRenameMenuItem_actionPerformed(e);
            }
        });
        topTableCopyMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        topTableCopyMenuItem.setText("Copy");
        topTableCopyMenuItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                topTableCopyMenuItem_actionPerformed(e);
            }
        });
        topTableSelectAllMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        topTableSelectAllMenuItem.setText("Select All Records");
        topTableSelectAllMenuItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                topTableSelectAllMenuItem_actionPerformed(e);
            }
        });
        topTablePropertiesMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        topTablePropertiesMenuItem.setText("Properties");
        topTablePropertiesMenuItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                topTablePropertiesMenuItem_actionPerformed(e);
            }
        });
        topTableDropMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        topTableDropMenuItem.setText("Drop");
        topTableDropMenuItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                topTableDropMenuItem_actionPerformed(e);
            }
        });
        helpMenu.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        helpMenu.setText("Help");
        aboutMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        aboutMenuItem.setText("About");
        aboutMenuItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                aboutMenuItem_actionPerformed(e);
            }
        });
        driversMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        driversMenuItem.setText("JDBC Drivers");
        driversMenuItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                driversMenuItem_actionPerformed(e);
            }
        });
        helpMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        helpMenuItem.setText("Help");
        helpMenuItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                helpMenuItem_actionPerformed(e);
            }
        });
        communityMenuItem.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        communityMenuItem.setText("Community Forum");
        communityMenuItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                communityMenuItem_actionPerformed(e);
            }
        });
        // Menu bar order, left to right: File, Connection, Database, Table, Help.
        commandMenuBar.add(fileMenu);
        commandMenuBar.add(connectionMenu);
        commandMenuBar.add(databaseMenu);
        commandMenuBar.add(tableMenu);
        commandMenuBar.add(helpMenu);
        fileMenu.add(connectionManagerMenuItem);
        fileMenu.add(driversMenuItem);
        fileMenu.addSeparator();
        fileMenu.add(exitMenuItem);
        // Split-pane children are added by the LEFT/RIGHT constraint keys, so the order of these
        // two calls does not matter.
        this.getContentPane().add(mainSplitPane, BorderLayout.CENTER);
        mainSplitPane.add(connectionTreeScrollPane, JSplitPane.LEFT);
        mainSplitPane.add(mainPane, JSplitPane.RIGHT);
        this.getContentPane().add(eastPanel, BorderLayout.EAST);
        // The tree component is placed in the scroll pane's viewport so large connection trees
        // scroll.
        connectionTreeScrollPane.getViewport().add(connManager.getTreeUI(), null);
        tablePopupMenu.add(renameTableMenuItem);
        tablePopupMenu.add(copyTableMenuItem);
        tablePopupMenu.add(selectTableMenuItem);
        tablePopupMenu.add(propertiesTableMenuItem);
        tablePopupMenu.addSeparator();
        tablePopupMenu.add(deleteTableMenuItem);
        connectionPopupMenu.add(showConnectionManagerMenuItem);
        connectionPopupMenu.add(newDatabaseMenuItem);
        connectionPopupMenu.add(propertiesMenuItem);
        connectionPopupMenu.add(variablesMenuItem);
        connectionPopupMenu.add(usersMenuItem);
        connectionPopupMenu.add(resetMenuItem);
        connectionPopupMenu.add(pasteDatabaseMenuItem);
        connectionPopupMenu.addSeparator();
        connectionPopupMenu.add(closeMenuItem);
        // The toolbar buttons are added in column order, and scrollButton is appended last further
        // below.
        eastPanel.add(rightToolBar, null);
        rightToolBar.add(closePanelButton, null);
        rightToolBar.add(popUpButton, null);
        rightToolBar.add(closeAllButton, null);
        rightToolBar.add(tabPlacementButton, null);
        rightToolBar.add(popAllButton, null);
        // southPanel is added here and its label a few lines later. Both must be in place before
        // the frame is displayed.
        this.getContentPane().add(southPanel, BorderLayout.SOUTH);
        databasePopupMenu.add(dbPropertiesMenuItem);
        databasePopupMenu.add(optimizeMenuItem);
        databasePopupMenu.add(newTableMenuItem);
        databasePopupMenu.add(loadFileMenuItem);
        databasePopupMenu.add(customQueryMenuItem);
        databasePopupMenu.add(reloadTablesMenuItem);
        databasePopupMenu.add(copyDatabaseMenuItem);
        databasePopupMenu.add(pasteTableMenuItem);
        databasePopupMenu.add(backupDBMenuItem);
        databasePopupMenu.addSeparator();
        databasePopupMenu.add(dropDBMenuItem);
        southPanel.add(messageLabel, BorderLayout.CENTER);
        // scrollButton ends up as the sixth and final toolbar button.
        rightToolBar.add(scrollButton, null);
        connectionMenu.add(topNewDatabaseMenuItem);
        connectionMenu.add(topConnectionPropertiesMenuItem);
        connectionMenu.add(topConnectionVarsMenuItem);
        connectionMenu.add(topConnectionUsersMenuItem);
        connectionMenu.add(topConnectionResetMenuItem);
        connectionMenu.add(topConnectionPasteMenuItem);
        connectionMenu.addSeparator();
        connectionMenu.add(topConnectionCloseMenuItem);
        databaseMenu.add(topDatabasePropertiesMenuItem);
        databaseMenu.add(topDatabaseOptimizeMenuItem);
        databaseMenu.add(topDatabaseNewTableMenuItem);
        databaseMenu.add(topDatabaseLoadDataMenuItem);
        databaseMenu.add(topDatabaseQustomQueryMenuItem);
        databaseMenu.add(topDatabaseReloadTablesMenuItem);
        databaseMenu.add(topDatabaseCopyMenuItem);
        databaseMenu.add(topDatabasePasteMenuItem);
        databaseMenu.add(topDatabaseBackupMenuItem);
        databaseMenu.addSeparator();
        databaseMenu.add(topDatabaseDropMenuItem);
        tableMenu.add(topTableRenameMenuItem);
        tableMenu.add(topTableCopyMenuItem);
        tableMenu.add(topTableSelectAllMenuItem);
        tableMenu.add(topTablePropertiesMenuItem);
        tableMenu.addSeparator();
        tableMenu.add(topTableDropMenuItem);
        helpMenu.add(aboutMenuItem);
        helpMenu.add(helpMenuItem);
        helpMenu.add(communityMenuItem);
        // 250 is in pixels and sets the initial width of the tree side.
        mainSplitPane.setDividerLocation(250);
    }

    /**
     * Opens the connection manager's own window, where connections are set up and added to the
     * tree.
     */
    void connectionManagerMenuItem_actionPerformed(ActionEvent e) {
        connManager.showConnectionFrame();
    }

    /**
     * Needs a selected table node. getNodeConnection opens a connection bound to the table's
     * parent database, so utilClass receives the table's plain name.
     */
    void renameTableMenuItem_actionPerformed(ActionEvent e) {
        Connection conn = getNodeConnection();
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) connManager.connTree.getLastSelectedPathComponent();
        String tableName = node.getUserObject().toString();
        if (!util.renameTable(conn, tableName)) {
        }
    }

    /**
     * The table name is read before the worker starts, so a later change of selection does not
     * rename the tab.
     */
    void selectTableMenuItem_actionPerformed(ActionEvent e) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) connManager.connTree.getLastSelectedPathComponent();
        final String table = node.getUserObject().toString();
        SwingWorker worker = new SwingWorker() {

            private queryResultPanel panel;

            public Object construct() {
                // getNodeConnection is called inside construct, so it uses the tree selection at
                // the moment construct runs. The statement is plain concatenation: table "orders"
                // gives "SELECT * FROM orders", which resolves in the database the connection was
                // bound to.
                panel = new queryResultPanel(getNodeConnection(), "SELECT * FROM " + table);
                return panel;
            }

            public void finished() {
                // The panel field carries the object built in construct over to finished, which
                // places it in a new tab titled with the table name.
                mainPane.addToMainTabPane(panel, table, "Query Results");
            }
        };
        worker.start();
    }

    /**
     * Opens a properties tab for the selected table. The table name is fixed before the worker
     * starts, while the connection is looked up inside construct.
     */
    void propertiesTableMenuItem_actionPerformed(ActionEvent e) {
        DefaultMutableTreeNode table = (DefaultMutableTreeNode) connManager.connTree.getLastSelectedPathComponent();
        final String tableName = table.getUserObject().toString();
        SwingWorker worker = new SwingWorker() {

            private tablePropertiesPanel panel;

            public Object construct() {
                panel = new tablePropertiesPanel(tableName, getNodeConnection());
                return panel;
            }

            public void finished() {
                mainPane.addToMainTabPane(panel, tableName + " Properties", "Table Properties");
            }
        };
        worker.start();
    }

    /**
     * Reached from the database popup or menu, so the selected node is a database. Its name titles
     * the tab and is passed to customQueryPanel along with a connection already bound to that
     * database.
     */
    void customQueryMenuItem_actionPerformed(ActionEvent e) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) connManager.connTree.getLastSelectedPathComponent();
        final String database = node.getUserObject().toString();
        SwingWorker worker = new SwingWorker() {

            private customQueryPanel panel;

            public Object construct() {
                panel = new customQueryPanel(getNodeConnection(), database);
                return panel;
            }

            public void finished() {
                mainPane.addToMainTabPane(panel, "Query " + database, "Connection Prorerties");
            }
        };
        worker.start();
    }

    /**
     * Connection-level status view. The selected node is a connection, so getNodeConnection opens
     * it without choosing a database.
     */
    void propertiesMenuItem_actionPerformed(ActionEvent e) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) connManager.connTree.getLastSelectedPathComponent();
        final String connection = node.getUserObject().toString();
        SwingWorker worker = new SwingWorker() {

            private queryResultPanel panel;

            public Object construct() {
                // Runs the MySQL-style SHOW STATUS statement and shows its rows in a result panel.
                panel = new queryResultPanel(getNodeConnection(), "SHOW STATUS");
                return panel;
            }

            public void finished() {
                // The panel is made read-only before it is added, because status rows are not
                // editable table data.
                panel.setEditble(false);
                mainPane.addToMainTabPane(panel, connection, "Connection Prorerties");
            }
        };
        worker.start();
    }

    /**
     * Same flow as the properties handler, but with SHOW VARIABLES. The result is also read-only
     * and is titled with the connection label.
     */
    void variablesMenuItem_actionPerformed(ActionEvent e) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) connManager.connTree.getLastSelectedPathComponent();
        final String connection = node.getUserObject().toString();
        SwingWorker worker = new SwingWorker() {

            private queryResultPanel panel;

            public Object construct() {
                panel = new queryResultPanel(getNodeConnection(), "SHOW VARIABLES");
                return panel;
            }

            public void finished() {
                panel.setEditble(false);
                mainPane.addToMainTabPane(panel, connection, "Connection Variables");
            }
        };
        worker.start();
    }

    /**
     * Opens a user management tab for the selected connection. The panel receives only the
     * connection, and the label is used for the tab title.
     */
    void usersMenuItem_actionPerformed(ActionEvent e) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) connManager.connTree.getLastSelectedPathComponent();
        final String connection = node.getUserObject().toString();
        SwingWorker worker = new SwingWorker() {

            private userManagmentPanel panel;

            public Object construct() {
                panel = new userManagmentPanel(getNodeConnection());
                return panel;
            }

            public void finished() {
                mainPane.addToMainTabPane(panel, connection, "Manage Users");
            }
        };
        worker.start();
    }

    /**
     * Passes a fresh connection for the selected connection node to utilClass.reloadServer.
     * Nothing in the tree changes here.
     */
    void resetMenuItem_actionPerformed(ActionEvent e) {
        Connection conn = getNodeConnection();
        if (!util.reloadServer(conn)) {
        }
    }

    /**
     * Drops the selected table after a yes/no confirmation. The database node is taken from the
     * table's parent before the dialog, so it can still be reached once the table node is removed.
     */
    void deleteTableMenuItem_actionPerformed(ActionEvent e) {
        final DefaultMutableTreeNode tableNode = (DefaultMutableTreeNode) connManager.connTree.getLastSelectedPathComponent();
        String table = tableNode.getUserObject().toString();
        Connection conn = getNodeConnection();
        DefaultMutableTreeNode databaseNode = (DefaultMutableTreeNode) tableNode.getParent();
        // Only YES_OPTION continues. NO, or closing the dialog (CLOSED_OPTION), leaves the table
        // and tree untouched.
        int replay = JOptionPane.showConfirmDialog(this, "Drop Table " + table + "?",
                                                   "Remove", JOptionPane.YES_NO_OPTION);
        if (replay == JOptionPane.YES_OPTION) {
            if (util.dropTable(conn, table)) {
                // The tree node is removed only after dropTable reports success, so a failed drop
                // leaves the tree as it was.
                connManager.removeTableNode(databaseNode, tableNode);
                JOptionPane.showMessageDialog(this, "Table Was Dropped Successfully.", table,
                                              JOptionPane.INFORMATION_MESSAGE);
                // Moves the selection back to the parent database once the dropped table's node is
                // gone.
                connManager.focusOnNode(databaseNode);
            } else {
                JOptionPane.showMessageDialog(this, "Table Could Not Be Dropped.", table,
                                              JOptionPane.WARNING_MESSAGE);
            }
        }
    }

    /**
     * Both reads of the selection happen while the connection node is still selected. The settings
     * map entry is removed, keyed by the node's label string, before the node itself is taken out
     * of the tree.
     */
    void closeMenuItem_actionPerformed(ActionEvent e) {
        connManager.getConnections().remove(((DefaultMutableTreeNode) connManager.connTree.getLastSelectedPathComponent()).getUserObject().toString());
        connManager.removeConnectionNode((DefaultMutableTreeNode) connManager.connTree.getLastSelectedPathComponent());
    }

    void showConnectionManagerMenuItem_actionPerformed(ActionEvent e) {
        connManager.showConnectionFrame();
    }

    /**
     * Asks utilClass to add a database through a connection opened for the selected connection
     * node.
     */
    void newDatabaseMenuItem_actionPerformed(ActionEvent e) {
        Connection conn = getNodeConnection();
        if (util.addDatabase(conn)) {
        }
    }

    /**
     * The toolbar buttons delegate straight to the tab pane, which tracks the current and all open
     * tabs itself.
     */
    void closePanelButton_actionPerformed(ActionEvent e) {
        mainPane.closeCurrentPanel();
    }

    void popUpButton_actionPerformed(ActionEvent e) {
        mainPane.popUpComponent();
    }

    void closeAllButton_actionPerformed(ActionEvent e) {
        mainPane.closeAllPanels();
    }

    void tabPlacementButton_actionPerformed(ActionEvent e) {
        mainPane.changeTabsPlacement();
    }

    void popAllButton_actionPerformed(ActionEvent e) {
        mainPane.popUpAllComponents();
    }

    /**
     * Toggles the tab layout. If tabs currently wrap into rows, scrollTabs(true) is called, and
     * any other policy calls scrollTabs(false). Pressing the button twice therefore returns to the
     * starting layout.
     */
    void scrollButton_actionPerformed(ActionEvent e) {
        if (mainPane.getLayoutPolicy() == JTabbedPane.WRAP_TAB_LAYOUT) {
            mainPane.scrollTabs(true);
        } else {
            mainPane.scrollTabs(false);
        }
    }

    /**
     * SHOW TABLE STATUS runs on a connection bound to the selected database, so it lists that
     * database's tables.
     */
    void dbPropertiesMenuItem_actionPerformed(ActionEvent e) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) connManager.connTree.getLastSelectedPathComponent();
        final String database = node.getUserObject().toString();
        SwingWorker worker = new SwingWorker() {

            private queryResultPanel panel;

            public Object construct() {
                panel = new queryResultPanel(getNodeConnection(), "SHOW TABLE STATUS");
                return panel;
            }

            public void finished() {
                mainPane.addToMainTabPane(panel, database, "Database Prorerties");
            }
        };
        worker.start();
    }

    /**
     * Unlike the panels above, the connection is opened right away on the calling thread, before
     * the worker starts. The loader therefore uses the database selected at click time.
     */
    void loadFileMenuItem_actionPerformed(ActionEvent e) {
        final Connection conn = getNodeConnection();
        final DefaultMutableTreeNode databaseNode = (DefaultMutableTreeNode) connManager.connTree.getLastSelectedPathComponent();
        final String database = databaseNode.getUserObject().toString();
        SwingWorker worker = new SwingWorker() {

            private fileLoaderPanel panel;

            public Object construct() {
                panel = new fileLoaderPanel(conn, database);
                return panel;
            }

            public void finished() {
                // The tab title joins a fixed prefix with the database name, for example "Load
                // Data Into shop".
                mainPane.addToMainTabPane(panel, "Load Data Into " + database, "Load Data From A Local File To A Remote Database");
            }
        };
        worker.start();
    }

    /**
     * Rebuilds the selected database's table nodes. The old children are cleared first so the
     * rebuild does not add duplicates.
     */
    void reloadTablesMenuItem_actionPerformed(ActionEvent e) {
        DefaultMutableTreeNode databaseNode = (DefaultMutableTreeNode) connManager.connTree.getLastSelectedPathComponent();
        String database = databaseNode.getUserObject().toString();
        Connection conn = getNodeConnection();
        databaseNode.removeAllChildren();
        connManager.buildDatabasTables(conn, databaseNode);
        // removeAllChildren on a DefaultMutableTreeNode fires no model events, so the visible tree
        // needs this reload after the rebuild before it shows the new children.
        connManager.reloadTree();
        // The reload can collapse or reset the tree view, so focus is put back on the database
        // just refreshed.
        connManager.focusOnNode(databaseNode);
    }

    /**
     * Like the file loader, this opens the connection and reads the database name before the
     * worker runs. The backup panel therefore targets the database selected at click time.
     */
    void backupDBMenuItem_actionPerformed(ActionEvent e) {
        final Connection conn = getNodeConnection();
        final DefaultMutableTreeNode databaseNode = (DefaultMutableTreeNode) connManager.connTree.getLastSelectedPathComponent();
        final String database = databaseNode.getUserObject().toString();
        SwingWorker worker = new SwingWorker() {

            private backupDatabasePanel panel;

            public Object construct() {
                panel = new backupDatabasePanel(conn, database);
                return panel;
            }

            public void finished() {
                mainPane.addToMainTabPane(panel, "Backup " + database, "Backup Data Remotly And Localy");
            }
        };
        worker.start();
    }

    /**
     * Drops the selected database after a yes/no confirmation. The connection node is captured as
     * its parent so the database node can be detached from it.
     */
    void dropDBMenuItem_actionPerformed(ActionEvent e) {
        final DefaultMutableTreeNode databaseNode = (DefaultMutableTreeNode) connManager.connTree.getLastSelectedPathComponent();
        final DefaultMutableTreeNode connectionNode = (DefaultMutableTreeNode) databaseNode.getParent();
        final String database = databaseNode.getUserObject().toString();
        final Connection conn = getNodeConnection();
        int replay = JOptionPane.showConfirmDialog(this, "Drop Database " + database + " ?", "Remove", JOptionPane.YES_NO_OPTION);
        if (replay == JOptionPane.YES_OPTION) {
            if (util.dropDatabase(conn, database)) {
                // The node is removed only when dropDatabase reports success. Unlike a table drop,
                // the focus is not moved afterward.
                connManager.removeDatabaseNode(connectionNode, databaseNode);
                JOptionPane.showMessageDialog(this, ("Database Was Dropped Successfully."), database, JOptionPane.INFORMATION_MESSAGE);
            } else {
                JOptionPane.showMessageDialog(this, ("Database Could Not Be Dropped."), database, JOptionPane.WARNING_MESSAGE);
            }
        }
    }

    /**
     * The database name only titles the tab. The panel gets just a connection, which
     * getNodeConnection has bound to the selected database.
     */
    void newTableMenuItem_actionPerformed(ActionEvent e) {
        final DefaultMutableTreeNode database = (DefaultMutableTreeNode) connManager.connTree.getLastSelectedPathComponent();
        final String DBName = database.getUserObject().toString();
        SwingWorker worker = new SwingWorker() {

            private newTablePanel panel;

            public Object construct() {
                panel = new newTablePanel(getNodeConnection());
                return panel;
            }

            public void finished() {
                mainPane.addToMainTabPane(panel, "New Table in database " + DBName, "Add A New Table");
            }
        };
        worker.start();
    }

    /**
     * Runs directly in the handler, not through a worker, so the optimize call completes before
     * the event handler returns.
     */
    void optimizeMenuItem_actionPerformed(ActionEvent e) {
        final DefaultMutableTreeNode database = (DefaultMutableTreeNode) connManager.connTree.getLastSelectedPathComponent();
        String DBName = database.getUserObject().toString();
        Connection conn = getNodeConnection();
        util.optimizeDatabase(conn, DBName);
    }

    /**
     * Opens a new connection for whichever node is selected, choosing the settings by depth. Each
     * call builds a fresh connectDb and calls makeConn. The result is null when nothing is
     * selected or makeConn reports failure.
     */
    public Connection getNodeConnection() {
        String[] connectionStats = new String[4];
        connectDb connect = new connectDb(this);
        DefaultMutableTreeNode parentNode;
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) connManager.connTree.getLastSelectedPathComponent();
        if (node == null) {
            return null;
        }
        // The settings map stores a four-element array per connection label: server, port, user
        // name and password, in that order.
        if (node.getLevel() == 1) {
            connectionStats = (String[]) connManager.getConnections().get(node.getUserObject());
        } else if (node.getLevel() == 2) {
            parentNode = (DefaultMutableTreeNode) node.getParent();
            connectionStats = (String[]) connManager.getConnections().get(parentNode.getUserObject());
            connect.setDatabase(node.getUserObject().toString());
        } else if (node.getLevel() == 3) {
            parentNode = (DefaultMutableTreeNode) node.getParent();
            DefaultMutableTreeNode parentParentNode = (DefaultMutableTreeNode) parentNode.getParent();
            connectionStats = (String[]) connManager.getConnections().get(parentParentNode.getUserObject());
            connect.setDatabase(parentNode.getUserObject().toString());
        }
        // For a root node at level 0, the freshly allocated array still holds four null entries,
        // and those nulls are what get passed on.
        connect.setServer(connectionStats[0]);
        connect.setPort(connectionStats[1]);
        connect.setUserName(connectionStats[2]);
        connect.setPassword(connectionStats[3]);
        if (!connect.makeConn()) {
            return null;
        }
        return connect.getConn();
    }

    /**
     * Ends the process at once with status 0, the same way closing the window does.
     */
    void exitMenuItem_actionPerformed(ActionEvent e) {
        System.exit(0);
    }

    /**
     * Starts a database copy by replacing any previous clip with one wired to all eight copy and
     * paste items and the status label. It records the selected database and a connection to it.
     */
    void copyDatabaseMenuItem_actionPerformed(ActionEvent e) {
        clip = new clipBorde(this.messageLabel, copyDatabaseMenuItem, copyTableMenuItem, pasteDatabaseMenuItem, pasteTableMenuItem, topDatabaseCopyMenuItem, topTableCopyMenuItem, topDatabasePasteMenuItem, topConnectionPasteMenuItem);
        DefaultMutableTreeNode database = (DefaultMutableTreeNode) connManager.connTree.getLastSelectedPathComponent();
        String DBName = database.getUserObject().toString();
        clip.setSrcDatabase(DBName);
        clip.setSrcConnection(getNodeConnection());
        // Enables the database paste on both the connection popup and the Connection menu, since a
        // copied database is pasted onto a connection node.
        pasteDatabaseMenuItem.setEnabled(true);
        topConnectionPasteMenuItem.setEnabled(true);
    }

    /**
     * Reached from the database popup or menu after a table copy. The selected node's label is
     * given to clip as the destination, along with a connection bound to that node.
     */
    void pasteTableMenuItem_actionPerformed(ActionEvent e) {
        DefaultMutableTreeNode table = (DefaultMutableTreeNode) connManager.connTree.getLastSelectedPathComponent();
        String tableName = table.getUserObject().toString();
        clip.setDestinationTable(tableName);
        clip.setDestinationConnection(getNodeConnection());
        // All copy items on both menus are disabled before the transfer starts, so no new copy can
        // replace clip while it runs.
        copyTableMenuItem.setEnabled(false);
        topTableCopyMenuItem.setEnabled(false);
        copyDatabaseMenuItem.setEnabled(false);
        topDatabaseCopyMenuItem.setEnabled(false);
        // clip already holds the source set by copyTableMenuItem_actionPerformed. start runs the
        // transfer using both sides.
        clip.start();
    }

    /**
     * Starts a table copy with a new clip, recording the table name and a connection bound to its
     * database.
     */
    void copyTableMenuItem_actionPerformed(ActionEvent e) {
        clip = new clipBorde(this.messageLabel, copyDatabaseMenuItem, copyTableMenuItem, pasteDatabaseMenuItem, pasteTableMenuItem, topDatabaseCopyMenuItem, topTableCopyMenuItem, topDatabasePasteMenuItem, topConnectionPasteMenuItem);
        DefaultMutableTreeNode table = (DefaultMutableTreeNode) connManager.connTree.getLastSelectedPathComponent();
        String tableName = table.getUserObject().toString();
        clip.setSrcTable(tableName);
        clip.setSrcConnection(getNodeConnection());
        // Enables the table paste on both the database popup and the Database menu, because a
        // copied table is pasted onto a database node.
        pasteTableMenuItem.setEnabled(true);
        topDatabasePasteMenuItem.setEnabled(true);
    }

    /**
     * Completes a database copy onto the selected connection node. Its label is passed as the
     * destination database, and a fresh connection to that node is opened.
     */
    void pasteDatabaseMenuItem_actionPerformed(ActionEvent e) {
        DefaultMutableTreeNode database = (DefaultMutableTreeNode) connManager.connTree.getLastSelectedPathComponent();
        String DBName = database.getUserObject().toString();
        clip.setDestinationDatabase(DBName);
        clip.setDestinationConnection(getNodeConnection());
        // Same lock-out as the table paste: every copy item is disabled before clip.start, so the
        // clip in use is not replaced.
        copyDatabaseMenuItem.setEnabled(false);
        topDatabaseCopyMenuItem.setEnabled(false);
        copyTableMenuItem.setEnabled(false);
        topTableCopyMenuItem.setEnabled(false);
        clip.start();
    }

    /**
     * Each top-menu handler delegates to its popup twin, so both paths share the same
     * selection-based behaviour. The menu enabling ensures the selected node is at the expected
     * level.
     */
    void topNewDatabaseMenuItem_actionPerformed(ActionEvent e) {
        newDatabaseMenuItem_actionPerformed(e);
    }

    void topConnectionPropertiesMenuItem_actionPerformed(ActionEvent e) {
        propertiesMenuItem_actionPerformed(e);
    }

    void topConnectionVarsMenuItem_actionPerformed(ActionEvent e) {
        variablesMenuItem_actionPerformed(e);
    }

    void topConnectionUsersMenuItem_actionPerformed(ActionEvent e) {
        usersMenuItem_actionPerformed(e);
    }

    void topConnectionResetMenuItem_actionPerformed(ActionEvent e) {
        resetMenuItem_actionPerformed(e);
    }

    void topConnectionPasteMenuItem_actionPerformed(ActionEvent e) {
        pasteDatabaseMenuItem_actionPerformed(e);
    }

    void topConnectionCloseMenuItem_actionPerformed(ActionEvent e) {
        closeMenuItem_actionPerformed(e);
    }

    void topDatabasePropertiesMenuItem_actionPerformed(ActionEvent e) {
        dbPropertiesMenuItem_actionPerformed(e);
    }

    void topDatabaseOptimizeMenuItem_actionPerformed(ActionEvent e) {
        optimizeMenuItem_actionPerformed(e);
    }

    void topDatabaseNewTableMenuItem_actionPerformed(ActionEvent e) {
        newTableMenuItem_actionPerformed(e);
    }

    void topDatabaseLoadDataMenuItem_actionPerformed(ActionEvent e) {
        loadFileMenuItem_actionPerformed(e);
    }

    void topDatabaseQustomQueryMenuItem_actionPerformed(ActionEvent e) {
        customQueryMenuItem_actionPerformed(e);
    }

    void topDatabaseReloadTablesMenuItem_actionPerformed(ActionEvent e) {
        reloadTablesMenuItem_actionPerformed(e);
    }

    void topDatabaseCopyMenuItem_actionPerformed(ActionEvent e) {
        copyDatabaseMenuItem_actionPerformed(e);
    }

    void topDatabasePasteMenuItem_actionPerformed(ActionEvent e) {
        pasteTableMenuItem_actionPerformed(e);
    }

    void topDatabaseBackupMenuItem_actionPerformed(ActionEvent e) {
        backupDBMenuItem_actionPerformed(e);
    }

    void topDatabaseDropMenuItem_actionPerformed(ActionEvent e) {
        dropDBMenuItem_actionPerformed(e);
    }

    void topTableCopyMenuItem_actionPerformed(ActionEvent e) {
        copyTableMenuItem_actionPerformed(e);
    }

    void topTableRenameMenuItem_actionPerformed(ActionEvent e) {
        renameTableMenuItem_actionPerformed(e);
    }

    void topTableSelectAllMenuItem_actionPerformed(ActionEvent e) {
        selectTableMenuItem_actionPerformed(e);
    }

    void topTablePropertiesMenuItem_actionPerformed(ActionEvent e) {
        propertiesTableMenuItem_actionPerformed(e);
    }

    void topTableDropMenuItem_actionPerformed(ActionEvent e) {
        deleteTableMenuItem_actionPerformed(e);
    }

    /**
     * Builds the credits panel in the worker and shows it as a tab. No tree selection or
     * connection is involved.
     */
    void aboutMenuItem_actionPerformed(ActionEvent e) {
        SwingWorker worker = new SwingWorker() {

            private creditsPanel panel;

            public Object construct() {
                panel = new creditsPanel();
                return panel;
            }

            public void finished() {
                mainPane.addToMainTabPane(panel, "Credits", "Credits");
            }
        };
        worker.start();
    }

    /**
     * Opens a tab listing JDBC drivers. It is independent of the tree selection.
     */
    void driversMenuItem_actionPerformed(ActionEvent e) {
        SwingWorker worker = new SwingWorker() {

            private driversPanel panel;

            public Object construct() {
                panel = new driversPanel();
                return panel;
            }

            public void finished() {
                mainPane.addToMainTabPane(panel, "Drivers", "Drivers");
            }
        };
        worker.start();
    }

    /**
     * Opens the help panel in a tab, following the same construct-then-finished pattern as the
     * other panels.
     */
    void helpMenuItem_actionPerformed(ActionEvent e) {
        SwingWorker worker = new SwingWorker() {

            private helpPanel panel;

            public Object construct() {
                panel = new helpPanel();
                return panel;
            }

            public void finished() {
                mainPane.addToMainTabPane(panel, "Help", "Help");
            }
        };
        worker.start();
    }

    /**
     * Asks BrowserLauncher to open the community forum page from inside the worker.
     */
    void communityMenuItem_actionPerformed(ActionEvent e) {
        SwingWorker worker = new SwingWorker() {

            public Object construct() {
                try {
                    // An IOException from the launcher is swallowed, so a failure shows no
                    // message.
                    BrowserLauncher.openURL("http://www.community.example/");
                } catch (IOException ex) {
                }
                return null;
            }

            // finished has nothing to add, since no panel is produced and construct returns null.
            public void finished() {
            }
        };
        worker.start();
    }
}
