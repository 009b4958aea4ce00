/*
 * Runs DiffTestMain.main on two small files of numbered lines at fixed paths, capturing its
 * console output and comparing it with the expected listing.
 */
package com.parse.android.coder.diff;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class DiffTestMainTest {

    // On Linux the names in DiffTestMain are plain file names in the working directory.
    private static final File ORIGINAL = new File("E:\\work_space_web\\svn_file\\api-check\\code\\ApiCheck\\4444");
    private static final File REVISED = new File("E:\\work_space_web\\svn_file\\api-check\\code\\ApiCheck\\555");

    /**
     * Both files are deleted after each test, even when it fails.
     */
    @After
    public void removeFiles() {
        ORIGINAL.delete();
        REVISED.delete();
    }

    @Test
    public void printsRevisedThenOriginalThenTaggedRows() throws Exception {
        Files.write(ORIGINAL.toPath(), "1>> a\n2>> b\n3>> c\n".getBytes(StandardCharsets.UTF_8));
        Files.write(REVISED.toPath(), "1>> a\n2>> x\n3>> c\n4>> d\n".getBytes(StandardCharsets.UTF_8));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        // Output is captured as UTF-8 and System.out is restored in finally, so later tests print
        // normally.
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            DiffTestMain.main(new String[0]);
        } finally {
            System.setOut(console);
        }
        String nl = System.lineSeparator();
        // Lines only in the revised file (x, d) come first, then those only in the original (b),
        // then a change block pairing b with x in span markup and an insert block for d.
        assertEquals(String.join(nl, "x", "d", "-------------original==old-----------------", "b",
                "change: ",
                "old-> <span class=\"editOldInline\">b</span>", "new-> <span class=\"editNewInline\">x</span>", "", "Insert: ", "new-> d", "", ""),
                out.toString("UTF-8"));
    }
}
