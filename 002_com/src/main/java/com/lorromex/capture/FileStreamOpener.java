/*
 * Reuses one open file stream for every request, moving its channel to the requested offset before
 * handing the same stream back. An IOException while positioning becomes a RuntimeException naming
 * the owner's upload file.
 */
package com.lorromex.capture;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

class FileStreamOpener implements StreamSource {
   final FileInputStream stream;
   final PreviewUploadThread owner;

   FileStreamOpener(PreviewUploadThread owner, FileInputStream stream) {
      this.owner = owner;
      this.stream = stream;
   }

   public InputStream openStream(int startPosition) {
      try {
         this.stream.getChannel().position(startPosition);
         return this.stream;
      } catch (IOException e) {
         throw new RuntimeException("Failed to set file position to 0 for upload file: " + this.owner.uploadTask.file);
      }
   }
}
