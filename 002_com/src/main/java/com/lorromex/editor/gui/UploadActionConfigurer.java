/*
 * Once the action applet has loaded, copies the ActionPanel's choices into it and starts the
 * chosen job. Common setup runs first: it clears the stored error, stores the applet on the panel,
 * joins the selected captions with commas, and passes the cut descriptor, mark positions and
 * webcam state. panel.type then picks one target. Every branch sets panel.uploadResult and ends by
 * calling its start method with the progress names "uploadProgress" and "encodeProgress". Every
 * branch except som sets the mouse, click and halo export flags, and while a session is up also
 * the background colour and shadow.
 */
package com.lorromex.editor.gui;

import com.lorromex.ChannelInfo;
import com.lorromex.LorroMexActionApplet;
import com.lorromex.WindowSettings;
import com.lorromex.common.ErrorStore;
import com.lorromex.common.Log;
import com.lorromex.common.MarkPositions;
import com.lorromex.editor.AppletReadyListener;
import com.lorromex.editor.EditorController;
import com.lorromex.editor.SomSession;
import com.lorromex.modify.ModDescriptor;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.io.File;
import java.util.Set;

class UploadActionConfigurer implements AppletReadyListener {
  /**
   * These values are captured when the job is requested and applied only once onAppletLoaded is
   * called.
   */
  final ModDescriptor captions;
  final MarkPositions markPositions;
  final WindowSettings windowSettings;
  final String uploadName;
  final ChannelInfo channelInfo;
  final File file;
  final ActionPanel panel;

  UploadActionConfigurer(ActionPanel panel, ModDescriptor t, MarkPositions positions, WindowSettings k, String s,
                        ChannelInfo info, File file) {
    this.panel = panel;
    captions = t;
    markPositions = positions;
    windowSettings = k;
    uploadName = s;
    channelInfo = info;
    this.file = file;
  }

