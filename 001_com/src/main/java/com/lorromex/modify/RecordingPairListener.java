package com.lorromex.modify;

import com.lorromex.capture.session.SessionProgressListener;
import com.lorromex.common.Pair;

/**
 * Only onSaved records anything. The shared pair's first element becomes true only when the
 * final scaled position is positive, so a zero position counts as failure.
 */
final class RecordingPairListener implements SessionProgressListener {
    final Pair result;

    RecordingPairListener(Pair result) {
        this.result = result;
    }

    @Override
    public void onElapsedSeconds(int totalElapsedSecs) {
    }

    @Override
    public void onStatus(String status) {
    }

    @Override
    public void onPositionSeconds(int positionSecs) {
    }

    @Override
    public void onSaved(int positionScaled, String audioFilePath) {
        this.result.setFirst(Boolean.valueOf(positionScaled > 0));
    }

    @Override
    public void onFailure() {
    }
}
