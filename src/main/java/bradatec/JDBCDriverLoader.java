package bradatec;

import java.io.File;

/**
 * Registers every driver of the settings with the DriverManager. The jars themselves are on the
 * class path; added ones are copied into driverFolder.
 */
public class JDBCDriverLoader {
    public static String driverFolder = "drivers";

    public static void loadDrivers() {
        // Creates the drivers folder when missing; an existing folder is left as it is.
        new File(driverFolder).mkdirs();
        settings drivers = new settings(null);
        Object[] names = drivers.getDriverList();
        for (int i = 0; i < names.length; i++) {
            String mainClass = drivers.getDriver(names[i].toString())[1];
            try {
                // Loading and instantiating the main class lets the driver register itself; a
                // driver that fails is reported and the others still load.
                Class.forName(mainClass).newInstance();
            } catch (Exception e) {
                System.err.println("Cannot load driver " + mainClass + ": " + e);
            }
        }
    }
}
