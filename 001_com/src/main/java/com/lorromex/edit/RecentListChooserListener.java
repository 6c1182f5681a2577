/*
 * Reacts to the recent-list chooser. Clearing the list empties the directory, sets the done flag
 * and restarts source selection through the host with the same size and callback. Picking an entry
 * hides the alert panel, deletes the entry and passes the handler the host creates for it to the
 * callback.
 */
package com.lorromex.edit;

import com.lorromex.common.ResultCallback;
import com.lorromex.edit.display.ChooseSource;
import com.lorromex.edit.display.RecentListDir;
import com.lorromex.edit.display.RecentListDir.Entry;
import com.lorromex.editor.Alerts;
import com.lorromex.editor.EditorDisplayProperties;

import java.awt.Dimension;
import java.util.concurrent.atomic.AtomicBoolean;

class RecentListChooserListener extends ChooseSource {
    final RecentListDir dir;
    final AtomicBoolean done;
    final Dimension size;
    final ResultCallback callback;
    final VideoFileChooser host;

    RecentListChooserListener(VideoFileChooser host,
                              EditorDisplayProperties properties,
                              RecentListDir dir,
                              AtomicBoolean done,
                              Dimension size,
                              ResultCallback callback) {
        super(properties);

        this.host = host;
        this.dir = dir;
        this.done = done;
        this.size = size;
        this.callback = callback;
    }

    @Override
    public void onRecentCleared() {
        dir.clear();
        done.set(true);
        // The same callback is handed on, so the result of the new selection still reaches the
        // original caller.
        host.chooseFromSources(size, callback);
    }

    @Override
    public void onEntrySelected(Entry entry) {
        Alerts.hidePanel();
        entry.delete();
        // The entry is deleted before createEntryHandler receives it, so the handler is built from
        // the Entry object after its delete call.
        callback.onResult(host.createEntryHandler(entry));
    }
}
