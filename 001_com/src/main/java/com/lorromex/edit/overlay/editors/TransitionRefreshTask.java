/*
 * Event-queue task that rebuilds the transition panel, reaching the editor's stored values control
 * through the listener and its factory.
 */
package com.lorromex.edit.overlay.editors;

class TransitionRefreshTask
    implements Runnable
{
    TransitionRefreshTask(TransitionValueListener transitionValueListener)
    {
        owner = transitionValueListener;
    }

    @Override
    public void run()
    {
        owner.owner.owner.valuesControl.rebuild();
    }

    final TransitionValueListener owner;
}
