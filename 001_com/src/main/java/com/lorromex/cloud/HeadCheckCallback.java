/*
 * Checks a CachedCloudFile against the remote copy with a HEAD request, then answers the callback
 * either from the cache or by starting a full remote fetch. The remote etag is the second element
 * of the metadata pair passed to writeTo. A null pair is treated like an empty remote file and
 * read as an empty stream.
 */
package com.lorromex.cloud;

import com.lorromex.common.Pair;
import com.lorromex.common.ResultCallback;

import java.io.ByteArrayInputStream;

class HeadCheckCallback extends HeadRequest {
     final CachedCloudFile owner;
     final ResultCallback callback;

     HeadCheckCallback(CachedCloudFile owner, String toPath, final ResultCallback callback) {
         super(toPath);
         this.owner = owner;
         this.callback = callback;
     }

     public void onHeadResult(final Pair metadata) {
         Object result = null;
         try {
             if (metadata != null) {
                 synchronized (this.owner.getLock()) {
                     this.owner.touchLastChecked();
                     String localEtag = this.owner.readEtag();
                     // A missing local etag (null) never equals the remote one, so a file without
                     // a readable cached etag is fetched again.
                     if (!((String) metadata.getSecond()).equals(localEtag)) {
                         // etag changed, so the remote request delivers the result
                         this.owner.requestRemote(callback);
                         // Returning here skips the callback below, so the callback is not
                         // answered twice.
                         return;
                     }
                     this.owner.log.info((Object) ("Cached etag matches so using cache head:" + (String) metadata.getSecond() + " local:" + localEtag));
                     result = this.owner.readCachedObject();
                 }
             } else {
                 result = this.owner.parser.read(new ByteArrayInputStream(new byte[0]));
             }
         } catch (Exception e) {
             this.owner.log.error("Failed to read cached get after checking head.", e);
         }
         try {
             this.callback.onResult(result);
         } catch (Exception e) {
             this.owner.log.error("Failed to run cacllback after checking head.", e);
         }
     }

     @Override
     public void onComplete(final boolean finishedSuccessfully) {
         // A successful HEAD has already answered through writeTo, so only a failure calls back
         // here, with whatever the parser makes of null.
         if (!finishedSuccessfully) {
             try {
                 this.callback.onResult(this.owner.parser.read(null));
             } catch (Exception e) {
                 this.owner.log.error("Failed to run callback after unsuccessful head request.", e);
             }
         }
     }

     @Override
     public void writeTo(final Object object) {
         this.onHeadResult((Pair) object);
     }
 }
