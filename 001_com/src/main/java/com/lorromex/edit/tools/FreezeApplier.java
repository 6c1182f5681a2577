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
        // A new mod is built from the freeze's state on every run, then applied.
        freeze.modifier.apply(freeze.createMod());
    }
}
