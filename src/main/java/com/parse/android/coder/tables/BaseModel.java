/*
 * Common fields for the class, field and method records: annotation text, comment text and two
 * integer flags that default to 0.
 */
package com.parse.android.coder.tables;

public class BaseModel {

    public String annotations = "";
    public String comment = "";
    public int is_vivo_flag = 0;
    public int is_hide_flag = 0;

    @Override
    public String toString() {
        return "annotations==>" + annotations +"\n"
                + "comment==>" + comment;
    }
}
