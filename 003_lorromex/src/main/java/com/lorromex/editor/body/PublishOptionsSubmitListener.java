/*
 * Saves which publishing options are shown, based on the submitted form data, then returns to the
 * previous screen.
 */
package com.lorromex.editor.body;

import com.lorromex.common.EntryListener;
import com.lorromex.common.Logger;
import com.lorromex.editor.EditorManager;

class PublishOptionsSubmitListener implements EntryListener {

    final ChoosePublishOptionsBody optionsBody;

    PublishOptionsSubmitListener(ChoosePublishOptionsBody choosePublishOptionsBody) {
        this.optionsBody = choosePublishOptionsBody;
    }

    @Override
    public void routeEvent(String action, String data) {

        try {
            Logger.debug((Object) "==== Submitting chooseOptions.");

            // Each flag is true only when the data contains its choose_ token anywhere, as a plain
            // substring test; for data holding choose_som and choose_vimeo, those two flags become
            // true and the other four false.
            EditorManager.getSettings().put("showOptionSomUpload", Boolean.valueOf(data.contains("choose_som")));
            EditorManager.getSettings().put("showOptionYouTubeUpload", Boolean.valueOf(data.contains("choose_youtube")));
            EditorManager.getSettings().put("showOptionVimeoUpload", Boolean.valueOf(data.contains("choose_vimeo")));
            EditorManager.getSettings().put("showOptionGoogleDocsUpload", Boolean.valueOf(data.contains("choose_gdocs")));
            EditorManager.getSettings().put("showOptionSaveVideo", Boolean.valueOf(data.contains("choose_savevideo")));
            EditorManager.getSettings().put("showOptionScreenShots", Boolean.valueOf(data.contains("choose_screenshots")));
            EditorManager.getSettings().save();
            // Going back happens only after the settings save succeeds; an exception in any put or
            // in the save is logged with the action and data, and goBack is then skipped.
            EditorManager.goBack();
        } catch (Exception ex) {
            Logger.error("Failed to update publishing options. (action: " + action + " data: " + data + ")", ex);
        }
    }
}
