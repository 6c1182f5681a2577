/*
 * Item that answers isValid; ComboSelectionGuard turns back selections that return true unless
 * empty choices are allowed.
 */
package com.lorromex.editor.gui;

public interface Validator {

  boolean isValid();
}
