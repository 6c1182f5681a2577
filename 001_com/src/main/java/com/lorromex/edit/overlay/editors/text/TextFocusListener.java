package com.lorromex.edit.overlay.editors.text;

import com.lorromex.edit.overlay.dim.TextOverlayRenderer;
import com.lorromex.edit.overlay.overlays.TextOverlay;

import java.awt.Rectangle;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextPane;
import javax.swing.event.AncestorListener;

// a FocusListener attached to the JTextPane instance which handles text editing
// of a TextOverlay instance in the Edit UI. When gaining focus it saves state on
// the TextEditor object that will be changed during editing. When losing focus 
// it determines whether the text has changed and resumes history or records
// a "text" operation.

class TextFocusListener extends FocusAdapter
{
  final TextFieldEditor owner;
  final JTextPane pane;
  String lastText = ""; // initially set to "" in case focus gained when no text is set
  AncestorListener ancestorListener; // finishes the edit when the pane is removed from its container

  TextFocusListener(TextFieldEditor owner, JTextPane pane)
  {
    this.owner = owner;
    this.pane = pane;
  }

  // attaches the ancestor listener so that the edit is also finished when the
  // text pane is removed from its container
  void attachAncestorListener()
  {
    // Only one ancestor listener is kept; without this guard a second focusGained would register
    // another one, and detach could only remove the newer of the two.
    if(this.ancestorListener != null)
      return;

    this.ancestorListener = new FocusAncestorListener(this);
    this.pane.addAncestorListener(this.ancestorListener);
  }

  void detachAncestorListener()
  {
    // Does nothing when no ancestor listener is attached, such as a focusLost that had no matching
    // focusGained.
    if(this.ancestorListener == null)
      return;

    this.pane.removeAncestorListener(this.ancestorListener);
    // Clearing the field lets the next focusGained attach again.
    this.ancestorListener = null;
  }

  /**
   * The casts assume the overlay is a TextOverlay whose handler is a TextOverlayRenderer; any
   * other type throws ClassCastException. The snapshot is taken before history is suspended, so it
   * holds the pre-edit values.
   */
  @Override
  public void focusGained(FocusEvent event)
  {
    // save key overlay properties
    this.lastText = ((TextOverlay)owner.editor.overlay).getText();

    // save properties that could change during editing
    owner.editor.startPoint = ((TextOverlay)owner.editor.overlay).getTextPosition();
    owner.editor.endPoint = ((TextOverlay)owner.editor.overlay).getPointer();
    owner.editor.positioning = ((TextOverlayRenderer)((TextOverlay)owner.editor.overlay).getHandler()).getPositioning();
    owner.editor.bounds = new Rectangle(((TextOverlayRenderer)((TextOverlay)owner.editor.overlay).getHandler()).getTextBounds());
    owner.editor.font = ((TextOverlay)owner.editor.overlay).getFont();

    // this will group together multiple changes to the overlay during editing
    // into a single "text" operation
    owner.editor.listener2.onStart();

    // see comment for this method
    this.attachAncestorListener();
  }

  /**
   * Detaching first means later removal of the pane cannot also end this edit through the ancestor
   * listener.
   */
  @Override
  public void focusLost(FocusEvent event)
  {
    // see comment for attachAncestorListener
    this.detachAncestorListener();

    // if the text changed record a "text" operation, otherwise resume the listener
    if(this.lastText.equals(((TextOverlay)owner.editor.overlay).getText()))
    {
      // The comparison is exact, so any difference in case or whitespace counts as a change.
      owner.editor.listener2.onEnd();
    }
    else
    {
      // Ends the suspension under the name "text" instead of resuming.
      owner.editor.listener2.onStatus("text");
    }

  }
}
