package com.lorromex.editor.body;

import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.userdata.Recording;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;

import javax.swing.JTextField;

/**
 * Edits a recording's name in a text field. The field shows the stored name; Enter or leaving the
 * field writes a changed name back to the recording, Escape puts the stored name back.
 */
abstract class NameTextFieldHelper extends MouseAdapter implements KeyListener, FocusListener {
    final JTextField field;
    final EditorDisplayProperties properties;
    final Recording recording;

    NameTextFieldHelper(JTextField field, EditorDisplayProperties properties, Recording recording) {
        this.field = field;
        this.properties = properties;
        this.recording = recording;
        // Subclasses are not set up yet here, so the default name is not asked for.
        field.setText(recording.readName(""));
        field.addMouseListener(this);
        field.addKeyListener(this);
        field.addFocusListener(this);
    }

    /** The name shown for a recording without a stored name. */
    public abstract String getDefaultName();

    /** Writes the field's text as the recording's name; returns it, or null when nothing changed. */
    protected String commitName() {
        String current = recording.readName(getDefaultName());
        String name = field.getText().trim();
        if (name.isEmpty() || name.equals(current)) {
            field.setText(current);
            return null;
        }
        recording.writeName(name);
        return name;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            commitName();
        } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            field.setText(recording.readName(getDefaultName()));
        }
    }

    @Override
    public void keyReleased(KeyEvent e) {
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void focusGained(FocusEvent e) {
    }

    @Override
    public void focusLost(FocusEvent e) {
        commitName();
    }
}
