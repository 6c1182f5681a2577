package com.lorromex.display;

import com.lorromex.AudioFactory;
import com.lorromex.capture.MicLevelMonitor;
import com.lorromex.common.Log;

/**
 * On/off menu for recording the computer's own sound. Switching on opens the default line and
 * watches its level; switching off stops and closes it. The choice is kept in the prefs.
 */
class InternalAudioMenu extends OverlayToggle {
    final String onText;
    final String offText;
    final MicLevelIndicator watcher;
    final String itemId;

    InternalAudioMenu(ScreencastDisplay owner, ButtonItem item, String onText, String offText, MicLevelIndicator watcher,
            String itemId) {
        super(owner, item);
        this.onText = onText;
        this.offText = offText;
        this.watcher = watcher;
        this.itemId = itemId;
    }

    @Override
    protected void onOverlayCreated(OverlayPopupMenu menu) {
        menu.addItem(onText, Boolean.TRUE);
        menu.addItem(offText, Boolean.FALSE);
        menu.selectItem(owner.internalAudioLine != null ? onText : offText);
    }

    @Override
    protected void onOverlayShow(OverlayPopupMenu menu, String key, Object value) {
        boolean on = ((Boolean) value).booleanValue();
        if (on && owner.internalAudioLine == null) {
            try {
                owner.internalAudioLine = AudioFactory.openDefaultLine();
            } catch (Exception e) {
                Log.logError("Failed to start internal audio capture.", e);
            }
            if (owner.internalAudioLine == null) {
                String error = owner.settings.getString(itemId, "onfail.error", null);
                if (error != null) {
                    owner.showError(error);
                }
                return;
            }
            owner.audioMonitor = new MicLevelMonitor(owner.internalAudioLine, watcher);
            owner.audioMonitor.start();
            owner.prefs.setVisible(true);
        } else if (!on && owner.internalAudioLine != null) {
            // The monitor stops before the line it reads from is closed.
            if (owner.audioMonitor != null) {
                owner.audioMonitor.stop();
                owner.audioMonitor = null;
            }
            owner.internalAudioLine.close();
            owner.internalAudioLine = null;
            owner.prefs.setVisible(false);
        }
        owner.renderImage();
        owner.window.repaint2();
    }
}
