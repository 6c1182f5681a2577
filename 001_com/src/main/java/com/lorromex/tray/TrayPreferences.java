/*
 * Builds and drives the tray preferences window: a header with a close button above two tabs. One
 * tab holds the run-at-startup toggle and the other holds four hotkey capture fields. The
 * constructor builds the panel and wraps it in a TrayUi, and reset() shows it again, unregistering
 * global hotkeys and re-reading the startup setting. close() acts only once until the next
 * reset(); it writes changed shortcuts to the shared TrayUi.logger store, registers hotkeys again
 * and sends the collected changes to Analytics. The tab panel and the TrayUi are static, so each
 * new instance replaces them.
 */
package com.lorromex.tray;

import com.lorromex.common.Analytics;
import com.lorromex.common.FormUtils;
import com.lorromex.common.HotKeyFormatter;
import com.lorromex.common.Logger3;
import com.lorromex.common.TrayConstants;
import com.lorromex.common.TrayConstants.StateKey;
import com.lorromex.common.TrayStartupManager;
import com.lorromex.display.DisplayProperties;
import com.lorromex.display.DisplayProperties.Margin;
import com.lorromex.display.EditButton;
import com.lorromex.display.EditField;
import com.lorromex.editor.StartAppMain;
import com.lorromex.tray.components.TraySeparator;
import com.lorromex.tray.components.TrayTabbedCardLayoutPanel;

