/*
 * Runnable that calls the applet's callJs with the stored command and an empty argument array.
 */
package com.lorromex;

class AppletCommandRunnable implements Runnable {
    final LorroMexActionApplet applet;
    final String command;
    AppletCommandRunnable(LorroMexActionApplet applet, String command) {
        this.applet = applet;
        this.command = command;
    }
    public void run() {
        applet.callJs(command, new String[0]);
    }
}
