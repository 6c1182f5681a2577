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

/**
 * Applet callback that pushes the action panel's current choices into the applet and starts the
 * chosen upload or export. All inputs are fixed at construction.
 */
class UploadActionConfigurer implements AppletReadyListener {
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

  /**
   * Runs once the applet is available. The error store is cleared first so errors from an earlier
   * run are not reported for this one.
   */
  public void onAppletLoaded(Applet applet) {
    ErrorStore.clearError();
    panel.applet = (LorroMexActionApplet) applet;

    // Joins the selected captions with commas, e.g. {"a","b"} gives "a,b". An empty selection
    // sends "".
    String captionsText = "";
    for (String caption : (Set<String>) panel.selectedCaptions) {
      if (captionsText.length() > 0) captionsText += ",";
      captionsText += caption;
    }
    Log.info((Object) ("Setting captions for action: " + captionsText));
    panel.applet.setCaptions(captionsText);

    // Cut settings and webcam state reach the applet before any branch below, and every branch
    // starts its task last.
    panel.applet.setModifyEnabled(true);
    panel.applet.setCutMod(captions);
    panel.applet.setCutMarkPositions(markPositions);

    panel.applet.setWebCamState(windowSettings);

    // The branch is picked from the panel's type through the typeMap table. An ordinal that maps
    // to no case starts nothing.
    switch (typeMap.typeOrdinals[panel.type.ordinal()]) {
      case 1:
        panel.uploadResult = "uploadProgress";
        panel.applet.updateCaptureInfo(panel.sessionId, panel.titleField.getText(), panel.descriptionField.getText(),
            "", uploadName);
        // Check boxes are passed as 1 for selected and 0 otherwise.
        panel.applet.startUploadWithOptions(panel.sessionId, SomSession.getSession(),
            panel.privateCheck.isSelected() ? 1 : 0, panel.qualityCombo.getSelectedIndex(),
            panel.outAudioCheck.isSelected() ? 1 : 0, panel.outWebCamCheck.isSelected() ? 1 : 0, channelInfo,
            "uploadProgress", "encodeProgress");
        break;
      case 2:
        String username = panel.usernameField.getText();
        String password = new String(panel.passwordField.getPassword());
        // setYouTubeCredentials gets the typed credentials only when a session exists or
        // "remember" is ticked. Otherwise it gets empty strings.
        if ((panel.somSession != null) || (panel.rememberCheck.isSelected())) {
          panel.applet.setYouTubeCredentials(username, password);
        } else {
          panel.applet.setYouTubeCredentials("", "");
        }
        int value = ((ActionPanel.YouTubePrivacy) panel.privacyCombo.getSelectedItem()).value;
        ActionPanel.YouTubeCategory selectedItem = (ActionPanel.YouTubeCategory) panel.categoryCombo.getSelectedItem();
        // Privacy and category are written to settings and saved before the upload starts, so they
        // persist.
        EditorController.getSettings().put("ytPrivacy", Integer.valueOf(value));
        EditorController.getSettings().put("ytCategory", selectedItem.name());
        EditorController.getSettings().save();

        panel.uploadResult = "uploadProgress";
        panel.applet.updateCaptureInfoExtended(panel.sessionId, panel.titleField.getText(), panel.descriptionField.getText(),
            panel.tagsField.getText(), username, password);

        panel.applet.setExportWithMouse(panel.showMouseCheck.isSelected());
        panel.applet.setExportWithClicks(panel.showClicksCheck.isSelected());
        panel.applet.setExportWithHalo(panel.showHaloCheck.isSelected());

        // Background colour and shadow apply only while SomSession.isUp(). Black is used unless a
        // custom colour is ticked.
        if (SomSession.isUp()) {
          panel.applet.setBackgroundColor(panel.customColorCheck.isSelected() ? panel.sideBarColorPanel.getBackground() : Color.BLACK);
          panel.applet.setBackgroundShowShadow(panel.shadowCheck.isSelected());
        }

        panel.applet.startUploadAltWithName(panel.sessionId, selectedItem.name(), value,
            panel.outAudioCheck.isSelected() ? 1 : 0, panel.outWebCamCheck.isSelected() ? 1 : 0,
            "uploadProgress", "encodeProgress");
        break;
      case 3:
        // Reads the account from panel.somSession, so this branch expects a session to be present.
        String account = panel.somSession.getSession();

        EditorController.getSettings().put("lastVimeoUploadAccount", account);
        EditorController.getSettings().save();

        panel.uploadResult = "uploadProgress";
        panel.applet.updateCaptureInfoExtended(panel.sessionId, panel.titleField.getText(), panel.descriptionField.getText(),
            panel.tagsField.getText(), account, "");

        panel.applet.setExportWithMouse(panel.showMouseCheck.isSelected());
        panel.applet.setExportWithClicks(panel.showClicksCheck.isSelected());
        panel.applet.setExportWithHalo(panel.showHaloCheck.isSelected());

        if (SomSession.isUp()) {
          panel.applet.setBackgroundColor(panel.customColorCheck.isSelected() ? panel.sideBarColorPanel.getBackground() : Color.BLACK);
          panel.applet.setBackgroundShowShadow(panel.shadowCheck.isSelected());
        }

        ActionPanel.VimeoPrivacy selectedItem2 = (ActionPanel.VimeoPrivacy) panel.privacyCombo.getSelectedItem();

        EditorController.getSettings().put("vimeoPrivacy", selectedItem2.name());
        EditorController.getSettings().save();

        // A non-empty folder is appended after a colon, e.g. privacy X and folder "Work" give
        // "X:Work". An empty folder leaves the name alone.
        String privacy = selectedItem2.name();
        if (panel.vimeoFolderField.getText().length() > 0) privacy = privacy + ":" + panel.vimeoFolderField.getText();
        panel.applet.startUploadAlt(panel.sessionId, privacy, panel.outAudioCheck.isSelected() ? 1 : 0,
            panel.outWebCamCheck.isSelected() ? 1 : 0, "uploadProgress", "encodeProgress");
        break;
      case 4:
        account = panel.somSession.getSession();

        EditorController.getSettings().put("lastGoogleDocsUploadAccount", account);
        EditorController.getSettings().save();

        panel.uploadResult = "uploadProgress";
        panel.applet.updateCaptureInfoExtended(panel.sessionId, panel.titleField.getText(), panel.descriptionField.getText(),
            panel.tagsField.getText(), account, "");

        panel.applet.setExportWithMouse(panel.showMouseCheck.isSelected());
        panel.applet.setExportWithClicks(panel.showClicksCheck.isSelected());
        panel.applet.setExportWithHalo(panel.showHaloCheck.isSelected());

        if (SomSession.isUp()) {
          panel.applet.setBackgroundColor(panel.customColorCheck.isSelected() ? panel.sideBarColorPanel.getBackground() : Color.BLACK);
          panel.applet.setBackgroundShowShadow(panel.shadowCheck.isSelected());
        }

        ActionPanel.GDocsPrivacy selectedItem3 = (ActionPanel.GDocsPrivacy) panel.privacyCombo.getSelectedItem();

        // Settings keep the item's ordinal, while the upload itself receives the item's value.
        EditorController.getSettings().put("gdocsPrivacy", Integer.valueOf(selectedItem3.ordinal()));
        EditorController.getSettings().save();

        panel.applet.startUploadAlt(panel.sessionId, selectedItem3.value, panel.outAudioCheck.isSelected() ? 1 : 0,
            panel.outWebCamCheck.isSelected() ? 1 : 0, "uploadProgress", "encodeProgress");
        break;
      case 5:
        // Export reports progress only under "encodeProgress", since nothing is uploaded.
        panel.uploadResult = "encodeProgress";
        panel.applet.setExportWithNotes(panel.notesCheck.isSelected());
        panel.applet.setExportWithMouse(panel.showMouseCheck.isSelected());
        panel.applet.setExportWithClicks(panel.showClicksCheck.isSelected());
        panel.applet.setExportWithHalo(panel.showHaloCheck.isSelected());
        panel.applet.setExportWithOutAudio(panel.outAudioCheck.isSelected());
        panel.applet.setExportWithOutWebCam(panel.outWebCamCheck.isSelected());

        if (SomSession.isUp()) {
          panel.applet.setBackgroundColor(panel.customColorCheck.isSelected() ? panel.sideBarColorPanel.getBackground() : Color.BLACK);
          panel.applet.setBackgroundShowShadow(panel.shadowCheck.isSelected());
        }
        // A typed width wins and is sent with height -1. Otherwise 720p gives 1280x720, and with
        // neither a null dimension is sent. A non-numeric width throws NumberFormatException
        // before the export starts.
        Dimension dimension = null;
        if (panel.widthField.getText().length() > 0) {
          dimension = new Dimension(Integer.valueOf(panel.widthField.getText()), -1);
        } else if (panel.hd720Radio.isSelected()) {
          dimension = new Dimension(1280, 720);
        }
        panel.applet.startExportTask(panel.sessionId, file.getPath(),
            ((ActionPanel.VideoType) panel.videoTypeCombo.getSelectedItem()).name(), dimension, "encodeProgress");
    }
  }
}
