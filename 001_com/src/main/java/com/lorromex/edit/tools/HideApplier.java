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
        // Without a matching overlay the tool is cancelled (refresh asks the host to cancel).
        hide.editContext.refresh();
    }
}
