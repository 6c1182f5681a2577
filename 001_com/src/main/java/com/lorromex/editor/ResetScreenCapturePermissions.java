package com.lorromex.editor;

import com.lorromex.common.ShellCommand;

import java.io.IOException;

final class ResetScreenCapturePermissions implements Runnable {
    @Override
    public void run() {
        try {
            // Resets macOS screen-capture permission per bundle id; an IOException skips the
            // remaining resets.
            new ShellCommand("tccutil reset ScreenCapture com.lorromex.app");
            new ShellCommand("tccutil reset ScreenCapture com.lorromex.launcher");
            new ShellCommand("tccutil reset ScreenCapture com.lorromex.process");
        } catch (IOException e) {
            MacScreenRecordPermission.log.error("Failed to reset permissions", e);
        }

    }
}
