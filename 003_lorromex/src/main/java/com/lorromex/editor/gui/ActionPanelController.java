/*
 * Builds and runs the publish form shown before a recording is uploaded or saved. The constructor
 * lays out the widgets, then shows, hides and fills them for the chosen ActionPanel.Type, and
 * sends matching playback settings to the capture applet. Listener objects created in the
 * constructor call back into the package-level methods here, such as applyRescale, toggleCaptions
 * and startUpload. The shared state is the widget fields plus the selected caption set, the
 * channel maps, the account chooser and the duration. startUpload checks the form, settles the
 * account and queues upload tasks with EditorManager, whose settings map supplies and stores the
 * remembered choices.
 */
package com.lorromex.editor.gui;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.lorromex.ChannelInfo;
import com.lorromex.FileNamer;
import com.lorromex.GoogleDocsFolder;
import com.lorromex.ModType;
import com.lorromex.PreUploadTasks;
import com.lorromex.LorroMexActionApplet;
import com.lorromex.SelectionSet;
import com.lorromex.capture.CaptureApplet;
import com.lorromex.capture.tasks.DeviceListLoader;
import com.lorromex.capture.tasks.RecordingDetailsChecker;
import com.lorromex.common.AppletParamNames;
import com.lorromex.common.FormUtils;
import com.lorromex.common.HtmlPanes;
import com.lorromex.common.HttpClient;
import com.lorromex.common.Logger;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.ScalingUtils;
import com.lorromex.common.ThreadUtils;
import com.lorromex.editor.AccountChooser;
import com.lorromex.editor.AppletParams;
import com.lorromex.editor.DialogHost;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.editor.EditorManager;
import com.lorromex.editor.GoogleDataLoader;
import com.lorromex.editor.SomSession;
import com.lorromex.editor.body.AppletBody;
import com.lorromex.modify.ModStringParser;
import com.lorromex.modify.ModDescriptor;
import com.lorromex.oauth.ScopedAccountManager;
import com.lorromex.oauth.VimeoAccounts;
import com.lorromex.youtube.YouTubeLogin;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Insets;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.border.Border;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTMLDocument;

public class ActionPanelController
{
    /**
     * Receives description changes. It stays null until setListener is called, because the
     * constructor never assigns it.
     */
    Listener listener;

    private JPanel mainPanel;
    /**
     * Holds either a password read from stored credentials or, once startUpload has taken an OAuth
     * account, the marker password. The youtube branch of the constructor uses that marker to tell
     * the two kinds of account apart.
     */
    JPasswordField passwordField;
    JTextPane youtubeAccountPane;
    JTextField tagsField;
    /**
     * Language keys of the caption tracks ticked for upload. Being a HashSet, it holds each key
     * once and its iteration order is not defined.
     */
    Set selectedCaptions;
    /**
     * Key of the caption track shown in playback, or the empty string when none is shown.
     * addCaptions and removeCaptions keep it either empty or a member of selectedCaptions.
     */
    private String showingCaptions;
    String unusedText;
    JComboBox qualityCombo;
    /**
     * Channel details keyed by channel name, not by id. Both loadChannelList and startUpload look
     * entries up with the displayed name.
     */
    Map channelsById;
    /**
     * Channel names kept in String natural order, so the channel list pane renders them sorted.
     * When the set is empty, loadChannelList hides that pane.
     */
    Set channelNames;

