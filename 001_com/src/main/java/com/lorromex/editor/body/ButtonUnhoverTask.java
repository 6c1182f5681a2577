package com.lorromex.editor.body;

class ButtonUnhoverTask implements Runnable {
    final ButtonHoverTask owner;

    ButtonUnhoverTask(ButtonHoverTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Clears the highlight and the selected button only if the button no longer reports rollover
        // when this runs.
        if (!this.owner.button.isRollover()) {
            this.owner.button.setHighlighted(false);
            this.owner.body.selectedButton = null;
        }
    }
}
