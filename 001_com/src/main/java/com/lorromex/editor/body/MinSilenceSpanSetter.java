/*
 * Writes the minimum silence span chosen in seconds. It is stored on the body in milliseconds, so
 * 3 becomes 3000, then saved in the editor preferences and passed to the recording's silence
 * detection.
 */
package com.lorromex.editor.body;

import com.lorromex.common.ResultCallback;
import com.lorromex.editor.Editor;

class MinSilenceSpanSetter implements ResultCallback {
    final MicSilenceMenu owner;

    MinSilenceSpanSetter(final MicSilenceMenu micSilenceMenu) {
        this.owner = micSilenceMenu;
    }

    public void setMinSpan(final Integer seconds) {
        this.owner.body.minSilenceSpanMs = seconds * 1000;
        Editor.getPrefs().put("edit2bodyMinSilenceSpan", this.owner.body.minSilenceSpanMs).save();
        this.owner.body.recording.setDetectMicSilenceMinMS(this.owner.body.minSilenceSpanMs);
    }

    @Override
    public void onResult(final Object o) {
        this.setMinSpan((Integer)o);
    }
}
