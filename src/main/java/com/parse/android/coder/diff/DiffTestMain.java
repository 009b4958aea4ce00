/*
 * Reads two text files into line lists, strips from each line a prefix that ends in ">> ", and
 * compares the two lists with java-diff-utils. main prints the revised lines of every changed
 * chunk, then a separator and the original lines, then a row-by-row report labelled insert,
 * change, delete or equal. Reading goes through fileToLines and then streamToLines. A file that
 * cannot be opened yields null, and main treats that as fatal.
 */
package com.parse.android.coder.diff;

import difflib.Delta;
import difflib.DiffRow;
import difflib.DiffRowGenerator;
import difflib.DiffUtils;
import difflib.Patch;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

public class DiffTestMain {

    /**
     * Returns null only when the file cannot be opened; a read error after opening yields the
     * lines read so far.
     */
    private static List<String> fileToLines(String filename) {
        try {
            return streamToLines(new FileInputStream(filename));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Each line is split on ">> " and the pieces after the first are joined without the separator,
     * so "12>> a>> b" becomes "ab" and ">> x" becomes "x". A line with no separator is kept whole.
     * Because split drops trailing empty pieces, "abc>> " also yields a single piece and is kept
     * unchanged.
     */
    private static List<String> streamToLines(InputStream src) {
        List<String> lines = new LinkedList<String>();
        String line = "";
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(src, "utf-8"));

            while ((line = in.readLine()) != null) {
                String[] lineArray = line.split(">> ");
                StringBuilder sb = new StringBuilder();
                if(lineArray.length != 1) {
                    for(int i=1; i< lineArray.length; i++) {
                        sb.append(lineArray[i]);
                    }
                } else {
                    sb.append(lineArray[0]);
                }
                lines.add(sb.toString());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the reader also closes the stream opened in fileToLines.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return lines;
    }

    public static void main(String[] args) throws IOException {
        // 原始字符串数组
        List<String> original = fileToLines("E:\\work_space_web\\svn_file\\api-check\\code\\ApiCheck\\4444");
        // 新修改的字符串数组
        List<String> revised = fileToLines("E:\\work_space_web\\svn_file\\api-check\\code\\ApiCheck\\555");
        // A file that could not be opened has been reported above; the run ends as failed.
        if (original == null || revised == null) {
            System.exit(1);
        }
        // Each delta is one changed chunk holding its original and revised line ranges; lines that
        // match outside any chunk are not in the patch.
        Patch<String> patch = DiffUtils.diff(original, revised);
        for (Delta delta : patch.getDeltas()) {
            List<?> list = delta.getRevised().getLines();
            for (Object object : list) {
                System.out.println(object);
            }
        }
        System.out.println("-------------original==old-----------------");
        for (Delta delta : patch.getDeltas()) {
            List<?> list = delta.getOriginal().getLines();
            for (Object object : list) {
                System.out.println(object);
            }
        }

        // Inline diffs make the generator mark the differing parts inside a changed line, rather
        // than only reporting the whole line.
        DiffRowGenerator.Builder builder = new DiffRowGenerator.Builder();
        builder.showInlineDiffs(true);
        DiffRowGenerator generator = builder.build();

        for (Delta delta : patch.getDeltas()) {
            // Rows are generated from the chunk's own lines, so any EQUAL row comes from lines the
            // generator matches within that chunk.
            List<DiffRow> diffRows = generator.generateDiffRows(delta.getOriginal().getLines(), delta.getRevised().getLines());
            for (DiffRow diffRow : diffRows) {
                DiffRow.Tag tag = diffRow.getTag();
                if(tag == DiffRow.Tag.INSERT) {
                    System.out.println("Insert: ");
                    System.out.println("new-> "+ diffRow.getNewLine());
                    System.out.println("");
                } else if(tag == DiffRow.Tag.CHANGE) {
                    System.out.println("change: ");
                    System.out.println("old-> "+ diffRow.getOldLine());
                    System.out.println("new-> "+ diffRow.getNewLine());
                    System.out.println("");
                } else if(tag == DiffRow.Tag.DELETE) {
                    System.out.println("delete: ");
                    System.out.println("old-> "+ diffRow.getOldLine() );
                    System.out.println("");
                } else if(tag == DiffRow.Tag.EQUAL) {
                    System.out.println("equal: ");
                    System.out.println("old-> "+ diffRow.getOldLine());
                    System.out.println("new-> "+ diffRow.getNewLine());
                    System.out.println("");
                } else {
                    throw new IllegalStateException("Unknown pattern tag: " + tag);
                }
            }
        }
    }
}