    /**
     * Builds the form in a fixed order: widgets first, then the shared collections and the four
     * identity fields, then template text, combo contents, listeners and saved settings. Last
     * comes a switch on type that leaves visible only the panels that target uses. The constructor
     * also reaches beyond this panel: it clears the applet's captions, may make an HTTP session
     * check on the calling thread, and starts background loading of channels or Google data.
     */
    public ActionPanelController(final String videoId, ActionPanel.Type type, EditorDisplayProperties templates, String templateKey)
    {
        // Must come first, because every widget field is null until initComponents builds it and
        // nearly every line below touches one.
        this.initComponents();
        // The collections are created before loadCaptionsList and the channel loader thread,
        // further down, can reach them.
        this.selectedCaptions = new HashSet();
        this.showingCaptions = "";
        this.channelsById = new TreeMap();
        this.channelNames = new TreeSet();

        // The four identity fields are set before any template lookup below, since those lookups
        // read templates and templateKey.
        this.type = type;
        this.videoId = videoId;
        this.templates = templates;
        this.templateKey = templateKey;

        // Read once. The same flag sets up renderers, listeners, quality and colour options below,
        // so a later change in session state is not seen by anything configured here.
        final boolean isPro = SomSession.isUp();

        // The header uses the processed template lookup, while the footer uses the raw one passed
        // through setLinkedHtml. showOnlyMessage later puts a status page into this same footer
        // pane.
        HtmlPanes.setHtml(headerPane, this.templates.getTemplate(templateKey, "form.header.html"));
        HtmlPanes.setLinkedHtml(footerPane, this.templates.getRawTemplate(templateKey, "form.footer.html"));
        // The reset handler stays attached to the footer pane, so it also hears links in any
        // message that showOnlyMessage later writes there.
        footerPane.addHyperlinkListener(new ResetCommandHandler(this));

        // The text areas take the title field's border and font so that all inputs look alike.
        Border noBorder = titleField.getBorder();
        descriptionArea.setBorder(noBorder);
        notesArea.setBorder(noBorder);

        Font defaultFont = titleField.getFont();
        descriptionArea.setFont(defaultFont);
        notesArea.setFont(defaultFont);

        // One listener instance is shared by both text areas.
        TextKeyListener keyListener = new TextKeyListener(this);
        descriptionArea.addKeyListener(keyListener);
        notesArea.addKeyListener(keyListener);

        // The label panel starts hidden, and nothing in this constructor shows it again. The
        // custom link panel returns only in the default-target branch.
        labelPanel.setVisible(false);
        customLinkPanel.setVisible(false);

        customLinkField.setDocument(new FormUtils.AlphaNumericTextDocument());

        // help
        HtmlPanes.setHtml(customLinkHelpPane, this.templates.getRawTemplate(templateKey, "form.customurlhelp.html"));

        HtmlPanes.configureTextArea(this.descriptionArea);
        HtmlPanes.configureTextArea(this.notesArea);

        // video type selector
        for (ActionPanel.VideoType videoTypeChoice : ActionPanel.VideoType.values()) {
            videoTypeCombo.addItem(videoTypeChoice);
        }

        // video quality selector
        for (ActionPanel.VideoQuality q : ActionPanel.VideoQuality.values()) {
            qualityCombo.addItem(q);
        }

        // Restores the last video type, falling back to mp4. The stored value must be a VideoType,
        // or the cast throws.
        ActionPanel.VideoType defaultType = (ActionPanel.VideoType) EditorManager.getSettings()
                .getOrDefault("publishVideoType", ActionPanel.VideoType.mp4);
        videoTypeCombo.setSelectedItem(defaultType);

        // Quality is stored under a key tied to mp4, and its panel appears only for mp4 on a pro
        // session. Every target branch except export hides the panel again later.
        ActionPanel.VideoQuality defaultQuality = (ActionPanel.VideoQuality) EditorManager.getSettings()
                .getOrDefault("publishVideoQuality_mp4", ActionPanel.VideoQuality.Normal);
        qualityCombo.setSelectedItem(defaultQuality);
        qualityPanel.setVisible(defaultType == ActionPanel.VideoType.mp4 && isPro);

        // The renderer and the listener both receive the pro flag. The listener is attached after
        // the saved type is selected, so restoring the type does not fire it.
        videoTypeCombo.setRenderer(new ActionPanel.ComboRenderer(isPro));
        videoTypeCombo.addActionListener(new VideoTypeListener(this, videoTypeCombo, isPro, isPro));

        // language selector
        String defaultLanguage = (String) EditorManager.getSettings().get("Language");
        if (defaultLanguage == null) {
            String defaultCountry = Locale.getDefault().getLanguage();

            try {
                ActionPanel.CaptionLanguage l = ActionPanel.CaptionLanguage.valueOf(defaultCountry);
                // The enum's toString, not its name(), is what the two combos below compare
                // against.
                defaultLanguage = l.toString();
            } catch (Exception e) {
                defaultLanguage = "English";
            }
        }

        // category selector
        for (int i = 0; i < ActionPanel.YouTubeCategory.values().length; i++) {
            ActionPanel.YouTubeCategory youTubeCategory = ActionPanel.YouTubeCategory.values()[i];
            categoryCombo.addItem(youTubeCategory);
        }

        // privacy
        if (type == ActionPanel.Type.youtube || type == ActionPanel.Type.gdocs) {

            if (type == ActionPanel.Type.youtube) {
                for (int i = 0; i < ActionPanel.YouTubePrivacy.values().length; i++) {
                    ActionPanel.YouTubePrivacy youTubePrivacy = ActionPanel.YouTubePrivacy.values()[i];
                    privacyCombo.addItem(youTubePrivacy);
                }

            } else if (type == ActionPanel.Type.gdocs) {
                for (int gd = 0; gd < ActionPanel.GDocsPrivacy.values().length; gd++) {
                    privacyCombo.addItem(ActionPanel.GDocsPrivacy.values()[gd]);
                }

            }

            privacyCombo.setRenderer(new ActionPanel.ComboRenderer(isPro));
            // The guard is attached before the youtube and gdocs branches select a saved privacy
            // value. JComboBox.setSelectedItem fires an action event, so that restore reaches this
            // listener.
            privacyCombo.addActionListener(new SelectionGuardListener(this, privacyCombo, isPro));
        }

        // embed privacy
        embedPanel.setVisible(false);
        // Every embed choice is offered, but embedPanel was hidden just above and nothing in this
        // constructor shows it again.
        if (type == ActionPanel.Type.vimeo) {
            for (int i = 0; i < ActionPanel.VimeoEmbedPrivacy.values().length; i++) {
                embedPrivacyCombo.addItem(ActionPanel.VimeoEmbedPrivacy.values()[i]);
            }

            for (int vo = 0; vo < ActionPanel.VimeoPrivacy.values().length; vo++) {
                // Every VimeoPrivacy value except users is offered in the combo.
                if (ActionPanel.VimeoPrivacy.values()[vo] != ActionPanel.VimeoPrivacy.users) {
                    privacyCombo.addItem(ActionPanel.VimeoPrivacy.values()[vo]);
                }
            }

            // Vimeo gets its own pair of privacy listeners instead of the renderer and guard used
            // for YouTube and Drive.
            privacyCombo.addActionListener(new PrivacyActionListener(this));
            embedPrivacyCombo.addActionListener(new EmbedPrivacyListener(this));
        }

        // restore the last used category
        String ytCategory = ((String) EditorManager.getSettings().get("ytCategory"));
        // The saved category must be a YouTubeCategory constant name, because Enum.valueOf throws
        // on any other string. With no saved value, the combo stays on its first item.
        if (ytCategory != null) {
            categoryCombo.setSelectedItem(ActionPanel.YouTubeCategory.valueOf(ytCategory));
        }

        // captions choices
        for (int j = 0; j < ActionPanel.CaptionLanguage.values().length; j++) {
            ActionPanel.CaptionLanguage l = ActionPanel.CaptionLanguage.values()[j];
            captionLanguageCombo.addItem(l);

            if (l.toString().equals(defaultLanguage)) {
                captionLanguageCombo.setSelectedItem(l);
            }
        }

        // language choices
        languageCombo.addItem("Choose a language...");
        for (int lc = 0; lc < ActionPanel.SOMLanguage.values().length; lc++) {
            ActionPanel.SOMLanguage l = ActionPanel.SOMLanguage.values()[lc];
            languageCombo.addItem(l);
            if (l.toString().equals(defaultLanguage)) {
                languageCombo.setSelectedItem(l);
            }
        }
        // The listener is attached after the default is chosen, so the preselection above does not
        // notify it.
        languageCombo.addActionListener(new LanguageChangeListener(this));

        // captions
        HtmlPanes.setHtml(captionsHeaderPane, templates.getTemplate(templateKey, "captions.loadbox.header.html"));
        HtmlPanes.setHtml(captionsMessagePane, templates.getTemplate(templateKey, "captions.loadbox.message.html"));

        HtmlPanes.setHtml(captionsCloseLinkPane, templates.getTemplate(templateKey, "captions.loadbox.close.html"));
        captionsCloseLinkPane.addHyperlinkListener(new CaptionsCloseListener(this));

        // add notes
        addNoteButton.addActionListener(new AddNoteListener(this));
        HtmlPanes.setHtml(this.addNotesLinkPane, "<a href=\"show\" style=\"color:#333333;\">Add Notes...</a>");
        this.addNotesLinkPane.addHyperlinkListener(new ShowNotesListener(this));
        notesEditPanel.setVisible(false);
        addNotesLinkPane.setVisible(true);

        // custom link
        customLinkField.setVisible(false);
        removeCustomLinkPane.setVisible(false);
        HtmlPanes.setHtml(customLinkPane, "<a href=\"show\" style=\"color:#333333;\">Use Custom Link...</a>");
        customLinkPane.addHyperlinkListener(new CustomLinkListener(this));

        HtmlPanes.setHtml(removeCustomLinkPane, "<a href=\"close\"><img src=\"/note_remove.png\"></a>");
        removeCustomLinkPane.addHyperlinkListener(new EditorCommandHandler(this));

        // set private password
        setPasswordField.setVisible(false);
        removePasswordLinkPane.setVisible(false);
        HtmlPanes.setHtml(setPasswordLinkPane, "<a href=\"show\" style=\"color:#333333;\">Set Password...</a>");
        setPasswordLinkPane.addHyperlinkListener(new ShowMessageHandler(this));

        HtmlPanes.setHtml(removePasswordLinkPane, "<a href=\"close\"><img src=\"/note_remove.png\"></a>");
        removePasswordLinkPane.addHyperlinkListener(new CloseMessageHandler(this));

        // options show/hide
        HtmlPanes.setHtml(advancedOptionsLinkPane, "<div style=\"padding:3px 0 0 0;\"><a href=\"show\" style=\"color:#333333;\">Show Advanced Options...</a></div>");
        advancedOptionsLinkPane.addHyperlinkListener(new ShowAdvancedListener(this));
        mouseOptionsPanel.setVisible(false);
        advancedOptionsLinkPane.setVisible(true);

        // The listener is attached to the radio's button model. rescaleWidthField starts disabled
        // in initComponents.
        rescaleWidthRadio.getModel().addChangeListener(new ToggleEnabledListener(this));
        // applyRescale parses any non-empty text in this field with Integer.valueOf, so only
        // digits should reach it.
        rescaleWidthField.setDocument(new FormUtils.IntTextDocument());
        chooseFileButton.addActionListener(new CaptionUploadAction(this));

        captionsLoadPanel.setVisible(false);

        // AppletBody's applet must be a CaptureApplet. The same cast is repeated in each method
        // that needs the applet.
        CaptureApplet capApplet = (CaptureApplet) AppletBody.getApplet();
        // Captions are cleared before the list is built, so playback starts with none shown,
        // matching the empty showingCaptions.
        capApplet.setCaptions("setCaptions", "", false, false);
        this.loadCaptionsList();

        // This handler covers links in the caption list. loadCaptionsList gives each row's form
        // control its own toggle listener.
        captionsListPane.addHyperlinkListener(new CaptionActionHandler(this));

        uploadButton.addActionListener(new UploadButtonListener(this));
        // Default side bars are selected at start. Pro sessions also see the custom colour panel,
        // and other sessions see the disabled pro-only radio instead.
        defaultColorRadio.setSelected(true);
        customColorPanel.setVisible(isPro);
        customColorProRadio.setVisible(!isPro);

        // restore back the side bar color settings
        Color currentSetting = (Color) EditorManager.getSettings().getOrDefault("backgroundColor", Color.WHITE);
        if (currentSetting != null) {
            sideBarColorPanel.setBackground(currentSetting);
        }

        // A saved shadow choice defaults to on. The box stays hidden here, and each target branch
        // decides whether to show it.
        Boolean shadowSetting = (Boolean) EditorManager.getSettings().getOrDefault("backgroundShadow", Boolean.valueOf(true));
        if (shadowSetting != null) {
            dropShadowCheck.setSelected(shadowSetting);
        }
        dropShadowCheck.setVisible(false);

        // These listeners are registered after the swatch and shadow are restored, so the restore
        // does not reach them. When a branch later ticks customColorRadio, the listener does fire.
        customColorRadio.addChangeListener(new BackgroundColorListener(this, capApplet));
        customColorRadio.addActionListener(new DeferredActionListener(this));
        dropShadowCheck.addChangeListener(new DropShadowListener(this, capApplet));
        sideBarColorPanel.addMouseListener(new SideBarColorClickListener(this));

        // Must run before the check box listeners below. Restoring then does not fire them, and
        // each listener is built with the restored state.
        this.restoreCaptureOptions();

        // Each toggle is handed its box's current state, already restored from settings, together
        // with the applet it updates.
        this.showMouseClicksCheck.addChangeListener(new ShowClicksToggle(this, showMouseClicksCheck.isSelected(), capApplet));
        this.showMouseHaloCheck.addChangeListener(new ShowKeysToggle(this, showMouseHaloCheck.isSelected(), capApplet));
        this.showMouseCursorCheck.addChangeListener(new ShowCursorToggle(this, showMouseCursorCheck.isSelected(), capApplet));
        this.removeWebCamCheck.addChangeListener(new HideOverlayToggle(this, removeWebCamCheck.isSelected(), capApplet));
        this.removeAudioCheck.addChangeListener(new RemoveAudioListener(this, removeAudioCheck.isSelected(), capApplet));

        // Java playback stays hidden for every target except the default one, and there only when
        // pro options are shown.
        this.javaPlaybackCheck.setVisible(false);
        this.javaPlaybackCheck.addChangeListener(new ViewToggleHandler(this, javaPlaybackCheck.isSelected(), capApplet));

        // The side bar and folder panels start hidden. Each branch reveals only what its target
        // supports.
        sideBarsPanel.setVisible(false);
        folderPanel.setVisible(false);

        // Java allows default before the cases. Any type other than youtube, vimeo, gdocs and
        // export lands here, which is the target that needs a logged-in session.
        switch (type) {
            default: {
                // No email means no logged-in session, so the login-needed page replaces the form.
                // The playback setup after this if still runs.
                if (SomSession.getEmail().length() == 0) {
                    Logger.info("Vidora No email found for session so showing the needlogin html.");
                    this.showOnlyMessage(this.templates.getTemplate(templateKey, "form.needlogin.html"));
                } else {
                    // This HTTP call blocks the constructing thread. An empty reply is treated as
                    // a session that failed the check.
                    String checkResult = HttpClient.fetch("https://vidora.example/user/checksession?s="
                            + SomSession.getSession());
                    if (checkResult.length() == 0) {
                        Logger.info("Vidora Session didn't checkout.");
                        this.showOnlyMessage(this.templates.getTemplate(templateKey, "form.needlogin.html"));
                    } else {
                        // The reply is expected as two comma-separated fields, maximum minutes
                        // then uploads left; for example, 15,3 gives 15 and 3. Any other shape
                        // keeps these fallbacks of 900 minutes and one upload, and is only logged.
                        String maxMinutes = "900";
                        String uploadsLeft = "1";
                        String[] checkParts = checkResult.split(",");
                        if (checkParts.length == 2) {
                            maxMinutes = checkParts[0];
                            uploadsLeft = checkParts[1];
                        } else {
                            Logger.info("Failed to split check session: " + checkResult);
                        }
                        // Only an uploads-left value of exactly 0 blocks the upload with the limit
                        // page. Any other text, a non-number included, lets the form continue.
                        if (uploadsLeft.equals("0")) {
                            Logger.info("Premium hosting maxed out.");
                            this.showOnlyMessage(this.templates.getTemplate(templateKey, "form.phmaxed.html"));
                        } else {
                            // The limit adds 30 seconds of grace: 15 minutes gives 15*60+30 = 930
                            // seconds, the default. A minute field that fails to parse keeps 930,
                            // while the 900-minute fallback gives 54030.
                            int defaultMaxSeconds = 930;
                            int maxSeconds = defaultMaxSeconds;
                            try {
                                maxSeconds = Integer.parseInt(maxMinutes) * 60 + 30;
                            } catch (NumberFormatException e) {
                                Logger.error("Failed to parse checksession: " + checkResult, e);
                            }
                            Logger.info("Vidora Checking video duration for id: " + this.videoId + " (max: "
                                    + maxSeconds + ")");
                            // Reset before the check, which runs synchronously on this thread, so
                            // durationMs is read only after run returns.
                            durationMs = 0L;
                            new RecordingDetailsChecker(this.videoId, new SessionListener(this)).run();
                            Logger.info("Vidora Found durationMS for id: " + this.videoId + " (full: " + durationMs + ")");
                            // Trimmed time is subtracted only when a cuts mod exists and has
                            // marks. For example, 1,200,000 ms recorded with 300,000 ms trimmed
                            // leaves 900,000, which is within the default 930,000 ms.
                            if (ModType.cuts.findMod(this.videoId) != null) {
                                MarkPositions positions = ModType.cuts.readMarks(ModType.cuts.findMod(this.videoId));
                                if (!positions.getMarks().isEmpty()) {
                                    durationMs -= positions.getTotalLength();
                                }
                            }
                            Logger.info("Vidora Found durationMS after cuts for id: " + this.videoId + " (with cuts: "
                                    + durationMs + ")");
                            // Any maximum above the 930-second default counts as an extended
                            // allowance. It unlocks the pro options and clears the notes and
                            // comments options further down.
                            boolean extendedLimit = maxSeconds > defaultMaxSeconds;
                            // The limit is compared in milliseconds, and a duration exactly equal
                            // to the limit still passes.
                            if (durationMs > maxSeconds * 1000) {
                                Logger.info("Vidora Duration too long for upload so showing toolong html. (durationMS: "
                                        + durationMs + ")");
                                this.showOnlyMessage(this.templates.getTemplate(templateKey, "form.toolong.html"));
                            } else {
                                // Pro options show for a pro session or an extended allowance. The
                                // flag is also used after this block to choose the playback width
                                // cap.
                                proOptionsShown = isPro || extendedLimit;
                                // This target uses the session's own options, so language, type,
                                // quality, size, tags, privacy and account choices are hidden, and
                                // the custom link and session account are shown.
                                languagePanel.setVisible(false);
                                descriptionStarLabel.setVisible(false);
                                customLinkPanel.setVisible(true);
                                videoTypePanel.setVisible(false);
                                qualityPanel.setVisible(false);
                                sizePanel.setVisible(false);
                                tagsPanel.setVisible(false);
                                showNotesCheck.setVisible(false);
                                privacyPanel.setVisible(false);
                                javaPlaybackCheck.setVisible(proOptionsShown);
                                showMouseCursorCheck.setVisible(proOptionsShown);
                                showMouseHaloCheck.setVisible(proOptionsShown);
                                showMouseClicksCheck.setVisible(proOptionsShown);
                                dropShadowCheck.setVisible(false);
                                accountPanel.setVisible(false);
                                uploadButton.setText("Upload to Vidora");
                                somAccountPanel.setVisible(true);
                                somAccountLabel.setText(SomSession.getEmail());
                                // With an extended allowance, both boxes are unticked before being
                                // hidden, so hidden options are left off.
                                if (extendedLimit) {
                                    allowNotesCheck.setSelected(false);
                                    allowCommentsCheck.setSelected(false);
                                    allowNotesCheck.setVisible(false);
                                    allowCommentsCheck.setVisible(false);
                                }
                                // The password panel stays only where EditorDisplayProperties
                                // enables passwords.
                                if (!EditorDisplayProperties.isPasswordEnabled()) {
                                    passwordPanel.setVisible(false);
                                }
                                // FocusRunnable is queued on the event queue and runs after the
                                // constructor has returned.
                                EventQueue.invokeLater(new FocusRunnable(this));
                                showTrimNote();
                            }
                        }
                    }
                }
                // Runs for every default-target outcome, the login and limit pages included. The
                // side colour is fully transparent, the width is capped by ScalingUtils for the
                // pro state with -1 passed as the height, and stretch is on.
                capApplet.setPlaybackColor(new Color(0, 0, 0, 0));
                // proOptionsShown is still false here unless the accepted path above set it.
                int maxWidth = ScalingUtils.maxWidth(isPro || proOptionsShown);
                if (capApplet.getPlayableSize().width > maxWidth) {
                    capApplet.setPlaybackSize(new Dimension(maxWidth, -1));
                }
                capApplet.setPlaybackStretch(true);
                capApplet.updatePlayback(true);
                // The channel list starts hidden, and the combo holds a Loading... string at index
                // 0. ChannelLoadHandler runs on a thread named LoadingChannels, and startUpload
                // treats index 0 as no channel.
                channelListPane.setVisible(false);
                channelListPane.addHyperlinkListener(new ChannelListLinkListener(this));
                channelCombo.setRenderer(new ActionPanel.ChannelRenderer());
                channelCombo.addItem("Loading...");
                channelCombo.addActionListener(new ChannelSelectListener(this));
                ThreadUtils.start("LoadingChannels", new ChannelLoadHandler(this));
                break;
            }
            case youtube: {
                // Stored credentials come back as username then password. A non-empty stored
                // username ticks Remember.
                String[] accountDetails = LorroMexActionApplet.readCredentials();
                usernameField.setText(accountDetails[0]);
                passwordField.setText(accountDetails[1]);
                rememberCheck.setSelected(accountDetails[0].length() > 0);
                videoTypePanel.setVisible(false);
                qualityPanel.setVisible(false);
                passwordPanel.setVisible(false);
                channelPanel.setVisible(false);
                languagePanel.setVisible(false);
                notesPanel.setVisible(false);
                sizePanel.setVisible(false);
                showNotesCheck.setVisible(false);
                uploadButton.setText("Upload to YouTube");
                somOptionsPanel.setVisible(false);
                somAccountPanel.setVisible(false);
                tagsField.setDocument(new FormUtils.JTextFieldLimit(98));
                // Google data loading starts now, so it may be ready by upload time. startUpload
                // checks needsDownload and waits if it is not.
                GoogleDataLoader.startLoading();
                loginPanel.setVisible(false);
                accountLabel.setText("YouTube Account");
                ScopedAccountManager youtubeScope = new ScopedAccountManager("http://uploads.gdata.youtube.com/feeds");
                // A stored password other than the marker means an old username-and-password
                // account. Its panel is shown and accountChooser stays null, which sends
                // startUpload down the credential check. Otherwise the OAuth chooser is built with
                // the stored username preselected.
                if (accountDetails[1].length() > 0 && !accountDetails[1].equals("SOM+YT+OAUTH")) {
                    oldAccountPanel.setVisible(true);
                    youtubeConnectPanel.setVisible(false);
                    String shownAccount = accountDetails[0];
                    // Long names are shortened: more than 27 characters become the first 24 plus
                    // three dots, so a 30-character address is shown as 27 characters.
                    if (shownAccount.length() > 27) {
                        shownAccount = shownAccount.substring(0, 24) + "...";
                    }
                    HtmlPanes.setHtml(oldAccountPane,
                            this.templates.getTemplate("ytUpload", "oldaccount").replace("EMAIL", shownAccount));
                    // The old-account pane's links go to YoutubeActionHandler, which gets the same
                    // scope the chooser would have used.
                    oldAccountPane.addHyperlinkListener(new YoutubeActionHandler(this, youtubeScope));
                } else {
                    accountChooser = new AccountChooser(this.templates, youtubeAccountPane, "youtube", youtubeScope,
                            accountDetails[0]);
                    // Adding an account goes through Google sign-in, which needs the Google jars first.
                    accountChooser.setAddNewGate(new DispatchGuard(this));
                    accountChooser.setOnSelected(new YouTubeAccountCallback(this));
                    accountChooser.refreshOptions();
                    oldAccountPanel.setVisible(false);
                    youtubeConnectPanel.setVisible(true);
                }
                // Integer aspect test in hundredths: 1280x720 gives 128000/720 = 177, as does
                // 1920x1080, while 1024x768 gives 133. Only recordings that do not give 177 get
                // side bar options.
                boolean isWide = capApplet.getPlayableSize().width * 100 / capApplet.getPlayableSize().height == 177;
                sideBarsPanel.setVisible(!isWide);
                // Pro sessions restore whether a custom side colour was on. Drop shadow is offered
                // only for recordings that are not wide and use a custom colour.
                if (isPro) {
                    customColorRadio.setSelected((Boolean) EditorManager.getSettings()
                            .getOrDefault("backgroundColorShow", Boolean.valueOf(false)));
                    dropShadowCheck.setVisible(!isWide && customColorRadio.isSelected());
                }
                // Privacy is saved as an ordinal, which must index into YouTubePrivacy.values() or
                // the lookup throws.
                int privacyIndex = (Integer) EditorManager.getSettings().getOrDefault("ytPrivacy", Integer.valueOf(0));
                privacyCombo.setSelectedItem(ActionPanel.YouTubePrivacy.values()[privacyIndex]);
                EventQueue.invokeLater(new FocusRunnable(this));
                showTrimNote();
                // Recordings of exactly 1920x1080 keep that size, and every other size plays at
                // 1280x720. The side colour is the swatch when custom colour is on and black
                // otherwise, with stretch off.
                capApplet.setPlaybackSize(capApplet.getPlayableSize().equals(new Dimension(1920, 1080))
                        ? new Dimension(1920, 1080) : new Dimension(1280, 720));
                capApplet.setPlaybackColor(customColorRadio.isSelected() ? sideBarColorPanel.getBackground() : Color.BLACK);
                capApplet.setPlaybackShadow(dropShadowCheck.isSelected());
                capApplet.setPlaybackStretch(false);
                capApplet.updatePlayback(true);
                break;
            }
            case vimeo: {
                // Hiding the stars makes title and description optional for Vimeo, since
                // startUpload only requires fields whose star is showing.
                titleStarLabel.setVisible(false);
                descriptionStarLabel.setVisible(false);
                videoTypePanel.setVisible(false);
                qualityPanel.setVisible(false);
                tagsPanel.setVisible(true);
                categoryPanel.setVisible(false);
                passwordPanel.setVisible(false);
                channelPanel.setVisible(false);
                languagePanel.setVisible(false);
                notesPanel.setVisible(false);
                sizePanel.setVisible(false);
                showNotesCheck.setVisible(false);
                uploadButton.setText("Upload to Vimeo");
                somOptionsPanel.setVisible(false);
                somAccountPanel.setVisible(false);
                loginPanel.setVisible(false);
                captionsPanel.setVisible(false);
                accountLabel.setText("Vimeo Account");
                accountPanel.setVisible(true);
                // Vimeo always uses the OAuth chooser, with the account saved under
                // lastVimeoUploadAccount preselected, so accountChooser is never null for this
                // target.
                accountChooser = new AccountChooser(this.templates, youtubeAccountPane, "vimeo",
                        VimeoAccounts.getAccountManager(),
                        (String) EditorManager.getSettings().getOrDefault("lastVimeoUploadAccount", ""));
                accountChooser.refreshOptions();
                oldAccountPanel.setVisible(false);
                youtubeConnectPanel.setVisible(true);
                // Same integer aspect test as the youtube branch: only results other than 177 get
                // side bar options.
                boolean isWide = capApplet.getPlayableSize().width * 100 / capApplet.getPlayableSize().height == 177;
                sideBarsPanel.setVisible(!isWide);
                if (isPro) {
                    customColorRadio.setSelected((Boolean) EditorManager.getSettings()
                            .getOrDefault("backgroundColorShow", Boolean.valueOf(false)));
                    dropShadowCheck.setVisible(!isWide && customColorRadio.isSelected());
                }
                // Vimeo privacy is saved by enum name. If the stored value is not a String, the
                // cast throws and the empty catch keeps anybody. Any stored string must still name
                // a VimeoPrivacy constant for valueOf.
                String vimeoPrivacy = ActionPanel.VimeoPrivacy.anybody.name();
                try {
                    vimeoPrivacy = (String) EditorManager.getSettings().getOrDefault("vimeoPrivacy", vimeoPrivacy);
                } catch (Exception e) {
                }
                privacyCombo.setSelectedItem(ActionPanel.VimeoPrivacy.valueOf(vimeoPrivacy));
                privacyLabel.setText("Who can watch?");
                // Embed privacy follows the same rule, with anywhere as the fallback when the
                // stored value is missing or of another type.
                String embedPrivacy = ActionPanel.VimeoEmbedPrivacy.anywhere.name();
                try {
                    embedPrivacy = (String) EditorManager.getSettings().getOrDefault("vimeoEmbedPrivacy", embedPrivacy);
                } catch (Exception e) {
                }
                embedPrivacyCombo.setSelectedItem(ActionPanel.VimeoEmbedPrivacy.valueOf(embedPrivacy));
                EventQueue.invokeLater(new FocusRunnable(this));
                showTrimNote();
                capApplet.setPlaybackSize(capApplet.getPlayableSize().equals(new Dimension(1920, 1080))
                        ? new Dimension(1920, 1080) : new Dimension(1280, 720));
                capApplet.setPlaybackColor(customColorRadio.isSelected() ? sideBarColorPanel.getBackground() : Color.BLACK);
                capApplet.setPlaybackShadow(dropShadowCheck.isSelected());
                capApplet.setPlaybackStretch(false);
                capApplet.updatePlayback(true);
                break;
            }
            // Drive keeps title, sharing, account and folder choices, and hides description, tags,
            // captions and the session options.
            case gdocs: {
                videoTypePanel.setVisible(false);
                qualityPanel.setVisible(false);
                passwordPanel.setVisible(false);
                languagePanel.setVisible(false);
                notesPanel.setVisible(false);
                sizePanel.setVisible(false);
                showNotesCheck.setVisible(false);
                uploadButton.setText("Upload to Google Drive");
                somOptionsPanel.setVisible(false);
                somAccountPanel.setVisible(false);
                tagsPanel.setVisible(false);
                descriptionPanel.setVisible(false);
                captionsPanel.setVisible(false);
                loginPanel.setVisible(false);
                channelPanel.setVisible(false);
                GoogleDataLoader.startLoading();
                // The scope object is given to the chooser, which lists and adds accounts for it.
                ScopedAccountManager docsScope = new ScopedAccountManager("https://docs.google.com/feeds/");
                accountLabel.setText("Google Account");
                // The last Drive account is read from lastGoogleDocsUploadAccount. accountChooser
                // is set here, and loadGoogleDocsFolders needs it to look up per-account folders.
                accountChooser = new AccountChooser(this.templates, youtubeAccountPane, "googledocs", docsScope,
                        (String) EditorManager.getSettings().getOrDefault("lastGoogleDocsUploadAccount", ""));
                // Adding an account goes through Google sign-in, which needs the Google jars first.
                accountChooser.setAddNewGate(new DispatchGuard(this));
                accountChooser.setOnSelected(new GoogleDocsAccountCallback(this));
                accountChooser.refreshOptions();
                oldAccountPanel.setVisible(false);
                youtubeConnectPanel.setVisible(true);
                folderPanel.setVisible(true);
                folderCombo.setRenderer(new ActionPanel.ChannelRenderer());
                // The first anchor has an empty href and no text. Browse and Remove carry the add
                // and remove commands to FolderActionHandler.
                HtmlPanes.setHtml(folderPane,
                        "<a href=\"\"></a><a href=\"add\">Browse</a>&nbsp;|&nbsp<a href=\"remove\">Remove</a>");
                folderPane.addHyperlinkListener(new FolderActionHandler(this));
                // RefreshRunnable is queued on the event queue and runs after the constructor
                // returns, by which time accountChooser is set.
                EventQueue.invokeLater(new RefreshRunnable(this));
                // Sharing falls back to the UNLISTED ordinal when nothing is saved, and any saved
                // index must fit GDocsPrivacy.values().
                int privacyIndex = (Integer) EditorManager.getSettings()
                        .getOrDefault("gdocsPrivacy", Integer.valueOf(ActionPanel.GDocsPrivacy.UNLISTED.ordinal()));
                privacyCombo.setSelectedItem(ActionPanel.GDocsPrivacy.values()[privacyIndex]);
                privacyLabel.setText("Sharing");
                // Same aspect test as the other hosted branches.
                boolean isWide = capApplet.getPlayableSize().width * 100 / capApplet.getPlayableSize().height == 177;
                sideBarsPanel.setVisible(!isWide);
                if (isPro) {
                    customColorRadio.setSelected((Boolean) EditorManager.getSettings()
                            .getOrDefault("backgroundColorShow", Boolean.valueOf(false)));
                    dropShadowCheck.setVisible(!isWide && customColorRadio.isSelected());
                }
                EventQueue.invokeLater(new FocusRunnable(this));
                showTrimNote();
                capApplet.setPlaybackSize(capApplet.getPlayableSize().equals(new Dimension(1920, 1080))
                        ? new Dimension(1920, 1080) : new Dimension(1280, 720));
                capApplet.setPlaybackColor(customColorRadio.isSelected() ? sideBarColorPanel.getBackground() : Color.BLACK);
                capApplet.setPlaybackShadow(dropShadowCheck.isSelected());
                capApplet.setPlaybackStretch(false);
                capApplet.updatePlayback(true);
                break;
            }
            // Export hides publishing fields and keeps type, size, notes and options. No account
            // chooser is created, and startUpload only runs its account step for the three hosted
            // targets.
            case export:
                titlePanel.setVisible(false);
                descriptionPanel.setVisible(false);
                channelPanel.setVisible(false);
                passwordPanel.setVisible(false);
                languagePanel.setVisible(false);
                tagsPanel.setVisible(false);
                privacyPanel.setVisible(false);
                sideBarsPanel.setVisible(false);
                dropShadowCheck.setVisible(false);
                somOptionsPanel.setVisible(false);
                somAccountPanel.setVisible(false);
                accountPanel.setVisible(false);
                uploadButton.setText("Save Video");
                // The full size label shows the real dimensions, for example Full Size (1366x768).
                fullSizeRadio.setText("Full Size (" + capApplet.getPlayableSize().width + "x"
                        + capApplet.getPlayableSize().height + ")");
                HtmlPanes.setHtml(updateDisplayPane, "<a href='' style='font-size:8px;'>Update&nbsp;Display</a>");
                // Pro sessions restore the custom colour state, although the side bar panel stays
                // hidden here until applyRescale decides to show it.
                if (isPro) {
                    customColorRadio.setSelected((Boolean) EditorManager.getSettings()
                            .getOrDefault("backgroundColorShow", Boolean.valueOf(false)));
                }
                updateDisplayPane.addHyperlinkListener(new RefreshListener(this));
                // Export queues FocusRequester, where the other targets use FocusRunnable.
                EventQueue.invokeLater(new FocusRequester(this));
                showTrimNote();
                // Both radios share one listener class. The rescale radio has its own model
                // listener, attached earlier.
                hdSizeRadio.addChangeListener(new CheckStateListener(this));
                fullSizeRadio.addChangeListener(new CheckStateListener(this));
                break;
        }
    }

