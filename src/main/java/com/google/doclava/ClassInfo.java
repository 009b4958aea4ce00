/*
 * Wraps one parsed type declaration and answers questions about it: its name, header, Javadoc,
 * annotations, supertypes, and the fields, enum constants, methods and constructors it declares
 * itself. InfoBuilder.parseFile creates one for each named type, with its builder and declaration.
 * InfoBuilder.classNamed creates one with both null for a supertype or thrown type that was not
 * parsed. Such a name-only object can answer name(), qualifiedName(), superclass() and
 * isException(), because superclass() falls back to class loading; every other method reads the
 * declaration and needs a parsed class. Supertype names become ClassInfo objects through the
 * owning builder's resolveClass, and each member list is built anew at each call and filtered
 * through shown().
 */
package com.google.doclava;

import com.github.javaparser.ast.AccessSpecifier;
import com.github.javaparser.ast.NodeList;
import com.github.javaparser.ast.body.BodyDeclaration;
import com.github.javaparser.ast.body.CallableDeclaration;
import com.github.javaparser.ast.body.EnumConstantDeclaration;
import com.github.javaparser.ast.body.FieldDeclaration;
import com.github.javaparser.ast.body.TypeDeclaration;
import com.github.javaparser.ast.body.VariableDeclarator;
import com.github.javaparser.ast.nodeTypes.NodeWithImplements;
import com.github.javaparser.ast.type.ClassOrInterfaceType;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * A class, interface, enum or annotation type parsed from a source file; or, where the builder
 * and declaration are null, a class known only by its name.
 */
public class ClassInfo {

    /**
     * Null for a class known only by its name. FieldInfo and MethodInfo reach it to resolve names
     * and read annotations in this class's file.
     */
    final InfoBuilder mBuilder;
    private final TypeDeclaration<?> mDecl;
    private final String mQualifiedName;

    ClassInfo(InfoBuilder builder, TypeDeclaration<?> decl, String qualifiedName) {
        mBuilder = builder;
        mDecl = decl;
        mQualifiedName = qualifiedName;
    }

    public String name() {
        // Takes everything after the last dot, so "android.app.Good.Bad" gives "Bad". A name with
        // no dot comes back whole, because lastIndexOf gives -1.
        return mQualifiedName.substring(mQualifiedName.lastIndexOf('.') + 1);
    }

    public String qualifiedName() {
        return mQualifiedName;
    }

    public String getClassModifier() {
        return InfoBuilder.modifiers(mDecl.getModifiers());
    }

    /**
     * The header, e.g. "public class Foo extends Bar implements A,B".
     */
    public String getFullDeclareName() {
        // Interface is tested first because an interface is also a class-or-interface declaration.
        // Enums and annotation types are separate declaration kinds.
        String kind = isInterface() ? "interface" : isEnum() ? "enum" : isAnnotation() ? "@interface" : "class";
        StringBuilder sb = new StringBuilder(getClassModifier()).append(" ").append(kind).append(" ").append(name());
        // Only class and interface declarations carry type parameters here, so "class Box<K, V>"
        // gives "public class Box<K,V>".
        if (mDecl.isClassOrInterfaceDeclaration() && mDecl.asClassOrInterfaceDeclaration().isGeneric()) {
            sb.append(InfoBuilder.joinTypes(mDecl.asClassOrInterfaceDeclaration().getTypeParameters()));
        }
        if (extendedType() != null) {
            sb.append(" extends ").append(extendedType().asString());
        }
        // For an interface, extendedType() is null and its extended types come through
        // interfaceTypes(), so "interface A extends B, C" gives "interface A extends B,C" with no
        // space after the comma.
        if (interfaceTypes().isNonEmpty()) {
            sb.append(isInterface() ? " extends " : " implements ");
            sb.append(interfaceTypes().stream().map(ClassOrInterfaceType::asString).collect(Collectors.joining(",")));
        }
        // The trim drops the leading space left when there are no modifiers, as in " class Foo".
        return sb.toString().trim();
    }

    public Comment comment() {
        return InfoBuilder.comment(mDecl);
    }

    public ArrayList<AnnotationInstanceInfo> annotations() {
        return mBuilder.annotations(mDecl);
    }

    /**
     * Null when no extends is written. A class known only by its name answers through the class
     * of that name on this program's class path, if any.
     */
    public ClassInfo superclass() {
        if (mDecl == null) {
            Class<?> cls = InfoBuilder.load(mQualifiedName);
            return cls == null || cls.getSuperclass() == null ? null : InfoBuilder.classNamed(cls.getSuperclass().getName());
        }
        // The name is resolved in this file's context, imports first. A name that was not parsed
        // yields a name-only ClassInfo, whose own superclass() then walks the loaded class.
        return extendedType() == null ? null : mBuilder.resolveClass(extendedType().getNameWithScope());
    }

    /**
     * The superclass as written after extends, or null; an interface's extended types are its
     * interfaces.
     */
    private ClassOrInterfaceType extendedType() {
        // Enums, annotation types and other non class-or-interface declarations never have an
        // extended class, and interfaces are handled by interfaceTypes().
        if (isInterface() || !mDecl.isClassOrInterfaceDeclaration()) {
            return null;
        }
        // A class can extend at most one type, so the first entry is the whole answer.
        return mDecl.asClassOrInterfaceDeclaration().getExtendedTypes().getFirst().orElse(null);
    }

