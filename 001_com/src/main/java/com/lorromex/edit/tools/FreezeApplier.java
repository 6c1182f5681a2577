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
        // Closing the controls window confirms the tool (reset asks the section editor for OK).
        freeze.editContext.reset();
    }
}