    /**
     * The target, recording id and template source are set once in the constructor. templateKey
     * selects the template set for every lookup the helpers make.
     */
    ActionPanel.Type type;
    String videoId;
    EditorDisplayProperties templates;
    String templateKey;

    /**
     * Works out the playback size from the size controls. Any text in the rescale field wins, even
     * if another radio is selected, giving that width with height -1. Otherwise HD gives 1280x720,
     * and full size leaves scale null. Side bars show only when the shape changes. Colour and
     * shadow reach the applet only for a live pro session, before the final repaint.
     */
    final void applyRescale() {

        Dimension scale = null;
        if (rescaleWidthField.getText().length() > 0) {
            // Integer.valueOf throws on anything but an integer, so this relies on the field's
            // integer document.
            scale = new Dimension(Integer.valueOf(rescaleWidthField.getText()).intValue(), -1);

        } else if (hdSizeRadio.isSelected()) {
            scale = new Dimension(1280, 720);
        }

        // adjust the capture envelope
        CaptureApplet capApplet = (CaptureApplet) AppletBody.getApplet();
        capApplet.setPlaybackSize(scale);

        // the side bars are needed when the rescaled video has a different aspect ratio than the recording
        boolean rescaleHidesSecWallpaper = (scale != null && scale.height > 0)
                && ((capApplet.getPlayableSize().width * 100) / (capApplet.getPlayableSize().height)) != ((scale.width * 100) / (scale.height));

        sideBarsPanel.setVisible(rescaleHidesSecWallpaper);

        // applet side bar setting
        if (SomSession.isUp()) {
            // For pro sessions, the shadow option shows only when side bars show and custom colour
            // is on.
            dropShadowCheck.setVisible(rescaleHidesSecWallpaper && customColorRadio.isSelected());

            Color sideBgColor = (customColorRadio.isSelected()) ? sideBarColorPanel.getBackground() : Color.BLACK;
            capApplet.setPlaybackColor(sideBgColor);
            capApplet.setPlaybackShadow(dropShadowCheck.isSelected());
            capApplet.setPlaybackStretch(false);
        }

        // repaint
        capApplet.updatePlayback(true);

    }

    // captions
    final void toggleCaptions(String lang) {

        if (selectedCaptions.contains(lang)) {
            removeCaptions(lang);
        } else {
            addCaptions(lang);
        }

    }

    /**
     * Drops a language. If it was the one playing, another selected language takes over, picked by
     * HashSet iteration and so not predictable. If none remain, captions are cleared. A language
     * that is not playing only leaves the set.
     */
    final void removeCaptions(String lang) {
        selectedCaptions.remove(lang);
        Logger.info("Removed captions from selected list: " + lang + "(current list: " + selectedCaptions + ")");

        if (showingCaptions.equals(lang)) {
            CaptureApplet capApplet = (CaptureApplet) AppletBody.getApplet();

            if (!selectedCaptions.isEmpty()) {
                // point captions at the next one in the list
                showingCaptions = (String) selectedCaptions.iterator().next();
                Logger.info("Removing currently showing captions so moving to next one that is still selected: " + showingCaptions);
            } else {
                showingCaptions = "";
                Logger.info("Removing currently showing captions and no others so clearing captions");
            }

            capApplet.setCaptions("setCaptions", showingCaptions, false);
        }

    }

    /**
     * Adds the language if it is missing and always makes it the shown track, so adding an already
     * selected language still switches playback to it.
     */
    final void addCaptions(String lang) {
        // toggle on
        if (!selectedCaptions.contains(lang)) {
            selectedCaptions.add(lang);
            Logger.info("Added captions to selected list: " + lang + "(current list: " + selectedCaptions + ")");
        }

        // when exporting, hand the previously shown captions to a later refresh
        if (type == ActionPanel.Type.export && showingCaptions.length() != 0 && !showingCaptions.equals(lang)) {
            final String oldCaption = showingCaptions;
            // The old key is copied into a final local before showingCaptions is overwritten
            // below. The runnable runs only after this method has switched playback to the new
            // language.
            EventQueue.invokeLater(new ShowAndRefreshRunnable(this, oldCaption));
        }

        Logger.info("Taking this newly selected captions to show: " + lang);
        showingCaptions = lang;
        CaptureApplet capApplet = (CaptureApplet) AppletBody.getApplet();
        capApplet.setCaptions("setCaptions", showingCaptions, false);
    }

    /**
     * Shows the trim banner through showInfoMessage when this recording has a cuts mod with marks.
     * The wording says saving for export and uploading otherwise. Without marks, the message pane
     * is left as it was.
     */
    final void showTrimNote() {

        // show trim notification banner if they've trimmed the video
        if (ModType.cuts.findMod(videoId) != null) {
            if (!ModType.cuts.readMarks(ModType.cuts.findMod(videoId)).getMarks().isEmpty()) {
                String modeWord = "uploading";
                if (type == ActionPanel.Type.export) {
                    modeWord = "saving";
                }
                showInfoMessage("<b>Note:</b> You're only " + modeWord + " the part of your recording selected between the trim sliders.");
            }
        }

    }

    /**
     * Turns the form into a status page. The footer gets the message as linked HTML, and the
     * input, option and account panels are hidden together with the upload button panel, so
     * nothing is left to submit.
     */
    private void showOnlyMessage(String message) {
        HtmlPanes.setLinkedHtml(this.footerPane, message);
        videoTypePanel.setVisible(false);
        qualityPanel.setVisible(false);
        sizePanel.setVisible(false);
        tagsPanel.setVisible(false);
        privacyPanel.setVisible(false);
        showNotesCheck.setVisible(false);
        showMouseCursorCheck.setVisible(false);
        showMouseHaloCheck.setVisible(false);
        showMouseClicksCheck.setVisible(false);
        javaPlaybackCheck.setVisible(false);
        accountPanel.setVisible(false);
        somOptionsPanel.setVisible(false);
        somAccountPanel.setVisible(false);
        titlePanel.setVisible(false);
        descriptionPanel.setVisible(false);
        passwordPanel.setVisible(false);
        languagePanel.setVisible(false);
        captionsPanel.setVisible(false);
        notesPanel.setVisible(false);
        optionsPanel.setVisible(false);
        uploadButtonPanel.setVisible(false);
        channelPanel.setVisible(false);
    }

    LorroMexActionApplet applet;

    // implementation
    public ActionPanel.Type getType() {
        return this.type;
    }

    public void setTitle(String title) {
        titleField.setText(title);
    }

    public void setDescription(String description) {
        this.descriptionArea.setText(description);
    }

