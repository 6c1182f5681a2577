/*
 * Highlights one button and records it as the body's selectedButton; ButtonUnhoverTask can clear
 * both again.
 */
package com.lorromex.editor.body;

import com.lorromex.display.EditButton;

class HighlightButtonTask implements Runnable {
    final EditButton button;
    final Edit2Body body;

    HighlightButtonTask(Edit2Body body, EditButton button) {
        this.body = body;
        this.button = button;
    }

    @Override
    public void run() {
        this.button.setHighlighted(true);
        this.body.selectedButton = this.button;
    }
}
