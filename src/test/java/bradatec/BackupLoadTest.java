/*
 * Drives the main frame against a MySQL server on port 3306, checking that a database backed up
 * through the Backup tab comes back through the Load Data From File tab. setUp builds bt_backup
 * with two tables and selects it. backup() writes it to a temporary file as SQL or XML, then drops
 * and recreates the database, so load() must rebuild everything from the file. Further tests cover
 * error dialogs, a refused remote backup, the prompt after a failed statement, and pausing and
 * stopping a long load. Dialog answers are queued through Gui before the click that opens the
 * dialog.
 */
package bradatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JCheckBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Database > Backup to a local file, and Database > Load Data From File reading it back. */
public class BackupLoadTest {
    // A backslash, a quote, a date, a zero date, NULLs, a TINYINT(1), a YEAR, a long TIME and a
    // BLOB come back as they were.
    private static final List<String> ROWS = Arrays.asList("1,C:\\temp,5,2020-01-02,null,null,null,null", "2,it's,null,null,null,null,null,null",
            "3,zero,0,0000-00-00,1,0000,100:00:00,abc");
    private mainFrame frame;
    private File file;
    private List<String> dialogs;

    @Before
    public void setUp() throws Exception {
        // The Java text 'C:\\\\temp' becomes the SQL literal 'C:\\temp', which stores C:\temp and
        // matches the first row of ROWS.
        Gui.sql(3306, "DROP DATABASE IF EXISTS bt_backup", "CREATE DATABASE bt_backup",
                "CREATE TABLE bt_backup.t1 (id INT PRIMARY KEY, name VARCHAR(20), price INT, born DATE, ok TINYINT(1), yr YEAR, lap TIME, body BLOB)",
                "INSERT INTO bt_backup.t1 VALUES (1, 'C:\\\\temp', 5, '2020-01-02', NULL, NULL, NULL, NULL), (2, 'it''s', NULL, NULL, NULL, NULL, NULL, NULL)",
                "INSERT INTO bt_backup.t1 VALUES (3, 'zero', 0, '0000-00-00', 1, 0000, '100:00:00', 'abc')",
                "CREATE TABLE bt_backup.t2 (id INT)", "INSERT INTO bt_backup.t2 VALUES (7)");
        // Each test gets a fresh temporary file; tearDown deletes it and drops the database again.
        file = File.createTempFile("backup", ".txt");
        frame = Gui.connectedFrame(3306);
        Gui.select(frame, Gui.MAIN, "bt_backup");
    }

    @After
    public void tearDown() throws Exception {
        Gui.close();
        file.delete();
        Gui.sql(3306, "DROP DATABASE IF EXISTS bt_backup");
    }

