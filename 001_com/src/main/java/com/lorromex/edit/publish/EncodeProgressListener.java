/*
 * Receives encoder callbacks for a PublishTask2. Position updates become a whole-number percent
 * progress. The final boolean records success and, on success, the output file and its size. It
 * then clears encoding and wakes the threads waiting on the task.
 */
package com.lorromex.edit.publish;

import com.lorromex.common.Logger3;
import com.lorromex.common.ValueSink;
import com.lorromex.common.encoder.Encoder;

class EncodeProgressListener implements ValueSink {
    final Encoder resultHolder;
    /**
     * Starts at -1 so that the first value, even 0, is logged.
     */
    int lastProgress = -1;
    
    final PublishTask2 publish;

    EncodeProgressListener(PublishTask2 value, Encoder encoder) {
        this.publish = value;
        this.resultHolder = encoder;
    }

    @Override // com.lorromex.common.ValueSink
    public void onLongValue(long value) {
        // The value is read in the same units as the span duration, so 15000 of 60000 gives 25.
        // With a zero duration, the float division gives NaN (cast to 0) or Infinity (cast to
        // Integer.MAX_VALUE).
        this.publish.encodeProgress = (int) ((100.0f * ((float) value)) / ((float) this.publish.span.getDuration()));
        // Logging and the progress update happen only when the whole percent changes.
        if (this.publish.encodeProgress != this.lastProgress) {
            Logger3.log((Object) ("PUBLISH -- Encode progress: " + this.publish.encodeProgress));
            this.lastProgress = this.publish.encodeProgress;
            this.publish.updateProgress();
        }
    }

    @Override // com.lorromex.common.ValueSink
    public void onBooleanValue(boolean finished) {
        this.publish.uploadSucceeded = finished;
        if (this.publish.uploadSucceeded) {
            this.publish.outputFile = this.resultHolder.getOutputFile();
            this.publish.stats.setFileSize(this.publish.outputFile.length());
        }
        // The flag is cleared and notifyAll is called under the task's lock, so a thread waiting
        // on the task sees encoding false. This also happens on failure.
        synchronized (this.publish) {
            this.publish.encoding = false;
            this.publish.notifyAll();
        }
    }
}
