/*
 * Forwards the file chosen through the stock request to the host's checkFile with null for the
 * directory and entry type, and false for the alert flag.
 */
package com.lorromex.edit;

import com.lorromex.common.ResultCallback;

import java.io.File;

class StockFileCallback implements ResultCallback {
    final StockFileButtonHandler parent;

    StockFileCallback(StockFileButtonHandler parent) {
        this.parent = parent;
    }

    public void onFileChosen(File fileChosen) {
        parent.host.checkFile(
                fileChosen,
                null,
                null,
                parent.callback,
                false);
    }

    @Override
    public void onResult(Object result) {
        onFileChosen((File) result);
    }
}
