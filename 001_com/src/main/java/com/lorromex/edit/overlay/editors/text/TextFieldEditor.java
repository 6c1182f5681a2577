/*
 * Builds the text-entry control for a text overlay. It creates a placeholder text pane seeded with
 * the overlay's text, wraps it in a borderless scroll pane, and places that inside a padded panel
 * whose background comes from the display properties. Focus and document listeners are attached to
 * the pane, with the caller's runnable going to the document listener, and the pane is stored on
 * the owning TextEditor as its text component.
 */
package com.lorromex.edit.overlay.editors.text;

import com.lorromex.common.FormUtils;
import com.lorromex.common.FormUtils.JTextPaneWithPlaceHolder;
import com.lorromex.display.DisplayLayer;
import com.lorromex.display.DisplayProperties;
import com.lorromex.edit.overlay.editors.StyleEditorFactory;
import com.lorromex.edit.overlay.overlays.TextOverlay;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.border.EmptyBorder;

class TextFieldEditor
extends StyleEditorFactory {
    final TextEditor editor;

    TextFieldEditor(TextEditor textEditor) {
        this.editor = textEditor;
    }

    @Override
    public JComponent createPreview(DisplayProperties displayProperties, Runnable runnable) {
        JTextPane jTextPane = new JTextPaneWithPlaceHolder(TextOverlay.getDefaultText());
        // The overlay's text is loaded only when it differs from the default text, so an untouched
        // overlay leaves the pane empty with just the placeholder.
        if (!((TextOverlay)this.editor.overlay).getText().equals(TextOverlay.getDefaultText())) {
            jTextPane.setText(((TextOverlay)this.editor.overlay).getText());
        }
        jTextPane.setBorder(new EmptyBorder(2, 2, 2, 2));
        Font defaultFont = new Font("Arial", Font.PLAIN, 12);
        jTextPane.setFont(defaultFont);
        // IDs 0 and 1 are the forward and backward focus traversal key sets; passing null makes
        // the pane use its container's keys instead of its own.
        jTextPane.setFocusTraversalKeys(0, null);
        jTextPane.setFocusTraversalKeys(1, null);
        JScrollPane jScrollPane = new JScrollPane(jTextPane);
        jScrollPane.setOpaque(false);
        jScrollPane.setBorder(new EmptyBorder(0, 0, 0, 0));
        // 31 is Swing's policy for never showing the horizontal bar, so content has to lay out
        // within the view's width.
        jScrollPane.setHorizontalScrollBarPolicy(31);
        jScrollPane.setPreferredSize(new Dimension(142, 100));
        jTextPane.addFocusListener(new TextFocusListener(this, jTextPane));
        jTextPane.getDocument().addDocumentListener(new PaneDocumentListener(this, jTextPane, runnable));
        // Only the placeholder is shown, so focus the field once it is on screen
        if (((TextOverlay)this.editor.overlay).getText().equals(TextOverlay.getDefaultText())) {
            EventQueue.invokeLater(new RequestFocusRunnable(this, jTextPane));
        }
        // Each call replaces the editor's reference, so it points at the most recently built pane.
        this.editor.textComponent = jTextPane;
        DisplayLayer displayLayer = displayProperties.getBackground("edit2.overlayeditfloat.textfield");
        JPanel jPanel = new TextPaddingPanel(this, true, displayLayer);
        jPanel.setOpaque(false);
        jPanel.setLayout(new BorderLayout(0, 0));
        jPanel.add(FormUtils.withMargin(jScrollPane, 7), "Center");
        return jPanel;
    }
}
