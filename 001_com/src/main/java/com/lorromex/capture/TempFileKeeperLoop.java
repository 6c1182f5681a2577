/*
 * Keeps a TempFileKeeper's file current by calling saveFile every three seconds until the keeper's
 * running flag is cleared.
 */
package com.lorromex.capture;

import com.lorromex.common.ThreadUtils;

class TempFileKeeperLoop implements Runnable
{
    final TempFileKeeper owner;

    TempFileKeeperLoop(TempFileKeeper owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        while (owner.running) {
            ThreadUtils.sleepQuietly(3 * 1000);
            owner.saveFile();
        }
    }
}
