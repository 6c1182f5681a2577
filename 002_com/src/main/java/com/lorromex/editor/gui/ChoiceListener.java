package com.lorromex.editor.gui;

/**
 * Told the item chosen in one of the edit panel's combo boxes.
 */
public interface ChoiceListener extends StringCallback {
}
