/*
 * Turns a submitted publish-options form into saved preferences, one flag per upload or export
 * choice, then leaves the page.
 */
package com.lorromex.editor.body;

import com.lorromex.common.FormSubmitCallback;
import com.lorromex.common.Logger3;
import com.lorromex.editor.Editor;

class ChoosePublishOptionsCallback implements FormSubmitCallback {

  final ChoosePublishOptionsBody body;

  ChoosePublishOptionsCallback(ChoosePublishOptionsBody choosePublishOptionsBody) {
    body = choosePublishOptionsBody;
  }

  @Override
  public void submit(String action, String data) {

    // Each flag is true when data contains its token anywhere as a substring, so data of
    // "choose_box,choose_vimeo" sets only the box and vimeo flags to true and every other flag to
    // false.
    try {
      Logger3.info("==== Submitting chooseOptions.");
      Editor.getPrefs().setValue("showOptionSomUpload", data.contains("choose_som"));
      Editor.getPrefs().setValue("showOptionYouTubeUpload",
          data.contains("choose_youtube"));
      Editor.getPrefs().setValue("showOptionVimeoUpload",
          data.contains("choose_vimeo"));
      Editor.getPrefs().setValue("showOptionGoogleDocsUpload",
          data.contains("choose_gdocs"));
      Editor.getPrefs().setValue("showOptionBoxUpload", data.contains("choose_box"));
      Editor.getPrefs().setValue("showOptionDropboxUpload",
          data.contains("choose_dropbox"));
      Editor.getPrefs().setValue("showOptionSaveVideo",
          data.contains("choose_savevideo"));
      Editor.getPrefs().setValue("showOptionScreenShots",
          data.contains("choose_screenshots"));
      // Preferences are saved before goBack; if an earlier step throws, including on a null data
      // string, goBack is skipped and the error is logged with the action and data.
      Editor.getPrefs().save();
      Editor.goBack();
    } catch (Exception e) {
      Logger3.error("Failed to update publishing options. (action: " + action
          + " data: " + data + ")", e);
    }
  }
}
