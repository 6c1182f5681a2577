package com.lorromex.editor.body;

import com.lorromex.editor.Action;

/**
 * Back from the preview: it is cleared and no longer showing.
 */
class PreviewGoBackTask implements Action {
    final EditBodyMessageHandler owner;

    PreviewGoBackTask(EditBodyMessageHandler owner) {
        this.owner = owner;
    }

    @Override
    public void perform() {
        owner.editBody.clearPreview();
        owner.editBody.previewing = false;
        owner.editBody.previewStarted = false;
    }
}
