/*
 * Popup selector for choosing the microphone. Opening the menu stops the running mic recorder,
 * releases the mic line and starts detection through the audio line provider.
 * MicMenuDetectListener collects the names, and MicDetectFinisher fills the menu and clears
 * detecting. Picking an item only records its value. On close, a picked name is saved to config
 * and a monitored line is opened for it; with no pick, the configured mic is reopened instead.
 */
package com.lorromex.display;

import com.lorromex.capture.MicMonitor;
import com.lorromex.common.DebugLog;

import java.awt.Cursor;

class MicMenuAction extends com.lorromex.display.PopupSelector {
    /**
     * Value of the last picked item. Null means nothing was picked since populate reset it.
     */
    String selectedMic = null;
    final String micName;
    final DisplayLayer micOption;
    final ScreencastPlayer player;
    final DisplayLayer micMenuEntry;
    final String menuKey;
    final String menuTitle;
    /**
     * Set at the start of detection and cleared by MicDetectFinisher. onClose returns early while
     * it is true.
     */
    boolean detecting;

    MicMenuAction(ScreencastPlayer player, ToolItem subitem, final String micName, final DisplayLayer micOption, final String menuTitle, final String menuKey, final DisplayLayer micMenuEntry) {
        super(player, subitem);
        this.player = player;
        this.micName = micName;
        this.micOption = micOption;
        this.menuTitle = menuTitle;
        this.menuKey = menuKey;
        this.micMenuEntry = micMenuEntry;
    }

    @Override
    protected void populate(final ItemMenu itemMenu) {
        DebugLog.log((Object)"Opening mic menu.");
        // Placeholder entry shown during detection; MicDetectFinisher removes it by micName.
        itemMenu.createItem(this.micName, (DisplayLayer)null, false, this.micOption);
        this.show();
        // Predefined cursor type 3 is the AWT wait cursor; MicDetectFinisher restores the default
        // cursor.
        this.player.controlsPanel.setCursor(Cursor.getPredefinedCursor(3));
        final MicMenuDetectListener listener = new MicMenuDetectListener(this, itemMenu);
        this.selectedMic = null;
        // Stops monitoring and releases the current line before detection. onClose opens a line
        // again afterwards.
        if (this.player.micRecorder != null) {
            this.player.micRecorder.stop();
            this.player.micRecorder = null;
        }
        if (this.player.micLine != null) {
            this.player.audioLineProvider.releaseLine(this.player.micLine);
            this.player.micLine = null;
        }
        // The menu entries are filled in once detection reports back
        this.detecting = true;
        this.player.audioLineProvider.detectMics(listener);
    }

    @Override
    protected void onSelect(final ItemMenu itemMenu, final String s, final Object value) {
        this.selectedMic = (String)value;
    }

    @Override
    protected void onClose(final ItemMenu itemMenu) {
        if (this.detecting) {
            DebugLog.log((Object)"Detecting so not really doing close.");
            return;
        }
        final String currentMic = this.player.configService.getMicName();
        // With no pick, the saved mic name is left as it is and its line is reopened, unless the
        // name is null or "NONE".
        if (this.selectedMic == null) {
            DebugLog.log((Object)"No mic piked in menu so not modifying current mic.");
            if (currentMic != null && !currentMic.equals("NONE")) {
                this.player.micLine = this.player.audioLineProvider.openLine(currentMic);
                // openLine may return null. In that case no recorder is started and micLine stays
                // null.
                if (this.player.micLine != null) {
                    this.player.micMonitor.setFormat(this.player.micLine.getFormat());
                    this.player.micRecorder = new MicMonitor(this.player.micLine, this.player.micMonitor);
                    this.player.micRecorder.setLevelListener(this.player.captureListener);
                    this.player.micRecorder.start();
                }
            }
            return;
        }
        this.player.configService.setMicName(this.selectedMic);
        // "NONE" is saved to config, but no line is opened, so the mic stays off.
        if (this.selectedMic.equals("NONE")) {
            return;
        }
        this.player.micLine = this.player.audioLineProvider.openLine(this.selectedMic);
        if (this.player.micLine != null) {
            this.player.micMonitor.setFormat(this.player.micLine.getFormat());
            this.player.micRecorder = new MicMonitor(this.player.micLine, this.player.micMonitor);
            this.player.micRecorder.setLevelListener(this.player.captureListener);
            this.player.micRecorder.start();
        }
    }
}
