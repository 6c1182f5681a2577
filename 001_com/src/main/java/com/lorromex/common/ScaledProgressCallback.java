/*
 * Maps one sub-task's 0 to 100 progress into a percentage of a larger job and forwards it only
 * when that whole percentage changes.
 */
package com.lorromex.common;

final class ScaledProgressCallback implements ProgressListener {
    int 	lastReported;
    final int offset;
    final int total;
    final ProgressListener delegate;

    ScaledProgressCallback(int offset, int total, ProgressListener delegate) {
        this.offset = offset;
        this.total = total;
        this.delegate = delegate;
        // -1 is never computed for nonnegative input, so the first report always passes.
        lastReported = -1;
    }

    @Override
    public void onProgress(int progress) {
        // With three jars, total is 300; the second jar has offset 100, so its progress 50 gives
        // 150 * 100 / 300 = 50. A total of zero throws ArithmeticException.
        int scaled = (offset + progress) * 100 / total;
        if (lastReported == scaled) {
            return;
        }
        lastReported = scaled;
        delegate.onProgress(scaled);
    }
}
