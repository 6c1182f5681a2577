/*
 * Once the action applet has loaded, configures it from the action panel's fields and starts the
 * job chosen by the panel's type: an upload to one of four destinations, or a local export. First
 * the captions, cut, mark positions and webcam state are copied into the applet. Then each case
 * sets the overlay flags, saves its chosen options to the editor settings and starts its task,
 * passing the names of the progress callbacks. It reads Swing components directly, so it checks
 * first that it is running on the event thread.
 */
package com.lorromex.editor.gui;

import com.lorromex.ChannelInfo;
import com.lorromex.GoogleDocsFolder;
import com.lorromex.LorroMexActionApplet;
import com.lorromex.SelectionSet;
import com.lorromex.common.Logger;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.Threads;
import com.lorromex.editor.AppletReadyListener;
import com.lorromex.editor.EditorManager;
import com.lorromex.editor.SomSession;
import com.lorromex.modify.ModDescriptor;
import com.lorromex.ui.Ui;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.io.File;
import java.util.Set;

class UploadPublisher implements AppletReadyListener {
  /**
   * The cut modification, handed to the applet through setCutMod.
   */
  final ModDescriptor uploadConfig;
  final MarkPositions markPositions;
  final SelectionSet sourceModel;
  final String title;
  final ChannelInfo folderInfo;
  /**
   * The destination file; only the export case reads it.
   */
  final File videoFile;
  final ActionPanelController panel;

  UploadPublisher(ActionPanelController panel, ModDescriptor uploadConfig, MarkPositions markPositions, SelectionSet sourceModel, String title, ChannelInfo folderInfo, File videoFile) {
    this.panel = panel;
    this.uploadConfig = uploadConfig;
    this.markPositions = markPositions;
    this.sourceModel = sourceModel;
    this.title = title;
    this.folderInfo = folderInfo;
    this.videoFile = videoFile;
  }

