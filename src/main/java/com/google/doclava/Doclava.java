package com.google.doclava;

import com.github.javaparser.ast.AccessSpecifier;

/**
 * Which members the member lists of ClassInfo show.
 */
public class Doclava {

    /**
     * Bits: 1 public, 2 protected, 4 package-private, 8 private, 16 members whose comment holds
     * "@hide". 31 shows every member.
     */
    private static int showLevel = 31;

    public static void setShowLevel(int level) {
        showLevel = level;
    }

    static boolean checkLevel(AccessSpecifier access, Comment comment) {
        int bit = 8;
        if (access == AccessSpecifier.PUBLIC) {
            bit = 1;
        } else if (access == AccessSpecifier.PROTECTED) {
            bit = 2;
        } else if (access == AccessSpecifier.NONE) {
            bit = 4;
        }
        return (showLevel & bit) != 0 && ((showLevel & 16) != 0 || !comment.getText().contains("@hide"));
    }
}
