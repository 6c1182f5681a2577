package com.lorromex.edit.publish;

class SiteRefreshTask implements Runnable
{
    final SOMChannel channel;

    SiteRefreshTask(SOMChannel somChannel)
    {
        channel = somChannel;
    }

    @Override
    public void run()
    {
        // Only the channel's title control is focused.
        channel.focusField(channel.titleControl);
    }
}
