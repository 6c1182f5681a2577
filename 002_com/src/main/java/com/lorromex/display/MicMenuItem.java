/*
 * A mic selection toggle. Opening its overlay stops any running level monitor, releases the
 * current mic line and starts mic detection. A mic picked in the overlay is recorded, and hiding
 * the overlay saves the choice in the preferences and opens that mic with a new level monitor. The
 * string NONE stands for no mic, and while the opened flag is set, hiding is ignored.
 */
package com.lorromex.display;

import java.awt.Cursor;

import javax.sound.sampled.LineUnavailableException;

import com.lorromex.capture.MicLevelMonitor;
import com.lorromex.common.Log;

class MicMenuItem extends OverlayToggle {

    String chosenMic = null;

    boolean opened;

    final String title;

    final NinePatchBorder icon;

    final String tooltip;

    final String micKey;

    final NinePatchBorder altIcon;

    final MicLevelIndicator levelMenu;

    final ScreencastDisplay owner4;

    MicMenuItem(ScreencastDisplay owner, ButtonItem item, String title,
                NinePatchBorder icon, String tooltip, String micKey, NinePatchBorder altIcon,
                MicLevelIndicator levelMenu) {
        super(owner, item);
        owner4 = owner;
        this.title = title;
        this.icon = icon;
        this.tooltip = tooltip;
        this.micKey = micKey;
        this.altIcon = altIcon;
        this.levelMenu = levelMenu;

    }

    @Override
    protected void onOverlayCreated(OverlayPopupMenu overlay) {
        Log.debug((Object) "Opening mic menu.");
        overlay.addItem(title, null, false, icon);

        activate();

        owner4.window.setCursor2(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        owner4.selectedDevices.clear();

        MicMenuItemListener listener = new MicMenuItemListener(this, overlay);

        // The monitor and line are dropped before detectMics, so detection runs with no mic line
        // held by this display. The opened flag is set just before detection starts.
        chosenMic = null;

        // stop the level monitor
        if (owner4.micMonitor != null) {
            owner4.micMonitor.stop();
            owner4.micMonitor = null;
        }

        if (owner4.micLine != null) {
            // stop using the existing mic line
            owner4.micMixer.releaseLine(owner4.micLine);
            owner4.micLine = null;
        }

        opened = true;
        owner4.micMixer.detectMics(listener);
    }

    @Override
    protected void onOverlayShow(OverlayPopupMenu target, String key, Object value) {
        chosenMic = (String) value;
    }

    @Override
    protected void onOverlayHide(OverlayPopupMenu overlay) {
        if (opened) {
            // this is just detection, no actual change
            Log.debug((Object) "Detecting so not really doing close.");
            return;
        }
        String value = owner4.prefs.getMic();
        if (chosenMic == null) {
            try {
                // no change made to mic selection
                Log.debug((Object) "No mic piked in menu so not modifying current mic.");
                if (value != null && !value.equals("NONE")) {
                    // restart the previously set mic
                    owner4.micLine = owner4.micMixer.getLine(value);
                    if (owner4.micLine == null) {
                        throw new LineUnavailableException();
                    }
                    owner4.micMonitor = new MicLevelMonitor(owner4.micLine, levelMenu);
                    owner4.micMonitor.start();
                }
                return;
            } catch (LineUnavailableException ex) {
                chosenMic = "NONE";
            }
        }

        owner4.prefs.setMic(chosenMic);
        if (chosenMic.equals("NONE")) {
            return;
        }
        owner4.micLine = owner4.micMixer.getLine(chosenMic);
        if (owner4.micLine != null) {
            owner4.micMonitor = new MicLevelMonitor(owner4.micLine, levelMenu);
            owner4.micMonitor.start();
        }
    }
}
