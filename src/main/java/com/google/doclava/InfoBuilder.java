package com.google.doclava;

import com.github.javaparser.JavaParser;
import com.github.javaparser.ParseProblemException;
import com.github.javaparser.ParseResult;
import com.github.javaparser.ParserConfiguration;
import com.github.javaparser.TokenRange;
import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.ast.ImportDeclaration;
import com.github.javaparser.ast.Modifier;
import com.github.javaparser.ast.Node;
import com.github.javaparser.ast.NodeList;
import com.github.javaparser.ast.body.TypeDeclaration;
import com.github.javaparser.ast.expr.AnnotationExpr;
import com.github.javaparser.ast.nodeTypes.NodeWithAnnotations;
import com.github.javaparser.ast.type.Type;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.stream.Collectors;

/**
 * Parses one Java source file and registers each class, interface, enum and annotation type in
 * it, nested ones included, in Caches under its qualified name.
 */
public class InfoBuilder {

    private static final JavaParser PARSER = new JavaParser(
            new ParserConfiguration().setLanguageLevel(ParserConfiguration.LanguageLevel.JAVA_17));

    private final String mFileName;
    private CompilationUnit mUnit;
    private PackageInfo mPackage;
    private final HashSet<String> mClassNames = new HashSet<String>();

    public InfoBuilder(String fileName) {
        mFileName = fileName;
    }

    /**
     * Throws ParseProblemException when the file does not parse, UncheckedIOException when it
     * cannot be read. Parsing a file again replaces its entries in Caches.
     */
    @SuppressWarnings("unchecked")
    public void parseFile() {
        ParseResult<CompilationUnit> result;
        try {
            result = PARSER.parse(Paths.get(mFileName));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        mUnit = result.getResult().filter(unit -> result.isSuccessful())
                .orElseThrow(() -> new ParseProblemException(result.getProblems()));
        mPackage = new PackageInfo(mUnit.getPackageDeclaration().map(p -> p.getNameAsString()).orElse(""));
        for (TypeDeclaration<?> type : mUnit.findAll(TypeDeclaration.class)) {
            // local classes, declared inside a method, have no qualified name and are left out
            type.getFullyQualifiedName().ifPresent(name -> {
                Caches.sClasses.put(name, new ClassInfo(this, type, name));
                mClassNames.add(name);
            });
        }
    }

    public PackageInfo getPackage() {
        return mPackage;
    }

    /**
     * The qualified names of the classes that this file registered.
     */
    public HashSet<String> getClassNames() {
        return mClassNames;
    }

    public static class Caches {

        static final HashMap<String, ClassInfo> sClasses = new HashMap<String, ClassInfo>();

        /**
         * The registered class, or null.
         */
        public static ClassInfo getClass(String qualifiedName) {
            return sClasses.get(qualifiedName);
        }
    }

    /**
     * Appends the type as declared, type arguments and array brackets included.
     */
    public static void getTypeNameString(TypeInfo type, StringBuilder sb) {
        sb.append(type.mType.asString());
    }

    /**
     * Appends only the type's argument list, e.g. "<Foo>"; nothing when it has none.
     */
    public static void getTypeVariablesString(TypeInfo type, StringBuilder sb) {
        if (type.mType.isClassOrInterfaceType()) {
            type.mType.asClassOrInterfaceType().getTypeArguments()
                    .ifPresent(arguments -> sb.append(joinTypes(arguments)));
        }
    }

    /**
     * Appends a method's type parameters, e.g. "<T extends Number>".
     */
    public static void getTypeVariableListString(ArrayList<TypeInfo> types, StringBuilder sb) {
        sb.append(types.stream().map(type -> type.mType.asString()).collect(Collectors.joining(",", "<", ">")));
    }

    static String joinTypes(NodeList<? extends Type> types) {
        return types.stream().map(Type::asString).collect(Collectors.joining(",", "<", ">"));
    }

    /**
     * The modifiers as written, e.g. "public static final"; "" when there are none.
     */
    static String modifiers(NodeList<Modifier> modifiers) {
        return modifiers.stream().map(m -> m.getKeyword().asString()).collect(Collectors.joining(" "));
    }

    static Comment comment(Node node) {
        return new Comment(node.getComment().filter(c -> c.isJavadocComment()).map(c -> c.getContent()).orElse(""));
    }

    ArrayList<AnnotationInstanceInfo> annotations(NodeWithAnnotations<?> node) {
        ArrayList<AnnotationInstanceInfo> annotations = new ArrayList<AnnotationInstanceInfo>();
        for (AnnotationExpr annotation : node.getAnnotations()) {
            String text = annotation.getTokenRange().map(TokenRange::toString).orElse("");
            String arguments = annotation.isMarkerAnnotationExpr() ? "" : text.substring(text.indexOf('('));
            annotations.add(new AnnotationInstanceInfo("@" + resolve(annotation.getNameAsString()) + arguments));
        }
        return annotations;
    }

    /**
     * The qualified name of a type named in this file: through its imports, its own classes,
     * java.lang, else its package.
     */
    String resolve(String name) {
        String first = name.split("\\.")[0];
        String rest = name.substring(first.length());
        for (ImportDeclaration imported : mUnit.getImports()) {
            if (!imported.isAsterisk() && !imported.isStatic() && imported.getName().getIdentifier().equals(first)) {
                return imported.getNameAsString() + rest;
            }
        }
        for (String own : mClassNames) {
            if (own.equals(first) || own.endsWith("." + first)) {
                return own + rest;
            }
        }
        if (!rest.isEmpty() && Character.isLowerCase(first.charAt(0))) {
            return name;
        }
        if (load("java.lang." + first) != null) {
            return "java.lang." + name;
        }
        return mPackage.qualifiedName().isEmpty() ? name : mPackage.qualifiedName() + "." + name;
    }

    ClassInfo resolveClass(String name) {
        return classNamed(resolve(name));
    }

    /**
     * The parsed class of that name, else a ClassInfo that knows only its name.
     */
    static ClassInfo classNamed(String qualifiedName) {
        ClassInfo cls = Caches.getClass(qualifiedName);
        return cls != null ? cls : new ClassInfo(null, null, qualifiedName);
    }

    /**
     * The class of that name on this program's class path, or null.
     */
    static Class<?> load(String qualifiedName) {
        try {
            return Class.forName(qualifiedName, false, InfoBuilder.class.getClassLoader());
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }
}
