/*
 * Quick-style picker for an outline overlay, shown inside a FloatingWindow. The constructor builds
 * a row of recently used styles derived from the setup type's style list, a button for custom
 * editing, and a 5×7 grid of generated presets unless the overlay's shape hides them. Every toggle
 * carries its OutlineStyle under PresetPanelFactory.PRESET_KEY, so syncButtons can mark which
 * style matches the overlay. Overlay values are snapshotted at construction, and finish either
 * restores that snapshot or records the current style in the history, then closes the window.
 */
package com.lorromex.edit.overlay.editors.outline;

import com.lorromex.common.swing.ComponentUtil;
import com.lorromex.display.DisplayProperties;
import com.lorromex.display.EditButton;
import com.lorromex.display.FloatingWindow;
import com.lorromex.edit.OverlayStyleHistory;
import com.lorromex.edit.overlay.OverlayStyle;
import com.lorromex.edit.overlay.editors.generic.PresetPanelFactory;
import com.lorromex.edit.overlay.overlays.OutlineOverlay;
import com.lorromex.edit.tools.OverlayBase;
import com.lorromex.edit.value.ShadowValue;
import com.lorromex.edit.value.type.EditValueType;
import com.lorromex.edit.value.type.OutlineValueType;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicToggleButtonUI;

public class StylePresetPanel extends JPanel {

    /**
     * A single instance of each listener is shared by every toggle this panel creates.
     */
    private ActionListener m_actionListener = new PresetApplyListener(this);
    private PropertyChangeListener m_activeListener = new PresetSelectionListener(this);

    OutlineOverlay m_overlay;

    /**
     * Overlay value for each of the setup type's value types, taken when the panel is built;
     * revertValues restores from it.
     */
    private Map m_originalValues;

