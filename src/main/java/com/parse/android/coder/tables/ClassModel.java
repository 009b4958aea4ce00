/*
 * Converts one doclava ClassInfo into a flat record of strings: names, modifier, superclass,
 * interfaces, annotations, comment, kind and a rebuilt declaration line. obtainClassModel is the
 * only way to get an instance, because the constructor is private. The steps run in a fixed order.
 * The final declaration text reads the superclass and interface strings built earlier, and the two
 * flags read the comment and annotation strings.
 */
package com.parse.android.coder.tables;

import com.google.doclava.AnnotationInstanceInfo;
import com.google.doclava.ClassInfo;
import com.google.doclava.InfoBuilder;
import com.google.doclava.TypeInfo;
import com.parse.android.coder.comm.ParserConstants;

import java.util.ArrayList;
import java.util.Iterator;

public class ClassModel extends BaseModel {

    public long id;
    public String package_name = "";
    public String class_name = "";
    public String declared_name = "";
    public String class_modifier = "";
    public String super_class_name = "";
    public String implements_interface_name = "";
    public String source_file = "";
    public int class_type;

    private ClassModel() {
    }

    /**
     * sourceFile and packageName are stored as given; id stays 0 for the caller to set.
     */
    public static ClassModel obtainClassModel(ClassInfo classInfo, String sourceFile, String packageName) {
        ClassModel obj = new ClassModel();
        StringBuilder sb = null;
        obj.source_file = sourceFile;
        obj.package_name = packageName;
        obj.class_name = classInfo.qualifiedName();
        // Provisional value; the declaration rebuilt at the end of this method replaces it.
        obj.declared_name = classInfo.getFullDeclareName();
        obj.class_modifier = classInfo.getClassModifier();
        obj.comment = classInfo.comment().getText();

        //extend super class
        ClassInfo superClass = classInfo.superclass();
        if (superClass != null) {
            obj.super_class_name = superClass.qualifiedName();
        }

        //implements interface
        ArrayList<ClassInfo> interfaceList = classInfo.realInterfaces();
        sb = new StringBuilder();
        int j = 0;
        if (!interfaceList.isEmpty()) {
            // The resolved interfaces and their type references are walked in parallel, so both
            // lists must have the same length and order; a shorter type list would make next()
            // throw NoSuchElementException.
            Iterator<TypeInfo> interfaceIter = classInfo.realInterfaceTypes().iterator();
            for (ClassInfo interfaceInfo : interfaceList) {
                TypeInfo interfaceTypeInfo = interfaceIter.next();
                if (j > 0) {
                    sb.append(ParserConstants.IMPLEMENTS_GAP);
                }
                if (interfaceInfo == null) {
                    // Type couldn't be resolved; fall back to the simple name.
                    sb.append(interfaceTypeInfo.simpleTypeName());
                } else {
                    sb.append(interfaceInfo.qualifiedName());
                }
                // Appends the interface's type arguments after its name; entries are separated by
                // the gap constant, and with no interfaces the string stays empty.
                InfoBuilder.getTypeVariablesString(interfaceTypeInfo, sb);
                j++;
            }
        }
        obj.implements_interface_name = sb.toString();

        //annotation
        ArrayList<AnnotationInstanceInfo> annoinfolist = classInfo.annotations();
        sb = new StringBuilder();
        int i = 0;
        // Annotations are joined in declaration order with the gap constant between them; a class
        // with no annotations gets an empty string.
        for (AnnotationInstanceInfo annoinfo : annoinfolist) {
            if (i > 0) {
                sb.append(ParserConstants.ANNOTATIONS_GAP);
            }
            sb.append(annoinfo.toString());
            i++;
        }
        obj.annotations = sb.toString();

        // The hidden flag is set when the comment contains @hide anywhere, and the other flag is
        // set when any annotation text contains the marker name below; both stay 0 otherwise.
        if (obj.comment.contains("@hide")) {
            obj.is_hide_flag = 1;
        }
        if (obj.annotations.contains("VivoHook")) {
            obj.is_vivo_flag = 1;
        }

        //declared_name
        sb = new StringBuilder();
        // The modifier is always followed by a space, so an empty modifier leaves a leading space.
        sb.append(obj.class_modifier + " ");
        if (classInfo.isInterface()) {
            obj.class_type = ParserConstants.ClassType.TYPE_CLASS_INTERFACE;
            sb.append("interface ");
        } else if (classInfo.isException()) {
            obj.class_type = ParserConstants.ClassType.TYPE_CLASS_EXCEPTION;
            sb.append("class ");
        } else if (classInfo.isEnum()) {
            obj.class_type = ParserConstants.ClassType.TYPE_CLASS_ENUM;
            sb.append("enum ");
        } else if (classInfo.isAnnotation()) {
            obj.class_type = ParserConstants.ClassType.TYPE_CLASS_ANNOTATION;
            sb.append("@interface ");
        } else {
            obj.class_type = ParserConstants.ClassType.TYPE_CLASS_NORMAL;
            sb.append("class ");
        }
        // Example: modifier "public", class Foo, superclass a.B and interface a.C give "public
        // class Foo extends a.B implements a.C"; an empty superclass or interface string drops its
        // clause.
        sb.append(classInfo.name());
        if (!ParserConstants.isEmpty(obj.super_class_name)) {
            sb.append(" extends " + obj.super_class_name);
        }
        if (!ParserConstants.isEmpty(obj.implements_interface_name)) {
            sb.append(" implements " + obj.implements_interface_name);
        }
        obj.declared_name = sb.toString();

        return obj;
    }

    @Override
    public String toString() {
        String str = super.toString();
        str += "\n" + "source_file==>" + source_file +"\n"
                + "package_name==>" + package_name +"\n"
                + "class_modifier==>" + class_modifier +"\n"
                + "class_name==>" + class_name + "\n"
                + "super_class_name==>" + super_class_name +"\n"
                + "implements_interface_name==>" + implements_interface_name +"\n"
                + "class_type==>" + class_type;
        return str;
    }
}
