package com.lorromex.editor.gui;

import com.lorromex.display.EditButton;

import java.awt.BorderLayout;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Sidebar of the shot editor: the expand and collapse buttons on top, then the canvas, overlay
 * and use-the-shot sections from top to bottom.
 */
public class SidebarControl {
    private final JPanel panel = new JPanel(new BorderLayout(0, 0));
    private final JPanel buttons = new JPanel(new BorderLayout(0, 0));
    private final JPanel sections = new JPanel();
    private final JComponent[] slots = new JComponent[3];
    private EditButton expandButton;

    public SidebarControl() {
        panel.setOpaque(false);
        buttons.setOpaque(false);
        sections.setOpaque(false);
        sections.setLayout(new BoxLayout(sections, BoxLayout.PAGE_AXIS));
        panel.add(buttons, BorderLayout.NORTH);
        panel.add(sections, BorderLayout.CENTER);
    }

    public JPanel getPanel() {
        return panel;
    }

    public void setExpandButton(EditButton button) {
        expandButton = button;
        buttons.add(button, BorderLayout.WEST);
    }

    public void setCollapseButton(EditButton button) {
        buttons.add(button, BorderLayout.EAST);
    }

    public void setCanvasSection(JComponent section) {
        setSection(0, section);
    }

    public void setOverlaySection(JComponent section) {
        setSection(1, section);
    }

    public void setUseSection(JComponent section) {
        setSection(2, section);
    }

    /**
     * Marks the expand button checked once the shot has been exported or published, so the mark
     * shows even while the sidebar is collapsed.
     */
    public void setHasExports(boolean hasExports) {
        if (expandButton != null)
            expandButton.setChecked(hasExports);
    }

    private void setSection(int slot, JComponent section) {
        slots[slot] = section;
        sections.removeAll();
        for (JComponent c : slots) {
            if (c != null)
                sections.add(c);
        }
        sections.revalidate();
    }
}
