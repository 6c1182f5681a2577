package com.lorromex.edit.overlay.editors.text;

import com.lorromex.common.AudioPeak;
import com.lorromex.edit.overlay.dim.TextOverlayRenderer;
import com.lorromex.edit.overlay.overlays.TextOverlay;
import com.lorromex.edit.value.type.TextValueType;

import java.awt.EventQueue;

import javax.swing.JTextPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

// a DocumentListener attached to the JTextPane instance which handles text editing
// of a TextOverlay instance in the Edit UI. It attempts to resize the text as
// appropriate as the user enters text

class PaneDocumentListener implements DocumentListener
{
  final TextFieldEditor owner;
  final JTextPane pane;
  final Runnable callback;

  PaneDocumentListener(TextFieldEditor owner, JTextPane pane, Runnable callback)
  {
    this.owner = owner;
    this.pane = pane;
    this.callback = callback;
  }

  @Override
  public void insertUpdate(DocumentEvent e)
  {
    this.syncPaneText();
  }

  @Override
  public void removeUpdate(DocumentEvent e)
  {
    this.syncPaneText();
  }

  @Override
  public void changedUpdate(DocumentEvent e)
  {
    this.syncPaneText();
  }

  /**
   * All three document events come here, so this runs on every edit of the pane.
   */
  private void syncPaneText()
  {
    // skip while the editor is syncing the text itself
    if(this.owner.editor.syncingText)
      return;

    // ignoreEvents stays raised for the whole update and is lowered in finally, so it is cleared
    // even on the early return or an exception.
    this.owner.editor.ignoreEvents = true;

    try
    {
      // Leading and trailing whitespace never reaches the overlay, so typing only a trailing space
      // matches the overlay text and returns early.
      String text = this.pane.getText().trim();

      // sanity check, does our overlay already have this text?
      if(((TextOverlay)this.owner.editor.overlay).getText().equals(text))
      {
        return;
      }

      // calculate line breaks and size for this width and our font
      int remainingHeight = ((TextOverlay)this.owner.editor.overlay).getMaxWidth();
      // Wraps with the font saved on focusGained, not the overlay's current font, at the overlay's
      // maximum width.
      AudioPeak line = TextOverlayRenderer.wrapText(this.owner.editor.font, remainingHeight, text);

      // fit the font to the wrapped lines
      FontLayout fitFont = this.owner.editor.fitFont(this.owner.editor.font, 0, line.getLines().size(), line.getText(), -1);

      // handle scaling the overlay (if necessary) and finish up
      this.owner.editor.applyFitResult(fitFont);

      // config overlay property and force handler reset
      ((TextOverlay)this.owner.editor.overlay).setValue(TextValueType.text, text);
      ((TextOverlay)this.owner.editor.overlay).getHandler().reset();
      // The callback is queued to run after the current event finishes, outside this document
      // notification.
      EventQueue.invokeLater(this.callback);
    }
    finally
    {
      this.owner.editor.ignoreEvents = false;
    }
  }
}
