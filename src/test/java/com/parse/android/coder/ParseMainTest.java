/*
 * Runs ParseMain.main end to end on a small source tree written under a temporary folder, then
 * reads back what the run stored through DatabaseConnection. Each test passes its own platform
 * name; with "-r 1" the run's tables land in a database named after the platform plus "_1", and
 * its summary row goes to indextable in code_databases under that same name. makeTree resets the
 * static switches and writes the tree before each test, parse builds the command line, and query
 * reads rows as pipe-joined strings, resetting the connection after every read.
 */
package com.parse.android.coder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.parse.android.coder.database.DatabaseConnection;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs ParseMain against the MariaDB that scripts/start-mariadb.sh starts.
 */
public class ParseMainTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File root;

    /**
     * A switch passed in one test, such as -drop or -showsourcefile, would otherwise stay set for
     * every later run in the same JVM.
     */
    @Before
    public void makeTree() throws Exception {
        // both switches are static and only ever set by main
        ParseMain.DROP_DATABASE_SWITCH = false;
        ParseMain.SHOW_SOURCE_FILE = false;
        root = folder.getRoot();
        // Demo carries one hook of each kind the info_file_hook check expects, and count also
        // carries a @hide doc comment, which gives it is_hide_flag 1.
        write("src/android/app/Demo.java",
                "package android.app;",
                "import android.annotation.VivoHook;",
                "@VivoHook(\"VivoHookType.NEW_CLASS\")",
                "public class Demo {",
                "    @VivoHook(\"VivoHookType.NEW_FIELD\")",
                "    public static final int MAX = 10;",
                "    /** @hide */",
                "    @VivoHook(\"VivoHookType.CHANGE_CODE\")",
                "    public int count;",
                "    @VivoHook(\"VivoHookType.NEW_METHOD\")",
                "    public void start(int a, String b) { }",
                "    @VivoHook(\"VivoHookType.CHANGE_PARAMETER\")",
                "    public void stop() { }",
                "    public static class Inner { }",
                "}");
        write("src/android/app/Mode.java", "package android.app;", "public enum Mode { ON, OFF }");
        write("src/android/app/Listener.java", "package android.app;", "public interface Listener { void done(); }");
        // folders are walked breadth first: a class with no members after all the others, then
        // the only file of the deepest folder, which does not parse, last
        write("src/android/app/sub/Empty.java", "package android.app.sub;", "public class Empty { }");
        // Broken has a syntax error, so the run ends with status 1 and its absolute path as the
        // index row's description.
        write("src/android/app/sub/deeper/Broken.java", "package android.app.sub.deeper;", "public class Broken { int x = ; }");
    }

    /**
     * Lines are joined with "\n" and written as UTF-8; missing parent folders are created first,
     * and the file is returned so a test can use its absolute path.
     */
    private File write(String path, String... lines) throws Exception {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * The temporary root goes to -c, which is where the info-file test places a blocking folder
     * and where the first test checks that no folder named after the database is left; any extra
     * switches are appended after the fixed arguments.
     */
    private void parse(String platform, String... switches) {
        List<String> args = new ArrayList<String>(List.of("-c", root.getAbsolutePath(), "-p", platform, "-r", "1",
                "-f", new File(root, "src").getAbsolutePath()));
        args.addAll(List.of(switches));
        ParseMain.main(args.toArray(new String[0]));
    }

    /**
     * Columns are joined with "|" and a SQL NULL comes through rs.getString as null, which
     * StringBuilder appends as the text "null", while an empty string stays empty:
     * "android.app.Demo.count||1|1" versus "1|null|1". The finally block resets DatabaseConnection
     * so every read and run starts from a reset connection, even after a failed query.
     */
    private static List<String> query(String database, String sql) throws Exception {
        List<String> rows = new ArrayList<String>();
        try (ResultSet rs = DatabaseConnection.getConnection(database).createStatement().executeQuery(sql)) {
            while (rs.next()) {
                StringBuilder row = new StringBuilder();
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    row.append(i > 1 ? "|" : "").append(rs.getString(i));
                }
                rows.add(row.toString());
            }
        } finally {
            DatabaseConnection.reset();
        }
        return rows;
    }

    @Test
    public void parsesTreeIntoTablesAndIndexRow() throws Exception {
        parse("parsetest");

        // Five classes are stored, nested Inner among them, while the unparsable Broken is absent;
        // only Demo has is_vivo_flag 1.
        assertEquals(List.of("android.app.Demo|1", "android.app.Demo.Inner|0", "android.app.Listener|0",
                "android.app.Mode|0", "android.app.sub.Empty|0"),
                query("parsetest_1", "select class_name, is_vivo_flag from classtable order by class_name"));
        // A binary ordering is needed for a stable expected list: upper-case "MAX" sorts before
        // "count" because 'M' is below 'c', and "OFF" before "ON" because 'F' is below 'N'.
        assertEquals(List.of("android.app.Demo.MAX|10|1|0", "android.app.Demo.count||1|1",
                "android.app.Mode.OFF||0|0", "android.app.Mode.ON||0|0"),
                query("parsetest_1", "select field_name, value, is_vivo_flag, is_hide_flag from fieldtable order by binary field_name"));
        assertEquals(List.of("android.app.Demo.start|(int,String)", "android.app.Demo.stop|()",
                "android.app.Listener.done|()"),
                query("parsetest_1", "select method_name, param_string from methodtable order by method_name"));

        List<String> index = query("code_databases", "select status, description, platform_name, version_number,"
                + " exists_data_file, info_file, info_file_hook from indextable where database_name='parsetest_1'");
        assertEquals(1, index.size());
        String[] row = index.get(0).split("\\|");
        assertEquals("1", row[0]);
        assertEquals(new File(root, "src/android/app/sub/deeper/Broken.java").getAbsolutePath(), row[1]);
        // Platform, version from "-r 1", then exists_data_file, which is -1 here and 1 in the
        // -drop test.
        assertEquals("parsetest|1|-1", row[2] + "|" + row[3] + "|" + row[4]);
        // The totals 5, 3 and 4 match the rows of the three tables checked above.
        assertTrue(row[5], row[5].startsWith("类总数:5\n方法总数：3\n字段总数:4\n所有的类：\n"));
        assertTrue(row[5], row[5].contains(">> public static final int MAX  = 10\n"));
        // The five sections follow Demo's hooks in order: NEW_CLASS on the class, NEW_FIELD on
        // MAX, CHANGE_CODE on count, NEW_METHOD on start and CHANGE_PARAMETER on stop, each listed
        // with its path relative to the root.
        assertTrue(row[6], row[6].endsWith("框架中增加的类：\n1>> android.app.Demo---src/android/app/Demo.java\n"
                + "框架中增加的字段：\n1>> public static final int MAX  = 10---src/android/app/Demo.java\n"
                + "框架中修改的字段：\n1>> public int count ---src/android/app/Demo.java\n"
                + "框架中增加的方法：\n1>> public void start(int,String)---src/android/app/Demo.java\n"
                + "框架中修改的方法：\n1>> public void stop()---src/android/app/Demo.java\n"));
        assertFalse(new File(root, "parsetest_1").exists());
    }

    /**
     * A second run with the same platform and version still holds five classes rather than ten and
     * a single index row, and its info_file now lists each class with its source path.
     */
    @Test
    public void secondRunReplacesIndexRowAndDatabase() throws Exception {
        parse("reparsetest");
        parse("reparsetest", "-showsourcefile");

        assertEquals(List.of("5"), query("reparsetest_1", "select count(*) from classtable"));
        List<String> index = query("code_databases",
                "select info_file from indextable where database_name='reparsetest_1'");
        assertEquals(1, index.size());
        assertTrue(index.get(0), index.get(0).contains(">> android.app.Demo---src/android/app/Demo.java\n"));
    }

    /**
     * Early sits in a shallower folder, so with Broken gone it is not the last file visited, yet
     * the run still records status 1 with Early's path.
     */
    @Test
    public void failureBeforeTheLastFileStillFailsTheRun() throws Exception {
        new File(root, "src/android/app/sub/deeper/Broken.java").delete();
        File early = write("src/android/Early.java", "package android;", "public class Early { int x = ; }");
        parse("earlytest");

        assertEquals(List.of("1|" + early.getAbsolutePath()), query("code_databases",
                "select status, description from indextable where database_name='earlytest_1'"));
    }

    @Test
    public void unwritableInfoFileStillSavesIndexRow() throws Exception {
        // a folder where the info file would be written
        new File(root, "infotest_1/kept").mkdirs();
        parse("infotest");

        // The blocked info file leaves info_file as SQL NULL, while info_file_hook is still
        // filled, so the like test yields 1.
        assertEquals(List.of("1|null|1"), query("code_databases", "select status, info_file,"
                + " info_file_hook like '类总数:5%' from indextable where database_name='infotest_1'"));
    }

    @Test
    public void refusedLoginEndsRunWithoutRows() throws Exception {
        // Loading first means kept holds the configured password, which the finally block puts
        // back so the later query and other tests can log in.
        DatabaseConnection.isDatabaseExists("code_databases"); // loads database.properties
        Field password = DatabaseConnection.class.getDeclaredField("PASSWORD");
        password.setAccessible(true);
        Object kept = password.get(null);
        password.set(null, "wrong");
        try {
            parse("refusedtest");
        } finally {
            password.set(null, kept);
        }

        // With the login refused, no index row is written for the run.
        assertEquals(List.of(), query("code_databases",
                "select status from indextable where database_name='refusedtest_1'"));
    }

    @Test
    public void dropRemovesParsedDatabase() throws Exception {
        parse("droptest", "-drop");

        // The database is gone after -drop, yet its index row stays, with exists_data_file 1
        // instead of -1.
        assertFalse(DatabaseConnection.isDatabaseExists("droptest_1"));
        assertEquals(List.of("1"), query("code_databases",
                "select exists_data_file from indextable where database_name='droptest_1'"));
    }
}
