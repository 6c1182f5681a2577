/*
 * Viewport change listener that enables or disables a bucket row's rewind and fast-forward buttons
 * according to the view position.
 */
package com.lorromex.editor.body;

import com.lorromex.display.EditButton;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ScrollStateListener implements ChangeListener {
   final RecordingsBucketScrollPane pane;
   final EditButton rewindButton;
   final EditButton ffButton;
   final LibrarySectionBuilder owner;

   ScrollStateListener(LibrarySectionBuilder owner, RecordingsBucketScrollPane pane, EditButton rewindButton, EditButton ffButton) {
      this.owner = owner;
      this.pane = pane;
      this.rewindButton = rewindButton;
      this.ffButton = ffButton;
   }

   public void stateChanged(ChangeEvent event) {
      // disable the arrows at either end of the scroll range
      int maxX = this.pane.getViewport().getViewSize().width - this.pane.getViewport().getSize().width - 20;
      this.rewindButton.setEnabled(this.pane.getViewport().getViewPosition().x != 0);
      this.ffButton.setEnabled(this.pane.getViewport().getViewPosition().x != maxX);
   }
}
