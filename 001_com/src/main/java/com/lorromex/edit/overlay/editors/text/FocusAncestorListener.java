/*
 * Finishes a text edit when the text pane is removed from its container: if the overlay text still
 * equals the text saved on focus gain, the grouped change simply ends, otherwise a "text"
 * operation is recorded.
 */
package com.lorromex.edit.overlay.editors.text;

import com.lorromex.edit.overlay.overlays.TextOverlay;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

// see comment for TextFocusListener.attachAncestorListener
class FocusAncestorListener implements AncestorListener
{
  final TextFocusListener owner;

  FocusAncestorListener(TextFocusListener owner)
  {
    this.owner = owner;
  }

  @Override
  public void ancestorAdded(AncestorEvent event)
  {

  }

  @Override
  public void ancestorMoved(AncestorEvent event)
  {

  }

  @Override
  public void ancestorRemoved(AncestorEvent event)
  {
    // see TextFocusListener.focusLost
    if(this.owner.lastText.equals(((TextOverlay)this.owner.owner.editor.overlay).getText()))
    {
      // The owner chain is TextFocusListener then TextFieldEditor, so this reaches the same
      // listener2 that focusGained started.
      this.owner.owner.editor.listener2.onEnd();
    }
    else
    {
      this.owner.owner.editor.listener2.onStatus("text");
    }

  }

}
