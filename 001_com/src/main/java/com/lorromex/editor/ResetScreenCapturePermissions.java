package com.lorromex.editor;

import com.lorromex.common.ShellCommand;

final class ResetScreenCapturePermissions implements Runnable {
    @Override
    public void run() {
        try {
            // Resets macOS screen-capture permission per bundle id; a command that fails to start
            // skips the remaining resets.
            new ShellCommand("tccutil reset ScreenCapture com.lorromex.app");
            new ShellCommand("tccutil reset ScreenCapture com.lorromex.launcher");
            new ShellCommand("tccutil reset ScreenCapture com.lorromex.process");
        } catch (RuntimeException e) {
            MacScreenRecordPermission.log.error("Failed to reset permissions", e);
        }

    }
}
