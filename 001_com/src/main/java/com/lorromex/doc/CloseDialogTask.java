/*
 * A Runnable that calls cancel() on its PageEditPanel, so a cancel can be queued and run later.
 */
package com.lorromex.doc;

class CloseDialogTask implements Runnable {
    CloseDialogTask(final PageEditPanel pageEditPanel) {
        super();
        this.dialog = pageEditPanel;
    }
    @Override
    public void run() {
        this.dialog.cancel();
    }
    
    final PageEditPanel dialog;
}
