/*
 * When the silence menu hides, ends silence highlighting and removes the refresher that the open
 * runnable installed on the body. It then refreshes the edit list so the highlight is gone.
 */
package com.lorromex.editor.body;

import com.lorromex.display.MenuControl;
import com.lorromex.display.MenuControlListener;

class MicSilenceMenuCloseListener implements MenuControlListener {
    final MicSilenceMenuOpenRunnable owner;

    MicSilenceMenuCloseListener(final MicSilenceMenuOpenRunnable micSilenceMenuOpenRunnable) {
        this.owner = micSilenceMenuOpenRunnable;
    }

    @Override
    public void onControl(final MenuControl menuControl) {
        this.owner.owner.body.highlightSilence = false;
        this.owner.owner.body.silenceRefresher = null;
        Edit2Body.refreshEditList(this.owner.owner.body, true);
    }
}
