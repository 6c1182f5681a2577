package com.lorromex.edit.tools;

class HideApplier implements Runnable
{
    final Hide hide;

    HideApplier(Hide hide)
    {
        this.hide = hide;
    }

    @Override
    public void run()
    {
        // Each run delegates to the hide session's apply.
        hide.session.apply();
    }
}
