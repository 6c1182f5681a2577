package com.lorromex.editor;

import com.lorromex.Native;
import com.lorromex.common.Logger2;
import com.lorromex.common.PlatformUtils;
import com.lorromex.display.DisplayProperties;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * On macOS 10.15 and later a recorder needs the user's screen recording permission. The check
 * takes a one pixel capture; when that fails it shows a dialog that explains how to grant the
 * permission and lets the user test again.
 */
public class MacScreenRecordPermission {

    static Logger2 log = new Logger2("SCREENRECORD PERMISSION");
    static JDialog permissionDialog;
    static boolean captureSucceeded = false;

    /** True when recording may start; otherwise the permission dialog is showing. */
    public static boolean checkScreenRecordPermission(DisplayProperties properties) {
        if (!PlatformUtils.isMac() || !PlatformUtils.isMacOs10_15OrLater()) {
            return true;
        }
        runWindowTest();
        if (captureSucceeded) {
            return true;
        }
        showPermissionDialog(properties);
        return false;
    }

    public static boolean checkScreenCapturePermission(DisplayProperties properties) {
        return checkScreenRecordPermission(properties);
    }

    public static boolean ensureGranted(DisplayProperties properties) {
        return checkScreenRecordPermission(properties);
    }

    /** Takes a one pixel capture and records whether the system allowed it. */
    static void runWindowTest() {
        try {
            captureSucceeded = Native.doScreenCapture(0, 0, 1, 1) == Native.CaptureResult.success;
        } catch (Throwable t) {
            log.error("Screen capture test failed.", t);
            captureSucceeded = false;
        }
        log.info("Screen capture test " + (captureSucceeded ? "succeeded" : "failed"));
    }

    private static void showPermissionDialog(DisplayProperties properties) {
        if (permissionDialog != null) {
            permissionDialog.toFront();
            return;
        }
        permissionDialog = new JDialog();
        permissionDialog.setTitle(properties.getTextOr("screenrecordpermission", "title", "Screen Recording", null));
        JPanel panel = new JPanel(new BorderLayout(10, 10));
        panel.add(new JLabel(properties.getTextOr("screenrecordpermission", "html",
                "<html>Allow screen recording for this app in System Preferences, Security &amp; Privacy, then test again.</html>", null)),
                BorderLayout.CENTER);
        JButton test = new JButton(new PermissionTestAction());
        test.setText(properties.getTextOr("screenrecordpermission", "test", "Test again", null));
        panel.add(test, BorderLayout.SOUTH);
        permissionDialog.setContentPane(panel);
        permissionDialog.setAlwaysOnTop(true);
        permissionDialog.pack();
        permissionDialog.setLocationRelativeTo(null);
        permissionDialog.setVisible(true);
    }
}
