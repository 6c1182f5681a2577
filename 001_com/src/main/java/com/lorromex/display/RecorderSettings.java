/*
 * A modal dialog for editing recorder preferences held in a ConfigService, where DisplayProperties
 * keys under one property name set labels, options and visibility. The constructor builds the
 * panel grid and then fills each combo box. Choice boxes take numbered option entries, and hotkey
 * boxes take the current key, a "none" entry and a "setup new" entry. Each box is preselected from
 * the ConfigService's current value. showDialog sizes the dialog and centres it over the
 * ConfigService region; saveSettings writes back only the boxes still visible and then disposes,
 * while cancel disposes without writing.
 */
package com.lorromex.display;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.lorromex.capture.ConfigService;
import com.lorromex.capture.ConfigService.FullscreenControlBarOption;
import com.lorromex.capture.ConfigService.OnDone;
import com.lorromex.common.HotKeyFormatter;
import com.lorromex.common.Logger3;
import com.lorromex.common.Pair;
import com.lorromex.common.PlatformUtils;
import com.lorromex.common.accessibility.AccessibilityHelper;

import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class RecorderSettings extends JDialog {
	private JPanel contentPane;
	private JButton buttonOK;
	private JButton buttonCancel;
	private JComboBox m_maxRecordTimeComboBox;
	private JComboBox m_pauseHotKeyComboBox;
	private JLabel m_maxRecordTimeLabel;
	private JComboBox m_nextSectionHotKeyComboBox;
	private JLabel m_pauseHotKeyLabel;
	private JLabel m_nextSectionHotKeyLabel;
	private JComboBox m_countDownComboBox;
	private JLabel m_countDownLabel;
	private JComboBox m_annotateHotKeyComboBox;
	private JLabel m_annotateHotKeyLabel;
	private JComboBox m_controlsDefaultToTopComboBox;
	private JLabel m_controlsDefaultToTopLabel;
	private JLabel m_annotateZoomEnabledLabel;
	private JComboBox m_annotateZoomEnabledComboBox;
	private JLabel m_wcPreviewShowLabel;
	private JComboBox m_wcPreviewShowComboBox;
	private JComboBox m_fullscreenControlBarComboBox;
	private JLabel m_fullscreenControlBarLabel;
	private JPanel m_recorderControlsPanel;
	private JPanel m_drawZoomControlsPanel;
	private JLabel m_wcBigHotKeyLabel;
	private JComboBox m_wcBigHotKeyComboBox;
	private JPanel m_scriptControlsPanel;
	private JLabel m_scriptSectionsDisplayLabel;
	private JComboBox m_scriptSectionsDisplayComboBox;
	private JLabel m_resetCursorLabel;
	private JComboBox m_resetCursorComboBox;
	private JLabel m_keyboardControlsLabel;
	private JComboBox m_keyboardControlsComboBox;
	private JLabel m_addFlagHotKeyLabel;
	private JComboBox m_addFlagHotKeyComboBox;
	private JLabel m_onDoneLabel;
	private JComboBox m_onDoneComboBox;
	/**
	 * Raw hotkey strings as read from the ConfigService, any "!" included; they are
	 * package-visible, and saveSettings strips and re-adds the prefix from whatever they hold when
	 * OK is handled.
	 */
	String m_annotateHotKey;
	String m_pauseHotKey;
	String m_wcBigHotKey;
	String m_nextSectionHotKey;
	String m_addFlagHotKey;
	private ConfigService m_configService;
	/**
	 * Prefix for every DisplayProperties key this dialog reads, such as "<propName>.maxtime" or
	 * "<propName>.ondone".
	 */
	private String m_propName;
	private DisplayProperties m_displayProperties;

	public RecorderSettings(ConfigService configService, String propName, DisplayProperties displayProperties) {
		// Must run first: every component field used below is null until initComponents creates
		// it.
		initComponents();
		m_propName = propName;
		m_displayProperties = displayProperties;

		setContentPane(contentPane);
		setModal(true);
		getRootPane().setDefaultButton(buttonOK);

		m_configService = configService;

		// The OK, Cancel, close and Escape handlers are separate listener objects, each given this
		// dialog.
		buttonOK.addActionListener(new SettingsShowListener(this));
		buttonCancel.addActionListener(new SettingsHideListener(this));

		// the close button is handled by the window listener
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new SettingsWindowCloseAdapter(this));

		// ESCAPE key action
		contentPane.registerKeyboardAction(new SettingsCloseListener(this),
			KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
			JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		// Only these two panels can be hidden or retitled through properties; the scripting
		// panel's visibility is derived from its rows further down.
		configurePanel(m_recorderControlsPanel, m_propName + ".recordercontrols", m_displayProperties);
		configurePanel(m_drawZoomControlsPanel, m_propName + ".drawzoomcontrols", m_displayProperties);
		// A positive getVolume value is preselected as is; zero or negative becomes "-1", so an
		// option whose value is "-1" gets selected, e.g. getVolume() == 0 gives "-1".
		setupChoiceComboBox(m_maxRecordTimeLabel, m_maxRecordTimeComboBox, m_propName + ".maxtime",
			m_displayProperties, String.valueOf(configService.getVolume() > 0 ? configService.getVolume() : -1));
		setupChoiceComboBox(
			m_countDownLabel, m_countDownComboBox, m_propName + ".countdown", m_displayProperties,
			String.valueOf(configService.isRecordClicks()));
		setupChoiceComboBox(
			m_annotateZoomEnabledLabel, m_annotateZoomEnabledComboBox, m_propName + ".annotateZoomEnabled",
			m_displayProperties, String.valueOf(configService.isFullscreen()));
		setupChoiceComboBox(
			m_controlsDefaultToTopLabel, m_controlsDefaultToTopComboBox, m_propName + ".controlsPosition",
			m_displayProperties,
			String.valueOf(configService.isPreviewEnabled()));
		setupChoiceComboBox(
			m_wcPreviewShowLabel, m_wcPreviewShowComboBox, m_propName + ".webcamShowPreviewDuringRecord",
			m_displayProperties, String.valueOf(configService.isHighlightEnabled()));
		// The enum constant's name is matched against the option values here, and saveSettings
		// turns the chosen value back into a constant with valueOf.
		setupChoiceComboBox(
			m_fullscreenControlBarLabel, m_fullscreenControlBarComboBox, m_propName + ".fullscreenControlBar",
			m_displayProperties, configService.getFullscreenControlBarOption().name());

		setupChoiceComboBox(
			m_resetCursorLabel, m_resetCursorComboBox, m_propName + ".resetcursor", m_displayProperties,
			String.valueOf(configService.isPlayAfterRecord()));
		setupChoiceComboBox(
			m_keyboardControlsLabel, m_keyboardControlsComboBox, m_propName + ".keyboardcontrols", m_displayProperties,
			String.valueOf(configService.isStartPaused()));
		setupChoiceComboBox(m_onDoneLabel, m_onDoneComboBox, m_propName + ".ondone", m_displayProperties,
			m_configService.getOnDone().name());
		// Each hotkey field is assigned inline so that saveSettings later starts from the same raw
		// string the combo box was built from.
		setupHotKeyComboBox(
			m_annotateHotKeyLabel, m_annotateHotKeyComboBox, m_propName, "annotateHotKey", m_displayProperties,
			m_annotateHotKey = m_configService.getFileNamePattern(), new AnnotateHotKeySetter(this));
		setupHotKeyComboBox(
			m_pauseHotKeyLabel, m_pauseHotKeyComboBox, m_propName, "pauseHotKey", m_displayProperties,
			m_pauseHotKey = m_configService.getEncoder(), new PauseHotKeySetter(this));
		setupHotKeyComboBox(
			m_wcBigHotKeyLabel, m_wcBigHotKeyComboBox, m_propName, "wcBigHotKey", m_displayProperties,
			m_wcBigHotKey = m_configService.getAudioDevice(), new WebcamBigHotKeySetter(this));
		setupHotKeyComboBox(
			m_addFlagHotKeyLabel, m_addFlagHotKeyComboBox, m_propName, "addFlagHotKey", m_displayProperties,
			m_addFlagHotKey = m_configService.getLanguage(), new AddFlagHotKeySetter(this));
		setupHotKeyComboBox(
			m_nextSectionHotKeyLabel, m_nextSectionHotKeyComboBox, m_propName, "nextSectionHotKey",
			m_displayProperties, m_nextSectionHotKey = m_configService.getVideoDevice(),
			new NextSectionHotKeySetter(this));

		/* scriptSectionsShowDuringRecord */
		setupChoiceComboBox(
			m_scriptSectionsDisplayLabel, m_scriptSectionsDisplayComboBox,
			m_propName + ".scriptSectionsShowDuringRecord",
			m_displayProperties, String.valueOf(configService.isControlBarVisible()));
		// The scripting panel shows if either of its rows survived setup; each setup method hides
		// a label and its box together, so checking one of each pair is enough.
		m_scriptControlsPanel.setVisible(m_scriptSectionsDisplayLabel.isVisible() || m_nextSectionHotKeyComboBox.isVisible());
	}

	public void showDialog() {
		// The title is read when the dialog is shown, not when it is built, with "Recorder
		// Preferences" as the fallback.
		setTitle(m_displayProperties.getTextOr(m_propName, "title", "Recorder Preferences"));
		if (PlatformUtils.isWindows()) {
			setAlwaysOnTop(true);
		}
		// pack must come before the centring below, because getWidth and getHeight are zero until
		// the dialog has been laid out.
		pack();
		setResizable(false);
		Rectangle bounds = m_configService.getRegion();
		// The dialog is centred in the ConfigService region; for a region at (0,0) sized 1920x1080
		// and a 400x300 dialog, it lands at (760, 390).
		setLocation(
			bounds.x + ((bounds.width / 2) - (getWidth() / 2)),
			bounds.y + ((bounds.height / 2) - (getHeight() / 2)));
		// The dialog is modal, so this call blocks until it is disposed.
		setVisible(true);
	}

	/**
	 * The content pane has five rows in one column: row 0 is the recorder panel, row 1 scripting,
	 * row 2 draw and zoom, row 3 a spacer and row 4 the buttons; each GridConstraints begins with
	 * row and column.
	 */
	private void initComponents() {
		contentPane = new JPanel();
		contentPane.setLayout(new GridLayoutManager(5, 1, new Insets(10, 10, 10, 10), -1, -1));
		final JPanel panel1 = new JPanel();
		panel1.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
		contentPane.add(
			panel1,
			new GridConstraints(4, 0, 1, 1, 0, 3, 3, 1, null, null, null, 0, false));
		final Spacer spacer1 = new Spacer();
		panel1.add(
			spacer1,
			new GridConstraints(0, 0, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
		final JPanel panel2 = new JPanel();
		// The trailing true makes the two button cells the same width, so OK and Cancel match in
		// size.
		panel2.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, true, false));
		panel1.add(
			panel2,
			new GridConstraints(0, 1, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
		buttonOK = new JButton();
		buttonOK.setText("OK");
		panel2.add(
			buttonOK,
			new GridConstraints(0, 0, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
		buttonCancel = new JButton();
		buttonCancel.setText("Cancel");
		panel2.add(
			buttonCancel,
			new GridConstraints(0, 1, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
		m_recorderControlsPanel = new JPanel();
		// There are eleven rows, one per recorder setting; each label sits in column 0 and its
		// combo box in column 1 of the same row.
		m_recorderControlsPanel.setLayout(new GridLayoutManager(11, 2, new Insets(10, 10, 10, 10), 10, 10));
		contentPane.add(
			m_recorderControlsPanel,
			new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
		m_recorderControlsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Screen Recorder"));
		m_maxRecordTimeLabel = new JLabel();
		m_maxRecordTimeLabel.setText("Max Record Time");
		m_recorderControlsPanel.add(
			m_maxRecordTimeLabel,
			new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
		m_maxRecordTimeComboBox = new JComboBox();
		m_recorderControlsPanel.add(
			m_maxRecordTimeComboBox,
			new GridConstraints(0, 1, 1, 1, 8, 1, 2, 0, null, null, null, 0, false));
		m_pauseHotKeyLabel = new JLabel();
		m_pauseHotKeyLabel.setText("Pause Hotkey");
		m_recorderControlsPanel.add(
			m_pauseHotKeyLabel,
			new GridConstraints(1, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
		m_pauseHotKeyComboBox = new JComboBox();
		m_recorderControlsPanel.add(
			m_pauseHotKeyComboBox,
			new GridConstraints(1, 1, 1, 1, 8, 1, 2, 0, null, null, null, 0, false));
		m_countDownLabel = new JLabel();
		m_countDownLabel.setText("Count Down");
		m_recorderControlsPanel.add(
			m_countDownLabel,
			new GridConstraints(4, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
		m_countDownComboBox = new JComboBox();
		m_recorderControlsPanel.add(
			m_countDownComboBox,
			new GridConstraints(4, 1, 1, 1, 8, 1, 2, 0, null, null, null, 0, false));
		m_controlsDefaultToTopLabel = new JLabel();
		m_controlsDefaultToTopLabel.setText("Control Bar");
		m_recorderControlsPanel.add(
			m_controlsDefaultToTopLabel,
			new GridConstraints(5, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
		m_controlsDefaultToTopComboBox = new JComboBox();
		m_recorderControlsPanel.add(
			m_controlsDefaultToTopComboBox,
			new GridConstraints(5, 1, 1, 1, 8, 1, 2, 0, null, null, null, 0, false));
		m_wcPreviewShowLabel = new JLabel();
		m_wcPreviewShowLabel.setText("Webcam Preview");
		m_recorderControlsPanel.add(
			m_wcPreviewShowLabel,
			new GridConstraints(6, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
		m_wcPreviewShowComboBox = new JComboBox();
		m_recorderControlsPanel.add(
			m_wcPreviewShowComboBox,
			new GridConstraints(6, 1, 1, 1, 8, 1, 2, 0, null, null, null, 0, false));
		m_fullscreenControlBarLabel = new JLabel();
		m_fullscreenControlBarLabel.setText("Fullscreen Control Bar");
		m_recorderControlsPanel.add(
			m_fullscreenControlBarLabel,
			new GridConstraints(7, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
		m_fullscreenControlBarComboBox = new JComboBox();
		m_recorderControlsPanel.add(
			m_fullscreenControlBarComboBox,
			new GridConstraints(7, 1, 1, 1, 8, 1, 2, 0, null, null, null, 0, false));
		// The webcam and add-flag rows are added after row 7 but occupy rows 2 and 3, so the row
		// number in each constraint, not the order of the code, sets the visual order.
		m_wcBigHotKeyLabel = new JLabel();
		m_wcBigHotKeyLabel.setText("Webcam Big HotKey");
		m_recorderControlsPanel.add(
			m_wcBigHotKeyLabel,
			new GridConstraints(2, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
		m_addFlagHotKeyLabel = new JLabel();
		m_addFlagHotKeyLabel.setText("Add Flag HotKey");
		m_recorderControlsPanel.add(
			m_addFlagHotKeyLabel,
			new GridConstraints(3, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
		m_wcBigHotKeyComboBox = new JComboBox();
		m_recorderControlsPanel.add(
			m_wcBigHotKeyComboBox,
			new GridConstraints(2, 1, 1, 1, 8, 1, 2, 0, null, null, null, 0, false));
		m_addFlagHotKeyComboBox = new JComboBox();
		m_recorderControlsPanel.add(
			m_addFlagHotKeyComboBox,
			new GridConstraints(3, 1, 1, 1, 8, 1, 2, 0, null, null, null, 0, false));
		m_resetCursorLabel = new JLabel();
		m_resetCursorLabel.setText("Reposition Cursor on Resume");
		m_recorderControlsPanel.add(
			m_resetCursorLabel,
			new GridConstraints(8, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
		m_resetCursorComboBox = new JComboBox();
		m_recorderControlsPanel.add(
			m_resetCursorComboBox,
			new GridConstraints(8, 1, 1, 1, 8, 1, 2, 0, null, null, null, 0, false));
		m_keyboardControlsLabel = new JLabel();
		m_keyboardControlsLabel.setText("Keyboard Controls");
		m_recorderControlsPanel.add(
			m_keyboardControlsLabel,
			new GridConstraints(9, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
		m_keyboardControlsComboBox = new JComboBox();
		m_recorderControlsPanel.add(
			m_keyboardControlsComboBox,
			new GridConstraints(9, 1, 1, 1, 8, 1, 2, 0, null, null, null, 0, false));
		m_onDoneLabel = new JLabel();
		m_onDoneLabel.setText("On Done");
		m_recorderControlsPanel.add(
			m_onDoneLabel,
			new GridConstraints(10, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
		m_onDoneComboBox = new JComboBox();
		m_recorderControlsPanel.add(
			m_onDoneComboBox,
			new GridConstraints(10, 1, 1, 1, 8, 1, 2, 0, null, null, null, 0, false));
		m_drawZoomControlsPanel = new JPanel();
		m_drawZoomControlsPanel.setLayout(new GridLayoutManager(2, 2, new Insets(10, 10, 10, 10), 10, 10));
		contentPane.add(
			m_drawZoomControlsPanel,
			new GridConstraints(2, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
		m_drawZoomControlsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Draw & Zoom"));
		m_annotateHotKeyLabel = new JLabel();
		m_annotateHotKeyLabel.setText("Hotkey");
		m_drawZoomControlsPanel.add(
			m_annotateHotKeyLabel,
			new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
		m_annotateHotKeyComboBox = new JComboBox();
		m_drawZoomControlsPanel.add(
			m_annotateHotKeyComboBox,
			new GridConstraints(0, 1, 1, 1, 8, 1, 2, 0, null, null, null, 0, false));
		m_annotateZoomEnabledLabel = new JLabel();
		m_annotateZoomEnabledLabel.setText("Zoom on double-click");
		m_drawZoomControlsPanel.add(
			m_annotateZoomEnabledLabel,
			new GridConstraints(1, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
		m_annotateZoomEnabledComboBox = new JComboBox();
		m_drawZoomControlsPanel.add(
			m_annotateZoomEnabledComboBox,
			new GridConstraints(1, 1, 1, 1, 8, 1, 2, 0, null, null, null, 0, false));
		// This spacer fills row 3, between the draw and zoom panel and the button row.
		final Spacer spacer2 = new Spacer();
		contentPane.add(
			spacer2,
			new GridConstraints(3, 0, 1, 1, 0, 2, 1, 4, null, null, null, 0, false));
		// In the scripting panel the next-section hotkey is row 0 and the sections box is row 1,
		// even though the label is created later.
		m_scriptControlsPanel = new JPanel();
		m_scriptControlsPanel.setLayout(new GridLayoutManager(2, 2, new Insets(10, 10, 10, 10), 10, 10));
		contentPane.add(
			m_scriptControlsPanel,
			new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
		m_scriptControlsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Scripting"));
		m_scriptSectionsDisplayLabel = new JLabel();
		m_scriptSectionsDisplayLabel.setText("Script Sections Box");
		m_scriptControlsPanel.add(
			m_scriptSectionsDisplayLabel,
			new GridConstraints(1, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
		m_scriptSectionsDisplayComboBox = new JComboBox();
		m_scriptControlsPanel.add(
			m_scriptSectionsDisplayComboBox,
			new GridConstraints(1, 1, 1, 1, 8, 1, 2, 0, null, null, null, 0, false));
		m_nextSectionHotKeyLabel = new JLabel();
		m_nextSectionHotKeyLabel.setText("Next Section Hotkey");
		m_scriptControlsPanel.add(
			m_nextSectionHotKeyLabel,
			new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
		m_nextSectionHotKeyComboBox = new JComboBox();
		m_scriptControlsPanel.add(
			m_nextSectionHotKeyComboBox,
			new GridConstraints(0, 1, 1, 1, 8, 1, 2, 0, null, null, null, 0, false));
	}

	/**
	 * Fills a three-entry hotkey box: the formatted current key, then a "none" entry, then a
	 * "setup new" entry; saveSettings relies on index 0 meaning "enabled" and any other index
	 * meaning "disabled".
	 */
	private void setupHotKeyComboBox(
		JLabel label,
		JComboBox comboBox,
		final String propName,
		final String key,
		final DisplayProperties displayProperties,
		String currentValue,
		HotKeySetter hotKeySetter
	) {
		// The label is bound before the visibility check, so hidden rows are bound too.
		AccessibilityHelper.bindLabel(displayProperties, comboBox, label);
		// Unlike choice boxes, hotkey rows are hidden unless "show.<key>" is explicitly true.
		if (!displayProperties.getBoolean(propName, "show." + key, false)) {
			label.setVisible(false);
			comboBox.setVisible(false);
			return;
		}
		// a leading "!" marks a hotkey that is switched off
		String hotKey = currentValue.replace("!", "");

		String noneText = displayProperties.getTextOr(propName, key + ".none.label", "None");
		String setupNewText = displayProperties.getTextOr(propName, key + ".setupnew.label", "Setup new hotkey");
		String clickMeText =
			displayProperties.getTextOr(
				propName, key + ".setupnew.message", "Setup a hotkey by typing it into the box below" +
				"<br>(Example: EXAMPLE)");

		// The fixed order matters: index 0 is the key, index 1 is "none" and index 2 is "setup
		// new".
		comboBox.addItem(HotKeyFormatter.format(hotKey));
		comboBox.addItem(noneText);
		comboBox.addItem(setupNewText);
		// For "!F9" the stripped key "F9" differs from the raw value, so "none" (index 1) is
		// selected; for "F9" the key itself (index 0) is selected.
		comboBox.setSelectedIndex(currentValue.equals(hotKey) ? 0 : 1);
		// The listener gets the stripped key along with the setter and the setup message text.
		comboBox.addActionListener(new HotKeyChooserListener(
			this, hotKey, comboBox, hotKeySetter, clickMeText));
		// An optional "<key>.label" text replaces the label set in initComponents; if it is
		// absent, the label keeps that text.
		String labelString = displayProperties.getOptionalText(propName, key + ".label");
		if (labelString != null) label.setText(labelString);
	}

	/**
	 * A panel hidden here returns before its title is read; if it is not hidden and no title text
	 * is given, the border title from initComponents stays.
	 */
	private void configurePanel(JPanel panel, String prefix, DisplayProperties displayProperties) {
		if (displayProperties.getBoolean(prefix, "disabled", false)) {
			panel.setVisible(false);
			return;
		}
		String title = displayProperties.getOptionalText(prefix, "title");
		if (title != null)
			panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), title));
	}

	// options are read from "<prefix>.option0", "<prefix>.option1", ... (name and value) until one is missing
	private void setupChoiceComboBox(
		JLabel label, JComboBox comboBox, final String prefix, final DisplayProperties displayProperties, String currentValue
	) {
		// As with hotkeys, the label is bound even when the row ends up hidden.
		AccessibilityHelper.bindLabel(displayProperties, comboBox, label);
		// Choice rows show by default and are hidden only when "<prefix>.disabled" is true.
		if (displayProperties.getBoolean(prefix, "disabled", false)) {
			label.setVisible(false);
			comboBox.setVisible(false);
			return;
		}
		int index = 0;
		String displayName;
		int selectedItem = 0;
		// The loop stops at the first index with no "name" text, so a gap such as option0, option2
		// yields a single entry.
		while ((displayName = displayProperties.getOptionalText(prefix + ".option" + index, "name")) != null) {
			String itemValue = displayProperties.getOptionalText(prefix + ".option" + index, "value");
			comboBox.addItem(new ComboOption(this, displayName, itemValue));
			// The match ignores case, so a current value "true" selects an option valued "TRUE";
			// if several match, the last wins, and if none match, index 0 stays selected.
			if (itemValue.equalsIgnoreCase(currentValue)) selectedItem = index;
			++index;
		}
		// With no options the row is hidden, which also keeps saveSettings from reading a null
		// selection for it.
		if (index == 0) {
			label.setVisible(false);
			comboBox.setVisible(false);
			return;
		}
		String labelString = displayProperties.getOptionalText(prefix, "label");
		if (labelString != null) label.setText(labelString);
		// Selection is set only after all items exist, because setSelectedIndex needs the index to
		// be in range.
		comboBox.setSelectedIndex(selectedItem);
	}

	/**
	 * Each visible box is converted from its selected option's value and pushed to the
	 * ConfigService, and the dialog is then disposed.
	 */
	final void saveSettings() {
		Logger3.log("==== RecorderSettings dismissed with OK");
		// isVisible reports the box's own flag only, so a box inside a panel hidden by
		// configurePanel still counts as visible and is written.
		if (m_maxRecordTimeComboBox.isVisible()) {
			// The option value must be integer text such as "-1" or "300", since Integer.valueOf
			// throws on anything else.
			Integer selectedMaxTime =
				Integer.valueOf((String) ((Pair) m_maxRecordTimeComboBox.getSelectedItem()).getSecond());
			m_configService.setVolume(selectedMaxTime);
		}
		if (m_annotateHotKeyComboBox.isVisible()) {
			// The prefix is stripped first so that re-adding it never doubles it; e.g. "!F9" saved
			// with index 0 becomes "F9", and saved with index 1 or 2 stays "!F9".
			String newHotKey = m_annotateHotKey.replace("!", "");
			if (m_annotateHotKeyComboBox.getSelectedIndex() != 0)
				newHotKey = "!" + newHotKey;
			m_configService.setFileNamePattern(newHotKey);
		}
		if (m_pauseHotKeyComboBox.isVisible()) {
			String newHotKey = m_pauseHotKey.replace("!", "");
			if (m_pauseHotKeyComboBox.getSelectedIndex() != 0)
				newHotKey = "!" + newHotKey;
			m_configService.setEncoder(newHotKey);
		}
		if (m_wcBigHotKeyComboBox.isVisible()) {
			String newHotKey = m_wcBigHotKey.replace("!", "");
			if (m_wcBigHotKeyComboBox.getSelectedIndex() != 0)
				newHotKey = "!" + newHotKey;
			m_configService.setAudioDevice(newHotKey);
		}
		if (m_nextSectionHotKeyComboBox.isVisible()) {
			String newHotKey = m_nextSectionHotKey.replace("!", "");
			if (m_nextSectionHotKeyComboBox.getSelectedIndex() != 0)
				newHotKey = "!" + newHotKey;
			m_configService.setVideoDevice(newHotKey);
		}
		if (m_addFlagHotKeyComboBox.isVisible()) {
			String newHotKey = m_addFlagHotKey.replace("!", "");
			if (m_addFlagHotKeyComboBox.getSelectedIndex() != 0)
				newHotKey = "!" + newHotKey;
			m_configService.setLanguage(newHotKey);
		}
		// Boolean.valueOf yields true only for "true" in any case; any other value, including
		// null, saves false.
		if (m_countDownComboBox.isVisible())
			m_configService.setRecordClicks(Boolean.valueOf((String) ((Pair) m_countDownComboBox.getSelectedItem()).getSecond()));
		if (m_annotateZoomEnabledComboBox.isVisible())
			m_configService.setFullscreen(Boolean.valueOf((String) ((Pair) m_annotateZoomEnabledComboBox.getSelectedItem()).getSecond()));
		if (m_controlsDefaultToTopComboBox.isVisible())
			m_configService.setPreviewEnabled(Boolean.valueOf((String) ((Pair) m_controlsDefaultToTopComboBox.getSelectedItem()).getSecond()));
		if (m_wcPreviewShowComboBox.isVisible())
			m_configService.setHighlightEnabled(Boolean.valueOf((String) ((Pair) m_wcPreviewShowComboBox.getSelectedItem()).getSecond()));
		// The option value must be the exact name of a FullscreenControlBarOption constant, or
		// valueOf throws IllegalArgumentException.
		if (m_fullscreenControlBarComboBox.isVisible()) {
			m_configService.setFullscreenControlBarOption(
				FullscreenControlBarOption.valueOf((String) ((Pair) m_fullscreenControlBarComboBox.getSelectedItem()).getSecond()));
		}
		if (m_scriptSectionsDisplayComboBox.isVisible())
			m_configService.setControlBarVisible(
				Boolean.valueOf((String) ((Pair) m_scriptSectionsDisplayComboBox.getSelectedItem()).getSecond()));
		if (m_resetCursorComboBox.isVisible())
			m_configService.setPlayAfterRecord(Boolean.valueOf((String) ((Pair) m_resetCursorComboBox.getSelectedItem()).getSecond()));
		if (m_keyboardControlsComboBox.isVisible())
			m_configService.setStartPaused(Boolean.valueOf((String) ((Pair) m_keyboardControlsComboBox.getSelectedItem()).getSecond()));
        // The same exact-name rule applies here to the OnDone constants.
        if (m_onDoneComboBox.isVisible())
            m_configService.setOnDone(OnDone.valueOf((String) ((Pair) m_onDoneComboBox.getSelectedItem()).getSecond()));

		// Disposing comes last so that every write above happens before the modal dialog releases
		// its caller.
		dispose();
	}

	/**
	 * Dismissal that leaves the ConfigService untouched; every selection made in the dialog is
	 * discarded.
	 */
	final void cancel() {
		Logger3.log("==== RecorderSettings dismissed with Cancel/Close");
		dispose();
	}
}
