/*
 * Runnable that calls the owning tool's onIncrement, then getBaseComponent, in that order.
 */
package com.lorromex.edit;

class IncActionRunnable implements Runnable
{
    final IncDecEditToolBase owner;
    IncActionRunnable(final IncDecEditToolBase editTool)
    {
        super();
         owner = editTool;
    }

    @Override
    public void run()
    {
        owner.onIncrement();
        owner.getBaseComponent();
    }
}
