/*
 * Tooltip callback that, when run, schedules a CopyLinkFeedbackReset through DelayedRunner with a
 * delay value of 5000, so the copy tooltip is hidden later.
 */
package com.lorromex.editor;

import com.lorromex.common.DelayedRunner;

class CopyLinkFeedback implements Runnable
{
    final CopyLinkAction copyLinkAction;

    CopyLinkFeedback(CopyLinkAction copyLinkAction)
    {
        this.copyLinkAction = copyLinkAction;
    }

    @Override
    public void run()
    {
        DelayedRunner.runAfterDelay(5000, new CopyLinkFeedbackReset(this));
    }
}
