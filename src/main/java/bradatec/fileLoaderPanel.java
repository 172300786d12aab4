package bradatec;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * <p>Defines all the gui and functionality for reading sql files, and executing its' queries.</p>
 * <p>Tarantula gives users the opportunity to execute sql statment files against
 * the current connected database.</p>
 * <p>Statments in each line get executed against the current
 * database without any user intervaenance, until the reading of the file gets finished.</p>
 * <p>Fileloader GUI can be summarized as follows:</p>
 * <UL>
 * <LI> Text information about what kind of files you need.
 * <LI> Button that opens a file chooser window.
 * <LI> Scrollable text area displaying the statments during the loading.
 * <LI> Start button to start loading.
 * <LI> Stop button to pause or stop loading.
 * <LI> Progressbar displaying the progress of the load.
 * </UL>
 * @see bradatec.fileLoaderThread
 */
public class fileLoaderPanel extends JPanel
{
    /**
     * The currently opened database. All file statments will get executed agains this database.
     */
    Connection conn;
    String databaseName;
    File sqlFile;
    /**
     * These are opened by getBufferedReader or getFileInputStream, and each call replaces them.
     * insr is the stream the progress bar measures.
     */
    FileInputStream fis;
    InputStream insr;
    BufferedReader in;
    /**
     * True while the loader may run, and false while paused or finished. The loader thread polls
     * it through getRead, so it is volatile.
     */
    volatile boolean read;
    private BorderLayout borderLayout1 = new BorderLayout();
    private JPanel centerPanel = new JPanel();
    private JPanel northPanel = new JPanel();
    private JPanel southPanel = new JPanel();
    private BorderLayout borderLayout2 = new BorderLayout();
    private BorderLayout borderLayout3 = new BorderLayout();
    private BorderLayout borderLayout4 = new BorderLayout();
    private JScrollPane fileTextAreaScrollPane = new JScrollPane();
    public JTextArea fileTextArea = new JTextArea();
    private JLabel messageLabel = new JLabel();
    private JButton fileButton = new JButton();
    private JLabel fileLabel = new JLabel();
    private JToolBar commandToolBar = new JToolBar();
    private JButton startButton = new JButton();
    private JButton stopButton = new JButton();
    public JProgressBar loadProgressBar = new JProgressBar();

