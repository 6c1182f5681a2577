/*
 * Flashes one button, then leaves a ButtonUnhoverTask in the body's pendingHide, which later
 * clears the highlight unless the button still reports rollover.
 */
package com.lorromex.editor.body;

import com.lorromex.display.EditButton;

class ButtonHoverTask implements Runnable {
    final EditButton button;
    final Edit2Body body;

    ButtonHoverTask(Edit2Body body, EditButton button) {
        this.body = body;
        this.button = button;
    }

    @Override
    public void run() {
        this.button.flash();
        this.body.pendingHide = new ButtonUnhoverTask(this);
    }
}