  /**
   * The cast assumes the loaded applet is a LorroMexActionApplet.
   */
  public void onAppletLoaded(Applet a) {
    Threads.checkEventThread();

    // The applet is stored on the panel, so the panel and this method configure the same instance.
    panel.applet = (LorroMexActionApplet) a;
    String cs = "";

    // selected caption ids joined into a comma separated list
    for (String lang : (Set<String>) panel.selectedCaptions) {
      // Ids are joined in the set's iteration order: for selected ids en and fr the result is
      // "en,fr"; with no selection it stays empty.
      if (cs.length() > 0)
        cs += ",";

      cs += lang;
    }

    Logger.info("Setting captions for action: " + cs);
    panel.applet.setCaptions(cs);
    panel.applet.setModifyEnabled(true);
    panel.applet.setCutMod(this.uploadConfig);
    panel.applet.setCutMarkPositions(this.markPositions);
    panel.applet.setWebCamState(this.sourceModel);

    // Options visibility in Ui follows the panel's pro options flag.
    Ui.setOptionsVisible(panel.proOptionsShown);
    
    // Only the five listed types start a task; any other type leaves the applet configured but
    // idle.
    switch (panel.type) {
    case som:
      panel.unusedText = "uploadProgress";
      // The custom link is sent only while its field is visible; otherwise an empty string goes in
      // its place.
      panel.applet.scheduleUpload(panel.videoId, panel.titleField.getText(),
          panel.descriptionArea.getText(), this.title, panel.customLinkField
              .isVisible() ? panel.customLinkField.getText() : "");
      panel.applet.setExportWithMouse(panel.showMouseCursorCheck.isSelected());
      panel.applet.setExportWithClicks(panel.showMouseClicksCheck
          .isSelected());
      panel.applet.setExportWithHalo(panel.showMouseHaloCheck.isSelected());

      // Stays false unless the pro options are shown, in which case the java playback check box
      // decides it.
      boolean javaPlayback = false;

      if (panel.proOptionsShown)
        javaPlayback = !panel.javaPlaybackCheck.isSelected();

      // Check box states are passed as 1 or 0 integers, in the order searchable, remove audio,
      // remove webcam.
      panel.applet.startUploadTask(panel.videoId, SomSession.getSession(),
          panel.searchableCheck.isSelected() ? 1 : 0, 10,
          panel.removeAudioCheck.isSelected() ? 1 : 0, panel.removeWebCamCheck
              .isSelected() ? 1 : 0, this.folderInfo, javaPlayback,
          "uploadProgress", "encodeProgress");
      break;
    case youtube:
      String u = panel.usernameField.getText();
      // getPassword returns a char array, which is copied into a String for both login and the
      // details update.
      String p = new String(panel.passwordField.getPassword());

      // With no account chooser and remember unchecked, the applet logs in with empty credentials.
      // The details update below still receives the typed u and p.
      if (panel.accountChooser == null && !panel.rememberCheck.isSelected())
        panel.applet.login("", "");
      else
        panel.applet.login(u, p);

      // The privacy combo holds YouTubePrivacy items here; their value is both saved and sent to
      // the applet.
      int privacy = ((ActionPanel.YouTubePrivacy) panel.privacyCombo.getSelectedItem()).value;
      ActionPanel.YouTubeCategory cat = (ActionPanel.YouTubeCategory) panel.categoryCombo
          .getSelectedItem();
      // Privacy and category are saved under ytPrivacy and ytCategory before the upload starts.
      EditorManager.getSettings().put("ytPrivacy",
          Integer.valueOf(privacy));
      EditorManager.getSettings().put("ytCategory",
          cat.name());
      EditorManager.getSettings().save();

      panel.unusedText = "uploadProgress";
      panel.applet.scheduleDetailsUpdate(panel.videoId, panel.titleField.getText(),
          panel.descriptionArea.getText(), panel.tagsField.getText(), u, p);
      panel.applet.setExportWithMouse(panel.showMouseCursorCheck.isSelected());
      panel.applet.setExportWithClicks(panel.showMouseClicksCheck
          .isSelected());
      panel.applet.setExportWithHalo(panel.showMouseHaloCheck.isSelected());

      // Background colour and shadow are sent only while a session is up; the custom colour radio
      // picks the swatch colour, and black is used otherwise. The vimeo, gdocs and export cases
      // repeat this rule.
      if (SomSession.isUp()) {
        panel.applet.setBackgroundColor(panel.customColorRadio.isSelected()
            ? panel.sideBarColorPanel.getBackground() : Color.BLACK);
        panel.applet
            .setBackgroundShowShadow(panel.dropShadowCheck.isSelected());
      }

      panel.applet.startUploadSecondary(panel.videoId, cat.name(), privacy,
          panel.removeAudioCheck.isSelected() ? 1 : 0,
          panel.removeWebCamCheck.isSelected() ? 1 : 0,
          "uploadProgress", "encodeProgress");
      break;
    case vimeo:
      // This case needs a non-null accountChooser; its account name is saved and used as the user
      // name with an empty password.
      String lastVimeoUploadAccount = panel.accountChooser.getSelectedEmail();
      EditorManager.getSettings().put("lastVimeoUploadAccount",
          lastVimeoUploadAccount);
      EditorManager.getSettings().save();

      panel.unusedText = "uploadProgress";
      panel.applet.scheduleDetailsUpdate(panel.videoId, panel.titleField.getText(),
          panel.descriptionArea.getText(), panel.tagsField.getText(), lastVimeoUploadAccount, "");
      panel.applet.setExportWithMouse(panel.showMouseCursorCheck.isSelected());
      panel.applet.setExportWithClicks(panel.showMouseClicksCheck
          .isSelected());
      panel.applet.setExportWithHalo(panel.showMouseHaloCheck.isSelected());

      if (SomSession.isUp()) {
        panel.applet.setBackgroundColor(panel.customColorRadio.isSelected()
            ? panel.sideBarColorPanel.getBackground() : Color.BLACK);
        panel.applet
            .setBackgroundShowShadow(panel.dropShadowCheck.isSelected());
      }

      ActionPanel.VimeoPrivacy vp = (ActionPanel.VimeoPrivacy) panel.privacyCombo.getSelectedItem();
      // The privacy constant's name is saved, and the same name starts pValue.
      EditorManager.getSettings().put("vimeoPrivacy", vp.name());
      EditorManager.getSettings().save();
      String pValue = vp.name();
      // A label is appended after a colon: a privacy named P with the label team gives "P:team",
      // and an empty label leaves just "P".
      if (panel.labelField.getText().length() > 0) {
        pValue += ":" + panel.labelField.getText();
      }

      panel.applet.startCustomUpload(panel.videoId, pValue,
          panel.removeAudioCheck.isSelected() ? 1 : 0, panel.removeWebCamCheck
              .isSelected() ? 1 : 0, "uploadProgress", "encodeProgress");
      break;
    case gdocs:
      // Like the vimeo case, this needs a non-null accountChooser; the account name becomes the
      // user name, with an empty password.
      String lastGoogleDocsUploadAccount = panel.accountChooser.getSelectedEmail();
      EditorManager.getSettings().put("lastGoogleDocsUploadAccount",
          lastGoogleDocsUploadAccount);
      EditorManager.getSettings().save();

      panel.unusedText = "uploadProgress";
      panel.applet.scheduleDetailsUpdate(panel.videoId, panel.titleField.getText(),
          panel.descriptionArea.getText(), panel.tagsField.getText(), lastGoogleDocsUploadAccount, "");
      panel.applet.setExportWithMouse(panel.showMouseCursorCheck.isSelected());
      panel.applet.setExportWithClicks(panel.showMouseClicksCheck
          .isSelected());
      panel.applet.setExportWithHalo(panel.showMouseHaloCheck.isSelected());

      if (SomSession.isUp()) {
        panel.applet.setBackgroundColor(panel.customColorRadio.isSelected()
            ? panel.sideBarColorPanel.getBackground() : Color.BLACK);
        panel.applet.setBackgroundShowShadow(panel.dropShadowCheck.isSelected());
      }

      ActionPanel.GDocsPrivacy gp = (ActionPanel.GDocsPrivacy) panel.privacyCombo.getSelectedItem();
      // The settings keep the privacy's ordinal, while the upload call receives gp.value.
      EditorManager.getSettings().put("gdocsPrivacy",
          Integer.valueOf(gp.ordinal()));
      // A folder must be selected, because getUploadUrl is called on it next.
      GoogleDocsFolder gdocsFolder = (GoogleDocsFolder) panel.folderCombo
          .getSelectedItem();
      
      // Folders are remembered per account, with the account name appended to the key; a folder
      // without an upload URL removes that entry, so such a folder is never stored.
      if (gdocsFolder.getUploadUrl() != null) {
        EditorManager.getSettings().put("lastGoogleDocsFolderUsed-" + lastGoogleDocsUploadAccount,
            gdocsFolder);
      } else {
        EditorManager.getSettings().remove("lastGoogleDocsFolderUsed-" + lastGoogleDocsUploadAccount);
      }
      
      EditorManager.getSettings().save();

      panel.applet.startGoogleDocsUpload(panel.videoId, gp.value,
          panel.removeAudioCheck.isSelected() ? 1 : 0,
          panel.removeWebCamCheck.isSelected() ? 1 : 0, gdocsFolder,
          "uploadProgress", "encodeProgress");
      break;
    case export:
      // Export reports only encode progress and, unlike the upload cases, also passes the notes,
      // audio and webcam choices as separate setters.
      panel.unusedText = "encodeProgress";
      panel.applet.setExportWithNotes(panel.showNotesCheck.isSelected());
      panel.applet.setExportWithMouse(panel.showMouseCursorCheck.isSelected());
      panel.applet.setExportWithClicks(panel.showMouseClicksCheck
          .isSelected());
      panel.applet.setExportWithHalo(panel.showMouseHaloCheck.isSelected());
      panel.applet.setExportWithoutAudio(panel.removeAudioCheck.isSelected());
      panel.applet.setExportWithoutWebCam(panel.removeWebCamCheck.isSelected());

      // only mp4 exports carry a quality setting
      String quality = null;

      // The selected item is compared by identity with the mp4 enum constant.
      if (panel.videoTypeCombo.getSelectedItem() == ActionPanel.VideoType.mp4) {
        EditorManager
            .getSettings()
            .put(
                "publishVideoQuality_mp4",
                (ActionPanel.VideoQuality) panel.qualityCombo.getSelectedItem());
        EditorManager.getSettings().save();
        // For every other video type, quality stays null.
        quality = ((ActionPanel.VideoQuality) panel.qualityCombo.getSelectedItem()).name();
      }

      if (SomSession.isUp()) {
        panel.applet.setBackgroundColor(panel.customColorRadio.isSelected()
            ? panel.sideBarColorPanel.getBackground() : Color.BLACK);
        panel.applet.setBackgroundShowShadow(panel.dropShadowCheck.isSelected());
      }

      Dimension d = null;

      // A typed width wins, with height -1: for example, "640" gives Dimension(640, -1). Otherwise
      // the HD radio gives 1280 by 720, and if neither applies d stays null. Non-numeric text
      // makes Integer.valueOf throw NumberFormatException.
      if (panel.rescaleWidthField.getText().length() > 0)
        d = new Dimension(Integer.valueOf(panel.rescaleWidthField.getText()),
            -1);
      else if (panel.hdSizeRadio.isSelected())
        d = new Dimension(1280, 720);

      // The video type is sent by its enum name, together with the file's path as given.
      panel.applet.startExport(panel.videoId, this.videoFile.getPath(), ((ActionPanel.VideoType) panel.videoTypeCombo
          .getSelectedItem()).name(), quality, d, "encodeProgress");
      break;
    }
  }
}
