/*
 * Adapts button activation to a Runnable: each activation runs the given runnable, whichever
 * button is passed.
 */
package com.lorromex.edit;

import com.lorromex.display.EditButton;
import com.lorromex.display.ActivationListener;

class DecButtonListener implements ActivationListener
{
    final Runnable r;
    final IncDecEditToolBase owner;
    DecButtonListener(final IncDecEditToolBase editTool, Runnable runnable)
    {
        super();
         owner = editTool;
        r = runnable;
    }

    @Override
    public void onActivate(EditButton button)
    {
        r.run();
     }
}