    /**
     * Fills the link field. A non-empty value also shows the field and its remove icon and hides
     * the Use Custom Link prompt. Null or empty text leaves visibility as it was.
     */
    public void setCustomLink(String customLink) {
        customLinkField.setText(customLink);
        if (customLink != null && customLink.length() > 0) {
            customLinkField.setVisible(true);
            removeCustomLinkPane.setVisible(true);
            customLinkPane.setVisible(false);
        }
    }

    /**
     * Renders the note HTML and swaps the Add Notes link for the edit panel. The caller's listener
     * is added to the display pane on every call. revalidate is needed because visibility changes
     * alter the grid layout.
     */
    public void showNote(String note, HyperlinkListener removeCallback) {
        HtmlPanes.setHtml(noteDisplayPane, note);
        noteDisplayPane.addHyperlinkListener(removeCallback);
        if (!noteDisplayPane.isVisible()) {
            noteDisplayPane.setVisible(true);
        }
        notesEditPanel.setVisible(true);
        addNotesLinkPane.setVisible(false);

        mainPanel.revalidate();
    }

    /**
     * Hides only the note display. The edit panel and the Add Notes link keep their current state.
     */
    public void hideNote() {
        noteDisplayPane.setVisible(false);
        mainPanel.revalidate();
    }

    /**
     * Follows playback: the note time shows the time played ("2:05"), so a note added now goes
     * there, and a note already made at that time is shown in the note area.
     */
    public void showAction(String time, String note) {
        noteTimeField.setText(time);
        // A null note leaves whatever is in the notes area untouched, so text being typed there
        // stays.
        if (note != null) {
            notesArea.setText(note);
        }
    }

    /**
     * Only one listener is kept, and a later call replaces the earlier one.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Told when the text kept for a time (in seconds) of the recording changes. */
    public interface Listener {
        void onDescriptionChanged(int stepNum, String updatedDescription);
    }

    /**
     * Posts the update to the event queue with invokeLater, so code on background threads can
     * report progress. StatusRunnable receives the text and the progress bar id.
     */
    public void showStatus(String text, String progressBarId) {
        EventQueue.invokeLater(new StatusRunnable(this, text, progressBarId));
    }

    public JPanel getPanel() {
        return mainPanel;
    }

    /**
     * Rebuilds the caption list. DeviceListLoader runs synchronously with an HtmlRowRenderer that
     * is handed the id list and row buffer, which are read only after run returns. The rows
     * replace CAPTIONSLIST in the list template, and each id's form control then gets a
     * CaptionToggleAction.
     */
    final void loadCaptionsList() {
        String captionsTemplate = this.templates.getTemplate(this.templateKey, "captions.list.html");
        String rowTemplate = this.templates.getTemplate(this.templateKey, "captions.list.entry.html");
        String rowButtonTemplate = this.templates.getTemplate(this.templateKey, "captions.list.entry.remove.html");

        List captionIds = new ArrayList();
        StringBuffer captionsRowsBuff = new StringBuffer();
        DeviceListLoader loader = new DeviceListLoader(videoId, new HtmlRowRenderer(this, captionIds, captionsRowsBuff,
                rowTemplate, rowButtonTemplate));
        loader.run();

        HtmlPanes.setHtml(captionsListPane, captionsTemplate.replace("CAPTIONSLIST", captionsRowsBuff.toString()));
        Iterator ids = captionIds.iterator();
        while (ids.hasNext()) {
            String id = (String) ids.next();
            // Each collected id must name an element in the rendered HTML. HTMLDocument.getElement
            // finds it by its id attribute.
            HTMLDocument htmldoc = (HTMLDocument) captionsListPane.getDocument();
            Element element = htmldoc.getElement(id);

            // find the toggle model of the row's form element
            Enumeration<?> attrs = element.getAttributes().getAttributeNames();
            while (attrs.hasMoreElements()) {
                Object attr = attrs.nextElement();
                if (attr instanceof StyleConstants && ((StyleConstants) attr).toString().equals("model")) {
                    JToggleButton.ToggleButtonModel model = (JToggleButton.ToggleButtonModel) element.getAttributes().getAttribute(attr);
                    model.addActionListener(new CaptionToggleAction(this, id));
                    break;
                }
            }
        }
    }

    /**
     * Renders the known channels into the list pane: one entry template per name, in sorted order,
     * with NAME and ID replaced, all placed inside the header template's CHANNELLIST. Every name
     * in channelNames needs a ChannelInfo under that name in channelsById.
     */
    final void loadChannelList() {
        if (channelNames.isEmpty()) {
            channelListPane.setVisible(false);
            return;
        }

        String channelsHeaderTemplate = this.templates.getTemplate(this.templateKey, "channel.list.html");
        String channelsEntryTemplate = this.templates.getTemplate(this.templateKey, "channel.list.entry.html");

        String rows = "";
        for (Iterator<String> itr = channelNames.iterator(); itr.hasNext();) {
            String name = itr.next();
            rows += channelsEntryTemplate.replace("NAME", name).replace("ID", ((ChannelInfo) channelsById.get(name)).getId());
        }

        HtmlPanes.setHtml(channelListPane, channelsHeaderTemplate.replace("CHANNELLIST", rows));
        channelListPane.setVisible(true);
    }

    /**
     * Runs an upload or save in order: clear any message, save the mouse options, run
     * PreUploadTasks, check the fields, settle the account, pick a file for export, then queue the
     * UploadTask. Each failed check shows one error and returns before anything is queued.
     */
    final void startUpload() {
        hideMessage();
        saveCaptureOptions();
        PreUploadTasks.prepare();
        PreUploadTasks.finishPreparing();
        // A field is required only while its panel and red star are on screen. isShowing also
        // needs every ancestor displayed, so, for example, a Vimeo title with its star hidden may
        // be left empty.
        boolean titleMissing = titlePanel.isShowing() && titleStarLabel.isShowing() && titleField.getText().length() == 0;
        boolean descriptionMissing = descriptionPanel.isShowing() && descriptionStarLabel.isShowing()
                && descriptionArea.getText().length() == 0;
        // Both-missing is checked first, so one combined message appears instead of two messages
        // one after the other.
        if (descriptionMissing && titleMissing) {
            showErrorMessage("Please enter a <b>Title</b> and <b>Description</b>");
            return;
        }
        if (titleMissing) {
            showErrorMessage("Please enter a <b>Title</b>");
            return;
        }
        if (descriptionMissing) {
            showErrorMessage("Please enter a <b>Description</b>");
            return;
        }
        // YouTube limits, checked in this order: title up to 60 characters, description up to
        // 5000, no angle brackets in either, then the tags.
        if (type == ActionPanel.Type.youtube) {
            if (titleField.getText().length() > 60) {
                showErrorMessage("Max <b>Title</b> length for YouTube is 60 characters.");
                return;
            }
            if (descriptionArea.getText().length() > 5000) {
                showErrorMessage("Max <b>Description</b> length for YouTube is 5000 characters.");
                return;
            }
            if (titleField.getText().contains("<") || titleField.getText().contains(">")) {
                showErrorMessage("<b>Title</b> must not contain <b>&lt;</b> or <b>&gt;</b> characters.");
                return;
            }
            if (descriptionArea.getText().contains("<") || descriptionArea.getText().contains(">")) {
                showErrorMessage("<b>Description</b> must not contain <b>&lt;</b> or <b>&gt;</b> characters.");
                return;
            }
            // Tags are split on commas, with spaces around them dropped; for example, cats, dogs
            // ,ab gives cats, dogs and ab. Each tag must be 2 to 25 characters. String.split drops
            // trailing empty parts, but a leading comma makes an empty first tag, which fails the
            // length check.
            String tags = tagsField.getText();
            if (tags.length() > 0) {
                if (tags.contains("\"")) {
                    showErrorMessage("Tags can't contain double quote marks (\")");
                    return;
                }
                for (String tag : tags.split("\\s*,\\s*")) {
                    if (tag.length() < 2) {
                        showErrorMessage("The tag \"" + tag + "\" is too short. YouTube requires tags to be at least 2 chars.");
                        return;
                    }
                    if (tag.length() > 25) {
                        showErrorMessage("The tag \"" + tag + "\" is too long. YouTube has a 25 char limit per tag.");
                        return;
                    }
                    if (tag.contains("<") || tag.contains(">")) {
                        showErrorMessage("<b>Tags</b> must not contain <b>&lt;</b> or <b>&gt;</b> characters.");
                        return;
                    }
                }
            }
        }
        // Vimeo password and users privacy need text in labelField. Any other privacy clears that
        // field before the upload is queued.
        if (type == ActionPanel.Type.vimeo) {
            ActionPanel.VimeoPrivacy vimeoPrivacy = (ActionPanel.VimeoPrivacy) privacyCombo.getSelectedItem();
            if (vimeoPrivacy == ActionPanel.VimeoPrivacy.password && labelField.getText().length() == 0) {
                showErrorMessage("Please enter password for your video on Vimeo");
                return;
            }
            if (vimeoPrivacy == ActionPanel.VimeoPrivacy.users && labelField.getText().length() == 0) {
                showErrorMessage("Please enter a comma separated list of users who can watch your video on Vimeo");
                return;
            }
            if (vimeoPrivacy != ActionPanel.VimeoPrivacy.password && vimeoPrivacy != ActionPanel.VimeoPrivacy.users) {
                labelField.setText("");
            }
        }
        // Only the three hosted targets go through the account step. Export and the default target
        // skip straight to the file and task steps.
        if (type == ActionPanel.Type.youtube || type == ActionPanel.Type.gdocs || type == ActionPanel.Type.vimeo) {
            try {
                // The finally block restores the default
                // cursor on every exit, early returns included.
                mainPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                // The Google targets need the Google jars. If they still need downloading,
                // waitForGoogleJars shows progress and receives a RetryUploadRunnable for this
                // form, and this call ends here.
                if (type != ActionPanel.Type.vimeo && GoogleDataLoader.needsDownload()) {
                    waitForGoogleJars(new RetryUploadRunnable(this));
                    return;
                }
                // accountChooser is non-null for OAuth forms and null for an old YouTube
                // username-and-password account, as decided in the constructor.
                if (accountChooser != null) {
                    Logger.info("Using oAuth for upload.");
                    // With no account, the chooser is opened and this call ends.
                    // AccountRequiredCallback receives what the chooser reports.
                    if (!accountChooser.hasAccounts()) {
                        Logger.info("No oAuth account yet so forcing to get one.");
                        accountChooser.showChooser(new AccountRequiredCallback(this));
                        return;
                    }
                    String account = accountChooser.getSelectedEmail();
                    Logger.info("Selected youtube account: " + account);
                    // The chosen email and the marker password go into the login fields. The
                    // constructor uses the same marker to recognise OAuth credentials.
                    usernameField.setText(account);
                    passwordField.setText("SOM+YT+OAUTH");
                } else {
                    Logger.info("Checking youtube account.");
                    String username = usernameField.getText();
                    String password = new String(passwordField.getPassword());
                    if (username.length() == 0 || password.length() == 0) {
                        showErrorMessage("Please enter both a <b>Username</b> and <b>Password</b> for the YouTube account you want to upload to.");
                        return;
                    }
                    try {
                        // Old accounts are checked against YouTube before upload. An
                        // IllegalAccessException from the check is reported as YouTube being
                        // unavailable, not as bad credentials.
                        if (!YouTubeLogin.check(username, password)) {
                            showErrorMessage("Sorry, YouTube says the <b>Username</b> and <b>Password</b> you entered are invalid.");
                            return;
                        }
                    } catch (IllegalAccessException e) {
                        showErrorMessage("Sorry, YouTube is temporarily unavailable. Try again in a few minutes.");
                        return;
                    }
                }
            } catch (Exception e) {
                showErrorMessage("Sorry, There's an error.  Please use the \"Send us Feedback\" link to contact us.");
                Logger.error("Failed while getting oauth account. (type: " + type + ")", e);
                return;
            } finally {
                mainPanel.setCursor(Cursor.getDefaultCursor());
            }
        }
        // The suggested name is the FileNamer name plus the type's extension; for example, demo
        // becomes demo.mp4. A null name stays null.
        String suggestedName = new FileNamer(videoId).getFileName();
        if (suggestedName != null) {
            suggestedName = suggestedName + "." + ((ActionPanel.VideoType) videoTypeCombo.getSelectedItem()).name();
        }
        ActionPanel.VideoType videoType = (ActionPanel.VideoType) videoTypeCombo.getSelectedItem();
        // Only export asks for a file, and a cancelled chooser returns null, which ends the upload
        // without a message. Other targets keep file null.
        File file = type != ActionPanel.Type.export ? null
                : EditorManager.chooseFile("Choose where to save your video.", true,
                        videoType.name().toUpperCase() + " Files", videoType.name(), suggestedName, "SaveVideoFile");
        if (type == ActionPanel.Type.export && file == null) {
            return;
        }
        // The extension is added when the chosen path does not already end with it, so out becomes
        // out.mp4 and out.mp4 stays as it is.
        String filePath = file == null ? null
                : file.getPath().endsWith(videoType.name()) ? file.getPath()
                        : file.getPath() + "." + videoType.name();
        // A video password is taken only while the password field is visible. Otherwise an empty
        // string is passed on.
        String videoPassword = setPasswordField.isVisible() ? new String(setPasswordField.getPassword()) : "";
        AppletParams params = new AppletParams(new EditorDisplayProperties(templates));
        Logger.info("Setting sid to bypass searching all capture details: " + videoId);
        params.setParam(AppletParamNames.sid, videoId);
        // Only the first parsed modification is used, and its marks are loaded through its own mod
        // type. Both are null when the recording has no modifications.
        List entries = new ModStringParser().parseModifications(videoId);
        ModDescriptor entry = entries.isEmpty() ? null : (ModDescriptor) entries.get(0);
        MarkPositions positions = entry == null ? null : entry.modType.loadMarks(entry.name);
        SelectionSet selection = new SelectionSet(videoId);
        // Only the default target leaves the channel panel visible. Index 0 is treated as no
        // channel, and the lookup uses the selected item, which is a channel name.
        ChannelInfo channel = channelPanel.isVisible() && channelCombo.getSelectedIndex() != 0
                ? (ChannelInfo) channelsById.get(channelCombo.getSelectedItem()) : null;
        UploadPublisher completion = new UploadPublisher(this, entry, positions, selection, videoPassword, channel, file);
        // Window visibility is read before the task is queued and the publish panel hidden, so it
        // reflects the windows that were open when the user started the upload.
        boolean restoreWindow = EditorManager.isEditorVisible() || EditorManager.isPreviewVisible();
        EditorManager.addTask(new UploadTask(this, params, "com.lorromex.LorroMexActionApplet",
                completion, file, videoPassword, channel, filePath));
        EditorManager.hidePublishPanel();
        // Without a live session, a PostUploadTask is queued after the upload task. With one, the
        // main window is shown again if the editor or preview had been visible.
        if (!SomSession.isUp()) {
            EditorManager.addTask(new PostUploadTask(this));
        } else if (restoreWindow) {
            EditorManager.showMainWindow();
        }
    }

    /**
     * Info and error messages share messagePane. Each call replaces its HTML, and only the colours
     * differ. The message is inserted unescaped, so callers pass markup such as bold tags.
     */
    final void showInfoMessage(String message) {
        HtmlPanes.setHtml(messagePane,
                "<div style=\"text-align:center; background-color:#FFF6BF; color:#514721; padding:10px;\">" + message
                        + "</div>");
        messagePane.setVisible(true);
    }

