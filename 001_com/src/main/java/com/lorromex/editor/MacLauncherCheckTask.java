/*
 * Registers the Mac launcher; StartupTask runs this on its own thread, only on Mac.
 */
package com.lorromex.editor;

import com.lorromex.common.Install;

class MacLauncherCheckTask implements Runnable {
    final StartupTask owner;

    MacLauncherCheckTask(StartupTask owner) { this.owner = owner; }

    @Override
    public void run() {
        Install.registerMacLauncher();
    }
}
