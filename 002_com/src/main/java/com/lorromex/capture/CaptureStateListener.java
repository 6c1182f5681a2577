/*
 * Forwards export status events to a script callback under a fixed id, tagging each event with a
 * state word and its values. The starting message first calls CaptureTmpDir.ignoreWhileCapturing
 * for the current capture id. The done message first copies the demo's section label into the
 * capture's preference.
 */
package com.lorromex.capture;

import com.lorromex.DemoSections;
import com.lorromex.capture.tasks.ExportStatusListener;
import com.lorromex.common.CaptureTmpDir;
import com.lorromex.common.Log;

class CaptureStateListener implements ExportStatusListener {
    final CaptureApplet applet;
    final String id;

    CaptureStateListener(CaptureApplet applet, String id) {
        this.applet = applet;
        this.id = id;
    }

    public void onMessage(String message) {
        // A false result is only logged, and the starting message is sent anyway.
        if (!CaptureTmpDir.ignoreWhileCapturing(applet.getCaptureId()))
            Log.warn("Failed to setup ignore while capturing for capture Id: " + applet.getCaptureId());

        applet.m_jsCallBack.call(id, new String[]{"starting", message});
    }

    public void onPercent(int percent) {
        applet.m_jsCallBack.call(id, new String[]{"pausing", String.valueOf(percent)});
    }

    public void onStage(int stage) {
        applet.m_jsCallBack.call(id, new String[]{"capturing", String.valueOf(stage)});
    }

    public void onPercentMessage(int percent, String message) {

        // Only a non-empty label is stored, under the capture id that CaptionsCollector later
        // reads with getPref.
        final String label = new DemoSections(applet.getDemoId()).getLabel();

        if (label != null && label.length() > 0)
            applet.setPref(applet.getCaptureId(), label);

        applet.m_jsCallBack.call(id, new String[]{"done", String.valueOf(percent), message});
    }

    public void onCancelled() {
        // Cancellation is reported as error with code -1.
        applet.m_jsCallBack.call(id, new String[]{"error", "-1"});
    }
}