    final void showErrorMessage(String message) {
        Logger.info("Showing error message: " + message);
        HtmlPanes.setHtml(messagePane,
                "<div style=\"text-align:center; background-color:#FBE3E4; color:#8A1F11; padding:10px;\">" + message
                        + "</div>");
        messagePane.setVisible(true);
    }

    /**
     * Plain messages use the error styling.
     */
    final void showMessage(String message) {
        showErrorMessage(message);
    }

    final void hideMessage() {
        messagePane.setVisible(false);
    }

    /**
     * Opens a modal colour dialog seeded with the current swatch, and setVisible blocks until it
     * closes. ColorChangeListener follows each change, ColorOkListener handles OK and
     * ResetBackgroundAction handles Cancel. Passing an empty JPanel as the preview panel removes
     * the chooser's default preview.
     */
    final void chooseSideBarColor() {
        CaptureApplet capApplet = (CaptureApplet) AppletBody.getApplet();
        JColorChooser chooser = new JColorChooser(sideBarColorPanel.getBackground());
        chooser.getSelectionModel().addChangeListener(new ColorChangeListener(this, chooser, capApplet));
        chooser.setPreviewPanel(new JPanel());
        JColorChooser.createDialog(null, "Choose Side Bar Color", true, chooser, new ColorOkListener(this, chooser),
                new ResetBackgroundAction(this, capApplet)).setVisible(true);
    }

    /**
     * Applies the saved mouse options, each of which defaults to ticked. The applet is updated and
     * the options panel expanded only when at least one option is off. With all three on, the
     * panel stays collapsed behind its link.
     */
    private void restoreCaptureOptions() {
        restoreCheckBox(showMouseClicksCheck, "optionsShowClicks");
        restoreCheckBox(showMouseCursorCheck, "optionShowMouse");
        restoreCheckBox(showMouseHaloCheck, "optionShowHalo");
        if (!showMouseClicksCheck.isSelected() || !showMouseCursorCheck.isSelected() || !showMouseHaloCheck.isSelected()) {
            CaptureApplet capApplet = (CaptureApplet) AppletBody.getApplet();
            capApplet.setShowClicks(showMouseClicksCheck.isSelected());
            capApplet.setShowHalo(showMouseHaloCheck.isSelected());
            capApplet.setShowMouse(showMouseCursorCheck.isSelected());
            capApplet.updatePlayback(true);
            mouseOptionsPanel.setVisible(true);
            advancedOptionsLinkPane.setVisible(false);
        }
    }

    /**
     * Writes the three mouse options and saves the settings. The keys must match those in
     * restoreCaptureOptions, including optionsShowClicks with its s. The audio and web cam boxes
     * are not stored here.
     */
    private void saveCaptureOptions() {
        saveCheckBox(showMouseClicksCheck, "optionsShowClicks");
        saveCheckBox(showMouseCursorCheck, "optionShowMouse");
        saveCheckBox(showMouseHaloCheck, "optionShowHalo");
        EditorManager.getSettings().save();
    }

    /**
     * A missing key counts as ticked. Returns true when the box ends up cleared.
     */
    private boolean restoreCheckBox(JCheckBox box, String key) {
        boolean selected = (Boolean) EditorManager.getSettings().getOrDefault(key, Boolean.valueOf(true));
        box.setSelected(selected);
        return !selected;
    }

    private void saveCheckBox(JCheckBox box, String key) {
        EditorManager.getSettings().put(key, Boolean.valueOf(box.isSelected()));
    }

    /**
     * Shows a progress dialog naming the service, YouTube unless the form is for Drive. It then
     * starts the WaitForGoogleJarsDownload thread with a DownloadHost that gets the dialog and the
     * runnable to continue with. Each call replaces the handle kept in jarsDownloadThread.
     */
    void waitForGoogleJars(Runnable runnable) {
        String service = "YouTube";
        if (type == ActionPanel.Type.gdocs) {
            service = "Google Drive";
        }
        ProgressMessage progress = new ProgressMessage("<b>Preparing to talk to " + service + " for the first time... <b>",
                new ProgressCancelListener(this));
        DialogHost.show(progress.getComponent());
        jarsDownloadThread = ThreadUtils.start("WaitForGoogleJarsDownload", new DownloadHost(this, progress, runnable));
    }

    /**
     * Rebuilds the Drive folder combo for the selected account. My Drive comes first, then the
     * folders saved under lastGoogleDocsFolders- plus the email, and the saved last-used folder is
     * selected if equals finds it among them. googleDocsFolders is reset first, so a form with no
     * account is left with an empty list. accountChooser must already be set.
     */
    final void loadGoogleDocsFolders() {
        folderCombo.removeAllItems();
        GoogleDocsFolder rootFolder = new GoogleDocsFolder(null, "root", null, null, "My Drive", false);
        folderCombo.addItem(rootFolder);
        googleDocsFolders = new ArrayList();
        if (!accountChooser.hasAccounts()) {
            return;
        }
        googleDocsFolders = (List) EditorManager.getSettings()
                .getOrDefault("lastGoogleDocsFolders-" + accountChooser.getSelectedEmail(), googleDocsFolders);
        for (GoogleDocsFolder folder : (List<GoogleDocsFolder>) googleDocsFolders) {
            folderCombo.addItem(folder);
        }
        GoogleDocsFolder lastFolder = (GoogleDocsFolder) EditorManager.getSettings()
                .getOrDefault("lastGoogleDocsFolderUsed-" + accountChooser.getSelectedEmail(), null);
        if (lastFolder != null && googleDocsFolders.contains(lastFolder)) {
            folderCombo.setSelectedItem(lastFolder);
        }
    }

