/*
 * Decides, for each notice state, whether it passes, based on the prompt's expiry time and text.
 * For example, a state that is neither visible, sticky nor blocking always fails.
 */
package com.lorromex.edit.overlay.editors;

import com.lorromex.common.ActionCallback;
import com.lorromex.display.NoticeState;

class PromptFilter
    implements ActionCallback
{
    PromptFilter(StepsEditor stepsEditor, long displayUntil, String text)
    {
        owner = stepsEditor;
        expiresAt = displayUntil;
        message = text;
    }

    @Override
    public Object apply(Object state)
    {
        return accept((NoticeState)state);
    }

    public Boolean accept(NoticeState state)
    {
        // Before expiry, a visible or sticky state passes, whatever its text.
        if( ((state.visible||state.sticky) && System.currentTimeMillis()<expiresAt))
        {
            return true;
        }
        else if(state.blocking)
        {
            // A blocking state fails after expiry, and also fails before expiry when it carries
            // this prompt's exact text; every other blocking state passes.
            if(System.currentTimeMillis() >= expiresAt)
            {
                return false;
            }
            else if(null != state.text && state.text.equals(message) && System.currentTimeMillis() < expiresAt)
            {
                return false;
            }
            return true;
        }
        return false;
    }

    final StepsEditor owner;
    final long expiresAt;
    final String message;
}
