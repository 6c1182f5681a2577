/*
 * Forwards import progress to the owning import's script callback as a "progress" message with the
 * percent.
 */
package com.lorromex.capture;

import com.lorromex.common.IntCallback;

class ProgressForwarder implements IntCallback {
    final SomImportRunnable owner;

    ProgressForwarder(SomImportRunnable somImportRunnable) {
        this.owner = somImportRunnable;
    }

    public void onPercent(int percent) {
        owner.applet.m_jsCallBack.call(owner.callbackId, new String[]{"progress", String.valueOf(percent)});
    }
}
