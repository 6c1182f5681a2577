/*
 * Moves keyboard focus to the text component that was clicked. It is posted by
 * TextFocusClickListener after that listener has made the channel's text components focusable
 * again.
 */
package com.lorromex.edit.publish;

import com.lorromex.common.focus.SOMKeyboardFocusManager;

import java.awt.Component;

class FocusRequestAfterClick implements Runnable
{
    final TextFocusClickListener listener;

    FocusRequestAfterClick(TextFocusClickListener textFocusClickListener)
    {
        listener = textFocusClickListener;
    }

    @Override
    public void run()
    {
        SOMKeyboardFocusManager.focusComponent((Component) listener.component);
    }
}
