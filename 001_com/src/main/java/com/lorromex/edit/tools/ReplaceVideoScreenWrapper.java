/*
 * Value source that takes the frame source at each time from the wrapped source and wraps it in a
 * PreviewFrameDecorator, so frames show the preview placeholder instead of their images.
 */
package com.lorromex.edit.tools;

import com.lorromex.FrameSource2;
import com.lorromex.TimedValueSource;

class ReplaceVideoScreenWrapper implements TimedValueSource {
    final TimedValueSource source;
    final ReplaceVideoSelectionProvider owner;

    ReplaceVideoScreenWrapper(ReplaceVideoSelectionProvider owner, TimedValueSource source) {
        this.owner = owner;
        this.source = source;
    }

    public FrameSource2 screenAt(long time) {
        return new PreviewFrameDecorator(this, (FrameSource2) source.valueAt(time));
    }

    @Override
    public Object valueAt(long time) {
        return screenAt(time);
    }
}
