/*
 * Opens a URL with the Desktop browse action when the platform supports it, and otherwise by
 * running xdg-open.
 */
package bradatec;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Opens a URL in the system's browser.
 */
public class BrowserLauncher {

    public static void openURL(String url) throws IOException {
        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
            try {
                Desktop.getDesktop().browse(new URI(url));
            } catch (URISyntaxException e) {
                throw new IOException(e.getMessage());
            }
        } else {
            // This path is taken when Desktop browsing is unavailable; if xdg-open is missing,
            // exec throws the IOException that this method declares.
            Runtime.getRuntime().exec(new String[] {"xdg-open", url});
        }
    }
}
