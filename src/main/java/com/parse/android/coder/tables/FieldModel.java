/*
 * Turns the fields and enum constants of a doclava ClassInfo into flat records tied to a class id.
 * Each record carries the type, modifier, constant value, annotations, comment, flags and a
 * rebuilt declaration line. obtainFieldModel builds one record per member through obtainOneModel
 * and returns the records sorted by qualified name.
 */
package com.parse.android.coder.tables;

import com.google.doclava.AnnotationInstanceInfo;
import com.google.doclava.ClassInfo;
import com.google.doclava.FieldInfo;
import com.google.doclava.InfoBuilder;
import com.parse.android.coder.comm.ParserConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FieldModel extends BaseModel {

    public long class_id;
    public String field_modifier = "";
    public String field_type = "";
    public String field_name = "";
    public String declared_name = "";
    public String value = "";
    public int field_type_flag = 0;

    /**
     * Orders records by qualified field name with String.compareTo, so the order is case-sensitive
     * and uppercase sorts before lowercase; Collections.sort is stable, so equal names keep their
     * insertion order.
     */
    private static final Comparator<FieldModel> comparator = new Comparator<FieldModel>() {
        @Override
        public int compare(FieldModel lhs, FieldModel rhs) {
            return lhs.field_name.compareTo(rhs.field_name);
        }
    };

    private FieldModel() {
    }

    public static ArrayList<FieldModel> obtainFieldModel(long class_id, ClassInfo classInfo) {
        ArrayList<FieldModel> modelist = new ArrayList<>();

        ArrayList<FieldInfo> fieldinfolist = classInfo.allSelfFields();
        for (FieldInfo fieldInfo : fieldinfolist) {
            FieldModel model = obtainOneModel(class_id, fieldInfo, false);
            modelist.add(model);
        }

        // Enum constants are collected apart from the regular fields and are marked through the
        // isEnumConst argument.
        for (FieldInfo enumConst : classInfo.enumConstants()) {
            FieldModel model = obtainOneModel(class_id, enumConst, true);
            modelist.add(model);
        }

        Collections.sort(modelist, comparator);
        return modelist;
    }

    private static FieldModel obtainOneModel(long class_id, FieldInfo fieldInfo, boolean isEnumConst) {
        FieldModel model = new FieldModel();
        StringBuilder sb = null;
        model.class_id = class_id;
        model.field_name = fieldInfo.qualifiedName();
        model.declared_name = fieldInfo.getFullDeclareName();
        sb = new StringBuilder();
        InfoBuilder.getTypeNameString(fieldInfo.type(), sb);
        model.field_type = sb.toString();

        // field_type_flag is 1 for an enum constant and 2 for any other field.
        if (isEnumConst) {
            model.field_type_flag = 1;
        } else {
            model.field_type_flag = 2;
        }
        model.field_modifier = fieldInfo.getFieldModifier();
        model.comment = fieldInfo.comment().getText();

        //annotation
        ArrayList<AnnotationInstanceInfo> annoinfolist = fieldInfo.annotations();
        int i = 0;
        sb = new StringBuilder();
        for (AnnotationInstanceInfo annoinfo : annoinfolist) {
            if (i > 0) {
                sb.append(ParserConstants.ANNOTATIONS_GAP);
            }
            sb.append(annoinfo.toString());
            i++;
        }
        model.annotations = sb.toString();

        //value
        if (fieldInfo.constantValue() != null) {
            model.value = fieldInfo.constantValue().toString();
        }

        if (model.comment.contains("@hide")) {
            model.is_hide_flag = 1;
        }
        if (model.annotations.contains("VivoHook")) {
            model.is_vivo_flag = 1;
        }

        //declared_name
        sb = new StringBuilder();
        // Example: modifier "public static final", type "int", name MAX and value "5" give "public
        // static final int MAX  = 5", with two spaces before the equals sign because the name is
        // followed by a space.
        sb.append(model.field_modifier + " ");
        sb.append(model.field_type + " ");
        sb.append(fieldInfo.name() + " ");
        if (!ParserConstants.isEmpty(model.value)) {
            sb.append(" = " + model.value);
        }
        model.declared_name = sb.toString();

        return model;
    }

    @Override
    public String toString() {
        String str = super.toString();
        str += "\n" + "class_id==>" + class_id + "\n"
                + "field_modifier==>" + field_modifier + "\n"
                + "field_type==>" + field_type + "\n"
                + "field_name==>" + field_name + "\n"
                + "declared_name==>" + declared_name + "\n"
                + "value==>" + value;
        return str;
    }
}
