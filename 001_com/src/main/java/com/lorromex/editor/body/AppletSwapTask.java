package com.lorromex.editor.body;

import java.awt.BorderLayout;

/**
 * Replaces all of the applet panel's children with the applet in the center. It then revalidates
 * and starts the applet.
 */
class AppletSwapTask implements Runnable{
    final AppletBody body;

    AppletSwapTask(AppletBody body) {
        this.body = body;
    }

    @Override
    public void run() {
        this.body.mainPanel.getInnerPanel().removeAll();
        this.body.mainPanel.getInnerPanel().add(this.body.captureApplet.getApplet(), BorderLayout.CENTER);
        this.body.mainPanel.getInnerPanel().revalidate();
        this.body.captureApplet.startApplet();
    }

}
