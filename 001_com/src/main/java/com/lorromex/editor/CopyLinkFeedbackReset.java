/*
 * Delayed step of the copy-link feedback chain: hides whatever tooltip the editor's window manager
 * is currently showing.
 */
package com.lorromex.editor;

class CopyLinkFeedbackReset implements Runnable
{
    final CopyLinkFeedback copyLinkFeedback;

    CopyLinkFeedbackReset(CopyLinkFeedback copyLinkFeedback)
    {
        this.copyLinkFeedback = copyLinkFeedback;
    }

    @Override
    public void run()
    {
        Editor.getWindowManager().hideTooltip();
    }
}
