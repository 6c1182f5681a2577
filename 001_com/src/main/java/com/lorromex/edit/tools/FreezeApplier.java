package com.lorromex.edit.tools;

class FreezeApplier implements Runnable
{
    final Freeze freeze;

    FreezeApplier(Freeze freeze)
    {
        this.freeze = freeze;
    }

    @Override
    public void run()
    {
        // Closing the controls window applies the freeze.
        freeze.editContext.reset();
    }
}
