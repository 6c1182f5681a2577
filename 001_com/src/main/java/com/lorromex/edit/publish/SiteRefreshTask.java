package com.lorromex.edit.publish;

class SiteRefreshTask implements Runnable
{
    final SOMChannel channel;

    SiteRefreshTask(SOMChannel somuploadchannel)
    {
        channel = somuploadchannel;
    }

    @Override
    public void run()
    {
        // Only the channel's title control is focused.
        channel.focusField(channel.titleControl);
    }
}
