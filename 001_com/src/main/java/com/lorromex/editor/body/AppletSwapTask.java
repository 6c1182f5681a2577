package com.lorromex.editor.body;

import java.awt.BorderLayout;

/**
 * Replaces all of the container's children with the applet host component in the center. It then
 * revalidates and refreshes the host.
 */
class AppletSwapTask implements Runnable{
    final AppletBody body;

    AppletSwapTask(AppletBody paramAppletBody) {
        this.body = paramAppletBody;
    }

    @Override
    public void run() {
        this.body.appletPanels.getContainer().removeAll();
        this.body.appletPanels.getContainer().add(this.body.appletHost.getComponent(), BorderLayout.CENTER);
        this.body.appletPanels.getContainer().revalidate();
        this.body.appletHost.refresh();
    }

}
