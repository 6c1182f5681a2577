package com.lorromex.editor.gui;

import com.lorromex.display.EditButton;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Width and height fields for the canvas size. The fields keep the given height/width ratio:
 * typing a width of 800 with a ratio of 0.5625 sets the height to 450, and the other way round.
 */
public class CanvasSizeControl {
    private float ratio;
    private boolean locked = true;
    private final JPanel panel = new JPanel(new BorderLayout(0, 0));
    private final JLabel title = new JLabel();
    private final JSpinner width = new JSpinner(new SpinnerNumberModel(1, 1, 10000, 1));
    private final JSpinner height = new JSpinner(new SpinnerNumberModel(1, 1, 10000, 1));
    private final JPanel footer = new JPanel(new BorderLayout(0, 0));
    private final List listeners = new ArrayList();
    private boolean updating;

    public CanvasSizeControl(float ratio) {
        this.ratio = ratio;
        panel.setOpaque(false);
        footer.setOpaque(false);
        JPanel fields = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
        fields.setOpaque(false);
        fields.add(width);
        fields.add(new JLabel("x"));
        fields.add(height);
        JPanel top = new JPanel(new BorderLayout(0, 0));
        top.setOpaque(false);
        top.add(title, BorderLayout.NORTH);
        top.add(fields, BorderLayout.CENTER);
        panel.add(top, BorderLayout.NORTH);
        panel.add(footer, BorderLayout.SOUTH);
        width.addChangeListener(new LinkedSizeListener(this, true));
        height.addChangeListener(new LinkedSizeListener(this, false));
    }

    public JPanel getPanel() {
        return panel;
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setUpdateButton(EditButton button) {
        footer.add(button, BorderLayout.EAST);
    }

    public void setPresetHeader(EditButton header) {
        panel.add(header, BorderLayout.CENTER);
    }

    /**
     * Shows size in the fields without telling the size listeners.
     */
    public void setCurrentSize(Dimension size) {
        updating = true;
        try {
            width.setValue(Integer.valueOf(size.width));
            height.setValue(Integer.valueOf(size.height));
        } finally {
            updating = false;
        }
    }

    public void setEnteredSize(Dimension size) {
        setCurrentSize(size);
    }

    public void setVideoSize(Dimension size) {
        setCurrentSize(size);
    }

    public Dimension getSelectedSize() {
        return getEnteredSize();
    }

    /** The height/width ratio the fields keep while locked. */
    public void setScale(float ratio) {
        this.ratio = ratio;
    }

    /** While locked, changing one field sets the other by the ratio. */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /** True while either field has the keyboard focus. */
    public boolean isInputFocused() {
        return hasFocusWithin(width) || hasFocusWithin(height);
    }

    private static boolean hasFocusWithin(JSpinner spinner) {
        java.awt.Component owner = java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        return owner != null && javax.swing.SwingUtilities.isDescendingFrom(owner, spinner);
    }

    public Dimension getEnteredSize() {
        return new Dimension(((Number) width.getValue()).intValue(), ((Number) height.getValue()).intValue());
    }

    /**
     * Told each time the user changes either field.
     */
    public void addSizeListener(ChangeListener listener) {
        listeners.add(listener);
    }

    void onFieldChanged(boolean widthChanged) {
        if (updating)
            return;
        updating = true;
        try {
            if (locked && widthChanged)
                height.setValue(Integer.valueOf(Math.max(1, Math.round(((Number) width.getValue()).intValue() * ratio))));
            else if (locked && ratio > 0)
                width.setValue(Integer.valueOf(Math.max(1, Math.round(((Number) height.getValue()).intValue() / ratio))));
        } finally {
            updating = false;
        }
        ChangeEvent event = new ChangeEvent(this);
        for (Iterator i = listeners.iterator(); i.hasNext(); )
            ((ChangeListener) i.next()).stateChanged(event);
    }
}
