package com.google.doclava;

/**
 * The package that a parsed source file declares.
 */
public class PackageInfo {

    private final String mName;

    PackageInfo(String name) {
        mName = name;
    }

    /**
     * "" for the default package.
     */
    public String qualifiedName() {
        return mName;
    }
}
