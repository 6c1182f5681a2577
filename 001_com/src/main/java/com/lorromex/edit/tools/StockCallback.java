package com.lorromex.edit.tools;

import com.lorromex.common.ResultCallback;
import com.lorromex.edit.EditController;
import com.lorromex.editor.StockRequester;

/**
 * Gets the picture of a new image overlay from the stock library: handed the add's next step, it
 * asks for a photo no larger than the recording, and the photo's arrival stores it in the tool
 * and runs that step (see ImageCallback).
 */
class StockCallback implements ResultCallback {
    final OverlayAdd owner;
    final EditController controller;

    StockCallback(OverlayAdd owner, EditController controller) {
        this.owner = owner;
        this.controller = controller;
    }

    @Override
    public void onResult(Object next) {
        StockRequester.requestPhoto(controller.getVideoSize(), new ImageCallback(this, (Runnable) next));
    }
}
