/*
 * Parses one Java source with doclava's InfoBuilder once for the whole class, then builds
 * ClassModel, FieldModel and MethodModel objects from the classes found in InfoBuilder.Caches and
 * checks the strings and flags they carry. The source packs several cases into one file: name
 * resolution in the class header, a hidden hooked class and field, several nested type kinds,
 * constants declared together, and a generic varargs method with throws.
 */
package com.parse.android.coder.tables;

import static org.junit.Assert.assertEquals;

import com.google.doclava.InfoBuilder;
import com.parse.android.coder.comm.ParserConstants;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * The parse rules that ParseMain stores, through the models as ParserFileImpl builds them.
 */
public class ModelsTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    /**
     * The file is parsed only once; every test then reads the classes that InfoBuilder.Caches
     * holds from that parse.
     */
    @BeforeClass
    public static void parse() throws Exception {
        File file = folder.newFile("Demo.java");
        Files.write(file.toPath(), String.join("\n",
                "package android.app;",
                "import android.annotation.VivoHook;",
                "import java.io.IOException;",
                "import java.util.List;",
                "/** Demo. @hide */",
                "@VivoHook(\"VivoHookType.NEW_CLASS\")",
                "public abstract class Demo extends Base implements Comparable<Demo>, Runnable {",
                "    public static final int MAX = 10, MIN = -1;",
                "    public static final String NAME = \"n\";",
                "    /** @hide */",
                "    @VivoHook(\"VivoHookType.CHANGE_CODE\")",
                "    protected int count = 3;",
                "    public Demo(int a) { }",
                "    public <T extends Number> List<T> pick(int count, String... names)",
                "            throws IOException, InterruptedException { return null; }",
                "    public static class Inner { }",
                "    public enum Mode { ON, OFF }",
                "    public interface Listener extends Runnable { }",
                "    public @interface Marker { }",
                "    public static class Failure extends IllegalStateException { }",
                "}").getBytes(StandardCharsets.UTF_8));
        new InfoBuilder(file.getPath()).parseFile();
    }

    /**
     * Builds the model with the file name and package of the source written in parse, looking the
     * class up by its dotted name, nested types included.
     */
    private static ClassModel classModel(String name) {
        return ClassModel.obtainClassModel(InfoBuilder.Caches.getClass(name), "Demo.java", "android.app");
    }

    @Test
    public void classHeaderResolvesNamesThroughImportsPackageAndJavaLang() {
        ClassModel demo = classModel("android.app.Demo");
        assertEquals("public abstract class Demo extends android.app.Base"
                + " implements java.lang.Comparable<Demo>,java.lang.Runnable", demo.declared_name);
        assertEquals("@android.annotation.VivoHook(\"VivoHookType.NEW_CLASS\")", demo.annotations);
        assertEquals(1, demo.is_vivo_flag);
        assertEquals(1, demo.is_hide_flag);
    }

    /**
     * A static class extending IllegalStateException is stored with the exception kind, and its
     * superclass is qualified with java.lang.
     */
    @Test
    public void nestedTypesAreRegisteredWithTheirKind() {
        assertEquals(ParserConstants.ClassType.TYPE_CLASS_NORMAL, classModel("android.app.Demo.Inner").class_type);
        assertEquals(ParserConstants.ClassType.TYPE_CLASS_ENUM, classModel("android.app.Demo.Mode").class_type);
        assertEquals(ParserConstants.ClassType.TYPE_CLASS_INTERFACE, classModel("android.app.Demo.Listener").class_type);
        assertEquals(ParserConstants.ClassType.TYPE_CLASS_ANNOTATION, classModel("android.app.Demo.Marker").class_type);
        assertEquals(ParserConstants.ClassType.TYPE_CLASS_EXCEPTION, classModel("android.app.Demo.Failure").class_type);
        assertEquals("public static class Failure extends java.lang.IllegalStateException",
                classModel("android.app.Demo.Failure").declared_name);
    }

    /**
     * MAX and MIN, declared in one statement, become two entries. NAME's value is stored without
     * quotes, and count, which is not final, keeps an empty value though it is initialised to 3.
     * In the enum, OFF comes first although ON is declared first.
     */
    @Test
    public void fieldsCarryConstantValuesFlagsAndEnumConstants() {
        ArrayList<FieldModel> fields = FieldModel.obtainFieldModel(7, InfoBuilder.Caches.getClass("android.app.Demo"));
        assertEquals(4, fields.size());
        assertEquals("public static final int MAX  = 10", fields.get(0).declared_name);
        assertEquals("-1", fields.get(1).value);
        assertEquals("n", fields.get(2).value);
        FieldModel count = fields.get(3);
        assertEquals("android.app.Demo.count", count.field_name);
        assertEquals("", count.value);
        assertEquals(1, count.is_hide_flag);
        assertEquals(1, count.is_vivo_flag);

        ArrayList<FieldModel> constants = FieldModel.obtainFieldModel(8, InfoBuilder.Caches.getClass("android.app.Demo.Mode"));
        assertEquals("android.app.Demo.Mode.OFF", constants.get(0).field_name);
        assertEquals(1, constants.get(0).field_type_flag);
    }

    /**
     * The constructor comes first, with method_type 1 and two spaces where a return type would
     * stand. For pick, the parameter names are dropped, the varargs String... becomes String[],
     * and the type parameter and throws clause stay as written, unqualified.
     */
    @Test
    public void methodsCarryTypeParametersParametersAndThrows() {
        ArrayList<MethodModel> methods = MethodModel.obtainMethodModel(7, InfoBuilder.Caches.getClass("android.app.Demo"));
        assertEquals(2, methods.size());
        MethodModel constructor = methods.get(0);
        assertEquals(1, constructor.method_type);
        assertEquals("public  Demo(int)", constructor.declared_name);
        MethodModel pick = methods.get(1);
        assertEquals("<T extends Number> List<T>", pick.return_type);
        assertEquals("(int,String[])", pick.param_string);
        assertEquals("public <T extends Number> List<T> pick(int,String[]) throws IOException,InterruptedException",
                pick.declared_name);
    }
}
