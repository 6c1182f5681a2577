/*
 * Maps each ActionPanel.Type constant's ordinal to a fixed case number from 1 to 5, so callers can
 * switch on small ints that stay the same even if the enum's order changes; any ordinal not mapped
 * here reads as 0.
 */
package com.lorromex.editor;

import com.lorromex.editor.gui.ActionPanel;

class ActionPanelTypeMap {
    static final int[] switchMap;

    static {
        // Sized by the enum's constant count, so every ordinal is a valid index; each assignment
        // below is guarded so a constant missing at run time (NoSuchFieldError) just leaves its
        // slot at 0.
        switchMap = new int[ActionPanel.Type.values().length];
        try {
            switchMap[ActionPanel.Type.som.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            switchMap[ActionPanel.Type.youtube.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            switchMap[ActionPanel.Type.gdocs.ordinal()] = 3;
        } catch (NoSuchFieldError e3) {
        }
        try {
            switchMap[ActionPanel.Type.vimeo.ordinal()] = 4;
        } catch (NoSuchFieldError e4) {
        }
        try {
            switchMap[ActionPanel.Type.export.ordinal()] = 5;
        } catch (NoSuchFieldError e5) {
        }
    }
}
