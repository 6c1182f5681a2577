/*
 * Runnable whose run delegates to CloseManager.closeIfAllowed, leaving the decision whether to
 * close to that manager.
 */
package com.lorromex.editor;

class ControllerStartRunner implements Runnable {
    final ExpiredInstallRunnable controller;

    ControllerStartRunner(ExpiredInstallRunnable expiredInstallRunnable) {
        controller = expiredInstallRunnable;
    }

    @Override
    public void run() {
        CloseManager.closeIfAllowed();
    }
}