    /**
     * The implemented interfaces, for an interface the extended ones, in the order of
     * realInterfaceTypes().
     */
    public ArrayList<ClassInfo> realInterfaces() {
        ArrayList<ClassInfo> interfaces = new ArrayList<ClassInfo>();
        for (ClassOrInterfaceType type : interfaceTypes()) {
            // A name that was not parsed becomes a name-only ClassInfo, so the list has one entry
            // per written type.
            interfaces.add(mBuilder.resolveClass(type.getNameWithScope()));
        }
        return interfaces;
    }

    public ArrayList<TypeInfo> realInterfaceTypes() {
        ArrayList<TypeInfo> types = new ArrayList<TypeInfo>();
        for (ClassOrInterfaceType type : interfaceTypes()) {
            types.add(new TypeInfo(type));
        }
        return types;
    }

    /**
     * Declarations that cannot carry an implements clause get a fresh empty list, so callers can
     * iterate without a null check.
     */
    private NodeList<ClassOrInterfaceType> interfaceTypes() {
        if (isInterface()) {
            return mDecl.asClassOrInterfaceDeclaration().getExtendedTypes();
        }
        return mDecl instanceof NodeWithImplements ? ((NodeWithImplements<?>) mDecl).getImplementedTypes()
                : new NodeList<ClassOrInterfaceType>();
    }

    public boolean isInterface() {
        return mDecl.isClassOrInterfaceDeclaration() && mDecl.asClassOrInterfaceDeclaration().isInterface();
    }

    public boolean isEnum() {
        return mDecl.isEnumDeclaration();
    }

    public boolean isAnnotation() {
        return mDecl.isAnnotationDeclaration();
    }

    /**
     * True when the known superclass chain reaches java.lang.Throwable.
     */
    public boolean isException() {
        // The walk starts at the superclass, so the class itself is not compared. For example,
        // take "class Bad extends IOException" with java.io.IOException imported: IOException is
        // not parsed and becomes name-only, class loading then gives java.lang.Exception and then
        // java.lang.Throwable, and the method returns true. The loop ends at a class with no
        // written or loadable superclass.
        for (ClassInfo cls = superclass(); cls != null; cls = cls.superclass()) {
            if ("java.lang.Throwable".equals(cls.qualifiedName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The fields declared in this class, in declaration order, as the show level lets them.
     */
    public ArrayList<FieldInfo> allSelfFields() {
        ArrayList<FieldInfo> fields = new ArrayList<FieldInfo>();
        // Only fields declared in this body are listed, not inherited ones or those of nested
        // classes. Access and @hide are checked once per declaration, so all its variables are
        // shown or hidden together.
        for (FieldDeclaration field : mDecl.getFields()) {
            if (shown(field, field.getAccessSpecifier())) {
                for (VariableDeclarator variable : field.getVariables()) {
                    // Every variable of one declaration shares its modifiers, Javadoc and
                    // annotations through the same FieldDeclaration.
                    fields.add(new FieldInfo(this, field, variable.getNameAsString(), variable.getType(),
                            field.getModifiers(), variable.getInitializer().orElse(null)));
                }
            }
        }
        return fields;
    }

    public ArrayList<FieldInfo> enumConstants() {
        ArrayList<FieldInfo> constants = new ArrayList<FieldInfo>();
        if (isEnum()) {
            for (EnumConstantDeclaration constant : mDecl.asEnumDeclaration().getEntries()) {
                // Enum constants always count as public, so only the show level's public bit and
                // the @hide rule decide whether they appear.
                if (shown(constant, AccessSpecifier.PUBLIC)) {
                    // The type is the enum's simple name, and there are no modifiers or
                    // initializer. A constant's getFullDeclareName is therefore e.g. "Color RED",
                    // and its constantValue is null.
                    constants.add(new FieldInfo(this, constant, constant.getNameAsString(),
                            new ClassOrInterfaceType(null, name()), new NodeList<>(), null));
                }
            }
        }
        return constants;
    }

    public ArrayList<MethodInfo> allSelfMethods() {
        return methods(mDecl.getMethods());
    }

    public ArrayList<MethodInfo> allConstructors() {
        return methods(mDecl.getConstructors());
    }

    /**
     * Shared by allSelfMethods and allConstructors. Each call builds new MethodInfo objects, and
     * those resolve their thrown types when they are built.
     */
    private ArrayList<MethodInfo> methods(List<? extends CallableDeclaration<?>> declarations) {
        ArrayList<MethodInfo> methods = new ArrayList<MethodInfo>();
        for (CallableDeclaration<?> declaration : declarations) {
            if (shown(declaration, declaration.getAccessSpecifier())) {
                methods.add(new MethodInfo(this, declaration));
            }
        }
        return methods;
    }

    /**
     * Members of interfaces and annotation types are public unless marked otherwise.
     */
    private boolean shown(BodyDeclaration<?> member, AccessSpecifier access) {
        // With show level 1 (public only), "void run();" in an interface is shown, while the same
        // line in a class maps to bit 4 and is hidden.
        if (access == AccessSpecifier.NONE && (isInterface() || isAnnotation())) {
            access = AccessSpecifier.PUBLIC;
        }
        return Doclava.checkLevel(access, InfoBuilder.comment(member));
    }
}
