package bradatec;

import javax.swing.SwingUtilities;

/**
 * Runs construct() on a new thread, then finished() on the event thread.
 */
public abstract class SwingWorker {

    public abstract Object construct();

    public abstract void finished();

    public void start() {
        new Thread() {
            public void run() {
                // The value returned by construct() is discarded; finished() is queued only after
                // construct() returns normally.
                construct();
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        finished();
                    }
                });
            }
        }.start();
    }
}
