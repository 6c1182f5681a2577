package com.lorromex.editor.body;

import com.lorromex.common.EntryListener;
import com.lorromex.editor.EditorController;

/**
 * The choose-options form was submitted: the screen-shots choice is kept and the detail view
 * goes back.
 */
class PublishOptionsSubmitter implements EntryListener {
    final ChoosePublishOptionsBody body;

    PublishOptionsSubmitter(ChoosePublishOptionsBody body) {
        this.body = body;
    }

    @Override
    public void routeEvent(String key, String value) {
        EditorController.getSettings().put("showOptionScreenShots", Boolean.valueOf(value != null && value.contains("screenshots=on")));
        EditorController.goBack();
    }
}