    /**
     * Backs up the structure of every table, and the data of the tables listed before dataUpTo,
     * answering the dialogs that the backup opens.
     */
    private String backup(boolean xml, int dataUpTo, Object... answered) throws Exception {
        Gui.menu(frame, "Database", "Backup");
        backupDatabasePanel panel = Gui.tab(frame, "Backup bt_backup");
        // Every table gets its structure, but only rows with an index below dataUpTo get their
        // data. With dataUpTo 2 and tables t1, t2 and t3, t3 is backed up without data.
        for (int i = 0; i < panel.model.getRowCount(); i++) {
            panel.model.setValueAt(Boolean.TRUE, i, 1);
            panel.model.setValueAt(Boolean.valueOf(i < dataUpTo), i, 2);
        }
        if (xml) {
            Gui.click((JCheckBox) Gui.field(panel, "xmlCheckBox"));
        }
        Gui.Answers answers = Gui.answer(file);
        // The file answer is queued before the click, so the file chooser that the click opens
        // receives that file.
        Gui.click(Gui.button(panel, "Select Local File"));
        answers.finish();
        answers = Gui.answer(answered);
        Gui.click(Gui.button(panel, "Backup To Selected File"));
        final JButton pathButton = Gui.field(panel, "pathButton");
        // The backup counts as done once the file has content and pathButton is enabled again.
        Gui.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return file.length() > 0 && pathButton.isEnabled();
            }
        });
        dialogs = answers.finish();
        // Dropping and recreating the database means anything seen after the load came from the
        // file.
        Gui.sql(3306, "DROP DATABASE bt_backup", "CREATE DATABASE bt_backup");
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    private fileLoaderPanel load(File from, Object... answers) throws Exception {
        Gui.menu(frame, "Database", "Load Data From File");
        final fileLoaderPanel panel = Gui.tab(frame, "Load Data Into bt_backup");
        Gui.Answers chosen = Gui.answer(from);
        Gui.click(Gui.button(panel, "Select File"));
        chosen.finish();
        Gui.Answers asked = Gui.answer(answers);
        Gui.click(Gui.button(panel, "Start Load"));
        // fileButton being enabled again marks the end of the load, whether it finished or was
        // stopped.
        Gui.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return ((JButton) Gui.field(panel, "fileButton")).isEnabled();
            }
        });
        asked.finish();
        return panel;
    }

    @Test
    public void sqlBackupLoadsBack() throws Exception {
        // With dataUpTo 2, both t1 and t2 are backed up with their data.
        String text = backup(false, 2);
        assertTrue(text.contains("CREATE TABLE `t1`"));
        // The quote in it's is written doubled, and NULL columns are written as bare NULL.
        assertTrue(text.contains("INSERT INTO t1 (id, name, price, born, ok, yr, lap, body) VALUES ('2', 'it''s', NULL, NULL, NULL, NULL, NULL, NULL);"));
        // A statement written across lines keeps its words apart.
        Files.write(file.toPath(), "INSERT INTO t2\nVALUES (8);\n".getBytes("UTF-8"), java.nio.file.StandardOpenOption.APPEND);
        load(file);
        assertEquals(Arrays.asList("t1", "t2"), Gui.rows(3306, "SHOW TABLES FROM bt_backup"));
        assertEquals(ROWS, Gui.rows(3306, "SELECT * FROM bt_backup.t1 ORDER BY id"));
        // 7 comes from the backup, and 8 comes from the appended two-line INSERT.
        assertEquals(Arrays.asList("7", "8"), Gui.rows(3306, "SELECT * FROM bt_backup.t2"));
    }

    /** A table without rows, and one backed up without its data, load back as empty tables. */
    @Test
    public void xmlBackupLoadsBack() throws Exception {
        // t2 is replaced by an empty table and the old t2 becomes t3. With dataUpTo 2, t3 is the
        // third row and gets no data, so both come back empty.
        Gui.sql(3306, "RENAME TABLE bt_backup.t2 TO bt_backup.t3", "CREATE TABLE bt_backup.t2 (k INT PRIMARY KEY)");
        String text = backup(true, 2);
        assertTrue(text.startsWith("<?xml"));
        assertTrue(text.contains("<Table Name=\"t1\">"));
        load(file);
        assertEquals(Arrays.asList("t1", "t2", "t3"), Gui.rows(3306, "SHOW TABLES FROM bt_backup"));
        assertEquals(ROWS, Gui.rows(3306, "SELECT * FROM bt_backup.t1 ORDER BY id"));
        assertEquals(0, Gui.rows(3306, "SELECT * FROM bt_backup.t2 UNION ALL SELECT * FROM bt_backup.t3").size());
    }

    /**
     * A table whose data cannot be read is reported and left out, a file that cannot be written is
     * reported, and so is one that the XML loader cannot read, which ends the load.
     */
    @Test
    public void unreadableTablesAndFilesAreReported() throws Exception {
        Gui.sql(3306, "CREATE TABLE bt_backup.`order` (id INT)");
        // When the tables are listed by name, order comes first, so its data is requested; its
        // failure raises the one dialog, which is answered OK.
        String text = backup(true, 2, "OK");
        assertTrue(dialogs.get(0).contains("Cannot Retreve Data From Table order"));
        // t1's data is still written despite the table that failed.
        assertTrue(text.contains("<name>it's</name>"));

        backupDatabasePanel panel = Gui.tab(frame, "Backup bt_backup");
        Gui.click((JCheckBox) Gui.field(panel, "xmlCheckBox"));
        // The file sits inside a folder that does not exist, so opening it for writing fails.
        Gui.Answers answers = Gui.answer(new File(file.getPath() + ".missing", "backup.sql"));
        Gui.click(Gui.button(panel, "Select Local File"));
        answers.finish();
        answers = Gui.answer("OK");
        Gui.click(Gui.button(panel, "Backup To Selected File"));
        assertTrue(answers.finish().get(0).contains("No such file or directory"));

        // The DTD of this XML file cannot be found; the load reports this in one dialog, answered
        // OK, and ends.
        Files.write(file.toPath(), "<?xml version=\"1.0\"?>\n<!DOCTYPE Database SYSTEM \"missing.dtd\">\n<Database />\n".getBytes("UTF-8"));
        load(file, "OK");
    }

    @Test
    public void theServerRefusesTheRemoteBackup() throws Exception {
        Gui.menu(frame, "Database", "Backup");
        backupDatabasePanel panel = Gui.tab(frame, "Backup bt_backup");
        ((javax.swing.JTextField) Gui.field(panel, "remotePathTextField")).setText("/tmp");
        Gui.Answers answers = Gui.answer("OK");
        Gui.click(Gui.button(panel, "Remotly Backup"));
        assertTrue(answers.finish().get(0).contains("SQL error."));
    }

    @Test
    public void aFailedStatementAsksWhetherToStop() throws Exception {
        PrintWriter out = new PrintWriter(new FileWriter(file));
        // This line raises no dialog, because the first answer, No, goes to the first failed
        // INSERT.
        out.println("// a comment line");
        out.println("INSERT INTO missing VALUES (1);");
        out.println("CREATE TABLE after_no (id INT);");
        out.println("INSERT INTO missing VALUES (2);");
        out.println("CREATE TABLE after_yes (id INT);");
        out.close();
        // No to the first failure lets the load go on, so after_no is created; Yes to the second
        // stops it before after_yes.
        load(file, "No", "Yes");
        assertEquals(Arrays.asList("after_no"), Gui.rows(3306, "SHOW TABLES FROM bt_backup LIKE 'after%'"));
    }

    @Test
    public void pauseContinueAndStop() throws Exception {
        PrintWriter out = new PrintWriter(new FileWriter(file));
        out.println("CREATE TABLE many (id INT);");
        // 100000 inserts make the load long enough to pause and stop it midway.
        for (int i = 0; i < 100000; i++) {
            out.println("INSERT INTO many VALUES (" + i + ");");
        }
        out.close();
        Gui.menu(frame, "Database", "Load Data From File");
        fileLoaderPanel panel = Gui.tab(frame, "Load Data Into bt_backup");
        Gui.Answers chosen = Gui.answer(file);
        Gui.click(Gui.button(panel, "Select File"));
        chosen.finish();
        Gui.click(Gui.button(panel, "Start Load"));
        waitForRows(1);
        Gui.click(Gui.button(panel, "Pause"));
        // Waiting lets a statement in flight finish before the count is taken; an unchanged count
        // 1.5 seconds later shows the pause holds.
        Thread.sleep(1500);
        int paused = count();
        Thread.sleep(1500);
        assertEquals(paused, count());
        Gui.click(Gui.button(panel, "Continue"));
        waitForRows(paused + 1);
        Gui.click(Gui.button(panel, "Pause"));
        Gui.click(Gui.button(panel, "Stop Load"));
        Thread.sleep(1500);
        int stopped = count();
        // A count below the total shows that the stop came before the end of the file.
        assertTrue(stopped < 100000);
        Thread.sleep(1500);
        assertEquals(stopped, count());
        // The file button comes back after a stop, just as after a finished load.
        assertTrue(((JButton) Gui.field(panel, "fileButton")).isEnabled());
    }

    private static int count() throws Exception {
        // The first row of the result holds the count as text.
        return Integer.parseInt(Gui.rows(3306, "SELECT COUNT(*) FROM bt_backup.many").get(0));
    }

    private static void waitForRows(final int rows) throws Exception {
        Gui.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                try {
                    return count() >= rows;
                } catch (Exception e) {
                    return false;
                }
            }
        });
    }
}
