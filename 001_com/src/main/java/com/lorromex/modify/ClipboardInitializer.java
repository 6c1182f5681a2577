/*
 * When run, sets the shared PasteInfo.clipboard to what PasteInfo.load returns for the app temp
 * directory and the name "cb".
 */
package com.lorromex.modify;

import com.lorromex.common.AppTmpDir;

final class ClipboardInitializer implements Runnable
{
    @Override
    public void run() {
        PasteInfo.clipboard = PasteInfo.load(AppTmpDir.getTmpDir(), "cb");
    }
}
