/*
 * Counts bytes read during the replay gain scan and reports whole percents of an expected total to
 * a progress listener.
 */
package com.lorromex;

import com.lorromex.common.CountingInputStream;
import com.lorromex.common.ProgressListener;

import java.io.InputStream;

class ReplayGainProgressStream extends CountingInputStream {
    //this is maximum offset we'd read from input
    final long total; final ProgressListener listener;
    ReplayGainProgressStream(InputStream in, long total, ProgressListener listener) {
        super(in);
        this.total=total; this.listener=listener;
    }

    @Override
    protected void addCount(long count) {
        // Reading 500000 of 2000000 bytes gives 25; reads past the total stay at 100, and the
        // listener hears only changes.
        super.addCount(count); int percent = Math.min(100,(int)((100*this.bytesRead)/total));
        if (percent!=lastPercent)
            this.listener.onProgress(lastPercent=percent);
    }
    int lastPercent=-1;
}
