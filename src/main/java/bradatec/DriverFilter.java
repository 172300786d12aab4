package bradatec;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Lets the driver chooser show folders and .jar and .zip files only.
 */
public class DriverFilter extends FileFilter {

    public boolean accept(File f) {
        // Lower-cased so that .JAR or .Zip files match too; folders stay listed so the user can
        // move between them.
        String name = f.getName().toLowerCase();
        return f.isDirectory() || name.endsWith(".jar") || name.endsWith(".zip");
    }

    public String getDescription() {
        return "JDBC Drivers (*.jar, *.zip)";
    }
}
