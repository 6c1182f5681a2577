/*
 * A TimedLookup that ignores the requested position and returns a new EmptyTrackSource on every
 * call, holding the EditContext that built it.
 */
package com.lorromex.editor.body;

import com.lorromex.FrameSource2;
import com.lorromex.TimedLookup;

class EditSourceFactory implements TimedLookup
{

    final EditContext context;

    EditSourceFactory(EditContext editContext)
    {
        context = editContext;
    }

    public FrameSource2 valueAt(long pos)
    {
        return new EmptyTrackSource(this);
    }
}
