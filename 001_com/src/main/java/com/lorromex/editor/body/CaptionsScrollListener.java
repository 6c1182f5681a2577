/*
 * Scroll listener for the captions view: every adjustment refreshes the split window and then the
 * editor's window manager, so both follow the new scroll position.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.Editor;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

class CaptionsScrollListener implements AdjustmentListener
{
    final Edit2CaptionsBody body;
    CaptionsScrollListener(Edit2CaptionsBody body)
    {
        this.body = body;
    }

    @Override
    public void adjustmentValueChanged(AdjustmentEvent event)
    {
        body.refreshSplitWindow();
        Editor.getWindowManager().refresh();
    }
}
