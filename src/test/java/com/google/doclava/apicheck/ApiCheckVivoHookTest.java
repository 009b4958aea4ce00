/*
 * Tests ApiCheckVivoHook against a real source file. writeSource writes SOURCE into a shared
 * temporary project and parses it, so InfoBuilder.Caches holds Good and Good.Bad. message builds
 * each API-difference message the way a host would. Each test runs checkVivoHook with command-line
 * style arguments and checks the return code, the report in the result file, or the result stored
 * on a message. Tests that need the classes call writeSource before message, because message reads
 * Caches.
 */
package com.google.doclava.apicheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.doclava.ClassInfo;
import com.google.doclava.Errors;
import com.google.doclava.FieldInfo;
import com.google.doclava.InfoBuilder;
import com.google.doclava.MethodInfo;

import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * searchDirs and resultFilePath are static, so the test without them runs first.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ApiCheckVivoHookTest {

    /**
     * One folder serves the whole class, so every test writes into the same project tree, which is
     * removed after the last test.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    /**
     * Each of Good's annotations names the hook kind of the message b_ sends for that member.
     * Good.Bad carries NEW_FIELD on the class, nothing on plain, NEW_FIELD on LIMIT and NEW_FIELD
     * on the second stop. b_ expects exactly those four Good.Bad messages in its report.
     */
    private static final String SOURCE = String.join("\n",
            "package android.app;",
            "import android.annotation.VivoHook;",
            "@VivoHook(\"VivoHookType.NEW_CLASS\")",
            "public class Good {",
            "    @VivoHook(\"VivoHookType.NEW_FIELD\")",
            "    public int added;",
            "    @VivoHook(\"VivoHookType.CHANGE_CODE\")",
            "    public static final int CHANGED = 2;",
            "    @VivoHook(\"VivoHookType.NEW_METHOD\")",
            "    public void start(int a, String b) { }",
            "    @VivoHook(\"VivoHookType.NEW_FIELD\")",
            "    public static class Bad {",
            "        public int plain;",
            "        @VivoHook(\"VivoHookType.NEW_FIELD\")",
            "        public static final int LIMIT = 1;",
            "        @VivoHook(\"VivoHookType.NEW_METHOD\")",
            "        public void stop(long a, String b) { }",
            "        @VivoHook(\"VivoHookType.NEW_FIELD\")",
            "        public void stop(long a) { }",
            "    }",
            "}");

    /**
     * Writes SOURCE as project/src/android/app/Good.java and parses it.
     */
    private static File writeSource() throws Exception {
        File src = new File(folder.getRoot(), "project/src/android/app");
        // mkdirs answers false when an earlier test already made the tree. Writing and parsing the
        // file again replaces the cached classes.
        src.mkdirs();
        File file = new File(src, "Good.java");
        Files.write(file.toPath(), SOURCE.getBytes(StandardCharsets.UTF_8));
        new InfoBuilder(file.getPath()).parseFile();
        return file;
    }

    /**
     * A message as the API-check host builds it, its member taken from the parsed source.
     */
    private static Errors.ErrorMessage message(String error, String className, String member) {
        Errors.ErrorInfo info = new Errors.ErrorInfo();
        info.packageName = "android.app";
        info.className = className;
        info.qulifiedName = "android.app." + className + (member == null ? "" : "." + member);
        info.fullName = info.qulifiedName;
        // The nested class is cached as "android.app.Good.Bad", so className may contain a dot.
        ClassInfo cls = InfoBuilder.Caches.getClass("android.app." + className);
        for (FieldInfo field : cls.allSelfFields()) {
            // With member null nothing matches, so a class message gets no memInfo. When several
            // members share a name the last one wins: for "stop" that is stop(long), the one
            // marked NEW_FIELD.
            if (field.name().equals(member)) {
                info.memInfo = field;
            }
        }
        for (MethodInfo method : cls.allSelfMethods()) {
            if (method.name().equals(member)) {
                info.memInfo = method;
            }
        }
        // The message text is the kind plus the qualified name, e.g. "ADDED_FIELD
        // android.app.Good.Bad.plain", which is the line the report repeats.
        return new Errors.ErrorMessage(error, error + " " + info.qulifiedName, info);
    }

    @Test
    public void a_missingArgumentsGive3() throws Exception {
        // Passing no -searchdirs and no -resultfile at all is expected to give 3.
        assertEquals(3, new ApiCheckVivoHook(new LinkedHashSet<Errors.ErrorMessage>()).checkVivoHook(new String[0]));
    }

    @Test
    public void a_reportWithoutProjectPathKeepsWholePaths() throws Exception {
        File file = writeSource();
        Set<Errors.ErrorMessage> messages = new LinkedHashSet<Errors.ErrorMessage>();
        messages.add(message(Errors.ADDED_CLASS, "Good.Bad", null));
        File result = new File(folder.getRoot(), "whole.txt");

        // No -projectpath is passed, so the expected report line holds the file's whole path
        // rather than one relative to a project.
        int code = new ApiCheckVivoHook(messages).checkVivoHook(new String[] { "-searchdirs",
                new File(folder.getRoot(), "project/src").getPath(), "-resultfile", result.getPath() });

        assertEquals(0, code);
        String report = new String(Files.readAllBytes(result.toPath()), StandardCharsets.UTF_8);
        // Only the end of the report is compared, so anything before this entry is ignored. Each
        // entry is the message, then "==>" and an annotation, then "==>" and the file.
        assertTrue(report, report.endsWith("ADDED_CLASS android.app.Good.Bad\n"
                + "==>@android.annotation.VivoHook(\"VivoHookType.NEW_CLASS\")\n==>" + file.getPath() + "\n"));
    }

    @Test
    public void b_reportsMissingAndWrongAnnotations() throws Exception {
        writeSource();
        Set<Errors.ErrorMessage> messages = new LinkedHashSet<Errors.ErrorMessage>();
        messages.add(message(Errors.ADDED_CLASS, "Good", null));
        messages.add(message(Errors.ADDED_FIELD, "Good", "added"));
        messages.add(message(Errors.CHANGED_VALUE, "Good", "CHANGED"));
        messages.add(message(Errors.ADDED_METHOD, "Good", "start"));
        messages.add(message(Errors.ADDED_CLASS, "Good.Bad", null));
        messages.add(message(Errors.ADDED_FIELD, "Good.Bad", "plain"));
        messages.add(message(Errors.CHANGED_VALUE, "Good.Bad", "LIMIT"));
        messages.add(message(Errors.ADDED_METHOD, "Good.Bad", "stop"));
        File result = new File(folder.getRoot(), "result.txt");
        String project = new File(folder.getRoot(), "project").getPath();

        // With -projectpath set, file paths in the report are relative to it:
        // project/src/android/app/Good.java becomes src/android/app/Good.java.
        int code = new ApiCheckVivoHook(messages).checkVivoHook(new String[] { "-searchdirs", project + "/src",
                "-resultfile", result.getPath(), "-projectpath", project });

        assertEquals(0, code);
        String report = new String(Files.readAllBytes(result.toPath()), StandardCharsets.UTF_8);
        // Comparing from the header onward skips whatever precedes it. Only Good.Bad entries
        // follow, in the order the messages were added, so all four Good messages are expected to
        // pass.
        assertEquals("The following is check VivoHook result:\n\n"
                + "ADDED_CLASS android.app.Good.Bad\n"
                + "==>@android.annotation.VivoHook(\"VivoHookType.NEW_CLASS\")\n==>src/android/app/Good.java\n"
                + "ADDED_FIELD android.app.Good.Bad.plain\n"
                + "==>@android.annotation.VivoHook(\"VivoHookType.NEW_FIELD\")\n==>src/android/app/Good.java\n"
                + "CHANGED_VALUE android.app.Good.Bad.LIMIT\n"
                + "==>@android.annotation.VivoHook(\"VivoHookType.CHANGE_CODE\")\n==>src/android/app/Good.java\n"
                + "ADDED_METHOD android.app.Good.Bad.stop\n"
                + "==>@android.annotation.VivoHook(\"VivoHookType.NEW_METHOD\")\n==>src/android/app/Good.java\n",
                report.substring(report.indexOf("The following is check VivoHook result:")));
    }

    @Test
    public void c_classInNoSearchDirGives4() throws Exception {
        File result = new File(folder.getRoot(), "absent.txt");
        Errors.ErrorInfo info = new Errors.ErrorInfo();
        info.packageName = "android.app";
        info.className = "Absent";
        Set<Errors.ErrorMessage> messages = new LinkedHashSet<Errors.ErrorMessage>();
        // No test writes an Absent.java, and this info carries no qualified name, full name or
        // member.
        messages.add(new Errors.ErrorMessage(Errors.ADDED_CLASS, "ADDED_CLASS android.app.Absent", info));

        int code = new ApiCheckVivoHook(messages).checkVivoHook(new String[] { "-resultfile", result.getPath() });

        // 4 is expected when a message's class has no source file, and the reason is stored in
        // that message's own ErrorInfo.
        assertEquals(4, code);
        assertEquals("did not find any java files", messages.iterator().next().info().errorResult);
    }
}
