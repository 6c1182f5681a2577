/*
 * Base for building a titled grid of preset toggle buttons for an overlay. Subclasses turn
 * configured entry strings into PresetValue objects and decide which value types count as preset
 * changes. getPresets loads entries lazily from display properties, and createPresetPanel wraps
 * one button per preset plus any extra components in a TitledGridPanel. It then registers a
 * PresetChangeListener, which later calls applyPresetSelection to re-sync selection. Each button
 * stores its preset under PRESET_KEY, which is how that tree walk finds it.
 */
package com.lorromex.edit.overlay.editors.generic;

import com.lorromex.display.DisplayProperties;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.value.type.EditValueType;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.plaf.ButtonUI;

public abstract class PresetPanelFactory {

    /**
     * Client property key under which each toggle keeps its preset; StylePresetPanel reads the
     * same key.
     */
    public static final String PRESET_KEY = PresetValue.class.getName()
            + "#preset";

    /**
     * Depth-first walk; toggles without a PRESET_KEY property are left untouched, and since a
     * JToggleButton is itself a Container, its children are visited too.
     */
    public static void applyPresetSelection(Component comp, Overlay ovr) {
        if (comp instanceof JToggleButton) {
            PresetValue preset = (PresetValue) ((JToggleButton) comp)
                    .getClientProperty(PRESET_KEY);
            if (preset != null) {
                ((JToggleButton) comp).setSelected(preset.isValueSet(ovr));
            }
        }
        if (comp instanceof Container) {
            for (int i = 0; i < ((Container) comp).getComponents().length; ++i) {
                applyPresetSelection(((Container) comp).getComponents()[i], ovr);
            }
        }
    }

    protected final DisplayProperties properties;

    private final String OC_PROPERTIES_KEY;

    protected PresetPanelFactory(DisplayProperties properties, String propertiesKey) {
        this.properties = properties;
        this.OC_PROPERTIES_KEY = propertiesKey;
    }

    /**
     * Presets passed here bypass the lazy properties lookup in getPresets.
     */
    protected PresetPanelFactory(DisplayProperties properties, List entries,
            String propertiesKey) {
        this(properties, propertiesKey);
        presets = entries;
    }

    protected abstract PresetValue createPreset(String lines);

    protected abstract boolean isPresetSelected(EditValueType type);

    protected TitledGridPanel createPresetPanel(Overlay ovr, ButtonUI buttonUI,
            JComponent... extraGridContent) {
        List buttons = new ArrayList();

        for (Iterator i = getPresets().iterator(); i.hasNext();) {
            JToggleButton button = createPresetButton((PresetValue) i.next(), ovr,
                    buttonUI, properties);
            buttons.add(button);
        }
        // Extra components take the grid cells after the presets, in the order passed.
        buttons.addAll(Arrays.asList(extraGridContent));

        TitledGridPanel panel = new TitledGridPanel(buttons, getColumns());

        Font titleFont = getTitleFont();
        String title = properties.formatText(OC_PROPERTIES_KEY, "title");
        // Title and font are applied only when configured; otherwise the label stays empty and
        // TitledGridPanel hides it.
        if (title != null) {
            panel.getTitleLabel().setText(title);
        }
        if (titleFont != null) {
            panel.getTitleLabel().setFont(titleFont);
        }

        ovr.addListener(new PresetChangeListener(this, panel));

        return panel;
    }

    public int getColumns() {
        String str = properties.formatText(OC_PROPERTIES_KEY, "columns");
        // Defaults to 6 columns; a configured value that is not a number makes parseInt throw
        // NumberFormatException.
        return str == null ? 6 : Integer.parseInt(str);
    }

    protected Font getTitleFont() {
        return properties.getFontOr(OC_PROPERTIES_KEY, (Font) null);
    }

    public JToggleButton createPresetButton(PresetValue preset, Overlay ovr,
            ButtonUI buttonUI, DisplayProperties properties) {
        JToggleButton colorButton = new JToggleButton(
                preset.getIcon(false, false));
        colorButton.putClientProperty(PRESET_KEY, preset);
        colorButton.setUI(buttonUI);
        colorButton.setRolloverIcon(preset.getIcon(true, false));
        colorButton.setSelectedIcon(preset.getIcon(false, true));
        colorButton.setRolloverSelectedIcon(preset.getIcon(true, true));
        colorButton.setPressedIcon(preset.getIcon(false, true));
        colorButton.setIconTextGap(0);
        colorButton.setOpaque(false);
        colorButton.getAccessibleContext().setAccessibleName(
                preset.getLabel());
        // Initial selection reflects the overlay's current values; later changes arrive through
        // PresetChangeListener.
        colorButton.setSelected(preset.isValueSet(ovr));

        colorButton.setHorizontalTextPosition(SwingConstants.CENTER);
        colorButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        return colorButton;
    }

    List presets = null;

    public List getPresets() {
        if (presets == null) {
            presets = new ArrayList();
            // Reads entry0, entry1, and so on under the ".entries" key and stops at the first
            // missing index. For example, entry0 and entry1 present with entry2 absent gives two
            // presets, and a gap hides every later entry.
            for (int i = 0; true; ++i) {
                String kk = "entry" + i;
                String comp = properties.formatText(OC_PROPERTIES_KEY
                        + ".entries", kk);
                if (comp == null) {
                    break;
                } else {
                    presets.add(createPreset(comp));
                }
            }

            //Can't alter this preset list anymore.
        }
        // Callers get a read-only view; the cached list behind it stays in the field.
        return Collections.unmodifiableList(presets);
    }
}
