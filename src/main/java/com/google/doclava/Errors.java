package com.google.doclava;

import com.google.doclava.apicheck.ApiCheckVivoHook;

/**
 * The API-difference messages that an API-check host hands to ApiCheckVivoHook.
 */
public class Errors {

    public static final String ADDED_CLASS = "ADDED_CLASS";
    public static final String ADDED_FIELD = "ADDED_FIELD";
    public static final String ADDED_METHOD = "ADDED_METHOD";
    public static final String CHANGED_VALUE = "CHANGED_VALUE";

    public static void logd(String msg) {
        if (ApiCheckVivoHook.DEBUG_ENABLE) {
            System.out.println(msg);
        }
    }

    public static class ErrorMessage {

        private final String mError;
        private final String mMessage;
        private final ErrorInfo mInfo;

        /**
         * @param error one of the kinds above
         * @param msg the host's text of the difference
         * @param info what the difference is about, and where the check's result goes
         */
        public ErrorMessage(String error, String msg, ErrorInfo info) {
            mError = error;
            mMessage = msg;
            mInfo = info;
        }

        public String error() {
            return mError;
        }

        public String msg() {
            return mMessage;
        }

        public ErrorInfo info() {
            return mInfo;
        }

        @Override
        public String toString() {
            return mError + ": " + mMessage;
        }
    }

    public static class ErrorInfo {

        public String packageName;
        /** the class's name inside its package, e.g. "Outer.Inner" */
        public String className;
        public String qulifiedName;
        public String fullName;
        /** the FieldInfo or MethodInfo of the API side */
        public Object memInfo;
        public boolean checkResult;
        public String errorResult;
        public String errorFile;

        @Override
        public String toString() {
            return packageName + "." + className + " " + fullName;
        }
    }
}
