/*
 * ValueReader that decodes a cached list with the owning updater's listCodec. A null stream, which
 * callers pass after a failed download, yields null so that ListUpdateCallback reports failure.
 */
package com.lorromex.cloud;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

class CloudListReader implements ValueReader {
     final CloudListUpdater owner;

     CloudListReader(CloudListUpdater owner) {
         this.owner = owner;
     }

     public Map readList(final InputStream stream) throws IOException {
         return stream == null ? null : this.owner.listCodec.load(stream);
     }

     @Override
     public Object read(final InputStream stream) throws IOException {
         return readList(stream);
     }
 }