    /**
     * The connection is used for every statement and is neither opened nor closed here.
     */
    public fileLoaderPanel(Connection conn, String databaseName)
    {
        this.conn = conn;
        this.databaseName = databaseName;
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
        // Starts true so that a loader thread started by Start Load runs at once.
        read = true;
        loadProgressBar.setMinimum(0);
        this.setLayout(borderLayout1);
        centerPanel.setLayout(borderLayout2);
        northPanel.setLayout(borderLayout3);
        southPanel.setLayout(borderLayout4);
        fileTextArea.setFont(new Font("Dialog", Font.PLAIN, 11));
        fileTextArea.setEditable(false);
        messageLabel.setFont(new Font("Dialog", Font.PLAIN, 11));
        messageLabel.setText("<html><b>To prevent loss of data</b> When loading data into the database, file must be:" +
                             "<br>1. Created by bradaTec." +
                             "<br>2. Contains only SQL statments one Per Line.</html>");
        fileButton.setFont(new Font("Dialog", Font.PLAIN, 11));
        fileButton.setText("Select File");
        fileButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                fileButton_actionPerformed(e);
            }
        });
        fileLabel.setFont(new Font("Dialog", Font.PLAIN, 11));
        fileLabel.setText("Selected File::");
        // Start and Stop stay disabled until a file is chosen.
        startButton.setEnabled(false);
        startButton.setFont(new Font("Dialog", Font.PLAIN, 11));
        startButton.setText("Start Load");
        startButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                startButton_actionPerformed(e);
            }
        });
        stopButton.setEnabled(false);
        stopButton.setFont(new Font("Dialog", Font.PLAIN, 11));
        stopButton.setText("Stop Load");
        stopButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                stopButton_actionPerformed(e);
            }
        });
        this.add(centerPanel, BorderLayout.CENTER);
        centerPanel.add(fileTextAreaScrollPane, BorderLayout.CENTER);
        this.add(northPanel, BorderLayout.NORTH);
        this.add(southPanel, BorderLayout.SOUTH);
        southPanel.add(commandToolBar, BorderLayout.WEST);
        fileTextAreaScrollPane.getViewport().add(fileTextArea, null);
        northPanel.add(messageLabel, BorderLayout.NORTH);
        northPanel.add(fileButton, BorderLayout.WEST);
        northPanel.add(fileLabel, BorderLayout.CENTER);
        commandToolBar.add(startButton, null);
        commandToolBar.add(stopButton, null);
        commandToolBar.add(loadProgressBar, null);
    }

    /**
    * Executes a statment to the current Database.
    * An error reporting dialog will be presented to the user, if errors occur.
    * @param query String containing the statment.
    * @return False if an error occured and the user chose to stop, True otherwise.
    */
    public synchronized boolean executeQuery(String query)
    {
        // Each statement gets its own Statement, closed after a successful update. On SQLException
        // the error is logged in the text area and the user decides: Yes ends the load (false),
        // while No skips the statement and goes on (true).
        try
        {
            Statement stmt = conn.createStatement();
            stmt.executeUpdate(query);
            stmt.close();
        }
        catch (SQLException e)
        {
            fileTextArea.append("ERROR executing statments: " + query + " " +e.getMessage() + "\n");
            int replay = JOptionPane.showConfirmDialog(this,
                                                       "An Error Had Accured. Do You Wish To Stop The Proccess?",
                                                       "Error",
                                                       JOptionPane.YES_NO_OPTION);
            if(replay == JOptionPane.YES_OPTION)
                return false;
        }
        return true;
    }

    /**
    * <p>Returns a BufferedReader over the sql file.</p>
    * <p>FileLoader uses the loader thread, to get a buffered reader of the sql file.
    * The useage of this object gives the thread to read more efficient this file contents.</p>
    * @return in The reader reference.
    * @see bradatec.fileLoaderThread#run()
    */
    public synchronized BufferedReader getBufferedReader()
    {
        try{
            // Opens a fresh stream on each call, so the reader always starts at the first byte. If
            // opening fails, the previous reader, or null, is returned.
            fis = new FileInputStream(sqlFile);
            insr = new BufferedInputStream(fis);
            in = new BufferedReader(new InputStreamReader(insr));
            // Called right after opening, while available() still reports about the whole file.
            loadProgressBarSetMax();
        }
        catch (IOException e)
        {
            JOptionPane.showMessageDialog( this,
                                          "Cannot Read File.",
                                          "Error",
                                          JOptionPane.WARNING_MESSAGE);
        }

        return in;
    }

    public synchronized FileInputStream getFileInputStream()
    {
        try{
            // Used only to peek at the first line, and startButton closes the reader wrapped
            // around it.
            fis = new FileInputStream(sqlFile);            
        }
        catch (IOException e)
        {
            JOptionPane.showMessageDialog( this,
                                          "Cannot Read File.",
                                          "Error",
                                          JOptionPane.WARNING_MESSAGE);
        }

        return fis;
    }    

    /**
     * <p>Updates the Gui components during the reading and execution of the sql file.
     * Displays the statments, and updates the Progress bar.</p>
     * <p>This Method gets called by the running thread, and performs the modification
     * of the Gui through the gui thread.</p>
     * @param line String object containing the current statment, that is getting executed.
     */
    public void updateGui(String line)
    {
        // Copied to a final local so that the anonymous Runnable can capture it.
        final String lineString = line;

        final Runnable updateGuiRunnable = new Runnable()
        {
            public void run()
            {
                fileTextArea.append(lineString + "\n");
                if(loadProgressBar.isEnabled())
                    loadProgressBarSetValue();
            }
        };

        // Called from the loader thread, so the text area and progress bar are changed only on the
        // event dispatch thread.
        SwingUtilities.invokeLater(updateGuiRunnable);
    }

    /**
     * Controls the action performed by the "Select File Button".
     * A file chooser window is presented to the user, and the chosen file enables the start button.
     * @param e ActionEvent Object that is created when the corresponding component is clicked.
     */
    void fileButton_actionPerformed(ActionEvent e)
    {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        int status = fileChooser.showOpenDialog(this);
        // Cancelling leaves the previous file and the buttons unchanged.
        if(status == JFileChooser.APPROVE_OPTION)
        {
            sqlFile = fileChooser.getSelectedFile();
            String selectedFile = "Selected File:"+sqlFile.getAbsolutePath();
            fileLabel.setText(selectedFile);
            if(sqlFile != null)
                startButton.setEnabled(true);
        }
    }

    /**
     * Controls the action performed by the "Start Load Button".
     * Starts the thread that is responsible for reading the file into the database,
     * choosing the xml loader when the file begins with an xml declaration.
     * If someone pauses the reading of the file, the button becomes "Continue".
     * By selecting to "Continue", this method gets called to let the running thread go on reading.
     * @see bradatec.fileLoaderThread
     * @param e ActionEvent Object that is created when the corresponding component is clicked.
     */
    void startButton_actionPerformed(ActionEvent e)
    {
        if(sqlFile == null)
            return;
        // Set before the check below, so that "Continue" resumes a paused thread just by flipping
        // this flag, without starting a new one.
        read = true;
        // The button text holds the state: only "Start Load" starts a thread, and "Continue" only
        // resumes one.
        if(startButton.getText().equals("Start Load"))
        {
            try
            {
                // The first line picks the loader. A line starting with "<?xml" selects the XML
                // loader, and anything else, including an empty file, selects the line-by-line SQL
                // loader. The loader opens its own stream, so this reader is only for peeking and
                // is closed afterwards.
                BufferedReader reader = new BufferedReader(new InputStreamReader(getFileInputStream()));
                String firstLine = reader.readLine();
                if(firstLine != null && firstLine.startsWith("<?xml"))
                {
                    xmlFileLoaderThread loader = new xmlFileLoaderThread(this);
                    loader.start();
                }
                else
                {
                    fileLoaderThread loader = new fileLoaderThread(this);
                    loader.start();
                }
                reader.close();
            }
            catch(IOException ex)
            {
                JOptionPane.showMessageDialog(this,
                                              "Cannot Read File.", "Error",
                                              JOptionPane.WARNING_MESSAGE);
            }
        }
        // Applies both to starting and to continuing. The file choice stays locked until
        // finished() or Stop Load.
        fileButton.setEnabled(false);
        stopButton.setEnabled(true);
        stopButton.setText("Pause");
        startButton.setText("Loading...");
        startButton.setEnabled(false);
    }

    /**
     * Controls the action performed by the "Pause" / "Stop Load Button".
     * Pauses the thread that is responsible for reading the file, or stops the load when already paused.
     * @see bradatec.fileLoaderThread
     * @param e ActionEvent Object that is created when the corresponding component is clicked.
     */
    void stopButton_actionPerformed(ActionEvent e)
    {
        // This is a two-step button. The first press shows "Pause" and pauses the load. Once the
        // text reads "Stop Load", a second press clears sqlFile, and a paused loader thread sees
        // that and ends.
        if(stopButton.getText().equals("Stop Load"))
        {
            sqlFile = null;
            fileButton.setEnabled(true);
            stopButton.setEnabled(false);
            startButton.setEnabled(false);
            startButton.setText("Start Load");
        }
        else
        {
            stopButton.setText("Stop Load");
            // The loader checks this flag before each line and sleeps while it is false.
            read=false;
            startButton.setEnabled(true);
            startButton.setText("Continue");
        }
    }

    /**
     * <p>Set's the progress bar's max number to the number of bytes available in the input stream.<p>
     * <p>If it cannot be determined, the progress bar is set to indeterminate.</p>
     */
    public void loadProgressBarSetMax()
    {
        try
        {
            // Read on the buffered stream before anything is consumed, so the maximum is about the
            // file's size in bytes.
            loadProgressBar.setMaximum(insr.available());
        }
        catch(IOException e)
        {
            loadProgressBar.setIndeterminate(true);
        }
    }

    /**
     * <p>Updates the current value of the ProgressBar from the bytes already read.</p>
     * <p>If the value cannot be determined, the progress bar is set to indeterminate.</p>
     */
     public void loadProgressBarSetValue()
     {
         // Clears the indeterminate state that the loader sets while paused.
         if(loadProgressBar.isIndeterminate())
         {
             loadProgressBar.setIndeterminate(false);
         }
         try
         {
             // The value is the number of bytes consumed so far. With a maximum of 10000 and 2500
             // still available, the bar shows 7500. The reader reads ahead in blocks, so the bar
             // moves in steps rather than once per line.
             loadProgressBar.setValue(loadProgressBar.getMaximum() - insr.available());
         }
         catch(IOException e)
         {
             loadProgressBar.setIndeterminate(true);
         }
    }

    /**
     * User has reached the end of the file, or stopped the file loading.
     * <p>Resets and Disables some of the Gui components.
     */
    public void finished()
    {
        // Called by the loader at end of file or after the user stops on an error. A new file must
        // then be chosen before Start Load is enabled again.
        read = false;
        sqlFile = null;
        fileButton.setEnabled(true);
        stopButton.setEnabled(false);
        startButton.setEnabled(false);
        startButton.setText("Start Load");
        loadProgressBar.setIndeterminate(false);
    }

    /**
     * Used by the running thread to access the <code>read</code> variable that defines if code flow continues or waits.
     * @return <code>true</code> for reading the file, <code>false</code> for pausing the running thread.
     */
    public boolean getRead()
    {
        // Polled by the loader thread before each line.
        return read;
    }
}