    public StylePresetPanel(OverlayBase base, OutlineOverlay ovr) {

        // The setup type decides which value types belong to the outline and supplies the styles
        // the recent row is built from.
        OutlineSetupType st = OutlineSetupType.forOverlay(ovr);
        List m_entries = st.getStyles();
        List m_recentStyles = buildRecentStyles(st, m_entries);

        final int COLUMNS = 7;

        if (m_entries.size() > COLUMNS) {
            m_entries.subList(0, COLUMNS);
        }

        m_overlay = ovr;
        m_overlay.addListener(new OverlayRefreshListener(this));

        setOpaque(false);
        setLayout(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.weighty = 1;
        c.fill = GridBagConstraints.BOTH;

        // The recent row appears only when at least one distinct style exists; the top inset set
        // here also spaces every row added after it.
        if (!m_recentStyles.isEmpty()) {
            add(createLabeledRow(base.getProperties(), "recent",
                    createRecentPanel(m_recentStyles)), c);
            c.gridy += 1;
            c.insets = new Insets(10, 0, 0, 0);
        }
        EditButton button = new EditButton(base.getProperties(),
                "edit2.overlaycontrols.quickstyles.showcustom");
        button.setActivationListener(new EditStyleButtonListener(this, base));
        add(button, c);

        c.gridy += 1;
        // Shapes that report hidesPresets get no preset grid, but the custom-style button is still
        // added.
        if (!ovr.getShape().hidesPresets()) {
            add(createLabeledRow(base.getProperties(), "preset",
                    createPresetGrid(base.getProperties())), c);
        }
        putClientProperty(FloatingWindow.imageFilterKey,
                FloatingWindow.defaultImageFilter);
        // Runs after all toggles exist, so each starts selected only if its style matches the
        // overlay's current values.
        syncButtons(this);

        // Escape pressed while focus is anywhere inside this panel goes to PanelHideListener.
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        registerKeyboardAction(new PanelHideListener(this), stroke, WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        //store original values
        m_originalValues = new HashMap();
        // Only the setup type's value types are captured, so types outside that set are never
        // reverted.
        for (Iterator i = st.getValueTypes().iterator(); i.hasNext(); ) {
            EditValueType t = (EditValueType)i.next();
            m_originalValues.put(t, m_overlay.getValue(t));
        }
    }

    /**
     * Only value types whose current value differs from the snapshot are written back. The final
     * argument is true while more snapshot entries remain to be visited and false for the last
     * one.
     */
    public void revertValues() {
        Iterator i = m_originalValues.entrySet().iterator();
        for (; i.hasNext(); ) {
            Map.Entry e = (Map.Entry)i.next();
            if (!Objects.equals(m_overlay.getValue((EditValueType)e.getKey()), e.getValue())) {
                m_overlay.setValueFlagged((EditValueType)e.getKey(), (Serializable)e.getValue(), i.hasNext());
            }
        }
    }

    /**
     * Cancel restores the snapshot and apply records the style; either way the enclosing window is
     * destroyed, so the panel must sit inside a FloatingWindow or the cast fails.
     */
    public void finish(boolean apply) {
        if(!apply) {
            revertValues();
        } else {
            applyStyle();
        }

        ((FloatingWindow)SwingUtilities.getWindowAncestor(this)).destroy();

        OutlineEditor.hideStyleWindows();
    }

    /**
     * The style is built from the overlay's current values, so it reflects whatever preset or edit
     * was last applied, and the history is saved right after it changes.
     */
    private void applyStyle() {
        //store to the history.
        OverlayStyle style = OverlayStyle.fromOverlay(m_overlay);
        OverlayStyleHistory.getInstance().addFirstUnique(style);
        OverlayStyleHistory.getInstance().save();
    }

    /**
     * Lays recent styles in one row of 7 cells; with pos = r*7 + col, entries at index 7 and above
     * are never shown, and fewer entries just leave later cells empty.
     */
    private JComponent createRecentPanel(List recentEntries) {

        JPanel oldStyleWrapperPanel = new JPanel(new GridBagLayout());
        oldStyleWrapperPanel.setOpaque(false);
        GridBagConstraints c = new GridBagConstraints();
        c.weightx = 1;
        c.weighty = 1;


        final int COLUMNS = 7;
        final int ROWS = 1;

        for (int r = 0; r < ROWS; ++r) {
            c.gridy = r;
            for (int col = 0; col < COLUMNS; ++col) {
                c.gridx = col;
                final int pos = r * 7 + col;
                if (pos < recentEntries.size()) {
                    oldStyleWrapperPanel.add(createPresetToggle((OutlineStyle) recentEntries
                                    .get(pos)), c);
                }
            }
        }
        return oldStyleWrapperPanel;
    }

    /**
     * Stacks a title label above the component. The title comes from the quick-styles label key
     * plus the given key (for example "recent" reads "recent.text"), and its color defaults to
     * black when none is configured.
     */
    private JComponent createLabeledRow(DisplayProperties properties, String key, JComponent component) {
        final String TITLE_KEY = "edit2.overlaycontrols.quickstyles.label";
        String title = properties.getText(TITLE_KEY, key + ".text");
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setOpaque(false);
        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.weighty = 1;
        c.anchor = GridBagConstraints.WEST;
        JLabel newLabeledPanelTitle = new JLabel(title);
        newLabeledPanelTitle.setFont(properties.getFont(TITLE_KEY));
        newLabeledPanelTitle.setForeground(properties.getColorOr(TITLE_KEY,
                    "color", Color.BLACK));
        newLabeledPanelTitle.setLabelFor(component);
        c.insets = new Insets(0, 0, 4, 0);
        panel.add(newLabeledPanelTitle, c);
        c.gridy += 1;

        c.insets = new Insets(0, 0, 0, 0);
        panel.add(component, c);

        return panel;
    }

    /**
     * Builds 35 toggles, one per row/column pair, each with a style from presetAt; gridx is reset
     * for each row so the columns line up.
     */
    private JComponent createPresetGrid(DisplayProperties properties) {

        JPanel wrappingPanel = new JPanel(new GridBagLayout());
        wrappingPanel.setOpaque(false);
        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.weighty = 1;

        final int ROWS = 5, COLUMNS = 7;
        for (int row = 0; row < ROWS; ++row) {
            c.gridx = 0;
            for (int col = 0; col < COLUMNS; ++col) {
                OutlineStyle style = presetAt(properties, row, col);
                JToggleButton button = createPresetToggle(style);
                button.getAccessibleContext().setAccessibleName(style.getLabel());
                wrappingPanel.add(button, c);
                c.gridx += 1;
            }
            c.gridy += 1;
        }
        return wrappingPanel;
    }

    /**
     * Removes the look-and-feel decoration so only the style icon shows, with selected and pressed
     * sharing the active icon. The PRESET_KEY property lets syncButtons find the style later, and
     * the shared listeners handle clicks and active-state changes.
     */
    private JToggleButton createPresetToggle(OutlineStyle style) {
        JToggleButton button = new JToggleButton(style.getIcon(false, false));
        button.setUI(new BasicToggleButtonUI());
        button.setContentAreaFilled(false);
        button.setBorderPainted(false);
        button.setBorder(new EmptyBorder(0, 0, 0, 0));
        button.setOpaque(false);
        button.setMargin(new Insets(0, 0, 0, 0));
        button.setRolloverIcon(style.getIcon(true, false));
        button.setPressedIcon(style.getIcon(false, true));
        button.setSelectedIcon(style.getIcon(false, true));
        button.putClientProperty(PresetPanelFactory.PRESET_KEY, style);
        button.addActionListener(m_actionListener);
        ComponentUtil.updateMouseOverState(button);
        button.addPropertyChangeListener(ComponentUtil.ACTIVE_KEY,
                m_activeListener);
        return button;
    }

    /**
     * Reduces each style to the values this setup type handles and keeps only the first style for
     * each distinct reduced map, in input order. Inactive custom-shadow settings are dropped
     * first, so styles A and B that differ only in an unused custom shadow size yield just A.
     */
    private List buildRecentStyles(OutlineSetupType st, Collection styles) {

        List recent = new ArrayList();
        Collection past = new HashSet();

        for (Iterator i = styles.iterator(); i.hasNext();) {
            OverlayStyle presetStyle = (OverlayStyle) i.next();
            Map values = (Map) presetStyle.getValues().clone();
            values.keySet().retainAll(st.getValueTypes());

            if (values.get(OutlineValueType.shadow) != ShadowValue.custom_shadow) {
                // Not remembering customshadow params when not active
                values.remove(OutlineValueType.custom_shadow_size);
                values.remove(OutlineValueType.custom_shadow_offset);
                values.remove(OutlineValueType.custom_shadow_angle);
                values.remove(OutlineValueType.custom_shadow_color);
            }

            // HashSet.add returns false for a map equal to one already seen, which is what removes
            // duplicates.
            if (past.add(values)) {
                Map cleaned = new HashMap(values);

                // Shape and shape path are put back from the full values whether or not the setup
                // type lists them, so the recent icon keeps the original shape.
                cleaned.put(OutlineValueType.shape, presetStyle.getValues().get(OutlineValueType.shape));
                cleaned.put(OutlineValueType.shape_path, presetStyle.getValues().get(OutlineValueType.shape_path));

                OutlineStyle style = new OutlineStyle(cleaned);
                recent.add(style);
            }
        }
        return recent;
    }

    /**
     * Buttons with a style property are selected exactly when that style matches the overlay;
     * other containers are searched recursively, but buttons are not descended into.
     */
    void syncButtons(Container c) {
        for (int i = 0; i < c.getComponentCount(); ++i) {
            Component comp = c.getComponent(i);
            if (comp instanceof AbstractButton) {
                AbstractButton b = (AbstractButton) comp;
                OutlineStyle style = (OutlineStyle) b
                .getClientProperty(PresetPanelFactory.PRESET_KEY);
                if (style != null) {
                    b.setSelected(style.isValueSet(m_overlay));
                }
            } else if (comp instanceof Container) {
                syncButtons((Container) comp);
            }
        }
    }

    /**
     * The column picks a color pair and a localized color name; the row picks a label template and
     * how the pair is combined into an OutlineStyle. Rows outside 0..4 or columns outside 0..6
     * throw IllegalArgumentException.
     */
    protected OutlineStyle presetAt(DisplayProperties properties, int row, int col) {
        final Color fc;
        final Color sc;
        final String colorName;

        if (col == 0) {
            fc = Color.black;
            sc = Color.black;
            colorName = properties.formatText("edit2.color", "black.name");
        } else if (col == 1) {
            fc = new Color(255, 91, 109);
            sc = new Color(254, 6, 7);
            colorName = properties.formatText("edit2.color", "red.name");
        } else if (col == 2) {
            fc = new Color(255, 185, 96);
            sc = new Color(255, 128, 2);
            colorName = properties.formatText("edit2.color", "orange.name");
        } else if (col == 3) {
            fc = new Color(251, 254, 68);
            sc = new Color(245, 248, 6);
            colorName = properties.formatText("edit2.color", "yellow.name");
        } else if (col == 4) {
            fc = new Color(0, 249, 59);
            sc = new Color(2, 221, 2);
            colorName = properties.formatText("edit2.color", "green.name");
        } else if (col == 5) {
            fc = new Color(84, 144, 255);
            sc = new Color(50, 80, 255);
            colorName = properties.formatText("edit2.color", "blue.name");
        } else if (col == 6) {
            fc = new Color(251, 98, 255);
            sc = new Color(235, 8, 254);
            colorName = properties.formatText("edit2.color", "purple.name");
        } else {
            throw new IllegalArgumentException("Unsupported column: " + col);
        }

        final String rowKey;
        // Rows are 1-based in the property keys: row 0 reads "quickstyles.row1".
        rowKey = "quickstyles.row" + (row + 1);

        final String label;
        // The template's NAME placeholder is replaced by the color name; for example, row 0 column
        // 1 fills quickstyles.row1 with the text of red.name.
        label = properties.formatText("edit2.overlaycontrols.outline", rowKey)
                .replace("NAME", colorName);

        OutlineStyle newStyle;
        if (row == 0) {
            // Same color as sc with alpha 0, so fully transparent.
            Color bc = new Color(sc.getRed(), sc.getGreen(), sc.getBlue(),
                    0);
            newStyle = new OutlineStyle(label, sc, 4, bc, false, false);
        } else if (row == 1) {
            newStyle = new OutlineStyle(label, sc, 2, fc, false, false);
        } else if (row == 2) {
            newStyle = new OutlineStyle(label, Color.white, 2, sc, false,
                    true);
        } else if (row == 3) {
            Color fc2 = new Color(fc.getRed(), fc.getGreen(), fc.getBlue(),
                    0);
            newStyle = new OutlineStyle(label, fc2, 0, fc, true, true);
        } else if (row == 4) {
            newStyle = new OutlineStyle(label, Color.white, 1, fc, true,
                    true);
        } else {
            throw new IllegalArgumentException("Unsupported row: " + row);
        }
        return newStyle;
    }
}
