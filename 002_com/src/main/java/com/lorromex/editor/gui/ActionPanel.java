/*
 * Builds the form used to publish a capture to SOM, YouTube, Vimeo or Google Docs, or to save it
 * as a local video file. setupUi lays out every section once. The constructor then fills the
 * combos from the nested enums and saved editor settings, attaches the listener classes, and for
 * the given Type hides the sections that destination does not use while setting up the
 * CaptureApplet preview (size, side-bar color, shadow, captions). The form and its listeners share
 * state in package-visible fields: the selected and shown caption ids, the channel map, the
 * measured duration and the account chooser. upload() validates the fields for the current Type,
 * settles the YouTube or Google account, asks for a save path when exporting, and queues an
 * UploadAction on EditorManager; user messages all pass through one pane via showNotice and
 * showError.
 */
package com.lorromex.editor.gui;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.lorromex.UploadCallback;
import com.lorromex.FileNamer;
import com.lorromex.ChannelInfo;
import com.lorromex.ModType;
import com.lorromex.LorroMexActionApplet;
import com.lorromex.auth.OAuthScope;
import com.lorromex.auth.VimeoOAuth;
import com.lorromex.capture.CaptureApplet;
import com.lorromex.capture.tasks.CaptionsListTask;
import com.lorromex.capture.tasks.DurationTask;
import com.lorromex.common.AppletParamNames;
import com.lorromex.common.BackgroundTasks;
import com.lorromex.common.FormUtils.IntTextDocument;
import com.lorromex.common.FormUtils.JTextFieldLimit;
import com.lorromex.common.Log;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.SwingHelper;
import com.lorromex.SelectionSet;
import com.lorromex.editor.AccountChooser;
import com.lorromex.editor.AppletSettings;
import com.lorromex.editor.EditorController;
import com.lorromex.editor.EditorManager;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.editor.GoogleDataLoader;
import com.lorromex.editor.SomSession;
import com.lorromex.editor.body.AppletBody;
import com.lorromex.modify.ModDescriptor;
import com.lorromex.modify.ModStringParser;
import com.lorromex.youtube.ClientLogin;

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

public class ActionPanel {
    /**
     * Holds the video title. upload() caps it at 60 characters and bans < and > for YouTube, and
     * requires it for SOM, YouTube and Google Docs. The constructor copies its border and font
     * onto the description and note areas, so changing this field's look changes theirs too.
     */
    JTextField titleField;
    /**
     * Takes its border and font from titleField in the constructor. upload() requires it for SOM
     * and YouTube, and for YouTube also caps it at 5000 characters and rejects < and >. Google
     * Docs and export hide it entirely.
     */
    JTextArea descriptionArea;
    /**
     * When checked, upload() sends the text of videoPasswordField as the video password; unchecked
     * sends an empty string. Its panel stays visible only in the SOM form while SomSession.isUp()
     * holds, because every other branch hides it.
     */
    JCheckBox passwordCheck;
    /**
     * Index 0 is the String placeholder "Choose a language...", followed by SOMLanguage constants,
     * so code reading the selection must not assume every item is a SOMLanguage.
     */
    JComboBox languageCombo;
    JTextArea noteArea;
    /**
     * Starts at "0:00"; it sits between the labels "at" and "seconds" in the note editor row.
     */
    JTextField noteTimeField;
    private JButton addNoteButton;
    JCheckBox removeAudioCheck;
    JCheckBox searchableCheck;
    JCheckBox usersAddNotesCheck;
    JCheckBox usersCommentsCheck;
    private JPanel rootPanel;
    JButton uploadButton;
    private JTextPane noteMessagePane;
    private JPanel titlePanel;
    private JPanel descriptionPanel;
    private JPanel passwordPanel;
    private JPanel languagePanel;
    private JPanel notesPanel;
    private JPanel captionsPanel;
    private JPanel optionsPanel;
    private JPanel somOptionsPanel;
    private JPanel uploadButtonPanel;
    JCheckBox showNotesCheck;
    JCheckBox showMouseCheck;
    JCheckBox showHaloCheck;
    private JPanel tagsCategoryPanel;
    JTextField tagsField;
    JComboBox categoryCombo;
    /**
     * Sits in the hidden login panel but also carries the chosen OAuth account: upload() writes
     * the selected email here before building the upload task, so this field is what the task sees
     * as the account name.
     */
    JTextField usernameField;
    /**
     * Holds either a saved old-style password read from stored credentials or the marker
     * SOM+YT+OAUTH, which upload() writes when an OAuth account is used and the constructor checks
     * to choose between the old-account and chooser views.
     */
    JPasswordField accountPasswordField;
    JCheckBox rememberCheck;
    private JLabel accountLabel;
    JPanel accountPanel;
    JComboBox videoTypeCombo;
    private JPanel sizePanel;
    JRadioButton fullSizeRadio;
    JRadioButton rescaleRadio;
    /**
     * Starts disabled. updateOutputSize parses any non-empty text with Integer.valueOf as the
     * output width, so the field's content must stay a plain integer or that parse throws
     * NumberFormatException.
     */
    JTextField rescaleWidthField;
    private JPanel videoTypePanel;
    JCheckBox showClicksCheck;
    private JTextPane captionsLoadMessagePane;
    JComboBox captionLanguageCombo;
    JTextField captionTitleField;
    private JButton chooseFileButton;
    private JTextPane captionsListPane;
    JPanel captionsLoadPanel;
    /**
     * Starts disabled; upload() reads it only while passwordCheck is checked.
     */
    JPasswordField videoPasswordField;
    JTextPane showNotesPane;
    JPanel notesEditPanel;
    private JTextPane captionsLoadClosePane;
    private JTextPane captionsLoadHeaderPane;
    private JTextPane messagePane;
    JCheckBox removeWebcamCheck;
    JTextPane showAdvancedPane;
    JPanel advancedOptionsPanel;
    private JTextPane headerPane;
    private JPanel somAccountPanel;
    private JLabel somAccountLabel;
    private JTextPane footerPane;
    JRadioButton hdSizeRadio;
    private JTextPane updateDisplayPane;
    private JPanel privacyPanel;
    JCheckBox dropShadowCheck;
    /**
     * Its background colour is the side-bar colour itself. setupUi gives it one colour, the
     * constructor overwrites that with the saved backgroundColor (white when nothing is saved),
     * and the preview code passes getBackground() to the applet as the playback colour.
     */
    JPanel sideBarColorPanel;
    JPanel sideBarsPanel;
    JRadioButton customColorRadio;
    private JRadioButton defaultColorRadio;
    private JRadioButton customColorProRadio;
    private JPanel customColorPanel;
    /**
     * Holds YouTubePrivacy, GDocsPrivacy or VimeoPrivacy constants depending on Type; SOM and
     * export leave it empty. Saved choices are restored by ordinal index for YouTube and Google
     * Docs and by constant name for Vimeo.
     */
    JComboBox privacyCombo;
    private JPanel loginPanel;
    JPanel accountChooserPanel;
    JTextPane accountChooserPane;
    JPanel oldAccountPanel;
    private JTextPane oldAccountPane;
    private JLabel privacyLabel;
    JPanel channelPanel;
    /**
     * Starts with "Loading..." at index 0. upload() treats index 0 as no channel and looks any
     * other selection up by name in channels, and only while channelPanel is visible.
     */
    JComboBox channelCombo;
    private JTextPane channelListPane;
    private JLabel descriptionRequiredLabel;
    private JPanel categoryPanel;
    private JLabel titleRequiredLabel;
    /**
     * The Vimeo access value, meaning the video password or the list of users. upload() demands it
     * for those two privacy choices and clears it for every other one so no stale value is sent.
     */
    JTextField privacyPasswordField;
    JPanel privacyPasswordPanel;
    JLabel privacyPasswordLabel;
    private JPanel embedPanel;
    private JLabel embedLabel;
    JComboBox embedCombo;
    JPanel embedSitesPanel;
    private JLabel embedSitesLabel;
    private JTextField embedSitesField;
    /**
     * Created for Vimeo, Google Docs and YouTube accounts that use OAuth; it stays null for SOM,
     * export and an old-style saved YouTube login. upload() takes null as the signal to check the
     * username and password fields instead.
     */
    AccountChooser accountChooser;
    Type type;
    /**
     * Keys almost everything the form looks up: the duration task, cut modifications, the caption
     * list, the default file name, the parsed modifications and the sid parameter passed to the
     * upload.
     */
    String captureId;
    /**
     * Source of the HTML and text templates, looked up under resourceGroup. The one exception is
     * the old-account message, which always reads from the group ytUpload.
     */
    EditorDisplayProperties resources;
    String resourceGroup;
    UploadCallback uploadCallback;
    /**
     * Caption ids the user has ticked. Because it is a HashSet, the caption taken to replace a
     * deselected shown caption comes out in no defined order.
     */
    Set selectedCaptions;
    /**
     * The caption id currently handed to the applet, or an empty string for none. After each
     * selectCaptions or deselectCaptions call it is either empty or a member of selectedCaptions.
     */
    private String shownCaptions;
    /**
     * Length of the recording in milliseconds for the SOM form. It is reset to 0, filled in
     * through the DurationListener, and then reduced by the length of any trimmed-out part before
     * the upload limit check.
     */
    long durationMs;
    LorroMexActionApplet applet;
    String uploadResult;
    /**
     * Maps a channel name to its ChannelInfo. showChannelList and upload() both look channels up
     * by the name that appears in channelCombo, so the keys must match those combo entries.
     */
    Map channels;
    /**
     * A sorted TreeSet of the channel names, so showChannelList lists channels alphabetically;
     * when the set is empty the list pane is hidden instead.
     */
    Set channelNames;

