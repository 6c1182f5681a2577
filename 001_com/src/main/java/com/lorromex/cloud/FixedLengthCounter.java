/*
 * A byte counter that reports a length fixed at construction; CloudFileUpload uses it when the
 * target is an input stream sized by available().
 */
package com.lorromex.cloud;

import com.lorromex.common.ByteCounted;

class FixedLengthCounter implements ByteCounted {
    final CloudFileUpload owner;
    final long length;

    FixedLengthCounter(CloudFileUpload owner, long length) {
        this.owner = owner;
        this.length = length;
    }

    @Override
    public long getCount() {
        return this.length;
    }
}
