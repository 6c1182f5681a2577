/*
 * Runnable that shows the save-failed message, looked up by its key, each time it runs.
 */
package com.lorromex.modify;

import com.lorromex.common.AppLifecycle;

class SaveFailedNotifier implements Runnable {
    final ModSelections selections;
    
    SaveFailedNotifier(ModSelections selections) {
        this.selections = selections;
    }

    @Override
    public void run() {
        AppLifecycle.showMessage("modselections.savefailed");
    }
}
