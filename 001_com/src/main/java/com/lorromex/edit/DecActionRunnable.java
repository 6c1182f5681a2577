/*
 * Runnable that calls the owning tool's onDecrement, then getBaseComponent, in that order.
 */
package com.lorromex.edit;

class DecActionRunnable implements Runnable
{
    final IncDecEditToolBase owner;
    DecActionRunnable(IncDecEditToolBase editTool)
    {
        super();
         owner = editTool;
    }

    @Override
    public void run()
    {
        owner.onDecrement();
        owner.getBaseComponent();
    }
}
