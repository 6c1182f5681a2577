package com.lorromex.common;

public enum TrayConstants$Command {
    tray,
    trayAreYouAlive,
    trayExit,
    traySkipOneAppRelaunch,
    ;

    public boolean isEnabled() {
        // The constant's name is sent as the command string, so renaming a constant changes what
        // is verified.
        return CommandServerUtil.verifyImageCommand("tray", this.name());
    }

    public void sendAsync() {
        // Runs on a separate thread so the caller does not wait for the command.
        ThreadUtils.startThread("Send Command Asynchronously", new CommandRunnable(this));
    }
}