import java.awt.Component;
import java.awt.Dimension;
import java.util.HashMap;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TrayPreferences {
    /**
     * Static, so refreshPreferences can reach the window without an instance; each new
     * TrayPreferences replaces it.
     */
    static TrayUi trayUi;

    /**
     * Maps each TabName to its localized title, because the tab panel selects tabs by title.
     */
    private HashMap tabTitles = new HashMap();
    /**
     * Maps a setting key to its new value until close() sends the map to Analytics and clears it;
     * a later put for the same key overwrites the earlier one.
     */
    private HashMap pendingChanges = new HashMap();
    /**
     * Set by close() so that repeated close calls do nothing until reset() clears it.
     */
    private boolean isClosing;

    JTextField viewRecordingsField;
    JTextField startRecorderField;
    JTextField screenshotField;
    JTextField fullScreenshotField;
    /**
     * Maps FocusTarget to the field that focusField should focus; the full-screen field has no
     * entry.
     */
    HashMap focusTargets = new HashMap();

    private EditButton runAtStartupButton;

    /**
     * Static and reassigned by createPanel, so restoreLastTab and selectTab always act on the
     * latest instance's tabs.
     */
    private static TrayTabbedCardLayoutPanel tabPanel;


    public TrayPreferences() {
        // The panel is built before the TrayUi exists, so createPanel takes its colors from
        // StartAppMain's tray UI rather than from this window.
        final JPanel panel = createPanel();
        trayUi = new TrayUi(null, panel, false, false, new TrayPreferencesDisableFlag(this));
    }

    /**
     * Prepares the window for another showing. It re-arms close(), turns global hotkeys off while
     * the shortcut fields are open, and re-reads the logon setting so the checkbox matches it.
     */
    public void reset() {
        if (isClosing) {
            Logger3.info("Clearing internal preferences state to reuse TrayPreferences.");
            this.isClosing = false;
        }
        TrayHotkeys.unregisterHotkeys();
        final boolean isRunAtStartup = TrayStartupManager.isTrayRunAtLogon();
        this.runAtStartupButton.setChecked(isRunAtStartup);
        trayUi.show();
    }

    /**
     * Stacks the header, a separator and the tab panel vertically. Both tab titles must be in
     * tabTitles and both tabs added before restoreLastTab runs, because it selects by title.
     */
    private JPanel createPanel() {
        final TrayDisplayProperties properties = TrayDisplayProperties.scheduleLoadComplete();
        final TrayUi trayUi = StartAppMain.getTrayUi();
        final JPanel headerPanel = FormUtils.createBorderPanel();
        headerPanel.setOpaque(true);
        headerPanel.setBackground(trayUi.getHeaderColor());
        final EditButton titleButton = new EditButton(properties, "tray.ui.trayPreferences.preferencesStatement");
        final EditButton closeButton = new EditButton(properties, "tray.ui.trayPreferences.xClose", new TrayPreferencesEnableFlag(this));
        headerPanel.add(titleButton, "Center");
        headerPanel.add(closeButton, "East");
        TrayPreferences.tabPanel = new TrayTabbedCardLayoutPanel(properties);
        final JPanel generalPanel = createGeneralPanel(properties, trayUi);
        final JPanel shortcutsPanel = createShortcutsPanel(properties, trayUi);
        // The titles fall back to General and Shortcuts when the properties have no text; the same
        // strings are used as tabTitles values and as tab panel names.
        final String generalPanelName = properties.getTextOr("tray.ui.trayPreferences", "generalPanelName", "General");
        this.tabTitles.put(TrayPreferences.TabName.General, generalPanelName);
        final String shortcutsPanelName = properties.getTextOr("tray.ui.trayPreferences", "shortcutsPanelName", "Shortcuts");
        this.tabTitles.put(TrayPreferences.TabName.Shortcuts, shortcutsPanelName);
        TrayPreferences.tabPanel.addTab(generalPanelName, generalPanel);
        TrayPreferences.tabPanel.addTab(shortcutsPanelName, shortcutsPanel);
        TrayPreferences.tabPanel.addTabListener(new TrayPreferencesTabListener(this));
        this.restoreLastTab();
        final JPanel combinedPanel = FormUtils.createVerticalPanel(new Component[0]);
        combinedPanel.setOpaque(true);
        combinedPanel.setBackground(trayUi.getHeaderColor());
        combinedPanel.add(headerPanel);
        final TraySeparator separator = new TraySeparator(properties, "tray.ui.separators");
        combinedPanel.add(separator);
        combinedPanel.add(TrayPreferences.tabPanel);
        return combinedPanel;
    }

    /**
     * Stores the edited shortcuts and turns global hotkeys back on; isManualClose only decides
     * whether the main tray UI is shown again.
     */
    void close(final boolean isManualClose) {
        if (this.isClosing) {
            return;
        }
        this.isClosing = true;
        Logger3.info("==== Closing preferences (isManualClose: " + isManualClose + ")");
        trayUi.refresh();
        if (isManualClose) {
            StartAppMain.getTrayUi().show();
        }
        // All four shortcuts are written before logger.refresh and registerHotkeys run, so both
        // calls come after the new values are stored.
        this.saveShortcut(TrayConstants.StateKey.HotkeyViewRecordings, this.viewRecordingsField);
        this.saveShortcut(TrayConstants.StateKey.HotkeyStartRecorder, this.startRecorderField);
        this.saveShortcut(TrayConstants.StateKey.HotKeyTakeScreenshot, this.screenshotField);
        this.saveShortcut(TrayConstants.StateKey.HotKeyTakeFullScreenScreenshotImmediately, this.fullScreenshotField);
        TrayUi.logger.refresh();
        TrayHotkeys.registerHotkeys();
        // Analytics is sent last so that it includes the shortcut changes recorded just above.
        this.saveSettings();
    }

    /**
     * Converts the field's display text to the stored hotkey form and compares it with the stored
     * value, which defaults to an empty string.
     */
    private void saveShortcut(final TrayConstants.StateKey shortcutKey, final JTextField shortcutField) {
        // A null field is skipped, leaving both the stored value and the pending changes
        // untouched.
        if (null == shortcutField) {
            return;
        }
        final String existingShortcut = (String) TrayUi.logger.get(shortcutKey, "");
        final String updatedShortcut = HotKeyFormatter.fromDisplayText(shortcutField.getText());
        // Only changed shortcuts are reported; a cleared one is reported as REMOVED
        if (!updatedShortcut.equals(existingShortcut)) {
            TrayUi.logger.set(shortcutKey, updatedShortcut);
            this.putPendingChange(shortcutKey.getHotkeySetting(), updatedShortcut.isEmpty() ? "REMOVED" : updatedShortcut);
        }
        else {
            // An unchanged shortcut drops any earlier pending entry for its setting, so only real
            // differences are sent.
            this.removePendingChange(shortcutKey.getHotkeySetting());
        }
    }

    /**
     * Does nothing until a TrayPreferences has been constructed.
     */
    public static void refreshPreferences() {
        if (null != TrayPreferences.trayUi) {
            TrayPreferences.trayUi.refresh();
        }
    }

    private JPanel createGeneralPanel(final TrayDisplayProperties properties, final TrayUi trayUi) {
        final EditButton startupLabel = new EditButton(properties, "tray.ui.trayPreferences.general.startup");
        // The maximum size allows any width but caps the height at the preferred height.
        startupLabel.setMaximumSize(new Dimension(Integer.MAX_VALUE, startupLabel.getPreferredSize().height));
        (this.runAtStartupButton = new EditButton(properties, "tray.ui.trayPreferences.runTrayAtStartup", new TrayRunAtStartupListener(this))).setMinimumSize(this.runAtStartupButton.getPreferredSize());
        // Minimum and maximum both equal the preferred size, which fixes the toggle's size.
        this.runAtStartupButton.setMaximumSize(this.runAtStartupButton.getPreferredSize());
        // The checkbox starts from the current logon setting, and reset() repeats this on each
        // showing.
        final boolean isRunAtStartup = TrayStartupManager.isTrayRunAtLogon();
        this.runAtStartupButton.setChecked(isRunAtStartup);
        final JPanel optionsPanel = FormUtils.createVerticalPanel(new Component[0]);
        optionsPanel.setOpaque(true);
        optionsPanel.setBackground(trayUi.getHeaderColor());
        optionsPanel.add(startupLabel);
        // Horizontal glue after the toggle takes the spare width, keeping the toggle at the left.
        optionsPanel.add(FormUtils.createHorizontalPanel(new Component[] { this.runAtStartupButton, Box.createHorizontalGlue() }));
        optionsPanel.add(Box.createVerticalGlue());
        // Wraps the panel in the margin from the properties, or in a zero margin when none is set.
        return properties.getMarginOr("tray.ui.trayPreferences.preferencesTabPanels", new DisplayProperties.Margin(0)).wrapInPanel(optionsPanel);
    }

    /**
     * Builds the shortcuts tab: each of the four hotkeys gets a label and a capture field
     * prefilled from the stored hotkey converted to display text. Each field gets its own conflict
     * callback, and three of them are registered as focus targets.
     */
    private JPanel createShortcutsPanel(final TrayDisplayProperties properties, final TrayUi trayUi) {
        final EditButton introLabel = new EditButton(properties, "tray.ui.trayPreferences.shortcuts.statement");
        final EditButton viewRecordingsLabel = new EditButton(properties, "tray.ui.trayPreferences.shortcuts.openRecordings");
        // Field keys come from buildPreferenceKey; for example, viewRecordings becomes
        // tray.ui.trayPreferences.viewRecordings.
        viewRecordingsLabel.setMaximumSize(new Dimension(Integer.MAX_VALUE, viewRecordingsLabel.getPreferredSize().height));
        (this.viewRecordingsField = EditField.createTextField(properties, this.buildPreferenceKey("viewRecordings"))).setText(HotKeyFormatter.toDisplayText((String) TrayUi.logger.get(TrayConstants.StateKey.HotkeyViewRecordings, "")));
        HotKeyFormatter.installHotkeyCapture(this.viewRecordingsField, true, new ResetFirstHotkeyOnConflict(this));
        this.focusTargets.put(TrayPreferences.FocusTarget.OpenRecordings, this.viewRecordingsField);
        final EditButton startRecorderLabel = new EditButton(properties, "tray.ui.trayPreferences.shortcuts.startRecorder");
        startRecorderLabel.setMaximumSize(new Dimension(Integer.MAX_VALUE, startRecorderLabel.getPreferredSize().height));
        (this.startRecorderField = EditField.createTextField(properties, this.buildPreferenceKey("startRecorder"))).setText(HotKeyFormatter.toDisplayText((String) TrayUi.logger.get(TrayConstants.StateKey.HotkeyStartRecorder, "")));
        HotKeyFormatter.installHotkeyCapture(this.startRecorderField, true, new ResetSecondHotkeyOnConflict(this));
        this.focusTargets.put(TrayPreferences.FocusTarget.StartScreenRecorder, this.startRecorderField);
        final EditButton screenshotLabel = new EditButton(properties, "tray.ui.trayPreferences.shortcuts.screenshotSelection");
        screenshotLabel.setMaximumSize(new Dimension(Integer.MAX_VALUE, screenshotLabel.getPreferredSize().height));
        (this.screenshotField = EditField.createTextField(properties, this.buildPreferenceKey("screenshotSelection"))).setText(HotKeyFormatter.toDisplayText((String) TrayUi.logger.get(TrayConstants.StateKey.HotKeyTakeScreenshot, "")));
        HotKeyFormatter.installHotkeyCapture(this.screenshotField, true, new ClearFieldOnFirstMatchCallback(this));
        this.focusTargets.put(TrayPreferences.FocusTarget.OpenScreenshotSelection, this.screenshotField);
        final EditButton fullScreenshotLabel = new EditButton(properties, "tray.ui.trayPreferences.shortcuts.fullScreenshot");
        fullScreenshotLabel.setMaximumSize(new Dimension(Integer.MAX_VALUE, fullScreenshotLabel.getPreferredSize().height));
        (this.fullScreenshotField = EditField.createTextField(properties, this.buildPreferenceKey("fullScreenshot"))).setText(HotKeyFormatter.toDisplayText((String) TrayUi.logger.get(TrayConstants.StateKey.HotKeyTakeFullScreenScreenshotImmediately, "")));
        // The full-screen field is not put in focusTargets, so no FocusTarget reaches it.
        HotKeyFormatter.installHotkeyCapture(this.fullScreenshotField, true, new ClearFieldOnSecondMatchCallback(this));
        final JPanel shortcutsPanel = FormUtils.createVerticalPanel(new Component[0]);
        shortcutsPanel.setOpaque(true);
        shortcutsPanel.setBackground(trayUi.getHeaderColor());
        shortcutsPanel.add(introLabel);
        shortcutsPanel.add(viewRecordingsLabel);
        shortcutsPanel.add(this.viewRecordingsField);
        shortcutsPanel.add(startRecorderLabel);
        shortcutsPanel.add(this.startRecorderField);
        shortcutsPanel.add(screenshotLabel);
        shortcutsPanel.add(this.screenshotField);
        shortcutsPanel.add(fullScreenshotLabel);
        shortcutsPanel.add(this.fullScreenshotField);
        shortcutsPanel.add(Box.createVerticalGlue());
        return properties.getMarginOr("tray.ui.trayPreferences.preferencesTabPanels", new DisplayProperties.Margin(0)).wrapInPanel(shortcutsPanel);
    }

    /**
     * A later put for the same key replaces the earlier value.
     */
    void putPendingChange(final String changedKey, final String changedValue) {
        this.pendingChanges.put(changedKey, changedValue);
    }

    private void removePendingChange(final String cancelledKey) {
        this.pendingChanges.remove(cancelledKey);
    }

    /**
     * Sends every pending change in one Analytics event, even when the map is empty, then clears
     * the map for the next showing.
     */
    private void saveSettings() {
        Analytics.track("AppTrayPreferencesSetting", this.pendingChanges);
        this.pendingChanges.clear();
    }

    /**
     * Selects the last stored tab title, or the General title when nothing is stored; with no
     * saved state and default text, it selects General.
     */
    private void restoreLastTab() {
        final String selectedTab = (String) TrayUi.logger.get(TrayConstants.StateKey.LastActiveTabTrayPreferences, this.tabTitles.get(TrayPreferences.TabName.General));
        TrayPreferences.tabPanel.selectTab(selectedTab);
    }

    /**
     * Looks up the localized title for the enum value, because the tab panel is keyed by title.
     */
    public void selectTab(final TrayPreferences.TabName tabName) {
        final String selectedTab = (String) this.tabTitles.get(tabName);
        TrayPreferences.tabPanel.selectTab(selectedTab);
    }

    /**
     * If the preferences window already has focus, the field is focused now; otherwise the request
     * is left to a focus listener added to the window.
     */
    public void focusField(final TrayPreferences.FocusTarget target) {
        if (TrayPreferences.trayUi.getTrayWindow().isFocused()) {
            ((JComponent) this.focusTargets.get(target)).requestFocusInWindow();
        }
        else {
            TrayPreferences.trayUi.getTrayWindow().addFocusListener(new FocusOnceRequester(this, target));
        }
    }

    /**
     * Prefixes the base key; for example, startRecorder gives
     * tray.ui.trayPreferences.startRecorder, and an empty base gives just tray.ui.trayPreferences.
     */
    private String buildPreferenceKey(final String baseKey) {
        return "tray.ui.trayPreferences" + (baseKey.isEmpty() ? "" : ("." + baseKey));
    }

    /**
     * The fields that focusField can target, each carrying an event-type string that is exposed
     * through getTrackEventType.
     */
    public enum FocusTarget {
        OpenRecordings("openEditor"), 
        StartScreenRecorder("launchRecorder"), 
        OpenScreenshotSelection("takeScreenshot");
    
        String trackEventType;
    
        private FocusTarget(final String trackEventType) {
            this.trackEventType = trackEventType;
        }
    
        public String getTrackEventType() {
            return this.trackEventType;
        }
    }

    /**
     * Keys for tabTitles, which selectTab turns into the localized titles.
     */
    public enum TabName {
        General, 
        Shortcuts;
    }
}
