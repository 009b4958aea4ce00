/*
 * Describes one field or enum constant that ClassInfo found. It keeps the owning class, the
 * declaration node that supplies Javadoc and annotations, and the name, type, modifiers and
 * initializer. Text and values are taken from the source as written, with no evaluation beyond a
 * single literal.
 */
package com.google.doclava;

import com.github.javaparser.ast.Modifier;
import com.github.javaparser.ast.NodeList;
import com.github.javaparser.ast.body.BodyDeclaration;
import com.github.javaparser.ast.expr.Expression;
import com.github.javaparser.ast.expr.UnaryExpr;
import com.github.javaparser.ast.type.Type;

import java.util.ArrayList;

/**
 * One field or enum constant; "int a, b;" gives two fields.
 */
public class FieldInfo {

    private final ClassInfo mClass;
    /**
     * For a field this is the whole FieldDeclaration, so variables declared together share its
     * comment and annotations; for a constant it is an EnumConstantDeclaration.
     */
    private final BodyDeclaration<?> mDecl;
    private final String mName;
    private final Type mType;
    private final NodeList<Modifier> mModifiers;
    /**
     * Null when no initializer is written, as for every enum constant.
     */
    private final Expression mInitializer;

    FieldInfo(ClassInfo cls, BodyDeclaration<?> decl, String name, Type type, NodeList<Modifier> modifiers,
            Expression initializer) {
        mClass = cls;
        mDecl = decl;
        mName = name;
        mType = type;
        mModifiers = modifiers;
        mInitializer = initializer;
    }

    public String name() {
        return mName;
    }

    public String qualifiedName() {
        return mClass.qualifiedName() + "." + mName;
    }

    public TypeInfo type() {
        return new TypeInfo(mType);
    }

    public String getFieldModifier() {
        return InfoBuilder.modifiers(mModifiers);
    }

    /**
     * e.g. "public static final int MAX".
     */
    public String getFullDeclareName() {
        // "public int added;" gives "public int added". With no modifiers, the trim drops the
        // leading space.
        return (getFieldModifier() + " " + mType.asString() + " " + mName).trim();
    }

    public Comment comment() {
        return InfoBuilder.comment(mDecl);
    }

    public ArrayList<AnnotationInstanceInfo> annotations() {
        return mClass.mBuilder.annotations(mDecl);
    }

    /**
     * The value of a final field whose initializer is a literal, or a negated number literal;
     * else null. Fields of an interface are final.
     */
    public Object constantValue() {
        // Interface fields count as final even without the keyword, so "int MAX = 2;" in an
        // interface gives the Integer 2.
        boolean isFinal = mClass.isInterface() || mModifiers.contains(Modifier.finalModifier());
        if (!isFinal || mInitializer == null) {
            return null;
        }
        if (mInitializer.isUnaryExpr() && mInitializer.asUnaryExpr().getOperator() == UnaryExpr.Operator.MINUS) {
            Object value = literal(mInitializer.asUnaryExpr().getExpression());
            // A negated number comes back as a String: "final int MIN = -5" gives "-5". A negated
            // char, string or boolean gives null.
            return value instanceof Number ? "-" + value : null;
        }
        // Any other expression, such as 1 + 2, another constant's name or "~1", gives null because
        // literal() recognises none of those forms.
        return literal(mInitializer);
    }

    private static Object literal(Expression e) {
        if (e.isIntegerLiteralExpr()) {
            return e.asIntegerLiteralExpr().asNumber();
        } else if (e.isLongLiteralExpr()) {
            return e.asLongLiteralExpr().asNumber();
        } else if (e.isDoubleLiteralExpr()) {
            return e.asDoubleLiteralExpr().asDouble();
        } else if (e.isCharLiteralExpr()) {
            return e.asCharLiteralExpr().asChar();
        } else if (e.isStringLiteralExpr()) {
            return e.asStringLiteralExpr().asString();
        } else if (e.isBooleanLiteralExpr()) {
            return e.asBooleanLiteralExpr().getValue();
        }
        return null;
    }
}
