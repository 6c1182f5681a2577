/*
 * Handles a GET download for a CachedCloudFile and writes the body into the owner's cache file
 * under the owner's lock. onComplete reads the cached value back under the same lock and hands it
 * to the callback. The setters record the remote last-modified time, etag and size, and
 * writeToCache relies on them, so they must be called before writeTo. The cache file holds an int
 * length and a query-string encoded etag, followed by the transcoded body.
 */
package com.lorromex.cloud;

import com.lorromex.common.ResultCallback;
import com.lorromex.common.StreamUtils;
import com.lorromex.common.UrlQueryUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;

class CacheDownloadCallback extends GetRequest {
     final ResultCallback callback;
     long lastModified;
     final CachedCloudFile owner;
     String etag;
     long length;
     final File cacheFile;

     CacheDownloadCallback(CachedCloudFile owner, String fromPath, final File cacheFile, final ResultCallback callback) {
         super(fromPath);
         this.owner = owner;
         this.cacheFile = cacheFile;
         this.callback = callback;
     }

     @Override
     public void setLastModified(long length) {
         this.lastModified = length;
     }

     @Override
     public void setEtag(final String value) {
         this.etag = value;
     }

     @Override
     public void setSize(final long length) {
         this.length = length;
     }

     public void writeToCache(final InputStream stream) throws IOException {
         synchronized (this.owner.getLock()) {
             // The old cache is removed first, so a missing remote file (size 0) leaves no cache
             // at all rather than a stale one.
             this.owner.deleteCachedFile();
             if (this.length == 0L) {
                 this.owner.log.info((Object) "No remote file found so won't cache anything!");
             } else {
                 // Content goes to a side file and is renamed only once it is fully written, so a
                 // failed transcode never leaves a partial file at the real cache path.
                 final File tmpFile = new File(this.cacheFile.getPath() + ".downloading");
                 if (tmpFile.exists() && !tmpFile.delete()) {
                     throw new RuntimeException("Failed to delete tmp downloading file: " + tmpFile);
                 }
                 try (OutputStream fileStream = new FileOutputStream(tmpFile)) {
                     final String encodedValues = UrlQueryUtils.buildQueryString(Collections.singletonMap("etag", this.etag));
                     // The header starts with an int from StreamUtils.writeInt holding the encoded
                     // string's length, so a reader knows where the etag text ends and the content
                     // begins.
                     StreamUtils.writeInt(fileStream, encodedValues.length());
                     fileStream.write(encodedValues.getBytes());
                     // the transcoded content follows the encoded headers
                     this.owner.listener.transcode(stream, fileStream);
                 }
                 if (!tmpFile.renameTo(this.cacheFile)) {
                     throw new RuntimeException("Failed to rename tmp cached file to real one: " + this.cacheFile);
                 }
                 // The remote last-modified time is copied onto the cache file so the local copy
                 // carries the same time as the remote one.
                 if (!this.cacheFile.setLastModified(this.lastModified)) {
                     this.owner.log.warn("Failed to set last modified on cached file so we will reget next time.");
                 }
                 this.owner.touchLastChecked();
             }
         }
     }

     @Override
     public void onComplete(final boolean finishedSuccessfully) {
         // Without a callback nobody needs the value, so nothing is read.
         if (this.callback == null) {
             return;
         }
         Object object = null;
         try {
             synchronized (this.owner.getLock()) {
                 // There are three outcomes. Success with a cache file returns the cached object.
                 // Success with no cache (remote size 0) asks the parser to read an empty stream.
                 // Failure passes null to the parser, which CloudListReader and PngImageReader
                 // turn into null.
                 if (finishedSuccessfully && this.owner.cacheExists()) {
                     object = this.owner.readCachedObject();
                 } else if (finishedSuccessfully) {
                     object = this.owner.parser.read(new ByteArrayInputStream(new byte[0]));
                 } else {
                     object = this.owner.parser.read(null);
                 }
             }
         } catch (Exception e) {
             // A read failure is only logged, and the callback still runs with a null value.
             this.owner.log.error("Failed to read value for cache get.", e);
         }
         try {
             this.callback.onResult(object);
         } catch (Exception e) {
             this.owner.log.error("Failed to run callback for read value for cache get.", e);
         }
     }

     @Override
     public void writeTo(final Object object) throws IOException {
         this.writeToCache((InputStream) object);
     }
 }
