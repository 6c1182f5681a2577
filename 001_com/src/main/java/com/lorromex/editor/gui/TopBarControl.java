package com.lorromex.editor.gui;

import com.lorromex.display.EditButton;
import com.lorromex.edit.display.MenuBarControl;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Bar above the shot editor: header and divider on the left, the save status in the middle, and
 * undo, redo and the history menu on the right.
 */
public class TopBarControl {
    private final JPanel panel = new JPanel(new BorderLayout(0, 0));
    private final JPanel west = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    private final JPanel east = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
    private final JLabel divider = new JLabel();
    private final JLabel status = new JLabel();
    private JComponent header;
    private EditButton undoButton;
    private EditButton redoButton;
    private MenuBarControl historyMenu;

    public TopBarControl() {
        panel.setOpaque(false);
        west.setOpaque(false);
        east.setOpaque(false);
        west.add(divider);
        panel.add(west, BorderLayout.WEST);
        panel.add(status, BorderLayout.CENTER);
        panel.add(east, BorderLayout.EAST);
    }

    public JPanel getPanel() {
        return panel;
    }

    /**
     * Html shown between the header and the status.
     */
    public void setDivider(String html) {
        divider.setText(html);
    }

    public JComponent getStatusComponent() {
        return status;
    }

    /**
     * Html of the save status, e.g. when the shot was last saved.
     */
    public void setStatus(String html) {
        status.setText(html);
    }

    public void setHeader(JComponent header) {
        if (this.header != null)
            west.remove(this.header);
        this.header = header;
        west.add(header, 0);
    }

    public void setUndoButton(EditButton button) {
        undoButton = replace(undoButton, button, 0);
    }

    public void setRedoButton(EditButton button) {
        redoButton = replace(redoButton, button, undoButton == null ? 0 : 1);
    }

    public void setHistoryMenu(MenuBarControl menu) {
        historyMenu = replace(historyMenu, menu, east.getComponentCount());
    }

    private <T extends JComponent> T replace(T old, T component, int index) {
        if (old != null) {
            index = east.getComponentZOrder(old);
            east.remove(old);
        }
        east.add(component, Math.min(index, east.getComponentCount()));
        east.revalidate();
        return component;
    }
}
