/*
 * Switches a bucket section between one scrolling row and a wrapped grid. It inverts the layout's
 * no-wrap flag and shows the rewind and fast-forward buttons only in row mode. The relayout is
 * deferred to SectionRevalidateTask, which in turn queues LayoutUpdateTask.
 */
package com.lorromex.editor.body;

import com.lorromex.common.Pair;
import com.lorromex.common.WrapLayout;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

import java.awt.EventQueue;

import javax.swing.JPanel;

class ToggleSectionAction implements ActivationListener {
   final WrapLayout layout;
   final EditButton rewindButton;
   final EditButton ffButton;
   final JPanel panel;
   /**
    * The controls strip, passed on as the first argument of updateSectionToggle.
    */
   final JPanel sectionPanel;
   /**
    * The bucket Pair whose second element lists the section's recordings.
    */
   final Pair pair;
   final LibrarySectionBuilder owner;

   ToggleSectionAction(LibrarySectionBuilder owner, WrapLayout layout, EditButton rewindButton, EditButton ffButton, JPanel panel, JPanel sectionPanel, Pair pair) {
      this.owner = owner;
      this.layout = layout;
      this.rewindButton = rewindButton;
      this.ffButton = ffButton;
      this.panel = panel;
      this.sectionPanel = sectionPanel;
      this.pair = pair;
   }

   public void onActivate(EditButton button) {
      boolean noWrap = !this.layout.isNoWrap();
      this.layout.setNoWrap(noWrap);
      this.rewindButton.setVisible(noWrap);
      this.ffButton.setVisible(noWrap);
      EventQueue.invokeLater(new SectionRevalidateTask(this, button));
   }
}
