/*
 * Plain mutable record describing one database: its name, creation time, description, platform,
 * version and two files, plus two integer fields that default to -1.
 */
package com.parse.android.coder.tables;

import java.io.File;

public class IndexModel {

    public String database_name = "";
    public String create_time = "";
    public int status = -1;
    public String description = "";
    public String platform_name = "";
    public String version_number = "";

    public File info_file = null;
    public File info_file_hook = null;

    public int exists_data_file = -1;
}
