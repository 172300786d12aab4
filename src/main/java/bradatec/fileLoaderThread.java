package bradatec;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * <p>Executes the sql reading process as a background running thread, to prevent GUI lockups.</p>
 * <p>fileLoaderThread reads the sql file and executes each statment in it
 * against the database of its parent panel.
 * @see bradatec.fileLoaderPanel
 */
public class fileLoaderThread extends Thread
{
    private BufferedReader fileIn;
    private fileLoaderPanel parent;

    /**
     * @param parent fileLoaderPanel instance, used to execute the statments and update its GUI.
     *        DELEGATION Pattern
     *        @see fileLoaderThread#parent
     */
    public fileLoaderThread(fileLoaderPanel parent)
    {
        this.parent = parent;
    }

    /**
     * <p>During the life of the thread, this method executes the following steps:</p>
     * <UL>
     * <LI>Gets the buffered reader from the parent panel.
     * <LI>Checks if reading of this file is paused; while paused, waits,
     * and ends when the load was stopped.
     * <LI>Skips lines starting with "//".
     * <LI>If a ";" character is detected in the line,
     * we take this line up to its last ";", discarding it.
     * <LI>Executes the sql query, by calling the <code>executeQuery(String Query)</code> method.
     * <LI>Updates the displayed statments and the Progress bar.
     * <LI>Reinitializes the string buffer to handle the next sql query.
     * <LI>Lines without a ";" get appended to the current statment.
     * <LI>Reads the next line of the input stream.
     * <LI>If reaches the end of the file,
     * we close the input stream and updates the GUI before exiting the thread.
     * </UL>
     */
    @Override
    public void run()
    {
        // Opens the file at its start, and the progress maximum is set as a side effect.
        fileIn = parent.getBufferedReader();

        String line;
        try
        {
             line = fileIn.readLine();
        } catch (IOException e)
        {
            return;
        }
        StringBuffer statment = new StringBuffer();

        while (line != null)
        {
            // While paused, the same line is kept and checked again every second. The bar turns
            // indeterminate to show the pause.
            if(!parent.getRead())
            {
                try{
                    // Stop Load clears sqlFile, and the thread then ends here after the panel has
                    // already reset its buttons.
                    if(parent.sqlFile!=null)
                    {
                        if(!parent.loadProgressBar.isIndeterminate())
                        {
                            parent.loadProgressBar.setIndeterminate(true);
                            parent.loadProgressBar.repaint();
                        }
                        Thread.sleep(1000);
                    }
                    else
                        return;
                }catch (InterruptedException e){
                }
                continue;
            }
            // Lines whose trimmed text starts with "//" are skipped, even in the middle of a
            // statement being built.
            if(!line.trim().startsWith("//"))
            {
                // Only the text before the last ";" completes the statement, and anything after it
                // on that line is dropped. For example, "DELETE FROM t; x" executes "DELETE FROM
                // t".
                int endOfLine = line.lastIndexOf(";");

                if(endOfLine != -1)
                {
                    statment.append(line.substring(0, endOfLine));

                    // False means the user chose to stop after an error, so the reader is closed
                    // and the panel reset.
                    if(!parent.executeQuery(statment.toString()))
                    {
                        try
                        {
                            fileIn.close();
                        }
                        catch (IOException e2)
                        {
                        }
                        parent.finished();
                        return;
                    }

                    // Also reached when the user chose to continue past a failed statement, so
                    // that statement is shown as well.
                    parent.updateGui(statment.toString());
                    // Emptied so that the next statement starts fresh.
                    statment.delete(0, statment.length());
                }
                else
                    // A line break ends each line kept, so that a statement written across lines
                    // keeps its words apart, and a value that spans lines keeps its line breaks.
                    statment.append(line.trim()).append("\n");
            }

            try
            {
                line = fileIn.readLine();
            }
            catch (IOException e)
            {
                return;
            }
        }

        try
        {
            fileIn.close();
        } catch (IOException e1)
        {
        }

        parent.finished();

    }
}
