/*
 * Runs once the silence menu has opened. It gives the body a refresher that schedules menu updates
 * and turns on silence highlighting in the edit list. It then registers a hide listener that
 * undoes both, plus a keep-open check.
 */
package com.lorromex.editor.body;

import com.lorromex.edit.display.MenuBarControl;

class MicSilenceMenuOpenRunnable implements Runnable {
    final MenuBarControl menu;
    final MicSilenceMenu owner;

    MicSilenceMenuOpenRunnable(final MicSilenceMenu owner, final MenuBarControl menu) {
        this.owner = owner;
        this.menu = menu;
    }

    @Override
    public void run() {
        this.owner.body.silenceRefresher = new MicSilenceRefreshRunnable(this);
        // Silences read since the menu was built reach it too.
        this.owner.scheduleRefresh();
        this.owner.body.highlightSilence = true;
        Edit2Body.refreshEditList(this.owner.body, true);
        this.menu.getMenuControl().addHideListener(new MicSilenceMenuCloseListener(this));
        this.menu.getMenuControl().setKeepOpenGetter(new MicSilenceKeepOpenSupplier(this)::get);
    }
}
