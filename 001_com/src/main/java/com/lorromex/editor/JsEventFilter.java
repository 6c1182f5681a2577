/*
 * Forwards editor bus events to the event reporter. The doPlayback and setCaptions events are
 * dropped.
 */
package com.lorromex.editor;

import com.lorromex.common.EventReporter;

final class JsEventFilter implements EditorEventListener
{
    final EventReporter logger;

    JsEventFilter(EventReporter logger)
    {
        this.logger = logger;
    }

    @Override
    public void onEvent(String name, String ... args)
    {
        if (!name.equals("doPlayback") && !name.equals("setCaptions"))
        {
            logger.report(name, args);
        }
    }
}