  public void onAppletLoaded(Applet applet) {
    ErrorStore.clearError();
    // Every later step goes through panel.applet, so it is set first. The cast throws
    // ClassCastException for any other applet type.
    panel.applet = (LorroMexActionApplet) applet;

    String captionsText = "";
    // For example, the set {"a", "b"} gives "a,b", and an empty set gives "".
    for (String caption : (Set<String>) panel.selectedCaptions) {
      if (captionsText.length() > 0) captionsText += ",";
      captionsText += caption;
    }
    Log.info((Object) ("Setting captions for action: " + captionsText));
    panel.applet.setCaptions(captionsText);

    panel.applet.setModifyEnabled(true);
    panel.applet.setCutMod(captions);
    panel.applet.setCutMarkPositions(markPositions);

    panel.applet.setWebCamState(windowSettings);

    // The branch is picked from the panel's type. A type with no case
    // starts nothing.
    switch (panel.type) {
      case som:
        // uploadResult names the progress to watch. The password and removal checkboxes become 1
        // or 0 flags, and the fourth option is fixed at -1.
        panel.uploadResult = "uploadProgress";
        panel.applet.updateCaptureInfo(panel.captureId, panel.titleField.getText(), panel.descriptionArea.getText(),
            "", uploadName);
        panel.applet.startUploadWithOptions(panel.captureId, SomSession.getSession(),
            panel.passwordCheck.isSelected() ? 1 : 0, -1,
            panel.removeAudioCheck.isSelected() ? 1 : 0, panel.removeWebcamCheck.isSelected() ? 1 : 0, channelInfo,
            "uploadProgress", "encodeProgress");
        break;
      case youtube:
        String username = panel.usernameField.getText();
        String password = new String(panel.accountPasswordField.getPassword());
        // The applet gets the typed credentials only when an account chooser exists or Remember is
        // ticked; otherwise it gets empty strings. scheduleDetailsUpdate below receives the typed
        // username and password in both cases.
        if ((panel.accountChooser != null) || (panel.rememberCheck.isSelected())) {
          panel.applet.setYouTubeCredentials(username, password);
        } else {
          panel.applet.setYouTubeCredentials("", "");
        }
        // YouTube privacy is saved as its int value and the category by its enum name, and these
        // are the same values the upload receives.
        int value = ((ActionPanel.YouTubePrivacy) panel.privacyCombo.getSelectedItem()).value;
        ActionPanel.YouTubeCategory selectedItem = (ActionPanel.YouTubeCategory) panel.categoryCombo.getSelectedItem();
        EditorController.getSettings().put("ytPrivacy", Integer.valueOf(value));
        EditorController.getSettings().put("ytCategory", selectedItem.name());
        EditorController.getSettings().save();

        panel.uploadResult = "uploadProgress";
        panel.applet.scheduleDetailsUpdate(panel.captureId, panel.titleField.getText(), panel.descriptionArea.getText(),
            panel.tagsField.getText(), username, password);

        panel.applet.setExportWithMouse(panel.showMouseCheck.isSelected());
        panel.applet.setExportWithClicks(panel.showClicksCheck.isSelected());
        panel.applet.setExportWithHalo(panel.showHaloCheck.isSelected());

        if (SomSession.isUp()) {
          // With the custom colour radio selected, the sidebar swatch colour is used; otherwise
          // the background is black.
          panel.applet.setBackgroundColor(panel.customColorRadio.isSelected() ? panel.sideBarColorPanel.getBackground() : Color.BLACK);
          panel.applet.setBackgroundShowShadow(panel.dropShadowCheck.isSelected());
        }

        panel.applet.startUploadAltWithName(panel.captureId, selectedItem.name(), value,
            panel.removeAudioCheck.isSelected() ? 1 : 0, panel.removeWebcamCheck.isSelected() ? 1 : 0,
            "uploadProgress", "encodeProgress");
        break;
      case vimeo:
        // Reads the account from panel.accountChooser, so this branch expects an account chooser.
        String account = panel.accountChooser.getSelectedEmail();

        EditorController.getSettings().put("lastVimeoUploadAccount", account);
        EditorController.getSettings().save();

        panel.uploadResult = "uploadProgress";
        panel.applet.scheduleDetailsUpdate(panel.captureId, panel.titleField.getText(), panel.descriptionArea.getText(),
            panel.tagsField.getText(), account, "");

        panel.applet.setExportWithMouse(panel.showMouseCheck.isSelected());
        panel.applet.setExportWithClicks(panel.showClicksCheck.isSelected());
        panel.applet.setExportWithHalo(panel.showHaloCheck.isSelected());

        if (SomSession.isUp()) {
          panel.applet.setBackgroundColor(panel.customColorRadio.isSelected() ? panel.sideBarColorPanel.getBackground() : Color.BLACK);
          panel.applet.setBackgroundShowShadow(panel.dropShadowCheck.isSelected());
        }

        // The privacy combo is cast to VimeoPrivacy here, so this branch expects the combo to hold
        // Vimeo entries.
        ActionPanel.VimeoPrivacy selectedItem2 = (ActionPanel.VimeoPrivacy) panel.privacyCombo.getSelectedItem();

        EditorController.getSettings().put("vimeoPrivacy", selectedItem2.name());
        EditorController.getSettings().save();

        String privacy = selectedItem2.name();
        // For example, a privacy named P with "pw" in the password field sends "P:pw". An empty
        // field sends P alone.
        if (panel.privacyPasswordField.getText().length() > 0) privacy = privacy + ":" + panel.privacyPasswordField.getText();
        panel.applet.startUploadAlt(panel.captureId, privacy, panel.removeAudioCheck.isSelected() ? 1 : 0,
            panel.removeWebcamCheck.isSelected() ? 1 : 0, "uploadProgress", "encodeProgress");
        break;
      case gdocs:
        account = panel.accountChooser.getSelectedEmail();

        EditorController.getSettings().put("lastGoogleDocsUploadAccount", account);
        EditorController.getSettings().save();

        panel.uploadResult = "uploadProgress";
        panel.applet.scheduleDetailsUpdate(panel.captureId, panel.titleField.getText(), panel.descriptionArea.getText(),
            panel.tagsField.getText(), account, "");

        panel.applet.setExportWithMouse(panel.showMouseCheck.isSelected());
        panel.applet.setExportWithClicks(panel.showClicksCheck.isSelected());
        panel.applet.setExportWithHalo(panel.showHaloCheck.isSelected());

        if (SomSession.isUp()) {
          panel.applet.setBackgroundColor(panel.customColorRadio.isSelected() ? panel.sideBarColorPanel.getBackground() : Color.BLACK);
          panel.applet.setBackgroundShowShadow(panel.dropShadowCheck.isSelected());
        }

        ActionPanel.GDocsPrivacy selectedItem3 = (ActionPanel.GDocsPrivacy) panel.privacyCombo.getSelectedItem();

        // Google Docs privacy is saved by ordinal, while the upload receives the item's value
        // field.
        EditorController.getSettings().put("gdocsPrivacy", Integer.valueOf(selectedItem3.ordinal()));
        EditorController.getSettings().save();

        panel.applet.startUploadSimple(panel.captureId, selectedItem3.value, panel.removeAudioCheck.isSelected() ? 1 : 0,
            panel.removeWebcamCheck.isSelected() ? 1 : 0, "uploadProgress", "encodeProgress");
        break;
      case export:
        // An export watches "encodeProgress", since nothing is uploaded.
        panel.uploadResult = "encodeProgress";
        panel.applet.setExportWithNotes(panel.showNotesCheck.isSelected());
        panel.applet.setExportWithMouse(panel.showMouseCheck.isSelected());
        panel.applet.setExportWithClicks(panel.showClicksCheck.isSelected());
        panel.applet.setExportWithHalo(panel.showHaloCheck.isSelected());
        panel.applet.setExportWithOutAudio(panel.removeAudioCheck.isSelected());
        panel.applet.setExportWithOutWebCam(panel.removeWebcamCheck.isSelected());

        if (SomSession.isUp()) {
          panel.applet.setBackgroundColor(panel.customColorRadio.isSelected() ? panel.sideBarColorPanel.getBackground() : Color.BLACK);
          panel.applet.setBackgroundShowShadow(panel.dropShadowCheck.isSelected());
        }
        Dimension dimension = null;
        // A width entered in the field takes priority over the HD radio. "640" gives
        // Dimension(640, -1) with the height left at -1, HD alone gives 1280 by 720, and neither
        // leaves the dimension null. Non-numeric width text throws NumberFormatException.
        if (panel.rescaleWidthField.getText().length() > 0) {
          dimension = new Dimension(Integer.valueOf(panel.rescaleWidthField.getText()), -1);
        } else if (panel.hdSizeRadio.isSelected()) {
          dimension = new Dimension(1280, 720);
        }
        // Output is written to the file's path, using the selected video type's enum name as the
        // format.
        panel.applet.startExportTask(panel.captureId, file.getPath(),
            ((ActionPanel.VideoType) panel.videoTypeCombo.getSelectedItem()).name(), dimension, "encodeProgress");
    }
  }
}
