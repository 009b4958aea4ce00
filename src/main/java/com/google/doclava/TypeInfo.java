package com.google.doclava;

import com.github.javaparser.ast.type.Type;

/**
 * A type as written in the source: a field, return, parameter or interface type, or a type
 * parameter of a method.
 */
public class TypeInfo {

    final Type mType;

    TypeInfo(Type type) {
        mType = type;
    }

    /**
     * The name without package and type arguments, array brackets kept: "Map.Entry",
     * "String[]".
     */
    public String simpleTypeName() {
        Type type = mType;
        String dimensions = "";
        while (type.isArrayType()) {
            type = type.asArrayType().getComponentType();
            dimensions += "[]";
        }
        String name = type.isClassOrInterfaceType() ? type.asClassOrInterfaceType().getNameWithScope() : type.asString();
        // the package is every leading part that starts in lower case
        return name.replaceFirst("^([a-z_$][\\w$]*\\.)+", "") + dimensions;
    }
}
