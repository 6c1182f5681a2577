package com.lorromex.edit;

import com.lorromex.display.DisplayProperties;
import com.lorromex.modify.ModSelections;

/**
 * Texts for undo points. An undo point name is dotted, most general part first (for example
 * "edited.overlay_text.position"); the text is that of the longest leading part that has one
 * under "edit2.undopoint.".
 */
public class UndoPointDescriptions {

    private static final String PREFIX = "edit2.undopoint.";

    /**
     * The text of the name, or null when no part of it has one.
     */
    private static String lookup(DisplayProperties properties, String name) {
        if (name == null) {
            return null;
        }
        String key = name;
        while (true) {
            String text = properties.getText(PREFIX + key);
            if (text != null) {
                return text;
            }
            int dot = key.lastIndexOf('.');
            if (dot < 0) {
                return null;
            }
            key = key.substring(0, dot);
        }
    }

    /**
     * The text of an undo point name; the name itself when none is defined.
     */
    public static String describe(DisplayProperties properties, String name) {
        String text = lookup(properties, name);
        return text != null ? text : name;
    }

    public static String getDescription(DisplayProperties properties, ModSelections.UndoPoint point) {
        return describe(properties, point.getName());
    }

    /**
     * Only points with a text are listed in the undo history; the steps inside an edit
     * (".startedit") never are.
     */
    public static boolean isDisplayable(DisplayProperties properties, ModSelections.UndoPoint point) {
        String name = point.getName();
        return name != null && !name.endsWith(".startedit") && lookup(properties, name) != null;
    }
}
