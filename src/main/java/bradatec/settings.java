package bradatec;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * The user's settings: the look and feel and the JDBC drivers, each driver being
 * {jar file name, main class, URL template}. They are kept in one plain file in the working
 * folder, created with the defaults when missing and written again at each change.
 */
public class settings {
    private static final String settingsFile = "settings.properties";
    private Component parent;
    private Properties values = new Properties();
    private List drivers = new ArrayList();

    public settings(Component parent) {
        this.parent = parent;
        // Defaults are set first; loading the file keeps them for any key the file lacks.
        values.setProperty("lookAndFeel", UIManager.getSystemLookAndFeelClassName());
        values.setProperty("defaultDriver", "mysql-connector-java-5.1.49.jar");
        // The built-in driver is used only when the file is missing or unreadable; a file read
        // replaces the list, even with no drivers in it.
        drivers.add(new String[] {"mysql-connector-java-5.1.49.jar", "org.gjt.mm.mysql.Driver", "jdbc:mysql://%SERVER%:%PORT%/%DATABASE%?jdbcCompliantTruncation=false&noDatetimeStringSync=true&yearIsDateType=false"});
        if (!new File(settingsFile).exists()) {
            save();
            return;
        }
        try {
            InputStream in = new FileInputStream(settingsFile);
            values.load(in);
            in.close();
            drivers.clear();
            // Drivers are read as driver.0, driver.1, ... up to the first missing index, so a gap
            // hides every driver after it.
            for (int i = 0; values.getProperty("driver." + i) != null; i++) {
                drivers.add(new String[] {values.getProperty("driver." + i), values.getProperty("driver." + i + ".class"), values.getProperty("driver." + i + ".url")});
            }
        } catch (IOException e) {
            // The list is cleared only after a good load, so an unreadable file keeps the
            // defaults, the built-in driver included.
            JOptionPane.showMessageDialog(parent, "Cannot Read The Settings File. " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    public String getLookAndFeel() {
        return values.getProperty("lookAndFeel");
    }

    /** The names of the drivers, in the order they are stored. */
    public Object[] getDriverList() {
        Object[] names = new Object[drivers.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((String[]) drivers.get(i))[0];
        }
        return names;
    }

    /** {name, main class, URL template} of the named driver, or null when there is none. */
    public String[] getDriver(String name) {
        for (int i = 0; i < drivers.size(); i++) {
            if (((String[]) drivers.get(i))[0].equals(name)) {
                return (String[]) drivers.get(i);
            }
        }
        return null;
    }

    /** The default driver; the first one when the default was removed. */
    public String[] getDefaultDriver() {
        String[] driver = getDriver(values.getProperty("defaultDriver"));
        if (driver == null && drivers.size() > 0) {
            driver = (String[]) drivers.get(0);
        }
        // With no drivers at all, three empty strings are returned, so callers can index the array
        // without a null check.
        return driver == null ? new String[] {"", "", ""} : driver;
    }

    /**
     * Stored as {fileName, mainClass, url}, not in parameter order.
     */
    public void addDriver(String mainClass, String url, String fileName) {
        drivers.add(new String[] {fileName, mainClass, url});
        save();
    }

    public void removeDriver(int index) {
        drivers.remove(index);
        save();
    }

    public void setDefaultDriver(String name) {
        values.setProperty("defaultDriver", name);
        save();
    }

    private void save() {
        // Removes the old driver keys up to the first missing index, so a shorter list leaves no
        // entries behind.
        for (int i = 0; values.remove("driver." + i) != null; i++) {
            values.remove("driver." + i + ".class");
            values.remove("driver." + i + ".url");
        }
        for (int i = 0; i < drivers.size(); i++) {
            String[] driver = (String[]) drivers.get(i);
            values.setProperty("driver." + i, driver[0]);
            values.setProperty("driver." + i + ".class", driver[1]);
            values.setProperty("driver." + i + ".url", driver[2]);
        }
        try {
            OutputStream out = new FileOutputStream(settingsFile);
            values.store(out, "bradaTec settings");
            out.close();
        } catch (IOException e) {
            JOptionPane.showMessageDialog(parent, "Cannot Write The Settings File. " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }
}
