/*
 * Gathers the details of one recording, reported through the recording callback, and hands them to
 * a script callback. startRecording fills result only when the reported capture id matches the
 * applet's current one. setRecording then sends either a bare callback or the collected strings,
 * so it carries data only if it runs after a matching report.
 */
package com.lorromex.capture;

import com.lorromex.capture.tasks.RecordingCallback;

class CaptionsCollector implements RecordingCallback {
    final CaptureApplet applet;
    final String callbackId;
    /**
     * Null until a matching startRecording call, and setRecording reads null as no match seen.
     */
    String[] result;

    CaptionsCollector(CaptureApplet applet, String callbackId) {
        this.applet = applet;
        this.callbackId = callbackId;
    }

    public void startRecording(String captureId, String title, String path, long length, boolean enabled, int count, long startMS, long endMS, String extra, boolean firstFlag, boolean secondFlag) {
        if (!captureId.equals(applet.getCaptureId())) return;

        String label = applet.getPref(captureId);

        // A stored preference label wins. The title is used only when no label is stored and the
        // title isn't the literal "My Screencast".
        if (label.length() == 0 && !title.equals("My Screencast")) label = title;

        // The order here is the order the script callback receives. The numbers and flags go as
        // their String.valueOf text, for example "true" or "1500".
        result = new String[]{
                captureId,
                label,
                path,
                extra,
                String.valueOf(length),
                String.valueOf(enabled),
                String.valueOf(count),
                String.valueOf(startMS),
                String.valueOf(endMS),
                String.valueOf(firstFlag),
                String.valueOf(secondFlag)};
    }

    public void setRecording(boolean done) {
        if (result == null) {
            applet.m_jsCallBack.call(callbackId);
        } else {
            applet.m_jsCallBack.call(callbackId, result);
        }
    }
}
