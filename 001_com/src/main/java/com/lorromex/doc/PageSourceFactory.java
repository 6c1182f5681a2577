/*
 * A TimedValueSource that, for any requested time, wraps the host's overlayImage in a TimedImage
 * at time 0 and returns it inside a new StaticImageSource.
 */
package com.lorromex.doc;

import com.lorromex.FrameSource2;
import com.lorromex.TimedValueSource;

class PageSourceFactory implements TimedValueSource {
    PageSourceFactory(final EditorHostContext hostContextObj) {
        super();
        this.owner = hostContextObj;
    }
    public FrameSource2 createSource(final long deltaTime) {
        // The time argument is unused, and overlayImage is read at each call, so sources created
        // later see a replaced image.
        return new StaticImageSource(null, new com.lorromex.TimedImage(owner.owner.overlayImage, 0L));
    }
    @Override
    public Object valueAt(final long Imillis) {
        return this.createSource(Imillis);
    }
    
    final EditorHostContext owner;
}
