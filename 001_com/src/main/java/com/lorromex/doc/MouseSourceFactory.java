/*
 * A TimedValueSource that ignores the requested time and returns a new MouseFrameSource bound to
 * this factory on each call.
 */
package com.lorromex.doc;

import com.lorromex.FrameSource2;
import com.lorromex.TimedValueSource;

class MouseSourceFactory implements TimedValueSource {
    MouseSourceFactory(final EditorHostContext editor) {
        super();
        this.owner = editor;
    }
    public FrameSource2 createSource(final long Imillis) {
        return new MouseFrameSource(this);
    }
    @Override
    public Object valueAt(final long Imillis) {
        // valueAt delegates to createSource, so both give a fresh source on every call.
        return this.createSource(Imillis);
    }
    
    final EditorHostContext owner;
}
