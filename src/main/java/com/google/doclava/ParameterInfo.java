package com.google.doclava;

import com.github.javaparser.ast.body.Parameter;
import com.github.javaparser.ast.type.ArrayType;

/**
 * One parameter of a method or constructor.
 */
public class ParameterInfo {

    private final TypeInfo mType;

    ParameterInfo(Parameter parameter) {
        // A varargs parameter is an array.
        mType = new TypeInfo(parameter.isVarArgs() ? new ArrayType(parameter.getType().clone()) : parameter.getType());
    }

    public TypeInfo type() {
        return mType;
    }
}
