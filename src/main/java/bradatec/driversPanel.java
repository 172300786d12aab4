package bradatec;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;

/**
 * <p>Defines all the gui and functionality for managing the types of drivers
 * that Tarantula can use.</p>
 * <p>Users can associate other Java Database Drivers to use, by completing
 * all the fields about their driver and adding it to the Drivers Settings tab.</p>
 * <p>The panel contains the following components:</p>
 * <UL>
 * <LI> Text information about the reason to add drivers and where to find them.
 * <LI> List of the associated drivers.
 * <LI> Button to select a default driver.
 * <LI> Button to assoiate new drivers with Tarantula.
 * <LI> Button to unassociate drivers
 * <LI> Button to navigate to MySQL's website and download their Connector/J Driver.
 * </UL>
 */
public class driversPanel extends JPanel
{
    // The file chooser object, to add a new driver from a folder.
    private JFileChooser driverChooser;
   /** <p>List that contains the names of the already associated drivers.</p> */
    private DefaultListModel filesListModel;
    /*<p>Handles paint cycles of List Components */
    private driverListCellRenderer listRenderer;
    /* <p>Handles the discovered drivers, default driver and settings
     * file management operations. @see settings */
    private settings drivers;

    BorderLayout borderLayout1 = new BorderLayout();
    JPanel northPanel = new JPanel();
    JPanel centerPanel = new JPanel();
    JPanel southPanel = new JPanel();
    JPanel eastPanel = new JPanel();
    BorderLayout borderLayout2 = new BorderLayout();
    JScrollPane driversListScrollPane = new JScrollPane();
    JList driversList = new JList();
    JToolBar driverspriorityToolBar = new JToolBar();
    JButton addButton = new JButton();
    JButton defaultButton = new JButton();
    JButton removeButton = new JButton();
    BorderLayout borderLayout3 = new BorderLayout();
    JToolBar downloadToolBar = new JToolBar();
    JButton recommendedButton = new JButton();
    BorderLayout borderLayout4 = new BorderLayout();
    JLabel messageLabel = new JLabel();

