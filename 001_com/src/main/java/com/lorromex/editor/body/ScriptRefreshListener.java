/*
 * Resize listener that passes each resize on to the script body's play image.
 */
package com.lorromex.editor.body;

import com.lorromex.ResizeListener;

class ScriptRefreshListener implements ResizeListener {
    final Edit2ScriptBody owner;

    ScriptRefreshListener(Edit2ScriptBody owner) {
        this.owner = owner;
    }

    @Override
    public void onResize() {
        owner.playImage.onResize();
    }
}
