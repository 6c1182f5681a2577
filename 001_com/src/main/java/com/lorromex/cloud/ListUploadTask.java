/*
 * Writes a changed list as a file put whose body is the list saved by the updater's listCodec. It
 * then either reports failure or checks the stored list again.
 */
package com.lorromex.cloud;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

class ListUploadTask extends FilePutRequest {
    final Map list;
    final ListUpdateCallback parent;

    ListUploadTask(ListUpdateCallback parent, String toPath, Map list) {
        super(toPath);
        this.parent = parent;
        this.list = list;
    }

    @Override
    protected void writeContent(OutputStream stream) throws IOException {
        parent.owner.log.info((Object) "Writing new list.");
        parent.owner.listCodec.save(stream, list);
    }

    @Override
    public void onComplete(final boolean finishedSuccessfully) {
        super.onComplete(finishedSuccessfully);
        if (!finishedSuccessfully) {
            parent.owner.log.warn("Failed to upload new list.");
            this.parent.callback.onResult(false);
        } else {
            parent.owner.log.info((Object) "Successfully uploaded list so re-getting to make sure it worked.");
            // On success the list is fetched again with overwrite false, so the new entry is only
            // checked for and not replaced again, and the callback gets true once it is found.
            parent.owner.fetchAndUpdate(this.parent.id, this.parent.value, false, this.parent.callback);
        }
    }
}
