/*
 * Passes transcode notifications to a TranscodeSpanTracker. When a path beginning with the
 * tracker's path becomes ready, it stores the spans computed for that path in the tracker and then
 * runs the callback. Other paths are ignored.
 */
package com.lorromex.edit;

class TranscodeSpanListener implements com.lorromex.TranscodeListener
{
    final Runnable callback;
    final TranscodeSpanTracker owner;
    TranscodeSpanListener(TranscodeSpanTracker tracker, Runnable runnable)
    {
        super();
         owner = tracker;
        callback = runnable;
    }

    public void onPathReady(String path)
    {
        if (path.startsWith(owner.m_path))
        {
            owner.m_spans = owner.computeSpans(path);
            callback.run();
        }
    }

    @Override
    public void onPathReady(Object path)
    {
        // The path is cast to String, so a non-String path throws ClassCastException.
        onPathReady((String) path);
    }
}