    /**
     * Builds the whole component tree with the IntelliJ GridLayoutManager: a one-column root
     * holding a single panel whose 50 rows carry every section, separated by a 25-pixel vertical
     * gap. The row number given to each GridConstraints, not the order of these statements, sets
     * where a section appears. For example, videoTypePanel is added late in the method but sits at
     * row 1, directly under the header at row 0.
     */
    private void setupUi() {
        rootPanel = new JPanel();
        rootPanel.setLayout(new GridLayoutManager(25, 1, new Insets(0, 0, 0, 0), 0, 0));
        rootPanel.setOpaque(false);
        JPanel panel = new JPanel();
        panel.setLayout(new GridLayoutManager(50, 1, new Insets(18, 0, 18, 5), 0, 25));
        panel.setOpaque(false);
        // Spans all 25 root rows. The 220-pixel preferred and maximum width keeps the form a
        // fixed-width column; anchor 8 is the library's west anchor and fill 2 its vertical fill.
        rootPanel.add(panel,
                new GridConstraints(0, 0, 25, 1, 8, 2, 3, 3, null, new Dimension(220, -1),
                new Dimension(220, -1), 0, false));
        titlePanel = new JPanel();
        titlePanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), 0, 5));
        titlePanel.setOpaque(false);
        // GridConstraints arguments are row, column, row span, column span, anchor, fill,
        // horizontal and vertical size policy, then minimum, preferred and maximum size, indent
        // and the parent-layout flag. Here titlePanel takes rows 3 and 4 of the inner grid.
        panel.add(titlePanel, new GridConstraints(3, 0, 2, 1, 0, 3, 3, 1, null, null, null, 0, false));
        JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(1, 1, new Insets(0, 10, 0, 0), -1, -1));
        panel1.setOpaque(false);
        titlePanel.add(panel1, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        titleField = new JTextField();
        titleField.setColumns(10);
        titleField.setMargin(new Insets(2, 2, 2, 2));
        titleField.setOpaque(true);
        panel1.add(titleField, new GridConstraints(0, 0, 1, 1, 0, 1, 2, 0, null, null, null, 0, false));
        JPanel panel2 = new JPanel();
        panel2.setLayout(new GridLayoutManager(1, 3, new Insets(0, 0, 0, 0), -1, -1));
        panel2.setOpaque(false);
        titlePanel.add(panel2, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        JLabel label = new JLabel();
        label.setFont(new Font(label.getFont().getName(), label.getFont().getStyle(), 18));
        label.setText("Title");
        panel2.add(label, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        titleRequiredLabel = new JLabel();
        titleRequiredLabel.setFont(new Font(titleRequiredLabel.getFont().getName(),
                titleRequiredLabel.getFont().getStyle(), 18));
        titleRequiredLabel.setForeground(new Color(-65536));
        // The asterisk marks the title as required. Vimeo hides it because upload() never demands
        // a title there; Google Docs keeps it because a title is checked for that destination.
        titleRequiredLabel.setText("*");
        panel2.add(titleRequiredLabel, new GridConstraints(0, 1, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        panel2.add(new Spacer(), new GridConstraints(0, 2, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
        descriptionPanel = new JPanel();
        descriptionPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), 0, 5));
        descriptionPanel.setOpaque(false);
        panel.add(descriptionPanel, new GridConstraints(5, 0, 2, 1, 0, 3, 3, 1, null, null, null, 0, false));
        JPanel panel3 = new JPanel();
        panel3.setLayout(new GridLayoutManager(1, 1, new Insets(0, 10, 0, 0), -1, -1));
        panel3.setOpaque(false);
        descriptionPanel.add(panel3, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        descriptionArea = new JTextArea();
        descriptionArea.setLineWrap(true);
        descriptionArea.setWrapStyleWord(true);
        panel3.add(descriptionArea,
                new GridConstraints(0, 0, 1, 1, 0, 3, 4, 2, null, new Dimension(-1, 50), null, 0, false));
        JPanel panel4 = new JPanel();
        panel4.setLayout(new GridLayoutManager(1, 3, new Insets(0, 0, 0, 0), -1, -1));
        panel4.setOpaque(false);
        descriptionPanel.add(panel4, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        JLabel label1 = new JLabel();
        label1.setFont(new Font(label1.getFont().getName(), label1.getFont().getStyle(), 18));
        label1.setText("Description");
        panel4.add(label1, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        descriptionRequiredLabel = new JLabel();
        descriptionRequiredLabel.setFont(new Font(descriptionRequiredLabel.getFont().getName(),
                descriptionRequiredLabel.getFont().getStyle(), 18));
        descriptionRequiredLabel.setForeground(new Color(-65536));
        // Marks the description as required. Vimeo hides this marker, and Google Docs hides the
        // whole description section.
        descriptionRequiredLabel.setText("*");
        panel4.add(descriptionRequiredLabel, new GridConstraints(0, 1, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        panel4.add(new Spacer(), new GridConstraints(0, 2, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
        languagePanel = new JPanel();
        languagePanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), 0, 5));
        languagePanel.setOpaque(false);
        panel.add(languagePanel, new GridConstraints(10, 0, 2, 1, 0, 3, 3, 1, null, null, null, 0, false));
        JLabel label2 = new JLabel();
        label2.setFont(new Font(label2.getFont().getName(), label2.getFont().getStyle(), 18));
        label2.setText("Language");
        languagePanel.add(label2, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        JPanel panel5 = new JPanel();
        panel5.setLayout(new GridLayoutManager(1, 1, new Insets(0, 10, 0, 0), -1, -1));
        panel5.setOpaque(false);
        languagePanel.add(panel5, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        languageCombo = new JComboBox<>();
        panel5.add(languageCombo, new GridConstraints(0, 0, 1, 1, 0, 1, 2, 0, null, null, null, 0, false));
        notesPanel = new JPanel();
        notesPanel.setLayout(new GridLayoutManager(5, 1, new Insets(0, 0, 0, 0), 0, 5));
        notesPanel.setOpaque(false);
        // The notes section sits at row 12. It is hidden for every destination except SOM, and
        // showOnlyFooter hides it there too.
        panel.add(notesPanel, new GridConstraints(12, 0, 1, 1, 0, 3, 3, 1, null, null, null, 0, false));
        JLabel label3 = new JLabel();
        label3.setFont(new Font(label3.getFont().getName(), label3.getFont().getStyle(), 18));
        label3.setText("Notes");
        notesPanel.add(label3, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        JPanel panel6 = new JPanel();
        panel6.setLayout(new GridLayoutManager(4, 1, new Insets(0, 10, 0, 0), -1, -1));
        panel6.setBackground(new Color(-1));
        panel6.setOpaque(false);
        notesPanel.add(panel6, new GridConstraints(1, 0, 4, 1, 0, 3, 3, 3, null, null, null, 0, false));
        showNotesPane = new JTextPane();
        showNotesPane.setEditable(false);
        showNotesPane.setMargin(new Insets(3, 0, 3, 3));
        panel6.add(showNotesPane, new GridConstraints(0, 0, 1, 1, 0, 3, 4, 4, null, null, null, 0, false));
        notesEditPanel = new JPanel();
        notesEditPanel.setLayout(new GridLayoutManager(4, 1, new Insets(0, 0, 0, 0), -1, -1));
        notesEditPanel.setOpaque(false);
        // Hidden by the constructor. It appears only when the Add Notes link handler or
        // showNoteMessage makes it visible, and showNoteMessage hides the link at the same time.
        panel6.add(notesEditPanel, new GridConstraints(1, 0, 3, 1, 0, 3, 3, 3, null, null, null, 0, false));
        noteArea = new JTextArea();
        noteArea.setLineWrap(true);
        noteArea.setWrapStyleWord(true);
        notesEditPanel.add(noteArea,
                new GridConstraints(0, 0, 1, 1, 0, 3, 4, 4, null, new Dimension(-1, 50), null, 0, false));
        JPanel panel7 = new JPanel();
        panel7.setLayout(new GridLayoutManager(1, 4, new Insets(0, 0, 0, 0), 10, 0));
        panel7.setOpaque(false);
        notesEditPanel.add(panel7, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        JLabel label4 = new JLabel();
        label4.setText("at");
        panel7.add(label4, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        panel7.add(new Spacer(), new GridConstraints(0, 3, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
        noteTimeField = new JTextField();
        // 0 is SwingConstants.CENTER, so the note time is centred in its 50-pixel field.
        noteTimeField.setHorizontalAlignment(0);
        noteTimeField.setText("0:00");
        panel7.add(noteTimeField,
                new GridConstraints(0, 1, 1, 1, 8, 1, 2, 0, null, new Dimension(50, -1), null, 0, false));
        JLabel label5 = new JLabel();
        label5.setText("seconds");
        panel7.add(label5, new GridConstraints(0, 2, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        JPanel panel8 = new JPanel();
        panel8.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
        panel8.setOpaque(false);
        notesEditPanel.add(panel8, new GridConstraints(2, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        addNoteButton = new JButton();
        addNoteButton.setOpaque(false);
        addNoteButton.setText("Add Note");
        panel8.add(addNoteButton, new GridConstraints(0, 0, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
        panel8.add(new Spacer(), new GridConstraints(0, 1, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
        noteMessagePane = new JTextPane();
        noteMessagePane.setEditable(false);
        noteMessagePane.setMargin(new Insets(0, 0, 0, 0));
        noteMessagePane.setOpaque(false);
        // Hidden until showNoteMessage fills it; hideNoteMessage hides it again without closing
        // the note editor.
        noteMessagePane.setVisible(false);
        notesEditPanel.add(noteMessagePane,
                new GridConstraints(3, 0, 1, 1, 8, 2, 4, 4, null, new Dimension(210, -1),
                new Dimension(210, -1), 0, false));
        captionsPanel = new JPanel();
        captionsPanel.setLayout(new GridLayoutManager(5, 1, new Insets(0, 0, 0, 0), 0, 5));
        captionsPanel.setOpaque(false);
        panel.add(captionsPanel, new GridConstraints(28, 0, 2, 1, 0, 3, 3, 1, null, null, null, 0, false));
        JLabel label6 = new JLabel();
        label6.setFont(new Font(label6.getFont().getName(), label6.getFont().getStyle(), 18));
        label6.setText("Captions");
        captionsPanel.add(label6, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        JPanel panel9 = new JPanel();
        panel9.setLayout(new GridLayoutManager(3, 1, new Insets(0, 10, 0, 0), -1, -1));
        panel9.setBackground(new Color(-1));
        panel9.setOpaque(false);
        captionsPanel.add(panel9, new GridConstraints(2, 0, 3, 1, 0, 3, 3, 3, null, null, null, 0, false));
        // Box for loading a caption file, with its own header, message and close panes filled from
        // templates. It is set visible here, but the constructor hides it until something shows
        // it.
        captionsLoadPanel = new JPanel();
        captionsLoadPanel.setLayout(new GridLayoutManager(8, 1, new Insets(0, 0, 0, 0), 0, 0));
        captionsLoadPanel.setAutoscrolls(false);
        captionsLoadPanel.setOpaque(false);
        captionsLoadPanel.setVisible(true);
        panel9.add(captionsLoadPanel, new GridConstraints(2, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        JPanel panel10 = new JPanel();
        panel10.setLayout(new GridLayoutManager(6, 1, new Insets(10, 10, 10, 10), -1, 10));
        panel10.setBackground(new Color(-3355444));
        captionsLoadPanel.add(panel10, new GridConstraints(1, 0, 6, 1, 0, 3, 3, 3, null, null, null, 0, false));
        // A titled border with a null title draws only the line border around the load box.
        panel10.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(-16777216)), null));
        captionsLoadMessagePane = new JTextPane();
        captionsLoadMessagePane.setEditable(false);
        captionsLoadMessagePane.setOpaque(false);
        panel10.add(captionsLoadMessagePane, new GridConstraints(0, 0, 1, 1, 0, 3, 2, 4, null, null, null, 0, false));
        JLabel label7 = new JLabel();
        label7.setFont(new Font(label7.getFont().getName(), label7.getFont().getStyle(), 18));
        label7.setText("Language");
        panel10.add(label7, new GridConstraints(1, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        captionLanguageCombo = new JComboBox<>();
        panel10.add(captionLanguageCombo, new GridConstraints(2, 0, 1, 1, 8, 0, 2, 0, null, null, null, 0, false));
        JLabel label8 = new JLabel();
        label8.setFont(new Font(label8.getFont().getName(), label8.getFont().getStyle(), 18));
        label8.setText("Title (optional)");
        panel10.add(label8, new GridConstraints(3, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        captionTitleField = new JTextField();
        panel10.add(captionTitleField,
                new GridConstraints(4, 0, 1, 1, 8, 0, 4, 0, null, new Dimension(150, -1), null, 0, false));
        chooseFileButton = new JButton();
        chooseFileButton.setOpaque(false);
        chooseFileButton.setText("Choose File...");
        panel10.add(chooseFileButton, new GridConstraints(5, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        captionsLoadClosePane = new JTextPane();
        captionsLoadPanel.add(captionsLoadClosePane,
                new GridConstraints(7, 0, 1, 1, 0, 3, 4, 4, null, null, null, 0, false));
        captionsLoadHeaderPane = new JTextPane();
        captionsLoadPanel.add(captionsLoadHeaderPane,
                new GridConstraints(0, 0, 1, 1, 0, 3, 4, 0, null, null, null, 0, false));
        // Filled by loadCaptionsList with one entry per caption set; the check box in each entry
        // is hooked to CaptionActionListener.
        captionsListPane = new JTextPane();
        captionsListPane.setEditable(false);
        captionsListPane.setMargin(new Insets(3, 0, 3, 3));
        panel9.add(captionsListPane, new GridConstraints(0, 0, 1, 1, 0, 3, 4, 4, null, null, null, 0, false));
        optionsPanel = new JPanel();
        optionsPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), 0, 0));
        optionsPanel.setOpaque(false);
        panel.add(optionsPanel, new GridConstraints(35, 0, 4, 1, 0, 3, 3, 1, null, null, null, 0, false));
        JLabel label9 = new JLabel();
        label9.setFont(new Font(label9.getFont().getName(), label9.getFont().getStyle(), 18));
        label9.setText("Options");
        optionsPanel.add(label9, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        JPanel panel11 = new JPanel();
        panel11.setLayout(new GridLayoutManager(7, 1, new Insets(3, 10, 0, 0), 0, 0));
        panel11.setBackground(new Color(-1));
        panel11.setOpaque(false);
        optionsPanel.add(panel11, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        showAdvancedPane = new JTextPane();
        showAdvancedPane.setEditable(false);
        showAdvancedPane.setMargin(new Insets(3, 0, 3, 3));
        panel11.add(showAdvancedPane, new GridConstraints(0, 0, 1, 1, 0, 3, 4, 4, null, null, null, 0, false));
        advancedOptionsPanel = new JPanel();
        advancedOptionsPanel.setLayout(new GridLayoutManager(6, 1, new Insets(0, 0, 0, 0), -1, -1));
        advancedOptionsPanel.setOpaque(false);
        panel11.add(advancedOptionsPanel, new GridConstraints(1, 0, 6, 1, 0, 3, 3, 3, null, null, null, 0, false));
        showMouseCheck = new JCheckBox();
        showMouseCheck.setIconTextGap(10);
        showMouseCheck.setMargin(new Insets(2, 0, 2, 2));
        showMouseCheck.setOpaque(false);
        // The three mouse boxes start checked here, but loadMouseOptions overwrites them from the
        // saved settings (default true) while the constructor runs.
        showMouseCheck.setSelected(true);
        showMouseCheck.setText("Show Mouse Cursor");
        advancedOptionsPanel.add(showMouseCheck,
                new GridConstraints(1, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        showClicksCheck = new JCheckBox();
        showClicksCheck.setIconTextGap(10);
        showClicksCheck.setMargin(new Insets(2, 0, 2, 2));
        showClicksCheck.setOpaque(false);
        showClicksCheck.setSelected(true);
        showClicksCheck.setText("Show Mouse Clicks");
        advancedOptionsPanel.add(showClicksCheck,
                new GridConstraints(2, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        showHaloCheck = new JCheckBox();
        showHaloCheck.setIconTextGap(10);
        showHaloCheck.setMargin(new Insets(2, 0, 2, 2));
        showHaloCheck.setOpaque(false);
        showHaloCheck.setSelected(true);
        showHaloCheck.setText("Show Mouse Halo");
        advancedOptionsPanel.add(showHaloCheck,
                new GridConstraints(3, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        // Unlike the mouse options, neither remove box is saved to settings, so both start
        // unchecked every time the form is built.
        removeAudioCheck = new JCheckBox();
        removeAudioCheck.setIconTextGap(10);
        removeAudioCheck.setMargin(new Insets(2, 0, 2, 2));
        removeAudioCheck.setOpaque(false);
        removeAudioCheck.setText("Remove audio");
        advancedOptionsPanel.add(removeAudioCheck,
                new GridConstraints(4, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        removeWebcamCheck = new JCheckBox();
        removeWebcamCheck.setIconTextGap(10);
        removeWebcamCheck.setMargin(new Insets(2, 0, 2, 2));
        removeWebcamCheck.setOpaque(false);
        removeWebcamCheck.setText("Remove web cam");
        advancedOptionsPanel.add(removeWebcamCheck,
                new GridConstraints(5, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        showNotesCheck = new JCheckBox();
        showNotesCheck.setIconTextGap(10);
        showNotesCheck.setMargin(new Insets(2, 0, 2, 2));
        showNotesCheck.setOpaque(false);
        showNotesCheck.setSelected(true);
        showNotesCheck.setText("Show Notes (if any)");
        advancedOptionsPanel.add(showNotesCheck,
                new GridConstraints(0, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        // SOM-only options. Every other destination hides this section, and so does
        // showOnlyFooter.
        somOptionsPanel = new JPanel();
        somOptionsPanel.setLayout(new GridLayoutManager(4, 1, new Insets(0, 0, 0, 0), 0, 0));
        somOptionsPanel.setOpaque(false);
        panel.add(somOptionsPanel, new GridConstraints(39, 0, 4, 1, 0, 3, 3, 1, null, null, null, 0, false));
        JLabel label10 = new JLabel();
        label10.setFont(new Font(label10.getFont().getName(), label10.getFont().getStyle(), 18));
        label10.setText("SOM Options");
        somOptionsPanel.add(label10, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        JPanel panel12 = new JPanel();
        panel12.setLayout(new GridLayoutManager(3, 1, new Insets(3, 10, 0, 0), -1, -1));
        panel12.setBackground(new Color(-1315861));
        panel12.setOpaque(false);
        somOptionsPanel.add(panel12, new GridConstraints(1, 0, 3, 1, 0, 3, 3, 3, null, null, null, 0, false));
        searchableCheck = new JCheckBox();
        searchableCheck.setIconTextGap(10);
        searchableCheck.setMargin(new Insets(2, 0, 2, 2));
        searchableCheck.setOpaque(false);
        searchableCheck.setSelected(true);
        searchableCheck.setText("Searchable");
        panel12.add(searchableCheck, new GridConstraints(0, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        usersAddNotesCheck = new JCheckBox();
        usersAddNotesCheck.setIconTextGap(10);
        usersAddNotesCheck.setMargin(new Insets(2, 0, 2, 2));
        usersAddNotesCheck.setOpaque(false);
        usersAddNotesCheck.setSelected(true);
        usersAddNotesCheck.setText("Users can add notes");
        panel12.add(usersAddNotesCheck, new GridConstraints(1, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        usersCommentsCheck = new JCheckBox();
        usersCommentsCheck.setIconTextGap(10);
        usersCommentsCheck.setMargin(new Insets(2, 0, 2, 2));
        usersCommentsCheck.setOpaque(false);
        usersCommentsCheck.setSelected(true);
        usersCommentsCheck.setText("Users can leave comments");
        panel12.add(usersCommentsCheck, new GridConstraints(2, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        uploadButtonPanel = new JPanel();
        uploadButtonPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        uploadButtonPanel.setOpaque(false);
        // The upload button sits at row 46, below messagePane at row 45, so errors appear just
        // above it.
        panel.add(uploadButtonPanel, new GridConstraints(46, 0, 1, 1, 0, 3, 3, 1, null, null, null, 0, false));
        uploadButton = new JButton();
        uploadButton.setOpaque(false);
        uploadButton.setText("Upload");
        uploadButtonPanel.add(uploadButton, new GridConstraints(0, 0, 1, 1, 0, 1, 1, 0, null, null, null, 0, false));
        // The account section holds a title label, the OAuth account chooser, the old-account
        // notice and the username/password login rows. The constructor decides per Type which of
        // these stay visible.
        accountPanel = new JPanel();
        accountPanel.setLayout(new GridLayoutManager(6, 1, new Insets(0, 0, 0, 0), 0, 5));
        accountPanel.setOpaque(false);
        panel.add(accountPanel, new GridConstraints(44, 0, 1, 1, 0, 3, 3, 1, null, null, null, 0, false));
        loginPanel = new JPanel();
        loginPanel.setLayout(new GridLayoutManager(3, 1, new Insets(0, 10, 0, 0), -1, -1));
        loginPanel.setBackground(new Color(-1));
        loginPanel.setOpaque(false);
        accountPanel.add(loginPanel, new GridConstraints(3, 0, 3, 1, 0, 3, 3, 3, null, null, null, 0, false));
        JPanel panel13 = new JPanel();
        panel13.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
        panel13.setOpaque(false);
        loginPanel.add(panel13, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        JLabel label11 = new JLabel();
        label11.setText("Username");
        panel13.add(label11,
                new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, new Dimension(70, -1), null, null, 0, false));
        usernameField = new JTextField();
        panel13.add(usernameField, new GridConstraints(0, 1, 1, 1, 8, 1, 4, 0, null, null, null, 0, false));
        JPanel panel14 = new JPanel();
        panel14.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
        panel14.setOpaque(false);
        loginPanel.add(panel14, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        JLabel label12 = new JLabel();
        label12.setText("Password");
        panel14.add(label12,
                new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, new Dimension(70, -1), null, null, 0, false));
        accountPasswordField = new JPasswordField();
        panel14.add(accountPasswordField, new GridConstraints(0, 1, 1, 1, 8, 1, 4, 0, null, null, null, 0, false));
        rememberCheck = new JCheckBox();
        rememberCheck.setIconTextGap(10);
        // The 70-pixel left margin lines the check box up with the fields, because the Username
        // and Password labels have a minimum width of 70.
        rememberCheck.setMargin(new Insets(2, 70, 2, 2));
        rememberCheck.setOpaque(false);
        rememberCheck.setText("Remember");
        loginPanel.add(rememberCheck, new GridConstraints(2, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        accountLabel = new JLabel();
        accountLabel.setFont(new Font(accountLabel.getFont().getName(), accountLabel.getFont().getStyle(), 18));
        // The default text; the constructor changes it for Vimeo and Google Docs.
        accountLabel.setText("YouTube Account");
        accountPanel.add(accountLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        accountChooserPanel = new JPanel();
        accountChooserPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 10, 0, 0), -1, -1));
        accountChooserPanel.setOpaque(false);
        accountPanel.add(accountChooserPanel, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        accountChooserPane = new JTextPane();
        accountChooserPanel.add(accountChooserPane,
                new GridConstraints(0, 0, 1, 1, 0, 3, 4, 4, null, null, null, 0, false));
        oldAccountPanel = new JPanel();
        oldAccountPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 10, 0, 0), -1, -1));
        oldAccountPanel.setOpaque(false);
        accountPanel.add(oldAccountPanel, new GridConstraints(2, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        oldAccountPane = new JTextPane();
        oldAccountPanel.add(oldAccountPane, new GridConstraints(0, 0, 1, 1, 0, 3, 4, 4, null, null, null, 0, false));
        videoTypePanel = new JPanel();
        videoTypePanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), 0, 5));
        videoTypePanel.setOpaque(false);
        panel.add(videoTypePanel, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 1, null, null, null, 0, false));
        JLabel label13 = new JLabel();
        label13.setFont(new Font(label13.getFont().getName(), label13.getFont().getStyle(), 18));
        label13.setText("Video Type");
        videoTypePanel.add(label13, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        JPanel panel15 = new JPanel();
        panel15.setLayout(new GridLayoutManager(1, 1, new Insets(0, 10, 0, 0), -1, -1));
        panel15.setOpaque(false);
        videoTypePanel.add(panel15, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        videoTypeCombo = new JComboBox<>();
        panel15.add(videoTypeCombo, new GridConstraints(0, 0, 1, 1, 0, 1, 2, 0, null, null, null, 0, false));
        passwordPanel = new JPanel();
        passwordPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), 0, 0));
        passwordPanel.setOpaque(false);
        // Row 9. After the constructor runs, this section is visible only in the SOM form while
        // SomSession.isUp() holds.
        panel.add(passwordPanel, new GridConstraints(9, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        JPanel panel16 = new JPanel();
        panel16.setLayout(new GridLayoutManager(1, 5, new Insets(0, 0, 3, 0), 5, 0));
        panel16.setOpaque(false);
        passwordPanel.add(panel16, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 1, null, null, null, 0, false));
        panel16.add(new Spacer(),
                new GridConstraints(0, 4, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
        JPanel panel17 = new JPanel();
        panel17.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        panel17.setOpaque(false);
        panel16.add(panel17, new GridConstraints(0, 3, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        JLabel label14 = new JLabel();
        label14.setFont(new Font(label14.getFont().getName(), label14.getFont().getStyle(), 18));
        label14.setText("Password");
        panel16.add(label14, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        passwordCheck = new JCheckBox();
        passwordCheck.setFont(new Font(passwordCheck.getFont().getName(), passwordCheck.getFont().getStyle(), 18));
        passwordCheck.setIconTextGap(0);
        // The check box has no text of its own; the large "Password" label placed before it serves
        // as its caption.
        passwordCheck.setLabel("");
        passwordCheck.setMargin(new Insets(2, 0, 0, 2));
        passwordCheck.setOpaque(false);
        passwordCheck.setText("");
        panel16.add(passwordCheck, new GridConstraints(0, 1, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        JPanel panel18 = new JPanel();
        panel18.setLayout(new GridLayoutManager(1, 1, new Insets(0, 10, 0, 0), 5, 0));
        panel18.setOpaque(false);
        passwordPanel.add(panel18, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        videoPasswordField = new JPasswordField();
        videoPasswordField.setEnabled(false);
        videoPasswordField.setMargin(new Insets(2, 2, 2, 2));
        videoPasswordField.setVisible(true);
        panel18.add(videoPasswordField, new GridConstraints(0, 0, 1, 1, 8, 1, 4, 0, null, null, null, 0, false));
        // Shared by showNotice and showError, so each message replaces the previous one. It stays
        // hidden until one of them is called, and upload() hides it again at the start.
        messagePane = new JTextPane();
        messagePane.setOpaque(false);
        messagePane.setVisible(false);
        panel.add(messagePane,
                new GridConstraints(45, 0, 1, 1, 8, 2, 4, 2, null, new Dimension(217, -1),
                new Dimension(217, -1), 0, false));
        tagsCategoryPanel = new JPanel();
        tagsCategoryPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), 0, 20));
        tagsCategoryPanel.setOpaque(false);
        panel.add(tagsCategoryPanel, new GridConstraints(13, 0, 1, 1, 0, 3, 3, 1, null, null, null, 0, false));
        JPanel panel19 = new JPanel();
        panel19.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), 0, 5));
        panel19.setOpaque(false);
        tagsCategoryPanel.add(panel19, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        JLabel label15 = new JLabel();
        label15.setFont(new Font(label15.getFont().getName(), label15.getFont().getStyle(), 18));
        label15.setText("Tags");
        panel19.add(label15, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        JPanel panel20 = new JPanel();
        panel20.setLayout(new GridLayoutManager(1, 1, new Insets(0, 10, 0, 0), -1, -1));
        panel20.setOpaque(false);
        panel19.add(panel20, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        tagsField = new JTextField();
        tagsField.setMargin(new Insets(2, 2, 2, 2));
        // YouTube swaps in JTextFieldLimit(98) as the document; upload() checks each individual
        // tag separately.
        panel20.add(tagsField, new GridConstraints(0, 0, 1, 1, 0, 1, 4, 0, null, null, null, 0, false));
        categoryPanel = new JPanel();
        categoryPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), 0, 5));
        categoryPanel.setOpaque(false);
        tagsCategoryPanel.add(categoryPanel, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        JLabel label16 = new JLabel();
        label16.setFont(new Font(label16.getFont().getName(), label16.getFont().getStyle(), 18));
        label16.setText("Category");
        categoryPanel.add(label16, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        JPanel panel21 = new JPanel();
        panel21.setLayout(new GridLayoutManager(1, 1, new Insets(0, 10, 0, 0), -1, -1));
        panel21.setOpaque(false);
        categoryPanel.add(panel21, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        categoryCombo = new JComboBox<>();
        panel21.add(categoryCombo, new GridConstraints(0, 0, 1, 1, 0, 1, 2, 0, null, null, null, 0, false));
        sizePanel = new JPanel();
        sizePanel.setLayout(new GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), 0, 0));
        sizePanel.setOpaque(false);
        // Row 2. No branch of the constructor hides the size section for export, while every other
        // destination hides it.
        panel.add(sizePanel, new GridConstraints(2, 0, 1, 1, 0, 3, 3, 1, null, null, null, 0, false));
        JLabel label17 = new JLabel();
        label17.setFont(new Font(label17.getFont().getName(), label17.getFont().getStyle(), 18));
        label17.setText("Size");
        sizePanel.add(label17, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        JPanel panel22 = new JPanel();
        panel22.setLayout(new GridLayoutManager(3, 1, new Insets(0, 10, 0, 0), -1, -1));
        panel22.setOpaque(false);
        sizePanel.add(panel22, new GridConstraints(1, 0, 2, 1, 0, 3, 3, 3, null, null, null, 0, false));
        JPanel panel23 = new JPanel();
        panel23.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1));
        panel23.setOpaque(false);
        panel22.add(panel23, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        fullSizeRadio = new JRadioButton();
        fullSizeRadio.setIconTextGap(10);
        fullSizeRadio.setMargin(new Insets(2, 0, 2, 2));
        fullSizeRadio.setOpaque(false);
        fullSizeRadio.setSelected(true);
        // The default size. For export its label gains the capture's dimensions, for example "Full
        // Size (1024x768)".
        fullSizeRadio.setText("Full Size");
        panel23.add(fullSizeRadio, new GridConstraints(0, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        hdSizeRadio = new JRadioButton();
        hdSizeRadio.setIconTextGap(10);
        hdSizeRadio.setMargin(new Insets(2, 0, 2, 2));
        hdSizeRadio.setOpaque(false);
        hdSizeRadio.setSelected(false);
        hdSizeRadio.setText("HD Size (1280x720)");
        panel23.add(hdSizeRadio, new GridConstraints(1, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        JPanel panel24 = new JPanel();
        panel24.setLayout(new GridLayoutManager(1, 3, new Insets(0, 0, 0, 0), 0, 0));
        panel24.setOpaque(false);
        panel22.add(panel24, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        rescaleRadio = new JRadioButton();
        rescaleRadio.setIconTextGap(10);
        rescaleRadio.setMargin(new Insets(2, 0, 2, 2));
        rescaleRadio.setOpaque(false);
        rescaleRadio.setText("Rescale width:");
        panel24.add(rescaleRadio, new GridConstraints(0, 0, 1, 1, 9, 0, 3, 0, null, null, null, 0, false));
        panel24.add(new Spacer(),
                new GridConstraints(0, 2, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
        JPanel panel25 = new JPanel();
        panel25.setLayout(new GridLayoutManager(3, 2, new Insets(0, 0, 0, 0), 5, 0));
        panel25.setOpaque(false);
        panel24.add(panel25, new GridConstraints(0, 1, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        JPanel panel26 = new JPanel();
        panel26.setLayout(new GridLayoutManager(1, 3, new Insets(0, 0, 3, 0), -1, -1));
        panel26.setOpaque(false);
        panel25.add(panel26, new GridConstraints(0, 0, 1, 2, 0, 3, 3, 3, null, null, null, 0, false));
        rescaleWidthField = new JTextField();
        rescaleWidthField.setEnabled(false);
        rescaleWidthField.setOpaque(true);
        panel26.add(rescaleWidthField,
                new GridConstraints(0, 0, 1, 1, 8, 0, 4, 0, null, new Dimension(50, -1),
                new Dimension(50, -1), 0, false));
        JLabel label18 = new JLabel();
        label18.setOpaque(false);
        label18.setText("px");
        panel26.add(label18, new GridConstraints(0, 1, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        panel26.add(new Spacer(),
                new GridConstraints(0, 2, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
        // For export it holds the "Update Display" link, handled by RefreshPanelTask.
        updateDisplayPane = new JTextPane();
        updateDisplayPane.setText("");
        panel25.add(updateDisplayPane,
                new GridConstraints(1, 0, 1, 1, 8, 2, 4, 4, null, new Dimension(75, -1),
                new Dimension(75, -1), 0, false));
        headerPane = new JTextPane();
        headerPane.setMargin(new Insets(0, 0, 0, 0));
        // Row 0, filled from form.header.html.
        panel.add(headerPane, new GridConstraints(0, 0, 1, 1, 0, 3, 4, 2, null, null, null, 0, false));
        somAccountPanel = new JPanel();
        somAccountPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), 0, 0));
        somAccountPanel.setOpaque(false);
        panel.add(somAccountPanel, new GridConstraints(43, 0, 1, 1, 0, 3, 3, 1, null, null, null, 0, false));
        JLabel label19 = new JLabel();
        label19.setFont(new Font(label19.getFont().getName(), label19.getFont().getStyle(), 18));
        label19.setText("SOM Account");
        somAccountPanel.add(label19, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        JPanel panel27 = new JPanel();
        panel27.setLayout(new GridLayoutManager(1, 1, new Insets(3, 10, 0, 0), -1, -1));
        panel27.setOpaque(false);
        somAccountPanel.add(panel27, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        somAccountLabel = new JLabel();
        somAccountLabel.setFont(new Font(somAccountLabel.getFont().getName(), somAccountLabel.getFont().getStyle(), 11));
        // Placeholder text that the SOM branch replaces with the session email.
        somAccountLabel.setText("Label");
        panel27.add(somAccountLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        footerPane = new JTextPane();
        footerPane.setMargin(new Insets(0, 0, 0, 0));
        panel.add(footerPane, new GridConstraints(47, 0, 1, 1, 0, 3, 4, 2, null, null, null, 0, false));
        // Row 49 takes up spare vertical space so the sections stay packed at the top.
        panel.add(new Spacer(), new GridConstraints(49, 0, 1, 1, 0, 2, 1, 4, null, null, null, 0, false));
        sideBarsPanel = new JPanel();
        sideBarsPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), 0, 0));
        sideBarsPanel.setOpaque(false);
        panel.add(sideBarsPanel, new GridConstraints(33, 0, 2, 1, 0, 3, 3, 1, null, null, null, 0, false));
        JPanel panel28 = new JPanel();
        panel28.setLayout(new GridLayoutManager(4, 1, new Insets(3, 10, 0, 0), 0, 0));
        panel28.setBackground(new Color(-1));
        panel28.setOpaque(false);
        sideBarsPanel.add(panel28, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        defaultColorRadio = new JRadioButton();
        defaultColorRadio.setIconTextGap(10);
        defaultColorRadio.setMargin(new Insets(2, 0, 2, 2));
        defaultColorRadio.setOpaque(false);
        defaultColorRadio.setText("Default (Black)");
        panel28.add(defaultColorRadio, new GridConstraints(0, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        customColorProRadio = new JRadioButton();
        customColorProRadio.setEnabled(false);
        customColorProRadio.setIconTextGap(10);
        customColorProRadio.setMargin(new Insets(2, 0, 2, 2));
        customColorProRadio.setOpaque(false);
        customColorProRadio.setText("Custom Color (Pro Feature)");
        panel28.add(customColorProRadio, new GridConstraints(1, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        customColorPanel = new JPanel();
        customColorPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1));
        customColorPanel.setOpaque(false);
        panel28.add(customColorPanel, new GridConstraints(2, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        JPanel panel29 = new JPanel();
        panel29.setLayout(new GridLayoutManager(1, 3, new Insets(0, 0, 0, 0), -1, -1));
        panel29.setOpaque(false);
        customColorPanel.add(panel29, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        customColorRadio = new JRadioButton();
        customColorRadio.setIconTextGap(10);
        customColorRadio.setMargin(new Insets(2, 0, 2, 2));
        customColorRadio.setOpaque(false);
        customColorRadio.setText("Custom Color:");
        panel29.add(customColorRadio, new GridConstraints(0, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        panel29.add(new Spacer(),
                new GridConstraints(0, 2, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
        sideBarColorPanel = new JPanel();
        sideBarColorPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        // This starting colour lasts only until the constructor applies the saved backgroundColor.
        sideBarColorPanel.setBackground(new Color(-16777216));
        panel29.add(sideBarColorPanel,
                new GridConstraints(0, 1, 1, 1, 0, 3, 3, 3, null, new Dimension(20, 20),
                new Dimension(20, 20), 0, false));
        sideBarColorPanel.setBorder(
                BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(-10066330)), null));
        JPanel panel30 = new JPanel();
        panel30.setLayout(new GridLayoutManager(1, 1, new Insets(0, 25, 0, 0), -1, -1));
        panel30.setOpaque(false);
        customColorPanel.add(panel30, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        dropShadowCheck = new JCheckBox();
        dropShadowCheck.setIconTextGap(10);
        dropShadowCheck.setMargin(new Insets(2, 0, 2, 2));
        dropShadowCheck.setOpaque(false);
        dropShadowCheck.setText("Show Drop Shadows");
        panel30.add(dropShadowCheck, new GridConstraints(0, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        JLabel label20 = new JLabel();
        label20.setFont(new Font(label20.getFont().getName(), label20.getFont().getStyle(), 18));
        label20.setText("Side Bars");
        sideBarsPanel.add(label20, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        privacyPanel = new JPanel();
        privacyPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), 0, 5));
        privacyPanel.setOpaque(false);
        // Privacy spans rows 14 to 21. SOM and export hide it; its label is renamed for Vimeo and
        // Google Docs.
        panel.add(privacyPanel, new GridConstraints(14, 0, 8, 1, 0, 3, 3, 1, null, null, null, 0, false));
        privacyLabel = new JLabel();
        privacyLabel.setFont(new Font(privacyLabel.getFont().getName(), privacyLabel.getFont().getStyle(), 18));
        privacyLabel.setText("Privacy");
        privacyPanel.add(privacyLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        JPanel panel31 = new JPanel();
        panel31.setLayout(new GridLayoutManager(2, 1, new Insets(0, 10, 0, 0), -1, -1));
        panel31.setOpaque(false);
        privacyPanel.add(panel31, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        privacyCombo = new JComboBox<>();
        panel31.add(privacyCombo, new GridConstraints(0, 0, 1, 1, 8, 1, 2, 0, null, null, null, 0, false));
        privacyPasswordPanel = new JPanel();
        privacyPasswordPanel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
        privacyPasswordPanel.setOpaque(false);
        panel31.add(privacyPasswordPanel, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        privacyPasswordLabel = new JLabel();
        privacyPasswordLabel.setText("Label");
        privacyPasswordPanel.add(privacyPasswordLabel,
                new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        privacyPasswordField = new JTextField();
        privacyPasswordPanel.add(privacyPasswordField,
                new GridConstraints(0, 1, 1, 1, 8, 1, 4, 0, null, new Dimension(150, -1), null, 0, false));
        channelPanel = new JPanel();
        channelPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), 0, 5));
        channelPanel.setOpaque(false);
        // Rows 7 and 8. Only the SOM form leaves the channel section visible, which is why
        // upload() checks channelPanel visibility before reading channelCombo.
        panel.add(channelPanel, new GridConstraints(7, 0, 2, 1, 0, 3, 3, 1, null, null, null, 0, false));
        JLabel label21 = new JLabel();
        label21.setFont(new Font(label21.getFont().getName(), label21.getFont().getStyle(), 18));
        label21.setText("Channel");
        channelPanel.add(label21, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        JPanel panel32 = new JPanel();
        panel32.setLayout(new GridLayoutManager(2, 1, new Insets(0, 10, 0, 0), -1, -1));
        panel32.setOpaque(false);
        channelPanel.add(panel32, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        channelListPane = new JTextPane();
        channelListPane.setEditable(false);
        channelListPane.setMargin(new Insets(3, 0, 3, 3));
        channelListPane.setOpaque(false);
        panel32.add(channelListPane, new GridConstraints(1, 0, 1, 1, 0, 3, 4, 4, null, null, null, 0, false));
        channelCombo = new JComboBox<>();
        panel32.add(channelCombo, new GridConstraints(0, 0, 1, 1, 0, 1, 4, 0, null, null, null, 0, false));
        embedPanel = new JPanel();
        embedPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), 0, 5));
        embedPanel.setOpaque(false);
        // Rows 22 to 25. The constructor hides this section for every Type right after building
        // it.
        panel.add(embedPanel, new GridConstraints(22, 0, 4, 1, 0, 3, 3, 1, null, null, null, 0, false));
        embedLabel = new JLabel();
        embedLabel.setFont(new Font(embedLabel.getFont().getName(), embedLabel.getFont().getStyle(), 18));
        embedLabel.setText("Embeddable");
        embedPanel.add(embedLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        JPanel panel33 = new JPanel();
        panel33.setLayout(new GridLayoutManager(2, 1, new Insets(0, 10, 0, 0), -1, -1));
        panel33.setOpaque(false);
        embedPanel.add(panel33, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        embedCombo = new JComboBox<>();
        panel33.add(embedCombo, new GridConstraints(0, 0, 1, 1, 8, 1, 2, 0, null, null, null, 0, false));
        embedSitesPanel = new JPanel();
        embedSitesPanel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
        embedSitesPanel.setOpaque(false);
        panel33.add(embedSitesPanel, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        embedSitesLabel = new JLabel();
        embedSitesLabel.setText("Sites:  ");
        embedSitesPanel.add(embedSitesLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        embedSitesField = new JTextField();
        embedSitesPanel.add(embedSitesField,
                new GridConstraints(0, 1, 1, 1, 8, 1, 4, 0, null, new Dimension(150, -1), null, 0, false));
        // setLabelFor ties each label to its field for accessibility and mnemonics.
        privacyPasswordLabel.setLabelFor(privacyPasswordField);
        embedSitesLabel.setLabelFor(embedSitesField);
        // Full, HD and rescale sizes are mutually exclusive, as are the default and custom
        // side-bar colours; customColorProRadio belongs to neither group.
        ButtonGroup group = new ButtonGroup();
        group.add(fullSizeRadio);
        group.add(rescaleRadio);
        group.add(hdSizeRadio);
        ButtonGroup group1 = new ButtonGroup();
        group1.add(defaultColorRadio);
        group1.add(customColorRadio);
    }

    /**
     * setupUi must run first because every later step configures its components. The per-Type
     * switch runs last, after all shared setup, so it can hide or override anything set up for
     * every form. The constructor also does work: it clears the applet's captions, runs the
     * caption-list task (and for SOM the duration task) directly, and for SOM starts loading
     * channels in the background.
     */
    public ActionPanel(String captureId, Type type, EditorDisplayProperties resources, String resourceGroup) {
        setupUi();
        selectedCaptions = new HashSet<>();
        // An empty shownCaptions means nothing is shown, which matches the setCaptions call with
        // an empty id made further down.
        shownCaptions = "";
        channels = new TreeMap<>();
        channelNames = new TreeSet<>();
        this.type = type;
        this.captureId = captureId;
        this.resources = resources;
        this.resourceGroup = resourceGroup;
        // SomSession.isUp() acts as the pro flag for this form. It enables pro combo entries in
        // ComboRenderer, the custom side-bar colour, and, for SOM, the video password.
        boolean pro = SomSession.isUp();
        SwingHelper.setHtml(headerPane, this.resources.getHtml(this.resourceGroup, "form.header.html"));
        // The footer is filled from getText through setLinkedHtml rather than getHtml, and its
        // links go to RefreshAction. showOnlyFooter later replaces this content for the SOM login
        // and too-long cases.
        SwingHelper.setLinkedHtml(footerPane, this.resources.getText(this.resourceGroup, "form.footer.html"));
        footerPane.addHyperlinkListener(new RefreshAction(this));
        // Copying the text field's border and font onto both text areas makes them match the
        // single-line fields.
        Border border = titleField.getBorder();
        descriptionArea.setBorder(border);
        noteArea.setBorder(border);
        Font font = titleField.getFont();
        descriptionArea.setFont(font);
        noteArea.setFont(font);
        // One listener instance serves both text areas.
        TextAreaKeyListener keyListener = new TextAreaKeyListener(this);
        descriptionArea.addKeyListener(keyListener);
        noteArea.addKeyListener(keyListener);
        privacyPasswordPanel.setVisible(false);
        SwingHelper.enableTabFocus(descriptionArea);
        SwingHelper.enableTabFocus(noteArea);
        // Every VideoType is added, pro-only ones included. ComboRenderer only marks the pro-only
        // ones, and VideoTypeComboListener receives the same pro flag.
        for (VideoType videoType : VideoType.values()) {
            videoTypeCombo.addItem(videoType);
        }
        videoTypeCombo.setRenderer(new ComboRenderer(pro));
        videoTypeCombo.addActionListener(new VideoTypeComboListener(this, videoTypeCombo, pro));
        // The saved Language wins. Otherwise the default locale's language code is looked up as a
        // CaptionLanguage constant, so a locale of "fr" gives "French", and a code with no
        // constant such as "xx" makes valueOf throw, which falls back to "English".
        String languageName = (String) EditorController.getSettings().get("Language");
        if (languageName == null) {
            String localeLanguage = Locale.getDefault().getLanguage();
            try {
                languageName = CaptionLanguage.valueOf(localeLanguage).toString();
            } catch (Exception e) {
                languageName = "English";
            }
        }
        for (YouTubeCategory category : YouTubeCategory.values()) {
            categoryCombo.addItem(category);
        }
        // Both privacy enums return false from isValid, so the renderer never marks a privacy
        // entry as pro. ComboSelectionGuard is attached before the saved choice is restored, so
        // that restore goes through it.
        if (type == Type.youtube || type == Type.gdocs) {
            if (type == Type.youtube) {
                for (YouTubePrivacy privacy : YouTubePrivacy.values()) {
                    privacyCombo.addItem(privacy);
                }
            } else if (type == Type.gdocs) {
                for (GDocsPrivacy privacy : GDocsPrivacy.values()) {
                    privacyCombo.addItem(privacy);
                }
            }
            privacyCombo.setRenderer(new ComboRenderer(pro));
            privacyCombo.addActionListener(new ComboSelectionGuard(this, privacyCombo, pro));
        }
        // Hidden for every Type; none of the branches below makes it visible again.
        embedPanel.setVisible(false);
        if (type == Type.vimeo) {
            for (VimeoEmbedPrivacy privacy : VimeoEmbedPrivacy.values()) {
                embedCombo.addItem(privacy);
            }
            // VimeoPrivacy.users is left out of the combo, so the Vimeo form offers four of the
            // five privacy choices.
            for (VimeoPrivacy privacy : VimeoPrivacy.values()) {
                if (privacy != VimeoPrivacy.users) {
                    privacyCombo.addItem(privacy);
                }
            }
            privacyCombo.addActionListener(new VimeoPrivacyPasswordListener(this));
            embedCombo.addActionListener(new VimeoPrivacyListener(this));
        }
        // The category is saved under its constant name, for example "Tech", not its label. A
        // saved name with no matching constant makes valueOf throw IllegalArgumentException out of
        // the constructor.
        String savedCategory = (String) EditorController.getSettings().get("ytCategory");
        if (savedCategory != null) {
            categoryCombo.setSelectedItem(YouTubeCategory.valueOf(savedCategory));
        }
        // The caption language whose English name equals languageName is selected. If none
        // matches, the combo keeps its first entry, en, as JComboBox selects the first item added.
        for (CaptionLanguage captionLanguage : CaptionLanguage.values()) {
            captionLanguageCombo.addItem(captionLanguage);
            if (captionLanguage.toString().equals(languageName)) {
                captionLanguageCombo.setSelectedItem(captionLanguage);
            }
        }
        this.languageCombo.addItem("Choose a language...");
        // SOMLanguage constant names match the CaptionLanguage labels, so one languageName selects
        // both combos. A language outside the eight, such as "Russian", leaves the placeholder
        // selected.
        for (SOMLanguage somLanguage : SOMLanguage.values()) {
            this.languageCombo.addItem(somLanguage);
            if (somLanguage.toString().equals(languageName)) {
                this.languageCombo.setSelectedItem(somLanguage);
            }
        }
        // The listener is added after the initial selection, so restoring the saved language does
        // not fire it.
        this.languageCombo.addActionListener(new LanguageSelectListener(this));
        SwingHelper.setHtml(captionsLoadHeaderPane, resources.getHtml(resourceGroup, "captions.loadbox.header.html"));
        SwingHelper.setHtml(captionsLoadMessagePane, resources.getHtml(resourceGroup, "captions.loadbox.message.html"));
        SwingHelper.setHtml(captionsLoadClosePane, resources.getHtml(resourceGroup, "captions.loadbox.close.html"));
        captionsLoadClosePane.addHyperlinkListener(new CaptionsCloseListener(this));
        addNoteButton.addActionListener(new AddNoteListener(this));
        // Notes start collapsed behind this link; ShowNotesHandler reveals the editor when it is
        // followed.
        SwingHelper.setHtml(showNotesPane, "<a href=\"show\" style=\"color:#333333;\">Add Notes...</a>");
        showNotesPane.addHyperlinkListener(new ShowNotesHandler(this));
        notesEditPanel.setVisible(false);
        showNotesPane.setVisible(true);
        SwingHelper.setHtml(showAdvancedPane,
                "<div style=\"padding:3px 0 0 0;\"><a href=\"show\" style=\"color:#333333;\">Show Advanced Options...</a></div>");
        showAdvancedPane.addHyperlinkListener(new ShowAltPanelListener(this));
        // Advanced options start collapsed, but loadMouseOptions below expands them when any saved
        // mouse option is off.
        advancedOptionsPanel.setVisible(false);
        showAdvancedPane.setVisible(true);
        rescaleRadio.getModel().addChangeListener(new CheckboxStateListener(this));
        // Replaces the field's document with IntTextDocument before any text is entered, since
        // updateOutputSize parses the text as an integer.
        rescaleWidthField.setDocument(new IntTextDocument());
        passwordCheck.addActionListener(new CheckboxEnableAction(this));
        chooseFileButton.addActionListener(new CaptionSubmitAction(this));
        captionsLoadPanel.setVisible(false);
        // AppletBody.getApplet() must return a CaptureApplet here, or the cast fails. The same
        // instance is handed to the preview listeners below and used by the per-Type branches.
        CaptureApplet applet = (CaptureApplet) AppletBody.getApplet();
        // Starts the preview with no captions, matching the empty shownCaptions, before the
        // caption list is built.
        applet.setCaptions("setCaptions", "", false, false);
        loadCaptionsList();
        captionsListPane.addHyperlinkListener(new CaptionsListLinkListener(this));
        uploadButton.addActionListener(new ActionClickListener(this));
        defaultColorRadio.setSelected(true);
        // Pro users get the working custom colour radio and swatch; everyone else sees only the
        // disabled "Pro Feature" radio.
        customColorPanel.setVisible(pro);
        customColorProRadio.setVisible(!pro);
        // With nothing saved, the swatch becomes white, replacing the colour setupUi gave it.
        Color color = (Color) EditorController.getSettings().getOrDefault("backgroundColor", (Object) Color.WHITE);
        if (color != null) {
            sideBarColorPanel.setBackground(color);
        }
        // The drop shadow defaults to on. The check box is then hidden and only shown again by
        // branches where custom colour and side bars apply.
        Boolean shadow = (Boolean) EditorController.getSettings().getOrDefault("backgroundShadow",
                (Object) Boolean.valueOf(true));
        if (shadow != null) {
            dropShadowCheck.setSelected(shadow);
        }
        dropShadowCheck.setVisible(false);
        customColorRadio.addChangeListener(new PreviewBackgroundListener(this, applet));
        customColorRadio.addActionListener(new CustomColorActionListener(this));
        dropShadowCheck.addChangeListener(new PlaybackShadowToggleListener(this, applet));
        sideBarColorPanel.addMouseListener(new CheckBoxClickToggle(this));
        // Saved mouse options load before the change listeners below are attached, so applying
        // them does not fire those listeners. Each listener then receives the box's state as it
        // stands after loading.
        loadMouseOptions();
        showClicksCheck.addChangeListener(new CaptureAppletToggleTask(this, showClicksCheck.isSelected(), applet));
        showHaloCheck.addChangeListener(new AppletStateCallback(this, showHaloCheck.isSelected(), applet));
        showMouseCheck.addChangeListener(new AppletDirectTask(this, showMouseCheck.isSelected(), applet));
        removeWebcamCheck.addChangeListener(new AppletInverseTask(this, removeWebcamCheck.isSelected(), applet));
        removeAudioCheck.addChangeListener(new PreviewToggle(this, removeAudioCheck.isSelected(), applet));
        // Side bars start hidden; YouTube and Vimeo show them only for captures that are not 16:9.
        sideBarsPanel.setVisible(false);
        switch (type) {
            case som:
                {
                    // Without a session email the SOM form shows only the need-login footer. The
                    // preview and channel setup after this if/else still run.
                    if (SomSession.getEmail().length() == 0) {
                        Log.info((Object) "SOM No email found for session so showing the needlogin html.");
                        showOnlyFooter(this.resources.getHtml(this.resourceGroup, "form.needlogin.html"));
                    } else {
                        Log.info((Object) ("SOM Checking video duration for id: " + this.captureId));
                        durationMs = 0L;
                        // The task is run directly rather than on another thread, so durationMs
                        // holds whatever DurationListener stored by the time run returns. The cut
                        // subtraction and the limit check read that value.
                        new DurationTask(this.captureId, new DurationListener(this)).run();
                        Log.info((Object) ("SOM Found durationMS for id: " + this.captureId + " (full: "
                                + durationMs + ")"));
                        // Only a cuts modification that has marks shortens the duration, by its
                        // cut duration; a modification with an empty mark list is ignored.
                        if (ModType.cuts.getModification(this.captureId) != null) {
                            MarkPositions positions = ModType.cuts.getPositions(
                                    ModType.cuts.getModification(this.captureId));
                            if (!positions.getMarks().isEmpty()) {
                                durationMs -= positions.getCutDuration();
                            }
                        }
                        Log.info((Object) ("SOM Found durationMS after cuts for id: " + this.captureId
                                + " (with cuts: " + durationMs + ")"));
                        // The limit is 930000 ms, which is 15.5 minutes. For example, a 20-minute
                        // recording (1200000 ms) with 5 minutes cut out leaves 900000 ms and may
                        // be uploaded, while the same recording uncut shows the too-long footer.
                        if (durationMs > 930000L) {
                            Log.info((Object) ("SOM Duration too long for upload so showing toolong html. (durationMS: "
                                    + durationMs + ")"));
                            showOnlyFooter(this.resources.getHtml(this.resourceGroup, "form.toolong.html"));
                        } else {
                            // The SOM form keeps title, description, channel, language, notes,
                            // captions, options, SOM options and the SOM account, and hides the
                            // rest.
                            videoTypePanel.setVisible(false);
                            sizePanel.setVisible(false);
                            tagsCategoryPanel.setVisible(false);
                            showNotesCheck.setVisible(false);
                            privacyPanel.setVisible(false);
                            showMouseCheck.setVisible(false);
                            showHaloCheck.setVisible(false);
                            showClicksCheck.setVisible(false);
                            dropShadowCheck.setVisible(false);
                            accountPanel.setVisible(false);
                            uploadButton.setText("Upload to SOM");
                            somAccountPanel.setVisible(true);
                            somAccountLabel.setText(SomSession.getEmail());
                            // Without a pro session the video password section is hidden.
                            if (!SomSession.isUp()) {
                                passwordPanel.setVisible(false);
                            }
                            // Focus is set later on the event queue, once the form has been laid
                            // out.
                            EventQueue.invokeLater(new FocusTitleTask(this));
                            showTrimNote();
                        }
                    }
                    // Runs in every SOM outcome. The playback colour is fully transparent, and a
                    // capture wider than 800 pixels is scaled to 800 wide with height -1, so a
                    // 1280-wide capture previews 800 wide.
                    applet.setPlaybackColor(new Color(0, 0, 0, 0));
                    if (applet.getPlayableSize().width > 800) {
                        applet.setPlaybackSize(new Dimension(800, -1));
                    }
                    applet.setPlaybackStretch(true);
                    applet.updatePlayback(true);
                    // The list pane stays hidden until showChannelList finds channel names.
                    // "Loading..." is the index-0 entry that ChannelRenderer italicises and
                    // upload() ignores.
                    channelListPane.setVisible(false);
                    channelListPane.addHyperlinkListener(new ChannelActionHandler(this));
                    channelCombo.setRenderer(new ChannelRenderer());
                    channelCombo.addItem("Loading...");
                    channelCombo.addActionListener(new ChannelSelectionListener(this));
                    // Channels load on a background task, so the combo is usable before loading
                    // has finished.
                    BackgroundTasks.run("LoadingChannels", new LoadChannelsTask(this));
                    break;
                }
            case youtube:
                {
                    // Element 0 is the saved username and element 1 the saved password; "Remember"
                    // is pre-checked whenever a username was stored.
                    String[] login = LorroMexActionApplet.readCredentials();
                    usernameField.setText(login[0]);
                    accountPasswordField.setText(login[1]);
                    rememberCheck.setSelected(login[0].length() > 0);
                    videoTypePanel.setVisible(false);
                    passwordPanel.setVisible(false);
                    channelPanel.setVisible(false);
                    languagePanel.setVisible(false);
                    this.notesPanel.setVisible(false);
                    sizePanel.setVisible(false);
                    showNotesCheck.setVisible(false);
                    uploadButton.setText("Upload to YouTube");
                    somOptionsPanel.setVisible(false);
                    somAccountPanel.setVisible(false);
                    // The tag field's document is replaced with JTextFieldLimit(98) for YouTube.
                    tagsField.setDocument(new JTextFieldLimit(98));
                    // Loading starts before GoogleDataLoader.needsDownload() is asked below.
                    GoogleDataLoader.startLoading();
                    // The username/password rows stay hidden for YouTube; upload() still writes
                    // the account into those fields.
                    loginPanel.setVisible(false);
                    accountLabel.setText("YouTube Account");
                    OAuthScope youtubeScope = new OAuthScope("http://uploads.gdata.youtube.com/feeds");
                    // The account section is hidden only while the Google libraries still download and no
                    // OAuth tokens are stored for the YouTube scope.
                    accountPanel.setVisible(!GoogleDataLoader.needsDownload() || !youtubeScope.getTokens().isEmpty());
                    // a saved password other than the OAuth marker means an old-style account login
                    if (login[1].length() > 0 && !login[1].equals("SOM+YT+OAUTH")) {
                        // The old-account notice replaces the chooser, with its links handled by
                        // YoutubeUploadCallback.
                        oldAccountPanel.setVisible(true);
                        accountChooserPanel.setVisible(false);
                        String email = login[0];
                        // A 27-character cap: for example, a 30-character address is cut to its
                        // first 24 characters plus "...", which is exactly 27.
                        if (email.length() > 27) {
                            email = email.substring(0, 24) + "...";
                        }
                        SwingHelper.setHtml(oldAccountPane,
                                this.resources.getHtml("ytUpload", "oldaccount").replace("EMAIL", email));
                        oldAccountPane.addHyperlinkListener(new YoutubeUploadCallback(this, youtubeScope));
                    } else {
                        // The saved username is passed to the chooser, and refreshOptions fills
                        // the pane right away.
                        accountChooser = new AccountChooser(this.resources, accountChooserPane, "youtube",
                                youtubeScope, login[0]);
                        accountChooser.refreshOptions();
                        oldAccountPanel.setVisible(false);
                        accountChooserPanel.setVisible(true);
                    }
                    // Integer arithmetic truncates the ratio, so 1920x1080 and 1280x720 both give
                    // 177 and count as widescreen, while 1024x768 gives 133 and shows the side-bar
                    // options.
                    boolean widescreen = applet.getPlayableSize().width * 100 / applet.getPlayableSize().height == 177;
                    sideBarsPanel.setVisible(!widescreen);
                    if (pro) {
                        // The shadow option appears only when side bars are possible and a custom
                        // colour is chosen.
                        customColorRadio.setSelected((Boolean) EditorController.getSettings()
                                .getOrDefault("backgroundColorShow", (Object) Boolean.valueOf(false)));
                        dropShadowCheck.setVisible(!widescreen && customColorRadio.isSelected());
                    }
                    // The saved value is an ordinal index into YouTubePrivacy.values(), 0 when
                    // nothing is saved; an index outside 0 to 2 throws.
                    int privacyIndex = (Integer) EditorController.getSettings()
                            .getOrDefault("ytPrivacy", (Object) Integer.valueOf(0));
                    privacyCombo.setSelectedItem(YouTubePrivacy.values()[privacyIndex]);
                    EventQueue.invokeLater(new YouTubeFocusTitleTask(this));
                    showTrimNote();
                    // Only an exact 1920x1080 capture keeps full HD; every other capture previews
                    // at 1280x720.
                    applet.setPlaybackSize(applet.getPlayableSize().equals(new Dimension(1920, 1080))
                            ? new Dimension(1920, 1080)
                            : new Dimension(1280, 720));
                    applet.setPlaybackColor(customColorRadio.isSelected() ? sideBarColorPanel.getBackground()
                            : Color.BLACK);
                    applet.setPlaybackShadow(dropShadowCheck.isSelected());
                    applet.setPlaybackStretch(false);
                    applet.updatePlayback(true);
                    break;
                }
            case vimeo:
                {
                    // Vimeo needs no title or description, so their required markers are hidden.
                    titleRequiredLabel.setVisible(false);
                    descriptionRequiredLabel.setVisible(false);
                    videoTypePanel.setVisible(false);
                    // Tags stay visible but the category combo is hidden, since categories are
                    // YouTube values.
                    tagsCategoryPanel.setVisible(true);
                    categoryPanel.setVisible(false);
                    passwordPanel.setVisible(false);
                    channelPanel.setVisible(false);
                    languagePanel.setVisible(false);
                    this.notesPanel.setVisible(false);
                    sizePanel.setVisible(false);
                    showNotesCheck.setVisible(false);
                    uploadButton.setText("Upload to Vimeo");
                    somOptionsPanel.setVisible(false);
                    somAccountPanel.setVisible(false);
                    loginPanel.setVisible(false);
                    captionsPanel.setVisible(false);
                    accountLabel.setText("Vimeo Account");
                    accountPanel.setVisible(true);
                    // The chooser preselects the account from the last Vimeo upload, an empty
                    // string when none is saved.
                    accountChooser = new AccountChooser(this.resources, accountChooserPane, "vimeo",
                            VimeoOAuth.getScope(),
                            (String) EditorController.getSettings().getOrDefault("lastVimeoUploadAccount", (Object) ""));
                    accountChooser.refreshOptions();
                    oldAccountPanel.setVisible(false);
                    accountChooserPanel.setVisible(true);
                    boolean widescreen = applet.getPlayableSize().width * 100 / applet.getPlayableSize().height == 177;
                    sideBarsPanel.setVisible(!widescreen);
                    if (pro) {
                        customColorRadio.setSelected((Boolean) EditorController.getSettings()
                                .getOrDefault("backgroundColorShow", (Object) Boolean.valueOf(false)));
                        dropShadowCheck.setVisible(!widescreen && customColorRadio.isSelected());
                    }
                    // The try covers only reading the setting, so a stored value that is not a
                    // String keeps the default anybody. An unknown name still makes the valueOf
                    // below throw.
                    String vimeoPrivacy = VimeoPrivacy.anybody.name();
                    try {
                        vimeoPrivacy = (String) EditorController.getSettings().getOrDefault("vimeoPrivacy",
                                (Object) vimeoPrivacy);
                    } catch (Exception e) {}
                    privacyCombo.setSelectedItem(VimeoPrivacy.valueOf(vimeoPrivacy));
                    // For Vimeo the privacy section is renamed and filled with VimeoPrivacy
                    // entries.
                    privacyLabel.setText("Who can watch?");
                    String embedPrivacy = VimeoEmbedPrivacy.anywhere.name();
                    try {
                        embedPrivacy = (String) EditorController.getSettings().getOrDefault("vimeoEmbedPrivacy",
                                (Object) embedPrivacy);
                    } catch (Exception e) {}
                    embedCombo.setSelectedItem(VimeoEmbedPrivacy.valueOf(embedPrivacy));
                    EventQueue.invokeLater(new FocusRunnable(this));
                    showTrimNote();
                    applet.setPlaybackSize(applet.getPlayableSize().equals(new Dimension(1920, 1080))
                            ? new Dimension(1920, 1080)
                            : new Dimension(1280, 720));
                    applet.setPlaybackColor(customColorRadio.isSelected() ? sideBarColorPanel.getBackground()
                            : Color.BLACK);
                    applet.setPlaybackShadow(dropShadowCheck.isSelected());
                    applet.setPlaybackStretch(false);
                    applet.updatePlayback(true);
                    break;
                }
            case gdocs:
                {
                    // Google Docs keeps only title, privacy, account and options, and hides
                    // everything else.
                    videoTypePanel.setVisible(false);
                    passwordPanel.setVisible(false);
                    channelPanel.setVisible(false);
                    languagePanel.setVisible(false);
                    this.notesPanel.setVisible(false);
                    sizePanel.setVisible(false);
                    showNotesCheck.setVisible(false);
                    uploadButton.setText("Upload to Google Docs");
                    somOptionsPanel.setVisible(false);
                    somAccountPanel.setVisible(false);
                    tagsCategoryPanel.setVisible(false);
                    descriptionPanel.setVisible(false);
                    captionsPanel.setVisible(false);
                    GoogleDataLoader.startLoading();
                    loginPanel.setVisible(false);
                    OAuthScope docsScope = new OAuthScope("https://docs.google.com/feeds/");
                    // As for YouTube, the section is hidden only while the Google libraries still download and
                    // no tokens are stored for the Docs scope.
                    accountPanel.setVisible(!GoogleDataLoader.needsDownload() || !docsScope.getTokens().isEmpty());
                    accountLabel.setText("Google Account");
                    accountChooser = new AccountChooser(this.resources, accountChooserPane, "googledocs", docsScope,
                            (String) EditorController.getSettings().getOrDefault("lastGoogleDocsUploadAccount",
                                    (Object) ""));
                    accountChooser.refreshOptions();
                    oldAccountPanel.setVisible(false);
                    accountChooserPanel.setVisible(true);
                    // With nothing saved the default index is UNLISTED's ordinal, 1, which is
                    // "Anyone with the link".
                    int privacyIndex = (Integer) EditorController.getSettings()
                            .getOrDefault("gdocsPrivacy",
                                    (Object) Integer.valueOf(GDocsPrivacy.UNLISTED.ordinal()));
                    privacyCombo.setSelectedItem(GDocsPrivacy.values()[privacyIndex]);
                    privacyLabel.setText("Sharing");
                    // Side bars are hidden for Google Docs whatever the capture's shape.
                    sideBarsPanel.setVisible(false);
                    EventQueue.invokeLater(new GoogleDocsFocusRunnable(this));
                    showTrimNote();
                    break;
                }
            case export:
                // Export hides every metadata, privacy and account section, and keeps video type,
                // size, captions and options.
                titlePanel.setVisible(false);
                descriptionPanel.setVisible(false);
                channelPanel.setVisible(false);
                passwordPanel.setVisible(false);
                languagePanel.setVisible(false);
                tagsCategoryPanel.setVisible(false);
                privacyPanel.setVisible(false);
                sideBarsPanel.setVisible(false);
                dropShadowCheck.setVisible(false);
                somOptionsPanel.setVisible(false);
                somAccountPanel.setVisible(false);
                accountPanel.setVisible(false);
                uploadButton.setText("Save Video");
                fullSizeRadio.setText("Full Size (" + applet.getPlayableSize().width + "x"
                        + applet.getPlayableSize().height + ")");
                SwingHelper.setHtml(updateDisplayPane, "<a href='' style='font-size:8px;'>Update&nbsp;Display</a>");
                // Only the custom-colour choice is restored here; side bars stay hidden until
                // updateOutputSize decides the aspect ratio changed.
                if (pro) {
                    customColorRadio.setSelected((Boolean) EditorController.getSettings()
                            .getOrDefault("backgroundColorShow", (Object) Boolean.valueOf(false)));
                }
                updateDisplayPane.addHyperlinkListener(new RefreshPanelTask(this));
                EventQueue.invokeLater(new FocusInputTask(this));
                showTrimNote();
                // Both size radios get HdSizeListener; the rescale radio has its own
                // CheckboxStateListener from earlier.
                hdSizeRadio.addChangeListener(new HdSizeListener(this));
                fullSizeRadio.addChangeListener(new HdSizeListener(this));
                break;
            // Each Type constant has its own case above, so this branch is never reached with the
            // current enum.
            default:
                break;
        }
    }

    /**
     * Works out the export playback size from the size controls and updates the preview. A
     * non-empty rescale width wins, giving width by -1; failing that HD gives 1280x720; otherwise
     * null, meaning full size.
     */
    final void updateOutputSize() {
        Dimension dimension = null;
        // The text is checked before the HD radio, so a leftover width in the field overrides an
        // HD selection.
        if (rescaleWidthField.getText().length() > 0) {
            dimension = new Dimension(Integer.valueOf(rescaleWidthField.getText()).intValue(), -1);
        } else if (hdSizeRadio.isSelected()) {
            dimension = new Dimension(1280, 720);
        }
        CaptureApplet applet = (CaptureApplet) AppletBody.getApplet();
        applet.setPlaybackSize(dimension);
        // side bars only make sense when the output aspect ratio differs from the capture
        boolean aspectChanged = dimension != null && dimension.height > 0
                && applet.getPlayableSize().width * 100 / applet.getPlayableSize().height
                        != dimension.width * 100 / dimension.height;
        // Because the height must be positive, rescaling and full size never show side bars. Only
        // HD on a capture that is not 16:9 does: for example 1024x768 gives 133 against 177.
        sideBarsPanel.setVisible(aspectChanged);
        // Colour, shadow and stretch are reapplied only for pro sessions; for everyone else only
        // the size changes before the preview refresh.
        if (SomSession.isUp()) {
            dropShadowCheck.setVisible(aspectChanged && customColorRadio.isSelected());
            applet.setPlaybackColor(customColorRadio.isSelected() ? sideBarColorPanel.getBackground() : Color.BLACK);
            applet.setPlaybackShadow(dropShadowCheck.isSelected());
            applet.setPlaybackStretch(false);
        }
        applet.updatePlayback(true);
    }

    /**
     * Flips one caption id between selected and deselected; selecting also makes it the shown
     * caption.
     */
    final void toggleCaptions(String captions) {
        if (selectedCaptions.contains(captions)) {
            deselectCaptions(captions);
        } else {
            selectCaptions(captions);
        }
    }

    /**
     * Removes the id. The applet is updated only when the removed id was the shown one; removing a
     * hidden selection changes nothing on screen.
     */
    final void deselectCaptions(String captions) {
        selectedCaptions.remove(captions);
        Log.info((Object) ("Removed captions from selected list: " + captions + "(current list: " + selectedCaptions
                + ")"));
        if (shownCaptions.equals(captions)) {
            CaptureApplet applet = (CaptureApplet) AppletBody.getApplet();
            if (!selectedCaptions.isEmpty()) {
                // Any remaining selection takes over; with a HashSet which one is not defined.
                shownCaptions = (String) selectedCaptions.iterator().next();
                Log.info((Object) ("Removing currently showing captions so moving to next one that is still selected: "
                        + shownCaptions));
            } else {
                shownCaptions = "";
                Log.info((Object) "Removing currently showing captions and no others so clearing captions");
            }
            // An empty id clears the captions on the preview.
            applet.setCaptions("setCaptions", shownCaptions, false);
        }
    }

    /**
     * Adds the id if it is not already present, then always makes it the shown caption, so the
     * most recent selection is what the preview displays.
     */
    final void selectCaptions(String captions) {
        if (!selectedCaptions.contains(captions)) {
            selectedCaptions.add(captions);
            Log.info((Object) ("Added captions to selected list: " + captions + "(current list: " + selectedCaptions
                    + ")"));
        }
        // Only for export, and only when a different caption was shown before, a DeferredRefresh
        // carrying the previous id is queued on the event thread; it runs after this method
        // returns.
        if (type == Type.export && this.shownCaptions.length() != 0
                && !this.shownCaptions.equals(captions)) {
            String previousCaptions = this.shownCaptions;
            EventQueue.invokeLater(new DeferredRefresh(this, previousCaptions));
        }
        Log.info((Object) ("Taking this newly selected captions to show: " + captions));
        this.shownCaptions = captions;
        ((CaptureApplet) AppletBody.getApplet()).setCaptions("setCaptions", this.shownCaptions, false);
    }

    /**
     * Shows a notice only when the capture has a cuts modification with at least one mark, the
     * same test the SOM duration check uses. The wording says saving for export and uploading for
     * every other Type.
     */
    final void showTrimNote() {
        if (ModType.cuts.getModification(captureId) != null
                && !ModType.cuts.getPositions(ModType.cuts.getModification(captureId)).getMarks().isEmpty()) {
            String action = "uploading";
            if (type == Type.export) {
                action = "saving";
            }
            showNotice("<b>Note:</b> You're only " + action
                    + " the part of your recording selected between the trim sliders.");
        }
    }

    /**
     * Replaces the footer HTML and hides every form section, leaving the header, the footer and
     * any message. The SOM branch uses it for the need-login and too-long cases.
     */
    private void showOnlyFooter(String html) {
        SwingHelper.setLinkedHtml(footerPane, html);
        videoTypePanel.setVisible(false);
        sizePanel.setVisible(false);
        tagsCategoryPanel.setVisible(false);
        privacyPanel.setVisible(false);
        showNotesCheck.setVisible(false);
        showMouseCheck.setVisible(false);
        showHaloCheck.setVisible(false);
        showClicksCheck.setVisible(false);
        accountPanel.setVisible(false);
        somOptionsPanel.setVisible(false);
        somAccountPanel.setVisible(false);
        titlePanel.setVisible(false);
        descriptionPanel.setVisible(false);
        passwordPanel.setVisible(false);
        languagePanel.setVisible(false);
        captionsPanel.setVisible(false);
        this.notesPanel.setVisible(false);
        optionsPanel.setVisible(false);
        uploadButtonPanel.setVisible(false);
        channelPanel.setVisible(false);
    }

    public Type getType() {
        return type;
    }

    public void setTitle(String title) {
        titleField.setText(title);
    }

    public void setDescription(String description) {
        descriptionArea.setText(description);
    }

    /**
     * Fills and shows the note message and opens the note editor in place of its link. Each call
     * adds another hyperlink listener, and earlier ones stay attached to the pane.
     */
    public void showNoteMessage(String html, HyperlinkListener listener) {
        SwingHelper.setHtml(noteMessagePane, html);
        noteMessagePane.addHyperlinkListener(listener);
        if (!noteMessagePane.isVisible()) {
            noteMessagePane.setVisible(true);
        }
        notesEditPanel.setVisible(true);
        showNotesPane.setVisible(false);
        // Revalidating lays the root out again, since shown and hidden sections change its height.
        rootPanel.revalidate();
    }

    /**
     * Hides only the message; the note editor stays open.
     */
    public void hideNoteMessage() {
        noteMessagePane.setVisible(false);
        rootPanel.revalidate();
    }

    public void setUploadCallback(UploadCallback uploadCallback) {
        this.uploadCallback = uploadCallback;
    }

    /**
     * The two strings go to LabelUpdateTask, which runs later on the event dispatch thread, not
     * before this method returns.
     */
    public void applyValues(String first, String second) {
        EventQueue.invokeLater(new LabelUpdateTask(this, first, second));
    }

    /**
     * The root panel built by setupUi; embedding this form means adding this panel.
     */
    public JPanel getPanel() {
        return rootPanel;
    }

    /**
     * Builds the caption list from three templates. The entry collector is given the id list and
     * the buffer, and the task's result is written into the CAPTIONSLIST placeholder. Afterwards
     * each entry's check box is hooked so ticking it reaches CaptionActionListener with its id.
     */
    final void loadCaptionsList() {
        String listHtml = resources.getHtml(resourceGroup, "captions.list.html");
        String entryHtml = resources.getHtml(resourceGroup, "captions.list.entry.html");
        String removeHtml = resources.getHtml(resourceGroup, "captions.list.entry.remove.html");
        List ids = new ArrayList<>();
        StringBuffer buffer = new StringBuffer();
        // The task is run directly, so ids and buffer are complete when the HTML is set on the
        // next line.
        new CaptionsListTask(captureId, new CaptionEntryCollector(this, ids, buffer, entryHtml, removeHtml)).run();
        SwingHelper.setHtml(captionsListPane, listHtml.replace("CAPTIONSLIST", buffer.toString()));
        // hook the check box model of each caption entry rendered in the HTML
        for (String id : (List<String>) ids) {
            // Each collected id must name an element in the rendered HTML; getElement returns null
            // for an id that does not.
            Element element = ((HTMLDocument) captionsListPane.getDocument()).getElement(id);
            Enumeration attributeNames = element.getAttributes().getAttributeNames();
            while (attributeNames.hasMoreElements()) {
                Object key = attributeNames.nextElement();
                // HTMLDocument stores a form element's Swing model under
                // StyleConstants.ModelAttribute, whose name is "model". A checkbox input's model
                // is a ToggleButtonModel, which is why the cast holds.
                if (key instanceof StyleConstants && ((StyleConstants) key).toString().equals("model")) {
                    ((JToggleButton.ToggleButtonModel) element.getAttributes().getAttribute(key))
                            .addActionListener(new CaptionActionListener(this, id));
                    break;
                }
            }
        }
    }

    /**
     * Lists one entry per channel name in sorted order, substituting NAME and ID into the entry
     * template and the result into CHANNELLIST. With no names the pane is hidden and no template
     * is read.
     */
    final void showChannelList() {
        if (channelNames.isEmpty()) {
            channelListPane.setVisible(false);
            return;
        }
        String listHtml = resources.getHtml(resourceGroup, "channel.list.html");
        String entryHtml = resources.getHtml(resourceGroup, "channel.list.entry.html");
        String entries = "";
        for (String name : (Set<String>) channelNames) {
            entries = entries + entryHtml.replace("NAME", name).replace("ID", ((ChannelInfo) channels.get(name)).getId());
        }
        SwingHelper.setHtml(channelListPane, listHtml.replace("CHANNELLIST", entries));
        channelListPane.setVisible(true);
    }

    /**
     * Validates the form for the current Type, settles the account for YouTube and Google Docs,
     * picks the output file for export and queues the upload. Every failed check shows an error
     * and returns before anything is queued.
     */
    final void upload() {
        hideMessage();
        // Mouse options are saved even when a later check stops the upload.
        saveMouseOptions();
        if (type == Type.youtube) {
            // YouTube limits: title at most 60 characters, description at most 5000, and neither
            // may contain < or >.
            if (titleField.getText().length() > 60) {
                showError("Max <b>Title</b> length for YouTube is 60 characters.");
                return;
            }
            if (descriptionArea.getText().length() > 5000) {
                showError("Max <b>Description</b> length for YouTube is 5000 characters.");
                return;
            }
            if (titleField.getText().contains("<") || titleField.getText().contains(">")) {
                showError("<b>Title</b> must not contain <b>&lt;</b> or <b>&gt;</b> characters.");
                return;
            }
            if (descriptionArea.getText().contains("<") || descriptionArea.getText().contains(">")) {
                showError("<b>Description</b> must not contain <b>&lt;</b> or <b>&gt;</b> characters.");
                return;
            }
            String tags = tagsField.getText();
            if (tags.length() > 0) {
                if (tags.contains("\"")) {
                    showError("Tags can't contain double quote marks (\")");
                    return;
                }
                // Tags are split on commas with any surrounding spaces. "ab, cd" gives two valid
                // tags; "ab, c" fails because "c" is shorter than 2; ", ab" yields an empty first
                // tag that also fails. A trailing comma is dropped by split.
                for (String tag : tags.split("\\s*,\\s*")) {
                    if (tag.length() < 2) {
                        showError("The tag \"" + tag + "\" is too short. YouTube requires tags to be at least 2 chars.");
                        return;
                    }
                    if (tag.length() > 25) {
                        showError("The tag \"" + tag + "\" is too long. YouTube has a 25 char limit per tag.");
                        return;
                    }
                    if (tag.contains("<") || tag.contains(">")) {
                        showError("<b>Tags</b> must not contain <b>&lt;</b> or <b>&gt;</b> characters.");
                        return;
                    }
                }
            }
        }
        // Google Docs needs only a title.
        if (type == Type.gdocs && titleField.getText().length() == 0) {
            showError("Please enter a <b>Title</b>");
            return;
        }
        if (type == Type.vimeo) {
            VimeoPrivacy privacy = (VimeoPrivacy) privacyCombo.getSelectedItem();
            // Password and users privacy both require an access value in privacyPasswordField.
            if (privacy == VimeoPrivacy.password && privacyPasswordField.getText().length() == 0) {
                showError("Please enter password for your video on Vimeo");
                return;
            }
            if (privacy == VimeoPrivacy.users && privacyPasswordField.getText().length() == 0) {
                showError("Please enter a comma separated list of users who can watch your video on Vimeo");
                return;
            }
            // Any other choice clears the field so no leftover value travels with the upload.
            if (privacy != VimeoPrivacy.password && privacy != VimeoPrivacy.users) {
                privacyPasswordField.setText("");
            }
        }
        // After the earlier checks this applies only to SOM and YouTube, which need both title and
        // description.
        if (type != Type.export && type != Type.gdocs && type != Type.vimeo
                && (titleField.getText().length() == 0 || descriptionArea.getText().length() == 0)) {
            showError("Please enter both a <b>Title</b> and <b>Description</b>");
            return;
        }
        if (type == Type.youtube || type == Type.gdocs) {
            // leaving this block with break continues with the upload, every other exit returns
            accountCheck: {
                // The wait cursor covers the account checks, and the finally restores it on every
                // exit.
                try {
                    rootPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    // While the Google libraries still download the account checks are skipped: the button is
                    // hidden and the work moves to a new thread. The finally still restores the
                    // cursor at once.
                    if (GoogleDataLoader.needsDownload()) {
                        // The button hides and InitTask starts on its own thread; the method
                        // returns at once.
                        uploadButton.setVisible(false);
                        new Thread(new InitTask(this)).start();
                        return;
                    }
                    if (accountChooser != null) {
                        Log.info((Object) "Using oAuth for upload.");
                        // With no OAuth account yet, the chooser is opened with
                        // AccountReadyListener and this call returns without uploading.
                        if (!accountChooser.hasAccounts()) {
                            Log.info((Object) "No oAuth account yet so forcing to get one.");
                            accountChooser.showChooser(new AccountReadyListener(this));
                            return;
                        }
                        String account = accountChooser.getSelectedEmail();
                        Log.info((Object) ("Selected youtube account: " + account));
                        usernameField.setText(account);
                        // The marker written here is the same string the constructor treats as an
                        // OAuth login rather than a saved password.
                        accountPasswordField.setText("SOM+YT+OAUTH");
                        break accountCheck;
                    }
                    // Reached only for a YouTube form showing the old-account notice, since every
                    // other YouTube or Google Docs form has an accountChooser.
                    Log.info((Object) "Checking youtube account.");
                    String username = usernameField.getText();
                    String password = new String(accountPasswordField.getPassword());
                    if (username.length() == 0 || password.length() == 0) {
                        showError("Please enter both a <b>Username</b> and <b>Password</b> for the YouTube account you want to upload to.");
                        return;
                    }
                    try {
                        if (false) {
                            throw (IllegalAccessException) null;
                        }
                        // Valid credentials leave the labelled block and continue with the upload;
                        // invalid ones show an error and reach the return after the try.
                        if (ClientLogin.authenticate(username, password)) {
                            break accountCheck;
                        }
                        showError("Sorry, YouTube says the <b>Username</b> and <b>Password</b> you entered are invalid.");
                    } catch (IllegalAccessException e) {
                        showError("Sorry, YouTube is temporarily unavailable. Try again in a few minutes.");
                        return;
                    }
                } catch (Exception e) {
                    showError("Sorry, There's an error.  Please use the \"Send us Feedback\" link to contact us.");
                    Log.error("Failed while getting ready for upload (type: " + type + ")", e);
                    return;
                } finally {
                    rootPanel.setCursor(Cursor.getDefaultCursor());
                }
                return;
            }
        }
        // The suggested file name is the capture name with the video type's constant name as
        // extension. It stays null when FileNamer gives no name.
        String defaultName = new FileNamer(captureId).getFileName();
        // For example, a capture named "demo" with mp4 selected suggests "demo.mp4".
        if (defaultName != null) {
            defaultName = defaultName + "." + ((VideoType) videoTypeCombo.getSelectedItem()).name();
        }
        VideoType videoType = (VideoType) videoTypeCombo.getSelectedItem();
        // Only export asks for a file; other destinations upload without one.
        File file = type != Type.export ? null
                : EditorManager.chooseFile("Choose where to save your video.", true,
                videoType.name().toUpperCase() + " Files", videoType.name(), defaultName, "SaveVideoFile");
        // Cancelling the export file dialog ends the upload quietly.
        if (type == Type.export && file == null) {
            return;
        }
        // The extension is added only when the chosen path does not already end with it: "clip"
        // becomes "clip.mp4", while "clip.mp4" is kept as it is.
        String path = file == null ? null
                : file.getPath().endsWith(videoType.name()) ? file.getPath()
                : file.getPath() + "." + videoType.name();
        String videoPassword = passwordCheck.isSelected() ? new String(videoPasswordField.getPassword()) : "";
        AppletSettings parameters = new AppletSettings(resources);
        Log.info((Object) ("Setting sid to bypass searching all capture details: " + captureId));
        // The sid parameter is set to the capture id, as the log line says, so the upload skips
        // searching all capture details.
        parameters.setParam(AppletParamNames.sid, captureId);
        List modifications = new ModStringParser().parseModifications(captureId);
        // Only the first parsed modification is used, and its marks are loaded through its own
        // modification type.
        ModDescriptor modification = modifications.isEmpty() ? null : (ModDescriptor) modifications.get(0);
        MarkPositions positions = modification == null ? null
                : modification.modType.loadMarks(modification.name);
        SelectionSet details = new SelectionSet(captureId);
        // Only the SOM form shows the channel section, and index 0 is the non-channel entry, so
        // every other form uploads with a null channel.
        ChannelInfo channel = channelPanel.isVisible() && channelCombo.getSelectedIndex() != 0
                ? (ChannelInfo) channels.get(channelCombo.getSelectedItem()) : null;
        UploadActionConfigurer finisher = new UploadActionConfigurer(this, modification, positions, details, videoPassword, channel,
                file);
        // Read before the task is queued and the publish panel is hidden, so it reflects the
        // editor and preview windows as they were when the upload started.
        boolean windowsOpen = EditorManager.isPreviewVisible() || EditorManager.isEditorVisible();
        EditorManager.addTask(new UploadAction(this, parameters, "com.lorromex.LorroMexActionApplet",
                finisher, file, videoPassword, channel, path));
        EditorManager.hidePublishPanel();
        // Without a pro session a NonProUploadAction is queued after the upload; with one, an open
        // editor or preview body view is closed.
        if (!SomSession.isUp()) {
            EditorManager.addTask(new NonProUploadAction(this));
        } else if (windowsOpen) {
            EditorManager.closeBodyView();
        }
    }

    final void showNotice(String html) {
        // The html goes in unescaped, so callers must write < and > as &lt; and &gt;, as the
        // validation messages do. Each call replaces the previous message.
        SwingHelper.setHtml(messagePane,
                "<div style=\"text-align:center; background-color:#FFF6BF; color:#514721; padding:10px;\">" + html
                + "</div>");
        messagePane.setVisible(true);
    }

    /**
     * Logs the message, then shows it in the same pane as notices, so an error replaces any
     * notice. Like showNotice it takes raw HTML, so < and > must be written as entities.
     */
    final void showError(String html) {
        Log.info((Object) ("Showing error message: " + html));
        SwingHelper.setHtml(messagePane,
                "<div style=\"text-align:center; background-color:#FBE3E4; color:#8A1F11; padding:10px;\">" + html
                + "</div>");
        messagePane.setVisible(true);
    }

    /**
     * Called at the start of every upload() so messages from an earlier attempt disappear.
     */
    final void hideMessage() {
        messagePane.setVisible(false);
    }

    /**
     * Opens a modal colour chooser that starts at the current swatch colour. Changes preview live
     * through ColorPreviewListener; OK goes to ColorChosenListener and Cancel to
     * BackgroundApplyAction. setVisible blocks until the dialog closes.
     */
    final void chooseSideBarColor() {
        CaptureApplet applet = (CaptureApplet) AppletBody.getApplet();
        JColorChooser chooser = new JColorChooser(sideBarColorPanel.getBackground());
        chooser.getSelectionModel().addChangeListener(new ColorPreviewListener(this, applet, chooser));
        // An empty panel replaces the chooser's built-in preview, since the capture preview
        // already shows each change.
        chooser.setPreviewPanel(new JPanel());
        JColorChooser.createDialog(null, "Choose Side Bar Color", true, chooser, new ColorChosenListener(this, chooser),
                new BackgroundApplyAction(this, applet)).setVisible(true);
    }

    /**
     * Restores the three mouse options, each defaulting to on. When any one is off, the applet
     * gets all three values and the advanced section is opened so the change is visible; when all
     * are on the applet keeps its own state.
     */
    private void loadMouseOptions() {
        loadOption(showClicksCheck, "optionsShowClicks");
        loadOption(showMouseCheck, "optionShowMouse");
        loadOption(showHaloCheck, "optionShowHalo");
        // loadOption's return value, true when an option is off, is ignored; this check reads the
        // boxes directly instead.
        if (!showClicksCheck.isSelected() || !showMouseCheck.isSelected() || !showHaloCheck.isSelected()) {
            CaptureApplet applet = (CaptureApplet) AppletBody.getApplet();
            applet.setShowClicks(showClicksCheck.isSelected());
            applet.setShowHalo(showHaloCheck.isSelected());
            applet.setShowMouse(showMouseCheck.isSelected());
            applet.updatePlayback(true);
            advancedOptionsPanel.setVisible(true);
            showAdvancedPane.setVisible(false);
        }
    }

    /**
     * Stores the three mouse options under the same keys loadMouseOptions reads, including the
     * differing optionsShowClicks spelling, then writes the settings to storage.
     */
    private void saveMouseOptions() {
        saveOption(showClicksCheck, "optionsShowClicks");
        saveOption(showMouseCheck, "optionShowMouse");
        saveOption(showHaloCheck, "optionShowHalo");
        EditorController.getSettings().save();
    }

    /**
     * Sets the box from the saved Boolean, true when nothing is saved, and returns true when the
     * option ended up off.
     */
    private boolean loadOption(JCheckBox box, String key) {
        boolean selected;
        box.setSelected(selected = (Boolean) EditorController.getSettings().getOrDefault(key,
                (Object) Boolean.valueOf(true)));
        return !selected;
    }

    /**
     * Only puts the value; saveMouseOptions calls save() once after all three.
     */
    private void saveOption(JCheckBox box, String key) {
        EditorController.getSettings().put(key, Boolean.valueOf(box.isSelected()));
    }

    /** The places a recording can be sent to; each gets its own form. */
    public enum Type {
        /**
         * The constructor's switch has a case for each of these, and upload() branches on them for
         * validation, account handling and the file dialog.
         */
        som, youtube, gdocs, vimeo, export
    }

    /** File formats for export; every format but mp4 needs a pro account. */
    public enum VideoType implements Validator {
        /**
         * isValid returns proOnly, so ComboRenderer marks avi, flv and gif as pro for non-pro
         * users. upload() also uses the constant name as the file extension, so renaming a
         * constant changes the saved file names.
         */
        mp4(false), avi(true), flv(true), gif(true);

        private final boolean proOnly;

        VideoType(boolean proOnly) {
            this.proOnly = proOnly;
        }

        public boolean isValid() {
            return proOnly;
        }
    }

    /** Output quality of an mp4 export. */
    public enum VideoQuality {
        Normal, High
    }

    /** YouTube visibility; value is the code the uploader sends. */
    public enum YouTubePrivacy implements Validator {
        /**
         * Each value equals the ordinal, 0 to 2. The setting ytPrivacy holds an index into
         * values(), so reordering constants changes which saved choice is restored.
         */
        Public(0, "Public"), Unlisted(1, "Unlisted"), Private(2, "Private");

        public final int value;
        private final String label;

        YouTubePrivacy(int value, String label) {
            this.value = value;
            this.label = label;
        }

        /**
         * Always false, so no YouTube privacy entry is ever marked as pro.
         */
        public boolean isValid() {
            return false;
        }

        public String toString() {
            return label;
        }
    }

    /** YouTube categories under the names YouTube's upload takes; toString is the label shown. */
    public enum YouTubeCategory {
        /**
         * Constant names are stored under ytCategory and restored with valueOf, so renaming one
         * makes a saved choice under the old name throw; the labels can change freely.
         */
        Education("Education"), Howto("Howto & Style"), Tech("Science & Technology"),
        People("People & Blogs"), Entertainment("Entertainment"), Film("Film & Animation"),
        Games("Gaming"), Music("Music"), News("News & Politics"), Nonprofit("Nonprofits & Activism"),
        Comedy("Comedy"), Sports("Sports"), Travel("Travel & Events"), Autos("Autos & Vehicles"),
        Animals("Pets & Animals");

        private final String label;

        YouTubeCategory(String label) {
            this.label = label;
        }

        public String toString() {
            return label;
        }
    }

    /** Who can open a recording sent to Google Docs; value is the mode the uploader sends. */
    public enum GDocsPrivacy implements Validator {
        /**
         * The setting gdocsPrivacy holds the ordinal, and the constructor defaults to UNLISTED's;
         * each value equals its ordinal.
         */
        PRIVATE(0, "Private"), UNLISTED(1, "Anyone with the link"), PUBLIC(2, "Public");

        public final int value;
        private final String label;

        GDocsPrivacy(int value, String label) {
            this.value = value;
            this.label = label;
        }

        /**
         * Always false, so ComboRenderer never marks a Google Docs sharing choice as pro.
         */
        public boolean isValid() {
            return false;
        }

        public String toString() {
            return label;
        }
    }

    /** Who can watch a recording sent to Vimeo; password and users need an access value. */
    public enum VimeoPrivacy {
        /**
         * Constant names are saved under vimeoPrivacy and restored with valueOf. users is never
         * added to the combo, while password keeps the access field required.
         */
        anybody("Anyone"), nobody("Only me"), contacts("My contacts"), password("Anyone with a password"),
        users("Certain users");

        private final String label;

        VimeoPrivacy(String label) {
            this.label = label;
        }

        public String toString() {
            return label;
        }
    }

    /** Where a Vimeo recording may be embedded; approved lists the allowed sites. */
    public enum VimeoEmbedPrivacy {
        /**
         * Constant names are saved under vimeoEmbedPrivacy and restored with valueOf; the anywhere
         * constant is the default when nothing is saved.
         */
        anywhere("Anywhere"), nowhere("Nowhere"), approved("Only on sites I choose");

        private final String label;

        VimeoEmbedPrivacy(String label) {
            this.label = label;
        }

        public String toString() {
            return label;
        }
    }

    /** Caption languages by language code; toString is the language's English name. */
    public enum CaptionLanguage {
        /**
         * Constant names are language codes so the constructor can look up
         * Locale.getDefault().getLanguage() with valueOf; the labels are the names compared with
         * the Language setting.
         */
        en("English"), es("Spanish"), fr("French"), de("German"), it("Italian"), pt("Portuguese"),
        nl("Dutch"), sv("Swedish"), da("Danish"), no("Norwegian"), fi("Finnish"), pl("Polish"),
        ru("Russian"), tr("Turkish"), ar("Arabic"), he("Hebrew"), hi("Hindi"), ja("Japanese"),
        ko("Korean"), zh("Chinese");

        private final String label;

        CaptionLanguage(String label) {
            this.label = label;
        }

        public String toString() {
            return label;
        }
    }

    /** Languages the site's pages come in, under the same names as the caption languages. */
    public enum SOMLanguage {
        /**
         * Names must stay spelled like the matching CaptionLanguage labels, since one saved
         * language name selects both combos.
         */
        English, Spanish, French, German, Italian, Portuguese, Dutch, Japanese
    }

    /** Shows pro-only entries greyed out to users without a pro account. */
    static class ComboRenderer extends javax.swing.DefaultListCellRenderer {
        /**
         * True when the user has a pro session, in which case nothing is marked.
         */
        private final boolean pro;

        ComboRenderer(boolean pro) {
            this.pro = pro;
        }

        public java.awt.Component getListCellRendererComponent(javax.swing.JList list, Object value, int index,
                boolean isSelected, boolean cellHasFocus) {
            java.awt.Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            // For a non-pro user, entries whose isValid is true are drawn disabled with " (Pro)"
            // added, for example "avi (Pro)". This changes only how they are drawn, not whether
            // they can be chosen.
            if (!pro && value instanceof Validator && ((Validator) value).isValid()) {
                c.setEnabled(false);
                setText(value + " (Pro)");
            }
            return c;
        }
    }

    /** Lists channel names; the first entry ("Loading..." or "None") is shown in italics. */
    static class ChannelRenderer extends javax.swing.DefaultListCellRenderer {
        public java.awt.Component getListCellRendererComponent(javax.swing.JList list, Object value, int index,
                boolean isSelected, boolean cellHasFocus) {
            java.awt.Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            // Index -1 is how JComboBox draws the closed box, so the first entry is italic both in
            // the list and when it is the shown selection.
            if (index <= 0 && list.getModel().getSize() > 0 && value == list.getModel().getElementAt(0)) {
                c.setFont(c.getFont().deriveFont(Font.ITALIC));
            }
            return c;
        }
    }
}
