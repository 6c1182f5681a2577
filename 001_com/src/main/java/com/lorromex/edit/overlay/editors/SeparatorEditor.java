package com.lorromex.edit.overlay.editors;

import com.lorromex.common.FormUtils;
import com.lorromex.display.DisplayProperties;
import com.lorromex.edit.value.type.EditValueType;

import java.awt.Color;
import java.util.Objects;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * Utility to provide a separator line in an editor window
 *
 */
public class SeparatorEditor {

    /** Swing component for user interaction */
    JComponent component;

    /** Value type for editor */
    EditValueType valueType;

    /** Whether this editor is a separator */
    private boolean separator;

    /**
     * Create a separator editor
     * @param properties - properties
     * @return the editor
     */
    protected static SeparatorEditor createSeparator(DisplayProperties properties) {
        // Builds a separator-only editor: a styled line wrapped in a margin panel, with no value
        // type attached.
        final JSeparator ls = new JSeparator();
        final SeparatorUI separatorUI = new SeparatorUI();
        // White at alpha 50 of 255 gives a faint line; the background alpha of 0 leaves the area
        // behind it transparent.
        ls.setForeground(new Color(255,255,255,50));
        ls.setBackground(new Color(255,255,255,0));
        ls.setUI(separatorUI);
        JPanel p =  FormUtils.createMarginPanel(ls, properties.getMargin("edit2.style.inspector.separator"));
        SeparatorEditor editor = new SeparatorEditor(p, null);
        // Only this factory sets the flag; editors built through the constructor stay
        // non-separators.
        editor.separator = true;
        return editor;
    }

    /**
     * Setup Swing component editing with any EditValueType.
     * @param component editing component
     * @param valueType type of the value being edited
     */
    public SeparatorEditor(final JComponent component, final EditValueType valueType) {
        // A null component throws NullPointerException; valueType may be null, as separators pass
        // it.
        Objects.requireNonNull(component);
        this.component = component;
        this.valueType = valueType;
    }

}
