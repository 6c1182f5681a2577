/*
 * Handles the stock video button: it sets the started flag and asks StockRequester for a video,
 * passing the recent-list directory, the wanted size and a StockFileCallback that sends the chosen
 * file to the host's checkFile with this handler's callback.
 */
package com.lorromex.edit;

import com.lorromex.common.ResultCallback;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;
import com.lorromex.edit.display.RecentListDir;
import com.lorromex.editor.StockRequester;

import java.awt.Dimension;
import java.util.concurrent.atomic.AtomicBoolean;

class StockFileButtonHandler implements ActivationListener {
    final AtomicBoolean started;
    final RecentListDir dir;
    /**
     * Used only for the stock request; the later checkFile call does not receive it.
     */
    final Dimension size;
    final ResultCallback callback;
    final VideoFileChooser host;

    StockFileButtonHandler(VideoFileChooser host,
                           AtomicBoolean started,
                           RecentListDir dir,
                           Dimension size,
                           ResultCallback callback) {
        this.host = host;
        this.started = started;
        this.dir = dir;
        this.size = size;
        this.callback = callback;
    }

    @Override
    public void onActivate(EditButton button) {
        started.set(true);

        StockRequester.requestVideo(
                dir,
                size,
                new StockFileCallback(this));
    }
}
