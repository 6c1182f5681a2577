/*
 * Animates room for a new row at the top of the quick-share content. Each step swaps in a rigid
 * spacer of the step height and grows the window to match. At the end the spacer is swapped for
 * the real row.
 */
package com.lorromex.editor;

import com.lorromex.common.IntStepListener;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JComponent;

class QuickShareSpacerAnimator implements IntStepListener {
  final int baseHeight;
  final JComponent row;
  final int rowHeight;
  Component spacer;
  final QuickShareController owner;

  QuickShareSpacerAnimator(QuickShareController owner, int baseHeight, JComponent row, int rowHeight) {
    this.owner = owner;
    this.baseHeight = baseHeight;
    this.row = row;
    this.rowHeight = rowHeight;
  }

  @Override
  public void onStep(int value) {
    // Only one spacer is in the panel at a time, so the previous step's spacer is removed first.
    if (spacer != null) {
      this.owner.contentPanel.remove(spacer);
    }
    Component add = Box.createRigidArea(new Dimension(10, value));
    this.owner.contentPanel.add(add, 0);
    spacer = add;
    // The window height follows the spacer; for example, base 200 and step 24 gives 224.
    this.owner.window.setSize(this.owner.window.getWidth(), baseHeight + value);
  }

  @Override
  public void onDone() {
    this.owner.contentPanel.remove(spacer);
    this.owner.contentPanel.add(row, 0);
    // The final height uses rowHeight as given, not the row's own preferred size.
    this.owner.window.setSize(this.owner.window.getWidth(), baseHeight + rowHeight);
  }
}