    /**
     * Builds the whole widget tree, which the constructor then reshapes per target. A panel's
     * first GridConstraints argument is its row, and the row, not the order of add calls, sets its
     * place on screen. The content rows are: header 0, type 1, quality 2, size 3, title 4,
     * description 6, channel 8, custom link 10, password 11, language 12, notes 14, tags 15,
     * privacy 16, embed 24, captions 30, side bars 35, options 37, session options 41, session
     * account 45, account 46, folder 47, message 48, upload button 49, footer 50.
     */
    private void initComponents() {
        // generated with the java ui designer
        mainPanel = new JPanel();
        // mainPanel has 25 rows, and the content panel spans all of them with its preferred and
        // maximum width fixed at 220.
        mainPanel.setLayout(new GridLayoutManager(25, 1, new Insets(0, 0, 0, 0), 0, 0));
        mainPanel.setOpaque(false);
        JPanel contentPanel = new JPanel();
        // Grid of 53 rows, with 18-pixel top and bottom insets and a 20-pixel vertical gap between
        // rows.
        contentPanel.setLayout(new GridLayoutManager(53, 1, new Insets(18, 0, 18, 5), 0, 20));
        contentPanel.setOpaque(false);
        mainPanel.add(contentPanel, new GridConstraints(0, 0, 25, 1, 8, 2, 3, 3, null, new Dimension(220, -1),
                new Dimension(220, -1), 0, false));
        titlePanel = new JPanel();
        titlePanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), 0, 5));
        titlePanel.setOpaque(false);
        contentPanel.add(titlePanel, new GridConstraints(4, 0, 2, 1, 0, 3, 3, 1, null, null, null, 0, false));
        JPanel titleInputPanel = new JPanel();
        titleInputPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 10, 0, 0), -1, -1));
        titleInputPanel.setOpaque(false);
        titlePanel.add(titleInputPanel, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        titleField = new JTextField();
        titleField.setColumns(10);
        titleField.setMargin(new Insets(2, 2, 2, 2));
        titleField.setOpaque(true);
        titleInputPanel.add(titleField, new GridConstraints(0, 0, 1, 1, 0, 1, 2, 0, null, null, null, 0, false));
        JPanel titleHeaderPanel = new JPanel();
        titleHeaderPanel.setLayout(new GridLayoutManager(1, 3, new Insets(0, 0, 0, 0), -1, -1));
        titleHeaderPanel.setOpaque(false);
        titlePanel.add(titleHeaderPanel, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        JLabel titleLabel = new JLabel();
        titleLabel.setFont(new Font(titleLabel.getFont().getName(), titleLabel.getFont().getStyle(), 18));
        titleLabel.setText("Title");
        titleHeaderPanel.add(titleLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        // The red star marks the title as required. startUpload enforces the title only while this
        // label is showing.
        titleStarLabel = new JLabel();
        titleStarLabel.setFont(new Font(titleStarLabel.getFont().getName(), titleStarLabel.getFont().getStyle(), 18));
        titleStarLabel.setForeground(new Color(-65536));
        titleStarLabel.setText("*");
        titleHeaderPanel.add(titleStarLabel, new GridConstraints(0, 1, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        titleHeaderPanel.add(new Spacer(), new GridConstraints(0, 2, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
        descriptionPanel = new JPanel();
        descriptionPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), 0, 5));
        descriptionPanel.setOpaque(false);
        contentPanel.add(descriptionPanel, new GridConstraints(6, 0, 2, 1, 0, 3, 3, 1, null, null, null, 0, false));
        JPanel descriptionInputPanel = new JPanel();
        descriptionInputPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 10, 0, 0), -1, -1));
        descriptionInputPanel.setOpaque(false);
        descriptionPanel.add(descriptionInputPanel, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        // Word wrap keeps long descriptions inside the fixed-width column. The constructor later
        // copies the title field's border and font onto this area.
        descriptionArea = new JTextArea();
        descriptionArea.setLineWrap(true);
        descriptionArea.setWrapStyleWord(true);
        descriptionInputPanel.add(descriptionArea,
                new GridConstraints(0, 0, 1, 1, 0, 3, 4, 2, null, new Dimension(-1, 50), null, 0, false));
        JPanel descriptionHeaderPanel = new JPanel();
        descriptionHeaderPanel.setLayout(new GridLayoutManager(1, 3, new Insets(0, 0, 0, 0), -1, -1));
        descriptionHeaderPanel.setOpaque(false);
        descriptionPanel.add(descriptionHeaderPanel, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        JLabel descriptionLabel = new JLabel();
        descriptionLabel.setFont(new Font(descriptionLabel.getFont().getName(), descriptionLabel.getFont().getStyle(), 18));
        descriptionLabel.setText("Description");
        descriptionHeaderPanel.add(descriptionLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        // Hidden for the default target and Vimeo, which makes the description optional there.
        descriptionStarLabel = new JLabel();
        descriptionStarLabel.setFont(new Font(descriptionStarLabel.getFont().getName(),
                descriptionStarLabel.getFont().getStyle(), 18));
        descriptionStarLabel.setForeground(new Color(-65536));
        descriptionStarLabel.setText("*");
        descriptionHeaderPanel.add(descriptionStarLabel, new GridConstraints(0, 1, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        descriptionHeaderPanel.add(new Spacer(), new GridConstraints(0, 2, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
        languagePanel = new JPanel();
        languagePanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), 0, 5));
        languagePanel.setOpaque(false);
        contentPanel.add(languagePanel, new GridConstraints(12, 0, 2, 1, 0, 3, 3, 1, null, null, null, 0, false));
        JLabel languageLabel = new JLabel();
        languageLabel.setFont(new Font(languageLabel.getFont().getName(), languageLabel.getFont().getStyle(), 18));
        languageLabel.setText("Language");
        languagePanel.add(languageLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        JPanel languageInputPanel = new JPanel();
        languageInputPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 10, 0, 0), -1, -1));
        languageInputPanel.setOpaque(false);
        languagePanel.add(languageInputPanel, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        // Filled in the constructor, with a placeholder string at index 0 followed by the
        // SOMLanguage values.
        languageCombo = new JComboBox();
        languageInputPanel.add(languageCombo, new GridConstraints(0, 0, 1, 1, 0, 1, 2, 0, null, null, null, 0, false));
        notesPanel = new JPanel();
        notesPanel.setLayout(new GridLayoutManager(5, 1, new Insets(0, 0, 0, 0), 0, 5));
        notesPanel.setOpaque(false);
        contentPanel.add(notesPanel, new GridConstraints(14, 0, 1, 1, 0, 3, 3, 1, null, null, null, 0, false));
        JLabel notesLabel = new JLabel();
        notesLabel.setFont(new Font(notesLabel.getFont().getName(), notesLabel.getFont().getStyle(), 18));
        notesLabel.setText("Notes");
        notesPanel.add(notesLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        JPanel notesContentPanel = new JPanel();
        notesContentPanel.setLayout(new GridLayoutManager(4, 1, new Insets(0, 10, 0, 0), -1, -1));
        notesContentPanel.setBackground(new Color(-1));
        notesContentPanel.setOpaque(false);
        notesPanel.add(notesContentPanel, new GridConstraints(1, 0, 4, 1, 0, 3, 3, 3, null, null, null, 0, false));
        // Holds the Add Notes link, which is swapped out for notesEditPanel when notes are shown.
        addNotesLinkPane = new JTextPane();
        addNotesLinkPane.setEditable(false);
        addNotesLinkPane.setMargin(new Insets(3, 0, 3, 3));
        notesContentPanel.add(addNotesLinkPane, new GridConstraints(0, 0, 1, 1, 0, 3, 4, 4, null, null, null, 0, false));
        notesEditPanel = new JPanel();
        notesEditPanel.setLayout(new GridLayoutManager(4, 1, new Insets(0, 0, 0, 0), -1, -1));
        notesEditPanel.setOpaque(false);
        notesContentPanel.add(notesEditPanel, new GridConstraints(1, 0, 3, 1, 0, 3, 3, 3, null, null, null, 0, false));
        notesArea = new JTextArea();
        notesArea.setLineWrap(true);
        notesArea.setWrapStyleWord(true);
        notesEditPanel.add(notesArea,
                new GridConstraints(0, 0, 1, 1, 0, 3, 4, 4, null, new Dimension(-1, 50), null, 0, false));
        JPanel noteTimePanel = new JPanel();
        noteTimePanel.setLayout(new GridLayoutManager(1, 4, new Insets(0, 0, 0, 0), 10, 0));
        noteTimePanel.setOpaque(false);
        notesEditPanel.add(noteTimePanel, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        JLabel atLabel = new JLabel();
        atLabel.setText("at");
        noteTimePanel.add(atLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        noteTimePanel.add(new Spacer(), new GridConstraints(0, 3, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
        // Starts at 0:00, and showAction rewrites it as playback moves.
        noteTimeField = new JTextField();
        noteTimeField.setHorizontalAlignment(0);
        noteTimeField.setText("0:00");
        noteTimePanel.add(noteTimeField,
                new GridConstraints(0, 1, 1, 1, 8, 1, 2, 0, null, new Dimension(50, -1), null, 0, false));
        JLabel secondsLabel = new JLabel();
        secondsLabel.setText("seconds");
        noteTimePanel.add(secondsLabel, new GridConstraints(0, 2, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        JPanel addNoteButtonPanel = new JPanel();
        addNoteButtonPanel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
        addNoteButtonPanel.setOpaque(false);
        notesEditPanel.add(addNoteButtonPanel, new GridConstraints(2, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        addNoteButton = new JButton();
        addNoteButton.setOpaque(false);
        addNoteButton.setText("Add Note");
        addNoteButtonPanel.add(addNoteButton, new GridConstraints(0, 0, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
        addNoteButtonPanel.add(new Spacer(), new GridConstraints(0, 1, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
        // Hidden until showNote renders a note into it, with a fixed width of 210.
        noteDisplayPane = new JTextPane();
        noteDisplayPane.setEditable(false);
        noteDisplayPane.setMargin(new Insets(0, 0, 0, 0));
        noteDisplayPane.setOpaque(false);
        noteDisplayPane.setVisible(false);
        notesEditPanel.add(noteDisplayPane, new GridConstraints(3, 0, 1, 1, 8, 2, 4, 4, null, new Dimension(210, -1),
                new Dimension(210, -1), 0, false));
        captionsPanel = new JPanel();
        captionsPanel.setLayout(new GridLayoutManager(5, 1, new Insets(0, 0, 0, 0), 0, 5));
        captionsPanel.setOpaque(false);
        contentPanel.add(captionsPanel, new GridConstraints(30, 0, 2, 1, 0, 3, 3, 1, null, null, null, 0, false));
        JLabel captionsLabel = new JLabel();
        captionsLabel.setFont(new Font(captionsLabel.getFont().getName(), captionsLabel.getFont().getStyle(), 18));
        captionsLabel.setText("Captions");
        captionsPanel.add(captionsLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        JPanel captionsContentPanel = new JPanel();
        captionsContentPanel.setLayout(new GridLayoutManager(3, 1, new Insets(0, 10, 0, 0), -1, -1));
        captionsContentPanel.setBackground(new Color(-1));
        captionsContentPanel.setOpaque(false);
        captionsPanel.add(captionsContentPanel, new GridConstraints(2, 0, 3, 1, 0, 3, 3, 3, null, null, null, 0, false));
        // Marked visible here, but the constructor hides it straight after setting up the caption
        // list.
        captionsLoadPanel = new JPanel();
        captionsLoadPanel.setLayout(new GridLayoutManager(8, 1, new Insets(0, 0, 0, 0), 0, 0));
        captionsLoadPanel.setAutoscrolls(false);
        captionsLoadPanel.setOpaque(false);
        captionsLoadPanel.setVisible(true);
        captionsContentPanel.add(captionsLoadPanel, new GridConstraints(2, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        JPanel captionsLoadBoxPanel = new JPanel();
        captionsLoadBoxPanel.setLayout(new GridLayoutManager(6, 1, new Insets(10, 10, 10, 10), -1, 10));
        captionsLoadBoxPanel.setBackground(new Color(-3355444));
        captionsLoadPanel.add(captionsLoadBoxPanel, new GridConstraints(1, 0, 6, 1, 0, 3, 3, 3, null, null, null, 0, false));
        captionsLoadBoxPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(-16777216)), null));
        captionsMessagePane = new JTextPane();
        captionsMessagePane.setEditable(false);
        captionsMessagePane.setOpaque(false);
        captionsLoadBoxPanel.add(captionsMessagePane, new GridConstraints(0, 0, 1, 1, 0, 3, 2, 4, null, null, null, 0, false));
        JLabel captionLanguageLabel = new JLabel();
        captionLanguageLabel.setFont(new Font(captionLanguageLabel.getFont().getName(),
                captionLanguageLabel.getFont().getStyle(), 18));
        captionLanguageLabel.setText("Language");
        captionsLoadBoxPanel.add(captionLanguageLabel, new GridConstraints(1, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        captionLanguageCombo = new JComboBox();
        captionsLoadBoxPanel.add(captionLanguageCombo, new GridConstraints(2, 0, 1, 1, 8, 0, 2, 0, null, null, null, 0, false));
        JLabel captionTitleLabel = new JLabel();
        captionTitleLabel.setFont(new Font(captionTitleLabel.getFont().getName(), captionTitleLabel.getFont().getStyle(), 18));
        captionTitleLabel.setText("Title (optional)");
        captionsLoadBoxPanel.add(captionTitleLabel, new GridConstraints(3, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        captionTitleField = new JTextField();
        captionsLoadBoxPanel.add(captionTitleField,
                new GridConstraints(4, 0, 1, 1, 8, 0, 4, 0, null, new Dimension(150, -1), null, 0, false));
        chooseFileButton = new JButton();
        chooseFileButton.setOpaque(false);
        chooseFileButton.setText("Choose File...");
        captionsLoadBoxPanel.add(chooseFileButton, new GridConstraints(5, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        captionsCloseLinkPane = new JTextPane();
        captionsLoadPanel.add(captionsCloseLinkPane, new GridConstraints(7, 0, 1, 1, 0, 3, 4, 4, null, null, null, 0, false));
        captionsHeaderPane = new JTextPane();
        captionsLoadPanel.add(captionsHeaderPane, new GridConstraints(0, 0, 1, 1, 0, 3, 4, 0, null, null, null, 0, false));
        // The pane that loadCaptionsList fills with the rendered caption rows.
        captionsListPane = new JTextPane();
        captionsListPane.setEditable(false);
        captionsListPane.setMargin(new Insets(3, 0, 3, 3));
        captionsContentPanel.add(captionsListPane, new GridConstraints(0, 0, 1, 1, 0, 3, 4, 4, null, null, null, 0, false));
        optionsPanel = new JPanel();
        optionsPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), 0, 0));
        optionsPanel.setOpaque(false);
        contentPanel.add(optionsPanel, new GridConstraints(37, 0, 4, 1, 0, 3, 3, 1, null, null, null, 0, false));
        JLabel optionsLabel = new JLabel();
        optionsLabel.setFont(new Font(optionsLabel.getFont().getName(), optionsLabel.getFont().getStyle(), 18));
        optionsLabel.setText("Options");
        optionsPanel.add(optionsLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        JPanel optionsContentPanel = new JPanel();
        optionsContentPanel.setLayout(new GridLayoutManager(7, 1, new Insets(3, 10, 0, 0), 0, 0));
        optionsContentPanel.setBackground(new Color(-1));
        optionsContentPanel.setOpaque(false);
        optionsPanel.add(optionsContentPanel, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        advancedOptionsLinkPane = new JTextPane();
        advancedOptionsLinkPane.setEditable(false);
        advancedOptionsLinkPane.setMargin(new Insets(3, 0, 3, 3));
        optionsContentPanel.add(advancedOptionsLinkPane, new GridConstraints(0, 0, 1, 1, 0, 3, 4, 4, null, null, null, 0, false));
        mouseOptionsPanel = new JPanel();
        mouseOptionsPanel.setLayout(new GridLayoutManager(7, 1, new Insets(0, 0, 0, 0), -1, -1));
        mouseOptionsPanel.setOpaque(false);
        optionsContentPanel.add(mouseOptionsPanel, new GridConstraints(1, 0, 6, 1, 0, 3, 3, 3, null, null, null, 0, false));
        // The three mouse boxes start ticked here, and restoreCaptureOptions then sets them from
        // saved settings.
        showMouseCursorCheck = new JCheckBox();
        showMouseCursorCheck.setIconTextGap(10);
        showMouseCursorCheck.setMargin(new Insets(2, 0, 2, 2));
        showMouseCursorCheck.setOpaque(false);
        showMouseCursorCheck.setSelected(true);
        showMouseCursorCheck.setText("Show Mouse Cursor");
        mouseOptionsPanel.add(showMouseCursorCheck, new GridConstraints(1, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        showMouseClicksCheck = new JCheckBox();
        showMouseClicksCheck.setIconTextGap(10);
        showMouseClicksCheck.setMargin(new Insets(2, 0, 2, 2));
        showMouseClicksCheck.setOpaque(false);
        showMouseClicksCheck.setSelected(true);
        showMouseClicksCheck.setText("Show Mouse Clicks");
        mouseOptionsPanel.add(showMouseClicksCheck, new GridConstraints(2, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        showMouseHaloCheck = new JCheckBox();
        showMouseHaloCheck.setIconTextGap(10);
        showMouseHaloCheck.setMargin(new Insets(2, 0, 2, 2));
        showMouseHaloCheck.setOpaque(false);
        showMouseHaloCheck.setSelected(true);
        showMouseHaloCheck.setText("Show Mouse Halo");
        mouseOptionsPanel.add(showMouseHaloCheck, new GridConstraints(3, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        // The audio and web cam boxes start unticked and are not among the options saved or
        // restored by this class.
        removeAudioCheck = new JCheckBox();
        removeAudioCheck.setIconTextGap(10);
        removeAudioCheck.setMargin(new Insets(2, 0, 2, 2));
        removeAudioCheck.setOpaque(false);
        removeAudioCheck.setText("Remove audio");
        mouseOptionsPanel.add(removeAudioCheck, new GridConstraints(5, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        removeWebCamCheck = new JCheckBox();
        removeWebCamCheck.setIconTextGap(10);
        removeWebCamCheck.setMargin(new Insets(2, 0, 2, 2));
        removeWebCamCheck.setOpaque(false);
        removeWebCamCheck.setText("Remove web cam");
        mouseOptionsPanel.add(removeWebCamCheck, new GridConstraints(6, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        // Sits in row 0 of the mouse options, above the cursor box, even though it is added later.
        showNotesCheck = new JCheckBox();
        showNotesCheck.setIconTextGap(10);
        showNotesCheck.setMargin(new Insets(2, 0, 2, 2));
        showNotesCheck.setOpaque(false);
        showNotesCheck.setSelected(true);
        showNotesCheck.setText("Show Notes (if any)");
        mouseOptionsPanel.add(showNotesCheck, new GridConstraints(0, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        javaPlaybackCheck = new JCheckBox();
        javaPlaybackCheck.setIconTextGap(10);
        javaPlaybackCheck.setMargin(new Insets(2, 0, 2, 2));
        javaPlaybackCheck.setOpaque(false);
        javaPlaybackCheck.setText("Java Playback");
        mouseOptionsPanel.add(javaPlaybackCheck, new GridConstraints(4, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        somOptionsPanel = new JPanel();
        somOptionsPanel.setLayout(new GridLayoutManager(4, 1, new Insets(0, 0, 0, 0), 0, 0));
        somOptionsPanel.setOpaque(false);
        contentPanel.add(somOptionsPanel, new GridConstraints(41, 0, 4, 1, 0, 3, 3, 1, null, null, null, 0, false));
        JLabel somOptionsLabel = new JLabel();
        somOptionsLabel.setFont(new Font(somOptionsLabel.getFont().getName(), somOptionsLabel.getFont().getStyle(), 18));
        somOptionsLabel.setText("Vidora Options");
        somOptionsPanel.add(somOptionsLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        JPanel somOptionsContentPanel = new JPanel();
        somOptionsContentPanel.setLayout(new GridLayoutManager(3, 1, new Insets(3, 10, 0, 0), -1, -1));
        somOptionsContentPanel.setBackground(new Color(-1315861));
        somOptionsContentPanel.setOpaque(false);
        somOptionsPanel.add(somOptionsContentPanel, new GridConstraints(1, 0, 3, 1, 0, 3, 3, 3, null, null, null, 0, false));
        // The session option boxes start ticked. An extended allowance clears and hides the notes
        // and comments boxes.
        searchableCheck = new JCheckBox();
        searchableCheck.setIconTextGap(10);
        searchableCheck.setMargin(new Insets(2, 0, 2, 2));
        searchableCheck.setOpaque(false);
        searchableCheck.setSelected(true);
        searchableCheck.setText("Searchable");
        somOptionsContentPanel.add(searchableCheck, new GridConstraints(0, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        allowNotesCheck = new JCheckBox();
        allowNotesCheck.setIconTextGap(10);
        allowNotesCheck.setMargin(new Insets(2, 0, 2, 2));
        allowNotesCheck.setOpaque(false);
        allowNotesCheck.setSelected(true);
        allowNotesCheck.setText("Users can add notes");
        somOptionsContentPanel.add(allowNotesCheck, new GridConstraints(1, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        allowCommentsCheck = new JCheckBox();
        allowCommentsCheck.setIconTextGap(10);
        allowCommentsCheck.setMargin(new Insets(2, 0, 2, 2));
        allowCommentsCheck.setOpaque(false);
        allowCommentsCheck.setSelected(true);
        allowCommentsCheck.setText("Users can leave comments");
        somOptionsContentPanel.add(allowCommentsCheck, new GridConstraints(2, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        uploadButtonPanel = new JPanel();
        uploadButtonPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        uploadButtonPanel.setOpaque(false);
        contentPanel.add(uploadButtonPanel, new GridConstraints(49, 0, 1, 1, 0, 3, 3, 1, null, null, null, 0, false));
        // Each target branch replaces this placeholder text.
        uploadButton = new JButton();
        uploadButton.setOpaque(false);
        uploadButton.setText("Upload");
        uploadButtonPanel.add(uploadButton, new GridConstraints(0, 0, 1, 1, 0, 1, 1, 0, null, null, null, 0, false));
        accountPanel = new JPanel();
        accountPanel.setLayout(new GridLayoutManager(6, 1, new Insets(0, 0, 0, 0), 0, 5));
        accountPanel.setOpaque(false);
        contentPanel.add(accountPanel, new GridConstraints(46, 0, 1, 1, 0, 3, 3, 1, null, null, null, 0, false));
        // startUpload still reads the username and password fields inside this panel when an old
        // account is used, even though the panel is hidden.
        loginPanel = new JPanel();
        loginPanel.setLayout(new GridLayoutManager(3, 1, new Insets(0, 10, 0, 0), -1, -1));
        loginPanel.setBackground(new Color(-1));
        loginPanel.setOpaque(false);
        accountPanel.add(loginPanel, new GridConstraints(3, 0, 3, 1, 0, 3, 3, 3, null, null, null, 0, false));
        JPanel usernamePanel = new JPanel();
        usernamePanel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
        usernamePanel.setOpaque(false);
        loginPanel.add(usernamePanel, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        JLabel usernameLabel = new JLabel();
        usernameLabel.setText("Username");
        usernamePanel.add(usernameLabel,
                new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, new Dimension(70, -1), null, null, 0, false));
        usernameField = new JTextField();
        usernamePanel.add(usernameField, new GridConstraints(0, 1, 1, 1, 8, 1, 4, 0, null, null, null, 0, false));
        JPanel passwordRowPanel = new JPanel();
        passwordRowPanel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
        passwordRowPanel.setOpaque(false);
        loginPanel.add(passwordRowPanel, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        JLabel passwordLabel = new JLabel();
        passwordLabel.setText("Password");
        passwordRowPanel.add(passwordLabel,
                new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, new Dimension(70, -1), null, null, 0, false));
        passwordField = new JPasswordField();
        passwordRowPanel.add(passwordField, new GridConstraints(0, 1, 1, 1, 8, 1, 4, 0, null, null, null, 0, false));
        rememberCheck = new JCheckBox();
        rememberCheck.setIconTextGap(10);
        rememberCheck.setMargin(new Insets(2, 70, 2, 2));
        rememberCheck.setOpaque(false);
        rememberCheck.setText("Remember");
        loginPanel.add(rememberCheck, new GridConstraints(2, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        accountLabel = new JLabel();
        accountLabel.setFont(new Font(accountLabel.getFont().getName(), accountLabel.getFont().getStyle(), 18));
        accountLabel.setText("YouTube Account");
        accountPanel.add(accountLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        youtubeConnectPanel = new JPanel();
        youtubeConnectPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 10, 0, 0), -1, -1));
        youtubeConnectPanel.setOpaque(false);
        accountPanel.add(youtubeConnectPanel, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        // The pane that every AccountChooser in this class renders into, whatever the service.
        youtubeAccountPane = new JTextPane();
        youtubeConnectPanel.add(youtubeAccountPane, new GridConstraints(0, 0, 1, 1, 0, 3, 4, 4, null, null, null, 0, false));
        oldAccountPanel = new JPanel();
        oldAccountPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 10, 0, 0), -1, -1));
        oldAccountPanel.setOpaque(false);
        accountPanel.add(oldAccountPanel, new GridConstraints(2, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        // Filled from the oldaccount template only when the constructor finds an old-style stored
        // account.
        oldAccountPane = new JTextPane();
        oldAccountPanel.add(oldAccountPane, new GridConstraints(0, 0, 1, 1, 0, 3, 4, 4, null, null, null, 0, false));
        videoTypePanel = new JPanel();
        videoTypePanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), 0, 5));
        videoTypePanel.setOpaque(false);
        contentPanel.add(videoTypePanel, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 1, null, null, null, 0, false));
        JLabel videoTypeLabel = new JLabel();
        videoTypeLabel.setFont(new Font(videoTypeLabel.getFont().getName(), videoTypeLabel.getFont().getStyle(), 18));
        videoTypeLabel.setText("Video Type");
        videoTypePanel.add(videoTypeLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        JPanel videoTypeInputPanel = new JPanel();
        videoTypeInputPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 10, 0, 0), -1, -1));
        videoTypeInputPanel.setOpaque(false);
        videoTypePanel.add(videoTypeInputPanel, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        videoTypeCombo = new JComboBox();
        videoTypeInputPanel.add(videoTypeCombo, new GridConstraints(0, 0, 1, 1, 0, 1, 2, 0, null, null, null, 0, false));
        passwordPanel = new JPanel();
        passwordPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), 0, 0));
        passwordPanel.setOpaque(false);
        contentPanel.add(passwordPanel, new GridConstraints(11, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        JPanel passwordHeaderPanel = new JPanel();
        passwordHeaderPanel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 3, 0), 5, 0));
        passwordHeaderPanel.setOpaque(false);
        passwordPanel.add(passwordHeaderPanel, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 1, null, null, null, 0, false));
        JLabel passwordHeaderLabel = new JLabel();
        passwordHeaderLabel.setFont(new Font(passwordHeaderLabel.getFont().getName(),
                passwordHeaderLabel.getFont().getStyle(), 18));
        passwordHeaderLabel.setText("Password");
        passwordHeaderPanel.add(passwordHeaderLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        JPanel passwordContentPanel = new JPanel();
        passwordContentPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 10, 0, 0), 0, 0));
        passwordContentPanel.setOpaque(false);
        passwordPanel.add(passwordContentPanel, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        // Holds the Set Password link, whose handler shows the password field.
        setPasswordLinkPane = new JTextPane();
        setPasswordLinkPane.setMargin(new Insets(0, 0, 0, 0));
        passwordContentPanel.add(setPasswordLinkPane, new GridConstraints(0, 0, 1, 1, 0, 3, 4, 4, null, null, null, 0, false));
        JPanel passwordInputPanel = new JPanel();
        passwordInputPanel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), 10, 0));
        passwordInputPanel.setOpaque(false);
        passwordContentPanel.add(passwordInputPanel, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        removePasswordLinkPane = new JTextPane();
        passwordInputPanel.add(removePasswordLinkPane, new GridConstraints(0, 1, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        // Marked visible here, but the constructor hides it. startUpload reads it only while it is
        // visible.
        setPasswordField = new JPasswordField();
        setPasswordField.setEnabled(true);
        setPasswordField.setMargin(new Insets(2, 2, 2, 2));
        setPasswordField.setVisible(true);
        passwordInputPanel.add(setPasswordField, new GridConstraints(0, 0, 1, 1, 8, 1, 4, 0, null, null, null, 0, false));
        // Hidden until a show message call fills it. Its width is fixed at 217 so that long
        // messages wrap.
        messagePane = new JTextPane();
        messagePane.setOpaque(false);
        messagePane.setVisible(false);
        contentPanel.add(messagePane, new GridConstraints(48, 0, 1, 1, 8, 2, 4, 2, null, new Dimension(217, -1),
                new Dimension(217, -1), 0, false));
        tagsPanel = new JPanel();
        tagsPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), 0, 20));
        tagsPanel.setOpaque(false);
        contentPanel.add(tagsPanel, new GridConstraints(15, 0, 1, 1, 0, 3, 3, 1, null, null, null, 0, false));
        JPanel tagsInnerPanel = new JPanel();
        tagsInnerPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), 0, 5));
        tagsInnerPanel.setOpaque(false);
        tagsPanel.add(tagsInnerPanel, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        JLabel tagsLabel = new JLabel();
        tagsLabel.setFont(new Font(tagsLabel.getFont().getName(), tagsLabel.getFont().getStyle(), 18));
        tagsLabel.setText("Tags");
        tagsInnerPanel.add(tagsLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        JPanel tagsInputPanel = new JPanel();
        tagsInputPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 10, 0, 0), -1, -1));
        tagsInputPanel.setOpaque(false);
        tagsInnerPanel.add(tagsInputPanel, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        // Read by startUpload's YouTube tag checks. The youtube branch gives it a length-limit
        // document.
        tagsField = new JTextField();
        tagsField.setMargin(new Insets(2, 2, 2, 2));
        tagsInputPanel.add(tagsField, new GridConstraints(0, 0, 1, 1, 0, 1, 4, 0, null, null, null, 0, false));
        categoryPanel = new JPanel();
        categoryPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), 0, 5));
        categoryPanel.setOpaque(false);
        tagsPanel.add(categoryPanel, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        JLabel categoryLabel = new JLabel();
        categoryLabel.setFont(new Font(categoryLabel.getFont().getName(), categoryLabel.getFont().getStyle(), 18));
        categoryLabel.setText("Category");
        categoryPanel.add(categoryLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        JPanel categoryInputPanel = new JPanel();
        categoryInputPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 10, 0, 0), -1, -1));
        categoryInputPanel.setOpaque(false);
        categoryPanel.add(categoryInputPanel, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        categoryCombo = new JComboBox();
        categoryInputPanel.add(categoryCombo, new GridConstraints(0, 0, 1, 1, 0, 1, 2, 0, null, null, null, 0, false));
        sizePanel = new JPanel();
        sizePanel.setLayout(new GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), 0, 0));
        sizePanel.setOpaque(false);
        contentPanel.add(sizePanel, new GridConstraints(3, 0, 1, 1, 0, 3, 3, 1, null, null, null, 0, false));
        JLabel sizeLabel = new JLabel();
        sizeLabel.setFont(new Font(sizeLabel.getFont().getName(), sizeLabel.getFont().getStyle(), 18));
        sizeLabel.setText("Size");
        sizePanel.add(sizeLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        JPanel sizeContentPanel = new JPanel();
        sizeContentPanel.setLayout(new GridLayoutManager(3, 1, new Insets(0, 10, 0, 0), -1, -1));
        sizeContentPanel.setOpaque(false);
        sizePanel.add(sizeContentPanel, new GridConstraints(1, 0, 2, 1, 0, 3, 3, 3, null, null, null, 0, false));
        JPanel sizeChoicesPanel = new JPanel();
        sizeChoicesPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1));
        sizeChoicesPanel.setOpaque(false);
        sizeContentPanel.add(sizeChoicesPanel, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        // Full size is preselected, so with no other choice applyRescale leaves the scale null.
        fullSizeRadio = new JRadioButton();
        fullSizeRadio.setIconTextGap(10);
        fullSizeRadio.setMargin(new Insets(2, 0, 2, 2));
        fullSizeRadio.setOpaque(false);
        fullSizeRadio.setSelected(true);
        fullSizeRadio.setText("Full Size");
        sizeChoicesPanel.add(fullSizeRadio, new GridConstraints(0, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        hdSizeRadio = new JRadioButton();
        hdSizeRadio.setIconTextGap(10);
        hdSizeRadio.setMargin(new Insets(2, 0, 2, 2));
        hdSizeRadio.setOpaque(false);
        hdSizeRadio.setSelected(false);
        hdSizeRadio.setText("HD Size (1280x720)");
        sizeChoicesPanel.add(hdSizeRadio, new GridConstraints(1, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        JPanel rescalePanel = new JPanel();
        rescalePanel.setLayout(new GridLayoutManager(1, 3, new Insets(0, 0, 0, 0), 0, 0));
        rescalePanel.setOpaque(false);
        sizeContentPanel.add(rescalePanel, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        rescaleWidthRadio = new JRadioButton();
        rescaleWidthRadio.setIconTextGap(10);
        rescaleWidthRadio.setMargin(new Insets(2, 0, 2, 2));
        rescaleWidthRadio.setOpaque(false);
        rescaleWidthRadio.setText("Rescale width:");
        rescalePanel.add(rescaleWidthRadio, new GridConstraints(0, 0, 1, 1, 9, 0, 3, 0, null, null, null, 0, false));
        rescalePanel.add(new Spacer(), new GridConstraints(0, 2, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
        JPanel rescaleInputPanel = new JPanel();
        rescaleInputPanel.setLayout(new GridLayoutManager(3, 2, new Insets(0, 0, 0, 0), 5, 0));
        rescaleInputPanel.setOpaque(false);
        rescalePanel.add(rescaleInputPanel, new GridConstraints(0, 1, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        JPanel rescaleFieldPanel = new JPanel();
        rescaleFieldPanel.setLayout(new GridLayoutManager(1, 3, new Insets(0, 0, 3, 0), -1, -1));
        rescaleFieldPanel.setOpaque(false);
        rescaleInputPanel.add(rescaleFieldPanel, new GridConstraints(0, 0, 1, 2, 0, 3, 3, 3, null, null, null, 0, false));
        // Starts disabled. Its integer document is installed in the constructor.
        rescaleWidthField = new JTextField();
        rescaleWidthField.setEnabled(false);
        rescaleWidthField.setOpaque(true);
        rescaleFieldPanel.add(rescaleWidthField, new GridConstraints(0, 0, 1, 1, 8, 0, 4, 0, null, new Dimension(50, -1),
                new Dimension(50, -1), 0, false));
        JLabel pxLabel = new JLabel();
        pxLabel.setOpaque(false);
        pxLabel.setText("px");
        rescaleFieldPanel.add(pxLabel, new GridConstraints(0, 1, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        rescaleFieldPanel.add(new Spacer(), new GridConstraints(0, 2, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
        // Export fills this with an Update Display link handled by RefreshListener.
        updateDisplayPane = new JTextPane();
        updateDisplayPane.setText("");
        rescaleInputPanel.add(updateDisplayPane, new GridConstraints(1, 0, 1, 1, 8, 2, 4, 4, null, new Dimension(75, -1),
                new Dimension(75, -1), 0, false));
        headerPane = new JTextPane();
        headerPane.setMargin(new Insets(0, 0, 0, 0));
        contentPanel.add(headerPane, new GridConstraints(0, 0, 1, 1, 0, 3, 4, 2, null, null, null, 0, false));
        somAccountPanel = new JPanel();
        somAccountPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), 0, 0));
        somAccountPanel.setOpaque(false);
        contentPanel.add(somAccountPanel, new GridConstraints(45, 0, 1, 1, 0, 3, 3, 1, null, null, null, 0, false));
        JLabel somAccountHeaderLabel = new JLabel();
        somAccountHeaderLabel.setFont(new Font(somAccountHeaderLabel.getFont().getName(),
                somAccountHeaderLabel.getFont().getStyle(), 18));
        somAccountHeaderLabel.setText("Vidora Account");
        somAccountPanel.add(somAccountHeaderLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        JPanel somAccountContentPanel = new JPanel();
        somAccountContentPanel.setLayout(new GridLayoutManager(1, 1, new Insets(3, 10, 0, 0), -1, -1));
        somAccountContentPanel.setOpaque(false);
        somAccountPanel.add(somAccountContentPanel, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        somAccountLabel = new JLabel();
        somAccountLabel.setFont(new Font(somAccountLabel.getFont().getName(), somAccountLabel.getFont().getStyle(), 11));
        somAccountLabel.setText("Label");
        somAccountContentPanel.add(somAccountLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        // Holds the footer template, or the status page written by showOnlyMessage.
        footerPane = new JTextPane();
        footerPane.setMargin(new Insets(0, 0, 0, 0));
        contentPanel.add(footerPane, new GridConstraints(50, 0, 1, 1, 0, 3, 4, 2, null, null, null, 0, false));
        // Vertical spacer in row 52, below the footer.
        contentPanel.add(new Spacer(), new GridConstraints(52, 0, 1, 1, 0, 2, 1, 4, null, null, null, 0, false));
        sideBarsPanel = new JPanel();
        sideBarsPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), 0, 0));
        sideBarsPanel.setOpaque(false);
        contentPanel.add(sideBarsPanel, new GridConstraints(35, 0, 2, 1, 0, 3, 3, 1, null, null, null, 0, false));
        JPanel sideBarsContentPanel = new JPanel();
        sideBarsContentPanel.setLayout(new GridLayoutManager(4, 1, new Insets(3, 10, 0, 0), 0, 0));
        sideBarsContentPanel.setBackground(new Color(-1));
        sideBarsContentPanel.setOpaque(false);
        sideBarsPanel.add(sideBarsContentPanel, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        // The constructor selects this radio. It shares a group with customColorRadio.
        defaultColorRadio = new JRadioButton();
        defaultColorRadio.setIconTextGap(10);
        defaultColorRadio.setMargin(new Insets(2, 0, 2, 2));
        defaultColorRadio.setOpaque(false);
        defaultColorRadio.setText("Default (Black)");
        sideBarsContentPanel.add(defaultColorRadio, new GridConstraints(0, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        // Disabled and outside any button group. It is shown only to sessions that are not pro.
        customColorProRadio = new JRadioButton();
        customColorProRadio.setEnabled(false);
        customColorProRadio.setIconTextGap(10);
        customColorProRadio.setMargin(new Insets(2, 0, 2, 2));
        customColorProRadio.setOpaque(false);
        customColorProRadio.setText("Custom Color (Pro Feature)");
        sideBarsContentPanel.add(customColorProRadio, new GridConstraints(1, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        customColorPanel = new JPanel();
        customColorPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1));
        customColorPanel.setOpaque(false);
        sideBarsContentPanel.add(customColorPanel, new GridConstraints(2, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        JPanel customColorRowPanel = new JPanel();
        customColorRowPanel.setLayout(new GridLayoutManager(1, 3, new Insets(0, 0, 0, 0), -1, -1));
        customColorRowPanel.setOpaque(false);
        customColorPanel.add(customColorRowPanel, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        customColorRadio = new JRadioButton();
        customColorRadio.setIconTextGap(10);
        customColorRadio.setMargin(new Insets(2, 0, 2, 2));
        customColorRadio.setOpaque(false);
        customColorRadio.setText("Custom Color:");
        customColorRowPanel.add(customColorRadio, new GridConstraints(0, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        customColorRowPanel.add(new Spacer(), new GridConstraints(0, 2, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
        // Clicking the swatch goes to SideBarColorClickListener, and its background holds the
        // chosen side colour. It is fixed at 20 by 20 pixels.
        sideBarColorPanel = new JPanel();
        sideBarColorPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        sideBarColorPanel.setBackground(new Color(-16777216));
        customColorRowPanel.add(sideBarColorPanel, new GridConstraints(0, 1, 1, 1, 0, 3, 3, 3, null, new Dimension(20, 20),
                new Dimension(20, 20), 0, false));
        sideBarColorPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(-10066330)), null));
        JPanel dropShadowPanel = new JPanel();
        dropShadowPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 25, 0, 0), -1, -1));
        dropShadowPanel.setOpaque(false);
        customColorPanel.add(dropShadowPanel, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        // Shown only for pro sessions with a custom colour when side bars apply.
        dropShadowCheck = new JCheckBox();
        dropShadowCheck.setIconTextGap(10);
        dropShadowCheck.setMargin(new Insets(2, 0, 2, 2));
        dropShadowCheck.setOpaque(false);
        dropShadowCheck.setText("Show Drop Shadows");
        dropShadowPanel.add(dropShadowCheck, new GridConstraints(0, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        JLabel sideBarsLabel = new JLabel();
        sideBarsLabel.setFont(new Font(sideBarsLabel.getFont().getName(), sideBarsLabel.getFont().getStyle(), 18));
        sideBarsLabel.setText("Side Bars");
        sideBarsPanel.add(sideBarsLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        privacyPanel = new JPanel();
        privacyPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), 0, 5));
        privacyPanel.setOpaque(false);
        contentPanel.add(privacyPanel, new GridConstraints(16, 0, 8, 1, 0, 3, 3, 1, null, null, null, 0, false));
        privacyLabel = new JLabel();
        privacyLabel.setFont(new Font(privacyLabel.getFont().getName(), privacyLabel.getFont().getStyle(), 18));
        privacyLabel.setText("Privacy");
        privacyPanel.add(privacyLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        JPanel privacyInputPanel = new JPanel();
        privacyInputPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 10, 0, 0), -1, -1));
        privacyInputPanel.setOpaque(false);
        privacyPanel.add(privacyInputPanel, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        // Shared by the YouTube, Drive and Vimeo privacy lists, each target filling it with its
        // own enum.
        privacyCombo = new JComboBox();
        privacyInputPanel.add(privacyCombo, new GridConstraints(0, 0, 1, 1, 8, 1, 2, 0, null, null, null, 0, false));
        // Label and field below the privacy combo. Vimeo checks read labelField for the password
        // or user list.
        labelPanel = new JPanel();
        labelPanel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
        labelPanel.setOpaque(false);
        privacyInputPanel.add(labelPanel, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        labelLabel = new JLabel();
        labelLabel.setText("Label");
        labelPanel.add(labelLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        labelField = new JTextField();
        labelPanel.add(labelField,
                new GridConstraints(0, 1, 1, 1, 8, 1, 4, 0, null, new Dimension(150, -1), null, 0, false));
        channelPanel = new JPanel();
        channelPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), 0, 5));
        channelPanel.setOpaque(false);
        contentPanel.add(channelPanel, new GridConstraints(8, 0, 2, 1, 0, 3, 3, 1, null, null, null, 0, false));
        channelLabel = new JLabel();
        channelLabel.setFont(new Font(channelLabel.getFont().getName(), channelLabel.getFont().getStyle(), 18));
        channelLabel.setText("Channel");
        channelPanel.add(channelLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        JPanel channelInputPanel = new JPanel();
        channelInputPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 10, 0, 0), -1, -1));
        channelInputPanel.setOpaque(false);
        channelPanel.add(channelInputPanel, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        channelListPane = new JTextPane();
        channelListPane.setEditable(false);
        channelListPane.setMargin(new Insets(3, 0, 3, 3));
        channelListPane.setOpaque(false);
        channelInputPanel.add(channelListPane, new GridConstraints(1, 0, 1, 1, 0, 3, 4, 4, null, null, null, 0, false));
        // Holds the Loading... placeholder until the channel loader runs. Its items are the names
        // used as keys in channelsById.
        channelCombo = new JComboBox();
        channelInputPanel.add(channelCombo, new GridConstraints(0, 0, 1, 1, 0, 1, 4, 0, null, null, null, 0, false));
        embedPanel = new JPanel();
        embedPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), 0, 5));
        embedPanel.setOpaque(false);
        contentPanel.add(embedPanel, new GridConstraints(24, 0, 4, 1, 0, 3, 3, 1, null, null, null, 0, false));
        embeddableLabel = new JLabel();
        embeddableLabel.setFont(new Font(embeddableLabel.getFont().getName(), embeddableLabel.getFont().getStyle(), 18));
        embeddableLabel.setText("Embeddable");
        embedPanel.add(embeddableLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        JPanel embedInputPanel = new JPanel();
        embedInputPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 10, 0, 0), -1, -1));
        embedInputPanel.setOpaque(false);
        embedPanel.add(embedInputPanel, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        // Filled only for Vimeo, and its panel starts hidden.
        embedPrivacyCombo = new JComboBox();
        embedInputPanel.add(embedPrivacyCombo, new GridConstraints(0, 0, 1, 1, 8, 1, 2, 0, null, null, null, 0, false));
        sitesPanel = new JPanel();
        sitesPanel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
        sitesPanel.setOpaque(false);
        embedInputPanel.add(sitesPanel, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        sitesLabel = new JLabel();
        sitesLabel.setText("Sites:  ");
        sitesPanel.add(sitesLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        sitesField = new JTextField();
        sitesPanel.add(sitesField,
                new GridConstraints(0, 1, 1, 1, 8, 1, 4, 0, null, new Dimension(150, -1), null, 0, false));
        folderPanel = new JPanel();
        folderPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), 0, 5));
        folderPanel.setOpaque(false);
        contentPanel.add(folderPanel, new GridConstraints(47, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        JLabel folderLabel = new JLabel();
        folderLabel.setFont(new Font(folderLabel.getFont().getName(), folderLabel.getFont().getStyle(), 18));
        folderLabel.setText("Folder");
        folderPanel.add(folderLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        JPanel folderInputPanel = new JPanel();
        folderInputPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 10, 0, 0), -1, -1));
        folderInputPanel.setOpaque(false);
        folderPanel.add(folderInputPanel, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        // Filled by loadGoogleDocsFolders, with My Drive always first.
        folderCombo = new JComboBox();
        folderInputPanel.add(folderCombo, new GridConstraints(0, 0, 1, 1, 8, 1, 2, 0, null, null, null, 0, false));
        folderPane = new JTextPane();
        folderInputPanel.add(folderPane, new GridConstraints(1, 0, 1, 1, 9, 0, 4, 4, null, null, null, 0, false));
        customLinkPanel = new JPanel();
        customLinkPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), 0, 5));
        customLinkPanel.setOpaque(false);
        contentPanel.add(customLinkPanel, new GridConstraints(10, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        JPanel customLinkContentPanel = new JPanel();
        customLinkContentPanel.setLayout(new GridLayoutManager(3, 1, new Insets(0, 10, 0, 0), 0, 0));
        customLinkContentPanel.setOpaque(false);
        customLinkPanel.add(customLinkContentPanel, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        customLinkPane = new JTextPane();
        customLinkPane.setMargin(new Insets(0, 0, 0, 0));
        customLinkContentPanel.add(customLinkPane, new GridConstraints(0, 0, 1, 1, 0, 3, 4, 4, null, null, null, 0, false));
        JPanel customLinkRowPanel = new JPanel();
        customLinkRowPanel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), 10, 0));
        customLinkRowPanel.setOpaque(false);
        customLinkContentPanel.add(customLinkRowPanel, new GridConstraints(2, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        removeCustomLinkPane = new JTextPane();
        customLinkRowPanel.add(removeCustomLinkPane, new GridConstraints(0, 1, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        // Hidden until setCustomLink or the custom link prompt reveals it.
        customLinkField = new JTextField();
        customLinkField.setMargin(new Insets(2, 2, 2, 2));
        customLinkField.setOpaque(true);
        customLinkRowPanel.add(customLinkField, new GridConstraints(0, 0, 1, 1, 8, 1, 4, 0, null, null, null, 0, false));
        JPanel customLinkHeaderPanel = new JPanel();
        customLinkHeaderPanel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), 10, -1));
        customLinkHeaderPanel.setOpaque(false);
        customLinkPanel.add(customLinkHeaderPanel, new GridConstraints(0, 0, 1, 1, 8, 2, 3, 3, null, null, null, 0, false));
        JLabel customLinkLabel = new JLabel();
        customLinkLabel.setFont(new Font(customLinkLabel.getFont().getName(), customLinkLabel.getFont().getStyle(), 18));
        customLinkLabel.setText("Custom Link");
        customLinkHeaderPanel.add(customLinkLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        customLinkHelpPane = new JTextPane();
        customLinkHelpPane.setMargin(new Insets(0, 0, 0, 0));
        customLinkHeaderPanel.add(customLinkHelpPane, new GridConstraints(0, 1, 1, 1, 8, 0, 0, 4, null, null, null, 0, false));
        qualityPanel = new JPanel();
        qualityPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), 0, 5));
        qualityPanel.setOpaque(false);
        contentPanel.add(qualityPanel, new GridConstraints(2, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        JLabel qualityLabel = new JLabel();
        qualityLabel.setFont(new Font(qualityLabel.getFont().getName(), qualityLabel.getFont().getStyle(), 18));
        qualityLabel.setText("Quality");
        qualityPanel.add(qualityLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        JPanel qualityInputPanel = new JPanel();
        qualityInputPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 10, 0, 0), -1, -1));
        qualityInputPanel.setOpaque(false);
        qualityPanel.add(qualityInputPanel, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        // Filled with every VideoQuality in the constructor. Its panel shows only for mp4 on a pro
        // session.
        qualityCombo = new JComboBox();
        qualityInputPanel.add(qualityCombo, new GridConstraints(0, 0, 1, 1, 8, 1, 2, 0, null, null, null, 0, false));
        labelLabel.setLabelFor(labelField);
        sitesLabel.setLabelFor(sitesField);
        // sizeGroup makes the three size radios exclusive. Full size is preselected, so
        // applyRescale starts from full size.
        ButtonGroup sizeGroup = new ButtonGroup();
        sizeGroup.add(fullSizeRadio);
        sizeGroup.add(rescaleWidthRadio);
        sizeGroup.add(hdSizeRadio);
        // Only the default and custom colour radios are grouped. The disabled pro-only radio
        // stands alone.
        ButtonGroup colorGroup = new ButtonGroup();
        colorGroup.add(defaultColorRadio);
        colorGroup.add(customColorRadio);
    }

    private JButton uploadButton;
    private JTextPane noteDisplayPane;
    /**
     * Read by startUpload for the required-title and YouTube length checks, and set through
     * setTitle.
     */
    JTextField titleField;
    private JPanel titlePanel;
    private JPanel descriptionPanel;
    private JPanel passwordPanel;
    private JPanel languagePanel;
    private JPanel notesPanel;
    private JPanel captionsPanel;
    private JPanel optionsPanel;
    private JPanel somOptionsPanel;
    private JPanel uploadButtonPanel;
    /**
     * Read by startUpload's checks and set through setDescription. The shared TextKeyListener is
     * attached to it.
     */
    JTextArea descriptionArea;
    JComboBox languageCombo;
    JTextArea notesArea;
    private JButton addNoteButton;
    JCheckBox searchableCheck;
    JCheckBox allowNotesCheck;
    JCheckBox allowCommentsCheck;
    JCheckBox showNotesCheck;
    JCheckBox showMouseCursorCheck;
    JCheckBox showMouseHaloCheck;
    JCheckBox removeAudioCheck;
    private JPanel tagsPanel;
    JComboBox categoryCombo;
    JTextField usernameField;
    JCheckBox rememberCheck;
    private JLabel accountLabel;
    JTextField noteTimeField;
    JPanel accountPanel;
    JComboBox videoTypeCombo;
    private JPanel sizePanel;
    JRadioButton fullSizeRadio;
    JRadioButton rescaleWidthRadio;
    JTextField rescaleWidthField;
    private JPanel videoTypePanel;
    JCheckBox showMouseClicksCheck;
    private JTextPane captionsMessagePane;
    JComboBox captionLanguageCombo;
    JTextField captionTitleField;
    private JButton chooseFileButton;
    private JTextPane captionsListPane;
    JPanel captionsLoadPanel;
    JPasswordField setPasswordField;
    JTextPane addNotesLinkPane;
    JPanel notesEditPanel;
    private JTextPane captionsCloseLinkPane;
    private JTextPane captionsHeaderPane;
    private JTextPane messagePane;
    JCheckBox removeWebCamCheck;
    JTextPane advancedOptionsLinkPane;
    JPanel mouseOptionsPanel;
    private JTextPane headerPane;
    private JPanel somAccountPanel;
    private JLabel somAccountLabel;
    private JTextPane footerPane;
    JRadioButton hdSizeRadio;
    private JTextPane updateDisplayPane;
    private JPanel privacyPanel;
    JCheckBox dropShadowCheck;
    /**
     * Its background is the side colour sent to the applet whenever custom colour is on.
     */
    JPanel sideBarColorPanel;
    JPanel sideBarsPanel;
    JRadioButton customColorRadio;
    private JRadioButton defaultColorRadio;
    private JRadioButton customColorProRadio;
    private JPanel customColorPanel;
    /**
     * Read by startUpload as a VimeoPrivacy for Vimeo. YouTube and Drive restore a saved ordinal
     * into it.
     */
    JComboBox privacyCombo;
    private JPanel loginPanel;
    private JPanel youtubeConnectPanel;
    private JPanel oldAccountPanel;
    private JTextPane oldAccountPane;
    private JLabel privacyLabel;
    private JPanel channelPanel;
    JComboBox channelCombo;
    private JTextPane channelListPane;
    private JLabel descriptionStarLabel;
    private JPanel categoryPanel;
    private JLabel titleStarLabel;
    JTextField labelField;
    JPanel labelPanel;
    JLabel labelLabel;
    private JPanel embedPanel;
    private JLabel embeddableLabel;
    JComboBox embedPrivacyCombo;
    JPanel sitesPanel;
    private JLabel sitesLabel;
    private JTextField sitesField;
    private JLabel channelLabel;
    private JPanel folderPanel;
    JComboBox folderCombo;
    private JTextPane folderPane;
    private JPanel customLinkPanel;
    JCheckBox javaPlaybackCheck;
    JTextField customLinkField;
    JTextPane customLinkPane;
    private JTextPane customLinkHelpPane;
    JTextPane setPasswordLinkPane;
    JTextPane removePasswordLinkPane;
    JTextPane removeCustomLinkPane;
    JPanel qualityPanel;
    /**
     * Null for export, for the default target and for an old-style YouTube account. startUpload
     * relies on that null to choose the credential check.
     */
    AccountChooser accountChooser;
    /**
     * Handle to the wait thread most recently started by waitForGoogleJars. Each call replaces it.
     */
    Thread jarsDownloadThread;
    /**
     * Saved Drive folders for the selected account, as loaded by loadGoogleDocsFolders. It is a
     * raw List of GoogleDocsFolder and empty when there is no account.
     */
    List googleDocsFolders;
    /**
     * Duration in milliseconds, reset and reduced by trimmed time only in the default-target
     * constructor path. Other targets leave it at 0.
     */
    long durationMs;
    /**
     * True only when the default target passes its checks with a pro session or an extended
     * allowance. Otherwise it stays false.
     */
    boolean proOptionsShown;

}
