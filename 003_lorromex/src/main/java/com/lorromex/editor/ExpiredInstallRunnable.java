/*
 * Shows the skin's install-expired message, then hands over to ControllerStartRunner.
 */
package com.lorromex.editor;

class ExpiredInstallRunnable implements Runnable {
    public void run() {
        DialogHost.showMessageThen(EditorManager.resources.getRequiredString("editor.install.expired","html"), new ControllerStartRunner(this));
    }
}
