package com.lorromex.editor.body;

/**
 * Queued task that calls apply on the body's settings holder.
 */
class SettingsApplyTask implements Runnable {
    final Edit2Body body;

    SettingsApplyTask(Edit2Body body) {
        this.body = body;
    }

    @Override
    public void run() {
        this.body.settingsHolder.apply();
    }
}
