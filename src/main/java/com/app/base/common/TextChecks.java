/*
 * One static check: true when any character falls in the pattern's range; null gives false.
 */
package com.app.base.common;

import java.util.regex.Pattern;

/** Checks on text typed into forms. */
public class TextChecks {

    private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");

    public static boolean containsChinese(String text) {
        return text != null && CHINESE.matcher(text).find();
    }
}
