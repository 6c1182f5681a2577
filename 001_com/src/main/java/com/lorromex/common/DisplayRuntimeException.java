/*
 * Builds the exception message by looking up the key through a shared static formatter, which
 * setFormatter replaces for exceptions created afterwards.
 */
package com.lorromex.common;

public class DisplayRuntimeException extends RuntimeException {
    private static LocalizedStrings formatter = new FallbackTextResolver();

    public static void setFormatter(LocalizedStrings newFormatter) {
        formatter = newFormatter;
    }

    public DisplayRuntimeException(String key, String fallbackLocale, String defaultStr) {
        super(formatter.getStringWithDefault(key, fallbackLocale, defaultStr));
    }
}
