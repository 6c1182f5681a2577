/*
 * Supplies the minimum silence span in seconds. When the longest silence is shorter than the span,
 * it gives one second above the longest, so 2400 ms gives 3. Otherwise a 5000 ms span gives 5.
 */
package com.lorromex.editor.body;

import com.lorromex.common.Supplier;

class MinSilenceSpanSupplier implements Supplier {
    final MicSilenceMenu owner;

    MinSilenceSpanSupplier(final MicSilenceMenu micSilenceMenu) {
        this.owner = micSilenceMenu;
    }

    public Integer getMinSpanSeconds() {
        if (this.owner.body.longestSilenceMs < this.owner.body.minSilenceSpanMs) {
            return this.owner.body.longestSilenceMs / 1000 + 1;
        }
        return this.owner.body.minSilenceSpanMs / 1000;
    }

    @Override
    public Object get() {
        return this.getMinSpanSeconds();
    }
}
