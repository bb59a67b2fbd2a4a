package com.cylanor.mywordhw.util;

public class StringUtil {
    /** True for null or a text of blanks only. */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}
