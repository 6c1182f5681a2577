/*
 * Builds a Swing options panel with four check boxes, all bound to one shared RenderFlags object.
 * The constructor lays out the components and copies the current flag values into the boxes. It
 * then attaches one listener per box. Each listener writes its box's state back into that same
 * flags object and calls FrameOptionsListener.apply with it. Changes are therefore made in place,
 * and the receiver always gets the same instance. The fade boxes are hidden when the second
 * boolean argument is false, but their fields still exist and keep their listeners.
 */
package com.lorromex.modify;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class OverlayOptionsPanel {
    /**
     * Receives the shared flags after every check box change.
     */
    FrameOptionsListener listener;
    /**
     * Mutated in place by all four box listeners. The caller's object is changed, not a copy.
     */
    RenderFlags options;
    private JPanel mainPanel;
    private JPanel checkBoxPanel;
    JCheckBox showMouseBox;
    JCheckBox dropShadowBox;
    JCheckBox fadeInBox;
    JCheckBox fadeOutBox;

    /**
     * The form layout is built in code. The outer grid has the bold "Options" label in row 0 and
     * the check box grid in row 1. The inner grid holds Show Mouse, Drop Shadows, Fade In and Fade
     * Out in rows 0 to 3, with a spacer in row 4 that takes the leftover height.
     */
    private void initComponents() {
        this.mainPanel = new JPanel();
        this.mainPanel.setLayout(new GridLayoutManager(2, 1, new Insets(10, 10, 10, 10), -1, -1));
        this.mainPanel.setOpaque(false);
        (this.checkBoxPanel = new JPanel()).setLayout(new GridLayoutManager(5, 1, new Insets(0, 0, 0, 0), -1, -1));
        // new Color(-1) sets all RGB bits, giving white text. It is used for every label and box
        // here.
        this.checkBoxPanel.setForeground(new Color(-1));
        this.checkBoxPanel.setOpaque(false);
        this.mainPanel.add(this.checkBoxPanel, new GridConstraints(1, 0, 1, 1, 0, 0, 3, 3, null, null, null, 0, false));
        (this.showMouseBox = new JCheckBox()).setForeground(new Color(-1));
        this.showMouseBox.setOpaque(false);
        this.showMouseBox.setText("Show Mouse");
        this.showMouseBox.setToolTipText("Choose to show the mouse during the overlay or not");
        this.checkBoxPanel.add(this.showMouseBox, new GridConstraints(0, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        final Spacer spacer1 = new Spacer();
        this.checkBoxPanel.add(spacer1, new GridConstraints(4, 0, 1, 1, 0, 2, 1, 4, null, null, null, 0, false));
        (this.dropShadowBox = new JCheckBox()).setForeground(new Color(-1));
        this.dropShadowBox.setOpaque(false);
        this.dropShadowBox.setText("Drop Shadows");
        this.dropShadowBox.setToolTipText("Choose to add drop shadows to overlays or not");
        this.checkBoxPanel.add(this.dropShadowBox, new GridConstraints(1, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        (this.fadeInBox = new JCheckBox()).setForeground(new Color(-1));
        this.fadeInBox.setOpaque(false);
        this.fadeInBox.setText("Fade In");
        this.fadeInBox.setToolTipText("Choose to fade in the overlays or not");
        this.checkBoxPanel.add(this.fadeInBox, new GridConstraints(2, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        (this.fadeOutBox = new JCheckBox()).setForeground(new Color(-1));
        this.fadeOutBox.setOpaque(false);
        this.fadeOutBox.setText("Fade Out");
        this.fadeOutBox.setToolTipText("Choose to fade out the overlays or not");
        this.checkBoxPanel.add(this.fadeOutBox, new GridConstraints(3, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        final JLabel label1 = new JLabel();
        // Passing null as the family keeps the label's font family. Style 1 is Font.BOLD, and size
        // -1 keeps the current size.
        Font font = this.createFont(null, 1, -1, label1.getFont());
        if (font != null) {
            label1.setFont(font);
        }
        label1.setForeground(new Color(-1));
        label1.setText("Options");
        this.mainPanel.add(label1, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
    }

    /**
     * A negative style or size keeps the base font's value. A requested family is used only if a
     * 10-point test font in it can display both 'a' and '1'; otherwise the base font's family is
     * kept. It returns null only when there is no base font.
     */
    private Font createFont(final String s, final int newStyle, final int newSize, final Font font) {
        if (font == null) {
            return null;
        }
        String name;
        if (s == null) {
            name = font.getName();
        }
        else {
            final Font candidate = new Font(s, 0, 10);
            if (candidate.canDisplay('a') && candidate.canDisplay('1')) {
                name = s;
            }
            else {
                name = font.getName();
            }
        }
        return new Font(name, (newStyle >= 0) ? newStyle : font.getStyle(), (newSize >= 0) ? newSize : font.getSize());
    }

    /**
     * When b2 is false, the fade boxes are hidden, but they are still initialised and wired below.
     */
    public OverlayOptionsPanel(final RenderFlags options, final boolean b, final boolean b2, final FrameOptionsListener listener) {
        this.listener = listener;
        this.options = options;
        this.initComponents();
        if (!b2) {
            this.fadeInBox.setVisible(false);
            this.fadeOutBox.setVisible(false);
        }
        this.mainPanel.setSize(this.mainPanel.getPreferredSize());
        this.mainPanel.setOpaque(false);
        this.checkBoxPanel.setSize(this.checkBoxPanel.getPreferredSize());
        this.checkBoxPanel.setOpaque(false);
        this.showMouseBox.setOpaque(false);
        this.dropShadowBox.setOpaque(false);
        this.fadeInBox.setOpaque(false);
        this.fadeOutBox.setOpaque(false);
        // Field-to-box mapping: value > 0 sets Drop Shadows, showShadow sets Show Mouse,
        // showBackground sets Fade In, and visible sets Fade Out. The listeners below write back
        // to the same fields.
        this.dropShadowBox.setSelected(options.value > 0);
        this.showMouseBox.setSelected(options.showShadow);
        this.fadeInBox.setSelected(options.showBackground);
        this.fadeOutBox.setSelected(options.visible);
        // Listeners are attached after the initial setSelected calls.
        this.dropShadowBox.addActionListener(new DropShadowListener(this));
        this.showMouseBox.addActionListener(new ShowMouseListener(this));
        this.fadeInBox.addActionListener(new FadeInListener(this));
        this.fadeOutBox.addActionListener(new FadeOutListener(this));
    }

    public JPanel getPanel() {
        return this.mainPanel;
    }
}
