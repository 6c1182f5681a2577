package com.lorromex.capture.tasks;

import com.lorromex.capture.CaptureTag;

/**
 * Default CaptureTag with no behaviour of its own; setTag replaces it.
 */
class NoOpCaptureListener implements CaptureTag {

    final CaptureTask owner;

    NoOpCaptureListener(CaptureTask owner){
        this.owner = owner;
    }

}
