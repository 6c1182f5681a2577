/*
 * Deferred menu refresh after all silence is sped up. It does nothing if the menu is closed by the
 * time it runs.
 */
package com.lorromex.editor.body;

class SpeedUpAllRefreshTask implements Runnable {
    final SpeedUpAllSilenceHandler owner;

    SpeedUpAllRefreshTask(SpeedUpAllSilenceHandler handler) {
        this.owner = handler;
    }

    @Override
    public void run() {
        if (owner.owner.menu.isMenuOpen()) owner.owner.menu.getMenuControl().refresh();
    }
}
