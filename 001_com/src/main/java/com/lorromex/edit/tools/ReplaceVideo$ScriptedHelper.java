package com.lorromex.edit.tools;

import com.lorromex.capture.CaptureView;
import com.lorromex.capture.LineOpener;
import com.lorromex.capture.session.CaptureSession;

/**
 * Lets a scripted run drive the capture. It supplies the audio line opener and receives the
 * session before the session runs.
 */
public interface ReplaceVideo$ScriptedHelper extends CaptureView {

        public LineOpener getRecorderCallback();
        public void attachRecorder(CaptureSession recorder);

    }
