/*
 * Single-method interface that turns one string into another.
 */
package com.lorromex.edit.display;

public interface StringFormatter {
    String format(String input);
}
