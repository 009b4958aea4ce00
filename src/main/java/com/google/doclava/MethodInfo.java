/*
 * Describes one method or constructor that ClassInfo found. Thrown types and parameters are worked
 * out once, in the constructor, through the owning class's builder, so that class must be a parsed
 * one. Every other answer is read from the declaration when asked.
 */
package com.google.doclava;

import com.github.javaparser.ast.body.CallableDeclaration;
import com.github.javaparser.ast.body.Parameter;
import com.github.javaparser.ast.type.ReferenceType;
import com.github.javaparser.ast.type.TypeParameter;

import java.util.ArrayList;
import java.util.stream.Collectors;

/**
 * One method or constructor.
 */
public class MethodInfo {

    private final ClassInfo mClass;
    private final CallableDeclaration<?> mDecl;
    /**
     * Each entry comes from resolveClass, so a thrown type that was not parsed is a name-only
     * ClassInfo.
     */
    private final ArrayList<ClassInfo> mThrownExceptions = new ArrayList<ClassInfo>();
    private final ArrayList<ParameterInfo> mParameters = new ArrayList<ParameterInfo>();

    MethodInfo(ClassInfo cls, CallableDeclaration<?> decl) {
        mClass = cls;
        mDecl = decl;
        for (ReferenceType thrown : decl.getThrownExceptions()) {
            // A class or interface type is looked up by its name with scope, so "IOException"
            // imported from java.io gives java.io.IOException.
            mThrownExceptions.add(cls.mBuilder.resolveClass(thrown.isClassOrInterfaceType()
                    ? thrown.asClassOrInterfaceType().getNameWithScope() : thrown.asString()));
        }
        for (Parameter parameter : decl.getParameters()) {
            mParameters.add(new ParameterInfo(parameter));
        }
    }

    public String name() {
        return mDecl.getNameAsString();
    }

    public String qualifiedName() {
        return mClass.qualifiedName() + "." + name();
    }

    public String getMethodModifier() {
        return InfoBuilder.modifiers(mDecl.getModifiers());
    }

    /**
     * e.g. "public int read(byte[] buffer) throws IOException".
     */
    public String getFullDeclareName() {
        // Includes modifiers, the throws clause and parameter names. For a constructor the text
        // has no return type.
        return mDecl.getDeclarationAsString(true, true, true);
    }

    public Comment comment() {
        return InfoBuilder.comment(mDecl);
    }

    public ArrayList<AnnotationInstanceInfo> annotations() {
        return mClass.mBuilder.annotations(mDecl);
    }

    /**
     * Null for a constructor.
     */
    public TypeInfo returnType() {
        return mDecl.isMethodDeclaration() ? new TypeInfo(mDecl.asMethodDeclaration().getType()) : null;
    }

    /**
     * Null, not empty, when the method has none.
     */
    public ArrayList<TypeInfo> getTypeParameters() {
        // Callers must check for null before handing the list to
        // InfoBuilder.getTypeVariableListString, which streams it.
        if (mDecl.getTypeParameters().isEmpty()) {
            return null;
        }
        ArrayList<TypeInfo> types = new ArrayList<TypeInfo>();
        for (TypeParameter type : mDecl.getTypeParameters()) {
            types.add(new TypeInfo(type));
        }
        return types;
    }

    /**
     * The same list at every call.
     */
    public ArrayList<ClassInfo> thrownExceptions() {
        return mThrownExceptions;
    }

    public ArrayList<ParameterInfo> parameters() {
        // Returns the internal list itself, not a copy.
        return mParameters;
    }

    public boolean isAbstract() {
        // Reads the abstract keyword only, so an interface method written without it answers
        // false.
        return mDecl.isAbstract();
    }

    /**
     * "(" + the parameters' simple type names joined by "," + ")", e.g. "(int,String[])".
     */
    public String flatSignature() {
        // "start(int a, String b)" gives "(int,String)", a varargs "String... s" gives
        // "(String[])", and a method with no parameters gives "()".
        return mParameters.stream().map(p -> p.type().simpleTypeName()).collect(Collectors.joining(",", "(", ")"));
    }
}
