/*
 * A text area that records its document's edits in an UndoManager and maps Ctrl+Z and Ctrl+Y, or
 * Command on Mac, to undo and redo. The manager is created on the first focus gain, so edits made
 * before that, including the initial text, are not recorded. clearUndoHistory drops whatever has
 * been recorded so far.
 */
package com.lorromex.common;

import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.Document;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

/**
 * Get undo/redo on text area
 */
public class UndoableTextArea extends JTextAreaCheckFont implements FocusListener, KeyListener, UndoableEditListener {
    /**
     * Null until the first focus gain; it keeps at most 1500 edits, and UndoManager discards the
     * oldest ones beyond that.
     */
    private UndoManager m_undoManager;

    public UndoableTextArea(String txt) {
        this(txt, null);
    }

    public UndoableTextArea(String txt, Document doc) {
        super(txt);

        if (doc != null) {
            // The supplied document replaces the one the superclass created, and the text is set
            // again so that it ends up in the new document.
            setDocument(doc);
            setText(txt);
        }

        // Registered after any setDocument call, so the listener sits on the document that is
        // actually in use.
        getDocument().addUndoableEditListener(this);
        addKeyListener(this);
        addFocusListener(this);
    }

    private void init() {
        // create the undo manager only once
        if (m_undoManager != null) {
            return;
        }

        m_undoManager = new UndoManager();
        m_undoManager.setLimit(1500);
    }

    // FocusListener
    @Override
    public void focusGained(FocusEvent ev) {
        init();
    }

    @Override
    public void focusLost(FocusEvent ev) {
    }

    // UndoableEditListener
    @Override
    public void undoableEditHappened(UndoableEditEvent ev) {
        if (m_undoManager != null) {
            m_undoManager.addEdit(ev.getEdit());
        }
    }

    // KeyListener
    @Override
    public void keyPressed(KeyEvent ev) {
        boolean keyZ, keyEquiv;
        keyZ = (ev.getKeyCode() == KeyEvent.VK_Z);
        keyEquiv = (ev.isControlDown() && !PlatformUtils.isMac()) || (ev.isMetaDown() && PlatformUtils.isMac()); // Mac: command+z; windows: control+z

        if (keyZ && keyEquiv) { // undo
            try {
                m_undoManager.undo();
            } catch (CannotUndoException ex) {
                // A beep signals that there is nothing left to undo.
                Toolkit.getDefaultToolkit().beep();
            }
        }

        // The same flags are reused for the Y key, so one key press can trigger at most one of
        // undo or redo.
        keyZ = (ev.getKeyCode() == KeyEvent.VK_Y);
        keyEquiv = (ev.isControlDown() && !PlatformUtils.isMac()) || (ev.isMetaDown() && PlatformUtils.isMac()); // Mac: command+y; windows: control+y

        if (keyZ && keyEquiv) { // redo
            try {
                m_undoManager.redo();
            } catch (CannotRedoException ex) {
                Toolkit.getDefaultToolkit().beep();
            }
        }
    }

    @Override
    public void keyReleased(KeyEvent ev) {
    }

    @Override
    public void keyTyped(KeyEvent ev) {
    }

    /** Forgets the edits so far; undo starts from the current text. */
    public void clearUndoHistory() {
        if (m_undoManager != null) {
            m_undoManager.discardAllEdits();
        }
    }
}
