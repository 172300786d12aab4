/*
 * Keeps a JTree of connections, databases and tables, and fills it when the Connection Manager
 * window's Connect button or menu item fires. connect() reads the four fields of that window and
 * opens a connection through connectDb. It lists the databases with SHOW DATABASES and, switching
 * the catalog to each one, lists its tables with SHOW TABLES. It then inserts the finished subtree
 * under the hidden root and selects it. The other methods change the tree through the shared
 * DefaultTreeModel so that the JTree is told of each change.
 */
package bradatec;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Holds the tree of connections (level 1), databases (level 2) and tables (level 3), and the
 * Connection Manager window whose Connect adds a server to it.
 */
public class connectionManager {
    public JTree connTree;
    private DefaultMutableTreeNode root = new DefaultMutableTreeNode("Connections");
    private DefaultTreeModel treeModel = new DefaultTreeModel(root);
    // Connection label -> {server, port, user name, password}
    private Map connections = new HashMap();
    private ConnectionFrame connectionFrame = new ConnectionFrame();

    public connectionManager() {
        connTree = new JTree(treeModel);
        // Hiding the root while showing root handles makes each connection appear as a top-level
        // node that can be expanded.
        connTree.setRootVisible(false);
        connTree.setShowsRootHandles(true);
        ActionListener connect = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                connect();
            }
        };
        connectionFrame.connectButton.addActionListener(connect);
        connectionFrame.connectMenuItem.addActionListener(connect);
        connectionFrame.pack();
    }

    public Component getTreeUI() {
        return connTree;
    }

    public Map getConnections() {
        return connections;
    }

    public void showConnectionFrame() {
        connectionFrame.setVisible(true);
        connectionFrame.toFront();
    }

    /**
     * Connects with the values of the Connection Manager and adds the server, its databases and
     * their tables to the tree. A failed connection has already been reported by connectDb.
     */
    void connect() {
        String[] stats = connectionFrame.getConnectionStats();
        connectDb connect = new connectDb(connectionFrame);
        connect.setServer(stats[0]);
        connect.setPort(stats[1]);
        connect.setUserName(stats[2]);
        connect.setPassword(stats[3]);
        if (!connect.makeConn()) {
            return;
        }
        // The label is user@server:port, for example root@localhost:3306. It is both the node text
        // and the key in connections, so a later connect with the same label replaces the stored
        // values.
        String label = stats[2] + "@" + stats[0] + ":" + stats[1];
        DefaultMutableTreeNode connectionNode = new DefaultMutableTreeNode(label);
        Connection conn = connect.getConn();
        try {
            List databases = new ArrayList();
            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery("SHOW DATABASES");
            while (rs.next()) {
                databases.add(rs.getString(1));
            }
            // All database names are read and the statement is closed before the loop, so the
            // per-database queries below never run while this result set is still open.
            stmt.close();
            for (int i = 0; i < databases.size(); i++) {
                DefaultMutableTreeNode databaseNode = new DefaultMutableTreeNode(databases.get(i));
                connectionNode.add(databaseNode);
                // SHOW TABLES lists the tables of the current database, so the catalog must be
                // switched before buildDatabasTables runs.
                conn.setCatalog(databases.get(i).toString());
                buildDatabasTables(conn, databaseNode);
            }
        } catch (SQLException e) {
            JOptionPane.showMessageDialog(connectionFrame, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
        connect.brakeConnection();
        connections.put(label, stats);
        // The children were added with plain add while this node was detached. Inserting the whole
        // subtree once through the model sends a single event that shows all of it.
        treeModel.insertNodeInto(connectionNode, root, root.getChildCount());
        focusOnNode(connectionNode);
    }

    /**
     * Adds a node for each table of the database that conn has selected.
     */
    public void buildDatabasTables(Connection conn, DefaultMutableTreeNode databaseNode) {
        try {
            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery("SHOW TABLES");
            while (rs.next()) {
                databaseNode.add(new DefaultMutableTreeNode(rs.getString(1)));
            }
            stmt.close();
        } catch (SQLException e) {
            JOptionPane.showMessageDialog(connectionFrame, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    public void addDatabaseNode(DefaultMutableTreeNode connectionNode, String database) {
        // The parent is already in the tree, so the model's insert is used here to notify the
        // JTree, unlike the detached nodes built in connect.
        treeModel.insertNodeInto(new DefaultMutableTreeNode(database), connectionNode, connectionNode.getChildCount());
    }

    public void removeDatabaseNode(DefaultMutableTreeNode connectionNode, DefaultMutableTreeNode databaseNode) {
        treeModel.removeNodeFromParent(databaseNode);
    }

    public void removeTableNode(DefaultMutableTreeNode databaseNode, DefaultMutableTreeNode tableNode) {
        treeModel.removeNodeFromParent(tableNode);
    }

    public void removeConnectionNode(DefaultMutableTreeNode connectionNode) {
        treeModel.removeNodeFromParent(connectionNode);
    }

    public void renameTableNode(DefaultMutableTreeNode tableNode, String newName) {
        tableNode.setUserObject(newName);
        // setUserObject alone does not notify the tree; nodeChanged makes the tree repaint the new
        // name.
        treeModel.nodeChanged(tableNode);
    }

    public void reloadTree() {
        treeModel.reload();
    }

    public void focusOnNode(DefaultMutableTreeNode node) {
        TreePath path = new TreePath(node.getPath());
        connTree.setSelectionPath(path);
        // scrollPathToVisible also expands the ancestors of the path, so a node inside a collapsed
        // branch becomes visible.
        connTree.scrollPathToVisible(path);
    }
}
