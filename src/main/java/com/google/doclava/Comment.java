package com.google.doclava;

/**
 * The Javadoc comment of a class or member.
 */
public class Comment {

    private final String mText;

    Comment(String text) {
        mText = text;
    }

    /**
     * The Javadoc text, "" when there is none.
     */
    public String getText() {
        return mText;
    }
}
