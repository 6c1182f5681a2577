/*
 * Runnable that undoes a forced HD resize: if the newest undo point is named publishforcehd, it
 * backs the selections out to the undo point before it.
 */
package com.lorromex.editor.body;

class ForceHdCheckTask implements Runnable {
    
    final Edit2PreviewBody body;

    ForceHdCheckTask(Edit2PreviewBody body) {
        this.body = body;
    }

    @Override
    public void run() {
        if (body.selections.getCurrentUndoPoint().getName().equals("publishforcehd")) {
            body.selections.backOutTo(body.selections.getPreviousUndoPoint());
        }
    }
}
