/*
 * Turns the methods and constructors of a doclava ClassInfo into flat records tied to a class id.
 * Each record has the modifier, return type, parameter signature, thrown exceptions, annotations,
 * comment, flags and a rebuilt declaration line. obtainMethodModel collects regular methods first
 * and constructors second, converts each through obtainOneModel, and returns them sorted by
 * qualified name.
 */
package com.parse.android.coder.tables;

import com.google.doclava.AnnotationInstanceInfo;
import com.google.doclava.ClassInfo;
import com.google.doclava.InfoBuilder;
import com.google.doclava.MethodInfo;
import com.parse.android.coder.comm.ParserConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MethodModel extends BaseModel {

    public long class_id;
    public String method_modifier = "";
    public String return_type = "";
    public String method_name = "";
    public String param_string = "";
    public String throws_exceptions = "";
    public String declared_name = "";
    public int method_type;

    /**
     * Sorts by qualified method name only, so overloads share a key; because Collections.sort is
     * stable, they keep their collection order.
     */
    private static final Comparator<MethodModel> comparator = new Comparator<MethodModel>() {
        @Override
        public int compare(MethodModel lhs, MethodModel rhs) {
            return lhs.method_name.compareTo(rhs.method_name);
        }
    };


    private MethodModel() {
    }

    public static ArrayList<MethodModel> obtainMethodModel(long class_id, ClassInfo classInfo) {
        ArrayList<MethodModel> modelist = new ArrayList<>();

        ArrayList<MethodInfo> methlist = classInfo.allSelfMethods();
        for (MethodInfo methodInfo : methlist) {
            MethodModel model = obtainOneModel(class_id, methodInfo, false);
            modelist.add(model);
        }

        methlist = classInfo.allConstructors();
        for (MethodInfo methodInfo : methlist) {
            MethodModel model = obtainOneModel(class_id, methodInfo, true);
            modelist.add(model);
        }

        Collections.sort(modelist, comparator);
        return modelist;
    }

    /**
     * isConstructor sets method_type, 1 for a constructor and 2 otherwise, and decides whether a
     * return type is computed.
     */
    private static MethodModel obtainOneModel(long class_id, MethodInfo methodInfo, boolean isConstructor) {
        MethodModel model = new MethodModel();
        StringBuilder sb = null;

        model.class_id = class_id;

        model.comment = methodInfo.comment().getText();

        //annotation
        ArrayList<AnnotationInstanceInfo> annoinfolist = methodInfo.annotations();
        sb = new StringBuilder();
        int i = 0;
        for (AnnotationInstanceInfo annoinfo : annoinfolist) {
            if (i > 0) {
                sb.append(ParserConstants.ANNOTATIONS_GAP);
            }
            sb.append(annoinfo.toString());
            i++;
        }
        model.annotations = sb.toString();

        // Provisional; the declaration rebuilt at the end of this method replaces it.
        model.declared_name = methodInfo.getFullDeclareName();
        if (isConstructor) {
            model.method_type = 1;
        } else {
            model.method_type = 2;

            //return type
            sb = new StringBuilder();
            // Type parameters, when present, come before the return type and a space, so a generic
            // method's return type reads as its type variable list followed by the type name.
            if (methodInfo.getTypeParameters() != null) {
                InfoBuilder.getTypeVariableListString(methodInfo.getTypeParameters(), sb);
                sb.append(" ");
            }
            InfoBuilder.getTypeNameString(methodInfo.returnType(), sb);
            model.return_type = sb.toString();
        }
        sb = new StringBuilder();

        //throws exception
        if (methodInfo.thrownExceptions() != null && !methodInfo.thrownExceptions().isEmpty()) {
            // A comma goes before each exception that is not the same object as the first, which
            // gives simple names with no spaces, such as "IOException,InterruptedException".
            for (ClassInfo e : methodInfo.thrownExceptions()) {
                if (e != methodInfo.thrownExceptions().get(0))
                    sb.append(",");
                sb.append(e.name());
            }
        }
        model.throws_exceptions = sb.toString();

        model.method_name = methodInfo.qualifiedName();
        //parameter signature
        model.param_string = methodInfo.flatSignature();

        model.method_modifier = methodInfo.getMethodModifier();
        if (model.comment.contains("@hide")) {
            model.is_hide_flag = 1;
        }
        if (model.annotations.contains("VivoHook")) {
            model.is_vivo_flag = 1;
        }
        //declared_name
        sb = new StringBuilder();
        // Constructors have an empty return type, so their line has two spaces between the
        // modifier and the name. Example: modifier "public", return type "int" and name "size"
        // give "public int size" followed by the signature text, then " throws " and the list when
        // there are exceptions.
        sb.append(model.method_modifier + " ");
        sb.append(model.return_type + " ");
        sb.append(methodInfo.name());
        sb.append(model.param_string);
        if (!ParserConstants.isEmpty(model.throws_exceptions)) {
            sb.append(" throws " + model.throws_exceptions);
        }
        model.declared_name = sb.toString();
        return model;
    }

    @Override
    public String toString() {
        String str = super.toString();
        str += "\n" + "method_modifier==>" + method_modifier + "\n"
                + "return_type==>" + return_type + "\n"
                + "method_name==>" + method_name + "\n"
                + "param_string==>" + param_string + "\n"
                + "declared_name==>" + declared_name + "\n"
                + "method_type==>" + method_type;
        return str;
    }
}
