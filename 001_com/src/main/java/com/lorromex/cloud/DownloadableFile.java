package com.lorromex.cloud;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.Map;

/**
 * GET request for one listed file. The body is stored in the CloudFileCache shared by the whole
 * file list.
 */
class DownloadableFile extends GetRequest
{
  final String localName;
  final CloudFileCache cache;
  final FileListCallback parent;
  
  DownloadableFile(FileListCallback callback, String remoteName, Map paramsIn, String localName, CloudFileCache cache)
  {
    super(remoteName, paramsIn);
    this.parent = callback;
    this.localName = localName;
    this.cache = cache;
  }
  
  public void writeStream(InputStream in) throws IOException
  {
   // A stream that ends before its first byte counts as the file missing from the backup. It fails rather
   // than caching an empty file.
   PushbackInputStream pin = new PushbackInputStream(in);
   int first = pin.read();
   if (first == -1) {
      throw new RuntimeException("No file found for key in backup! (remote:" + getName() + " local: " + this.localName + ")");
    }
    pin.unread(first);
    this.cache.store(this, pin);
  }

  @Override
  public void writeTo(Object obj) throws IOException
  {
    InputStream in = (InputStream)obj;
    writeStream(in);
  }
}
