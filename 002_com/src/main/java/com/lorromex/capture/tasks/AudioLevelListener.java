package com.lorromex.capture.tasks;

import com.lorromex.common.TimelineProgressListener;

class AudioLevelListener implements TimelineProgressListener {

    int lastSecond;
    long lastCount;
    final PlaybackController context;
    final boolean flag;

    /**
     * Starting both at -1 makes the first onTime always report.
     */
    AudioLevelListener(PlaybackController context, boolean volumeOnly) {
        this.context = context;
        this.flag = volumeOnly;
        this.lastSecond = -1;
        this.lastCount = -1;
    }

    /**
     * updateTime fires only when the whole second or the playback count changes. The position is
     * updated on every call.
     */
    public void onProgress(long durationMs) {
        int second = (int) (durationMs / 1000L);

        long newTotalCount = this.context.playback.getCount();

        if ((this.lastSecond != second) || (this.lastCount != newTotalCount)) {
            this.context.listener.onFrame(second, this.context.playback.getLength(), this.flag);
            this.lastSecond = second;
            this.lastCount = newTotalCount;
        }
        this.context.listener.onTime(durationMs);
    }

    /**
     * Only stops that discard the result are reported.
     */
    public void onDone(boolean keep) {
        if (!keep) {
            this.context.listener.onFinish();
        }
    }
}
