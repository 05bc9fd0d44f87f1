package com.talrira.java.lang;

public class LongUtils {
    /** Like Long.compare: negative, zero or positive as a is less than, equal to or greater than b. */
    public static int compareLong(long a, long b) {
        return a < b ? -1 : (a == b ? 0 : 1);
    }
}
