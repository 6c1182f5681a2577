/*
 * On activation, disposes the login tray UI and opens the stored sign-up address in the browser.
 * Any exception from opening the browser is logged rather than passed on.
 */
package com.lorromex.editor;

import com.lorromex.common.AppLog;
import com.lorromex.common.LaunchBrowser;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class SignUpButtonListener implements ActivationListener {
    final StartAppMain startAppMain;
    final String url;

    SignUpButtonListener(StartAppMain main, String url) {
        this.startAppMain = main;
        this.url = url;
    }

    @Override
    public void onActivate(EditButton button) {
        StartAppMain.loginTrayUi.dispose();

        try {
            LaunchBrowser.openUrl(this.url);
        } catch (Exception e) {
            AppLog.error(e, "Failed when trying to sign up user on the website.");
        }

    }
}
