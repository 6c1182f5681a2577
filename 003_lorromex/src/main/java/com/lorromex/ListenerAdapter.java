/*
 * Stores each drawable the recording reports in the capture view's image field and ignores the
 * stop notification.
 */
package com.lorromex;

class ListenerAdapter implements RecordingCallback {

    public void onEvent(ScaledImageDrawable drawable) {
        owner.image = drawable;
    }

    public void onStop() {
    }

    final CaptureView owner;

    ListenerAdapter(CaptureView view) {
        owner = view;
    }
}
