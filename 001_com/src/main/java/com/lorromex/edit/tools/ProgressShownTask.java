/*
 * Callback passed with the progress panel to Alerts.showPanel; when run, it refreshes the paste's
 * edit context.
 */
package com.lorromex.edit.tools;

class ProgressShownTask implements Runnable {
    final PasteLoadTask loadTask;
    
    ProgressShownTask(PasteLoadTask loadTask) {
        this.loadTask = loadTask;
    }
    
    @Override
    public void run() {
        loadTask.paste.editContext.refresh();
    }
}
