package bradatec;

import java.awt.BorderLayout;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * <p>Defines all the gui and functionality for helping the user use Tarantula.</p>
 * <p>The online help page is loaded into a read-only html editor pane
 * inside a scroll pane.</p>
 */
public class helpPanel extends JPanel
{
    private URL url = null;

    BorderLayout borderLayout1 = new BorderLayout();
    JScrollPane helpScrollPane = new JScrollPane();
    JEditorPane helpEditorPane = new JEditorPane();

   /**
    * <p>Executes the following steps:</p>
    * <UL>
    * <LI>Modifies the Gui creating the necessary Swing Components and populates it with our help file.
    * <LI>Disables the help editor pane from editing, leaving it only for reading.
    * <LI>Sets the help editor pane to read html files.
    * <LI>Creates an instance of a URL Class, with the path defined.
    */
    public helpPanel()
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
        String path = null;

        try
        {
            // Any failure here, including an unreachable page, is only printed. The panel is still
            // laid out with an empty pane, and url is set to null.
            url = new URL("http://help.example/tarantulaonlinehelp/help.html");
            // Read-only so that the pane acts as a viewer, and its content type is set to HTML
            // before the page loads.
            helpEditorPane.setEditable(false);
            helpEditorPane.setContentType("text/html");
            helpEditorPane.setPage(url);
        }
        catch (Exception e)
        {
            System.err.println("Failed to open "+path+e.getMessage());
            url = null;
        }

        this.setLayout(borderLayout1);
        this.add(helpScrollPane, BorderLayout.CENTER);
        helpScrollPane.getViewport().add(helpEditorPane, null);
    }
}
