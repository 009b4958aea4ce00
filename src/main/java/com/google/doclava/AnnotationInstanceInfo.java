package com.google.doclava;

/**
 * One annotation on a class or member.
 */
public class AnnotationInstanceInfo {

    private final String mText;

    AnnotationInstanceInfo(String text) {
        mText = text;
    }

    /**
     * "@" + the annotation type's qualified name + the argument list as written, e.g.
     * {@code @android.annotation.VivoHook("VivoHookType.NEW_FIELD")}.
     */
    @Override
    public String toString() {
        return mText;
    }
}
