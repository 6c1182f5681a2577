/*
 * Refreshes the button's value when run, passing the auto-position-on-close flag; queued by value
 * commits.
 */
package com.lorromex.edit.display;

class ParentRepositionRunnable implements Runnable
{
    final EditValueHandlerCallback parent;

    ParentRepositionRunnable(EditValueHandlerCallback owner)
    {
        this.parent = owner;
    }

    @Override
    public void run()
    {
        parent.owner.button.updateValue(parent.owner.button.m_autoPositionParentOnClose);
    }
}