    /**
     * Exceptions while building the panel are only printed, so a failure leaves the panel partly
     * assembled but still constructed.
     */
    public driversPanel()
    {
        try
        {
            jbInit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {        
        // Must be created before buildDriverList, which reads the driver list from this object.
        drivers = new settings(this);

        // The model has to exist before buildDriverList clears and fills it.
        filesListModel = new DefaultListModel();
        listRenderer = new driverListCellRenderer(this);
        buildDriverList();
        driversList.setModel(filesListModel);
        driversList.setCellRenderer(listRenderer);
        driversList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        driversList.addListSelectionListener(new driversPanel_driversList_listSelectionAdapter(this));

        this.setLayout(borderLayout1);
        centerPanel.setLayout(borderLayout2);
        addButton.setText("Add");
        addButton.addActionListener(new driversPanel_addButton_actionAdapter(this));
        defaultButton.setText("Default");
        defaultButton.addActionListener(new driversPanel_defaultButton_actionAdapter(this));
        driverspriorityToolBar.setOrientation(JToolBar.VERTICAL);
        // Stays disabled until the selection listener sees a selected row.
        removeButton.setEnabled(false);
        removeButton.setText("Remove");
        removeButton.addActionListener(new driversPanel_removeButton_actionAdapter(this));
        southPanel.setLayout(borderLayout3);
        recommendedButton.setText("Download Recommended Driver");
        recommendedButton.addActionListener(new driversPanel_recommendedButton_actionAdapter(this));
        northPanel.setLayout(borderLayout4);
        messageLabel.setText("<html>JDBC Drivers enable your program to communicate with MySQL Servers." +
                             "<br>You can download any Type 4 driver from the web and add it to Tarantula." +
                             "<br>Please check your Driver's documentation for the correct class for Registering the Driver With the DriverManager and the URL to obtain a Connection." +
                             "</html>");


        this.add(northPanel, BorderLayout.NORTH);
        northPanel.add(messageLabel, BorderLayout.CENTER);
        this.add(centerPanel, BorderLayout.CENTER);
        this.add(southPanel, BorderLayout.SOUTH);
        southPanel.add(downloadToolBar, BorderLayout.CENTER);
        this.add(eastPanel,  BorderLayout.EAST);
        centerPanel.add(driversListScrollPane, BorderLayout.CENTER);
        driversListScrollPane.getViewport().add(driversList, null);
        eastPanel.add(driverspriorityToolBar, null);
        driverspriorityToolBar.add(defaultButton, null);
        driverspriorityToolBar.add(addButton, null);
        driverspriorityToolBar.add(removeButton, null);
        downloadToolBar.add(recommendedButton, null);
    }

    /**
     * <p>Copies a File object to a position defined in a new File Object.</p>
     * <p>This is the method used to add a new driver to the application, by copying
     * its file (.jar) into the application's driver folder.</p>
     * <p>This is a General method that can be used outside this Object (public permission).</p>
     * @param infile File object to copy.
     * @param outfile New File Object, with the path to place a copy of the infile object.
     * @see JDBCDriverLoader#driverFolder
     */
    public void copyFile(File infile, File outfile)
    {
        // Copies one byte per read until read() returns -1, and an existing outfile is
        // overwritten. Open and read failures show a dialog and are not rethrown, so callers
        // cannot tell whether the copy succeeded.
        FileInputStream fis  = null;
        FileOutputStream fos = null;

        try
        {
            fis = new FileInputStream(infile);
            fos = new FileOutputStream(outfile);
            int ch;

            while ((ch = fis.read()) != -1)
            {
                fos.write(ch);
            }

        }
        catch (FileNotFoundException e)
        {
            JOptionPane.showMessageDialog(this, "File Not Found.",
                                          "Error", JOptionPane.ERROR_MESSAGE);
        }
        catch (IOException e)
        {
            JOptionPane.showMessageDialog(this, "Problem Reading File.", "Error",
                                          JOptionPane.ERROR_MESSAGE);
        }
        finally
        {
            // Both streams are closed even after a failure, and errors while closing are ignored.
            // If infile cannot be opened, fos stays null and no output file is created.
            if (fis != null)
            {
                try
                {
                    fis.close();
                }
                catch(IOException err)
                {
                }
            }
            if(fos != null)
            {
                try
                {
                    fos.close();
                }
                catch(IOException err1)
                {
                }
            }
        }
    }

   /**
    * <p>This method is responsible for:</p>
    * <UL><LI>Populating the visual List of current drivers.</UL>
    * @see settings#getDriverList()
    */
    public void buildDriverList()
    {
        // Cleared first so that a rebuild after an add or remove never duplicates rows. Rows keep
        // the order of getDriverList, and removeButton relies on that when it passes a row index
        // back to settings.
        filesListModel.clear();
        Object[] driverFiles = drivers.getDriverList();

        for(int i=0; i < driverFiles.length; i++)
        {
            // The displayed text is what setDefaultDriver later receives, so toString must
            // identify the driver.
            filesListModel.addElement(driverFiles[i].toString());
        }

    }

    /**
     * Controls the action performed by the "Add Button".
     * @param e ActionEvent Object that is created when the corresponding component is clicked.
     * @see settings#addDriver(String, String, String)
     */
    void addButton_actionPerformed(ActionEvent e)
    {
        // Built once and reused, so the chooser keeps its last folder between additions. Only
        // files that DriverFilter accepts can be picked.
        if(driverChooser == null)
        {
            driverChooser = new JFileChooser();
            driverChooser.addChoosableFileFilter(new DriverFilter());
            driverChooser.setAcceptAllFileFilterUsed(false);
            driverChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        }

        int returnVal = driverChooser.showDialog(this, "Add Driver");

        if(returnVal == JFileChooser.APPROVE_OPTION)
        {
            File inFile = driverChooser.getSelectedFile();
            // The copy keeps the jar's own name inside the driver folder, and a file of that name
            // already there is replaced.
            File outFile = new File(JDBCDriverLoader.driverFolder,
                                inFile.getName());

            String mainClass = (String) JOptionPane.showInputDialog(this,
                "Please enter main class to invoke." +
                " Please consulate your driver's vendor documentation." +
                " Example: org.gjt.mm.mysql.Driver",
                "Main Class",
                JOptionPane.PLAIN_MESSAGE,
                null,
                null,
                "org.gjt.mm.mysql.Driver");
            // Cancelling either prompt returns before anything is recorded or copied. It also
            // skips clearing the chooser's selection below.
            if(mainClass == null)
                return;

            String connectionURL = (String) JOptionPane.showInputDialog(this,
                "Please enter URL connection for your driver" +
                " in the following format. Please consulate your driver's vendor documentation." +
                " Example: jdbc:mysql://%SERVER%:%PORT%/%DATABASE%",
                "URL Connection",
                JOptionPane.PLAIN_MESSAGE,
                null,
                null,
                "jdbc:mysql://%SERVER%:%PORT%/%DATABASE%");
            if(connectionURL == null)
                return;


            // The settings entry is written before the file is copied. A failed copy only shows a
            // dialog, so the entry stays either way.
            drivers.addDriver(mainClass, connectionURL, inFile.getName());
            copyFile(inFile, outFile);

            // Rebuilt so that the new entry appears at once, while loading the driver itself waits
            // for a restart.
            buildDriverList();
            JOptionPane.showMessageDialog(this, "Changes will take effect after you restart the program.",
                                      "Driver Added", JOptionPane.INFORMATION_MESSAGE);
        }
        // Cleared so that the next dialog does not start on the last chosen jar.
        driverChooser.setSelectedFile(null);
    }

    /**
     * Controls the action performed on the JList of existing Drivers, when one of its elements has changed.
     * @param e ListSelectionEvent Object that is created when the corresponding component is clicked.
     */
    void driversList_valueChanged(ListSelectionEvent e)
    {
        // Ignores intermediate events while the user is still dragging the selection.
        if(e.getValueIsAdjusting())
            return;

        if(driversList.getSelectedIndex() == -1)
            removeButton.setEnabled(false);
        else
            removeButton.setEnabled(true);
    }

    /**
     * Controls the action performed by the "Remove Button".
     * @param e ActionEvent Object that is created when the corresponding component is clicked.
     */
    void removeButton_actionPerformed(ActionEvent e)
    {
        // The row index goes to removeDriver unchanged, which holds only while the list order
        // matches the order in settings.
        int driverNo = driversList.getSelectedIndex();
        if(driverNo > -1)
        {
            int replay = JOptionPane.showConfirmDialog(this,
                                                   "Remove this Driver?",
                                                   "Remove Driver",
                                                   JOptionPane.YES_NO_OPTION);
            if(replay == JOptionPane.YES_OPTION)
            {
                drivers.removeDriver(driverNo);
                buildDriverList();
                JOptionPane.showMessageDialog(this,
                                              "Changes will take effect after you restart the program.",
                                              "Driver Removed",
                                              JOptionPane.INFORMATION_MESSAGE);
            }
        }
    }

    /**
     * Controls the action performed by the "Default Driver Button".
     * @param e ActionEvent Object that is created when the corresponding component is clicked.
     */
    void defaultButton_actionPerformed(ActionEvent e)
    {
        // This is null when no row is selected, and then nothing changes.
        Object driver = driversList.getSelectedValue();
        if(driver == null)
            return;
        drivers.setDefaultDriver(driver.toString());
        // Reinstalls the list's UI so that every row is painted again and the renderer can show
        // the new default.
        driversList.updateUI();
    }

    /**
     * Controls the action performed by the "Download Recommended Driver  Button".
     * Opens up the system's default browser and navigates to the recommended MySQL Driver.
     * @param e ActionEvent Object that is created when the corresponding component is clicked.
     */
    void recommendedButton_actionPerformed(ActionEvent e)
    {
        // A failure to launch the browser is ignored, and the user sees no message.
        try
        {
            BrowserLauncher.openURL("http://www.mysql.com/products/connector/j/");
        }
        catch(IOException err)
        {
        }
    }
}
