/*
 * Hands out the held byte array as a new stream beginning at the given offset, so a caller can
 * reread the same data from any position.
 */
package com.lorromex.capture;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

class ByteArrayStreamOpener implements StreamSource {
   final byte[] data;
   final PreviewUploadThread owner;

   ByteArrayStreamOpener(PreviewUploadThread owner, byte[] data) {
      this.owner = owner;
      this.data = data;
   }

   public InputStream openStream(int startPosition) {
      return new ByteArrayInputStream(this.data, startPosition, this.data.length - startPosition);
   }
}
