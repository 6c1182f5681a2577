/*
 * Adds an entry to a list stored at a cloud path. The list is fetched through a CachedCloudFile
 * read by CloudListReader, ListUpdateCallback inserts the id and uploads the list, and
 * ListUploadTask fetches it again afterwards to confirm the id is there.
 */
package com.lorromex.cloud;

import com.lorromex.cloud.records.Record;
import com.lorromex.cloud.records.RecordStore;
import com.lorromex.common.Logger2;
import com.lorromex.common.ResultCallback;

public class CloudListUpdater {
     String path;
     RecordStore listCodec;
     CloudStorage client;
     Logger2 log;

     public CloudListUpdater(CloudStorage client, String path, RecordStore listCodec) {
         this.client = client;
         this.path = path;
         this.listCodec = listCodec;
         this.log = new Logger2("CLOUD UPDATE LIST").addField("path", path);
     }

     public void update(String id, Record info, ResultCallback callback) {
         // The listId field is added to this updater's shared logger on every update call.
         this.log.addField("listId", id);
         this.fetchAndUpdate(id, info, this.listCodec.isMerging(), callback);
     }

     final void fetchAndUpdate(String id, Record info, boolean overwrite, ResultCallback callback) {
         CachedCloudFile cachedFile = new CachedCloudFile(this.client, this.path, new CloudListReader(this));
         cachedFile.getCached(new ListUpdateCallback(this, callback, overwrite, id, info));
     }
 }
