/*
 * Updates the open silence menu in place. The button check, header summary and bulk buttons follow
 * the current silence count and detection flag. The menu window is then laid out again to fit the
 * changed text.
 */
package com.lorromex.editor.body;

class MicSilenceUpdateRunnable implements Runnable {
    final MicSilenceMenu owner;

    MicSilenceUpdateRunnable(final MicSilenceMenu micSilenceMenu) {
        this.owner = micSilenceMenu;
    }

    @Override
    public void run() {
        if (!this.owner.menu.isMenuOpen()) {
            return;
        }
        final boolean found = this.owner.body.countUnnamedSilences() > 0;
        this.owner.silenceButton.setChecked(found && this.owner.body.detectSilenceSpans);
        this.owner.headerButton.setArgs(this.owner.summaryArgs());
        this.owner.cutAllButton.setEnabled(found && this.owner.body.detectSilenceSpans);
        this.owner.speedUpAllButton.setEnabled(found && this.owner.body.detectSilenceSpans);
        this.owner.menu.getMenuControl().getMenuWindow().relayout();
    }
}
