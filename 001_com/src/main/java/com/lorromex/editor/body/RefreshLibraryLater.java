/*
 * Deferred task, queued by the cloud link handler, that asks the editor to refresh the library.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.Editor;

class RefreshLibraryLater implements Runnable {
    final CloudLinkDispatcher owner;

    RefreshLibraryLater(CloudLinkDispatcher owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Editor.refreshLibrary();
    }
}
