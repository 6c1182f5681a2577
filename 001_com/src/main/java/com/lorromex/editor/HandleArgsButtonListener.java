/*
 * On activation, disposes the login tray UI and starts a tray login. The login is given a task
 * that, when run, queues handleArgs with the stored arguments on the event thread.
 */
package com.lorromex.editor;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;
import com.lorromex.tray.TraySessionManager;

class HandleArgsButtonListener implements ActivationListener {
    final StartAppMain startAppMain;
    final String[] args;

    HandleArgsButtonListener(StartAppMain main, String[] args) {
        this.startAppMain = main;
        this.args = args;
    }

    @Override
    public void onActivate(EditButton button) {
        StartAppMain.loginTrayUi.dispose();
        TraySessionManager.login(new HandleArgsTask(this));
    }
}
