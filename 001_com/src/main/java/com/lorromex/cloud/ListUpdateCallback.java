/*
 * Receives the fetched list for CloudListUpdater and either confirms the id is present or inserts
 * the record and passes a ListUploadTask to the client. The outcome goes to the caller's callback
 * as a Boolean.
 */
package com.lorromex.cloud;

import com.lorromex.cloud.records.Record;
import com.lorromex.common.ResultCallback;

import java.util.Map;

class ListUpdateCallback implements ResultCallback {
     final boolean overwrite;
     final Record value;
     final String id;
     final ResultCallback callback;
     final CloudListUpdater owner;

     ListUpdateCallback(CloudListUpdater owner, ResultCallback callback, boolean overwrite, String id, Record value) {
         this.owner = owner;
         this.callback = callback;
         this.overwrite = overwrite;
         this.id = id;
         this.value = value;
     }

     public void onListFetched(final Map list) {
         if (list == null) {
             owner.log.warn("Failed to get remote list so can't update it.");
             callback.onResult(Boolean.FALSE);
             return;
         } else if (this.overwrite && list.remove(this.id) != null) {
             owner.log.info((Object) "Replacing old value in list since we're set to override.");
         }
         // The fetch after an upload runs with overwrite false, so this check ends the cycle once
         // the id is stored remotely.
         if (list.containsKey(this.id)) {
             owner.log.info((Object) "List has id so we're done.");
             callback.onResult(Boolean.TRUE);
         } else {
             owner.log.info((Object) "Adding id to list and uploading.");
             list.put(this.id, this.value);
             this.owner.client.deleteObject(new ListUploadTask(this, this.owner.path, list));
         }
     }

     @Override
     public void onResult(final Object object) {
         this.onListFetched((Map) object);
     }
 }
