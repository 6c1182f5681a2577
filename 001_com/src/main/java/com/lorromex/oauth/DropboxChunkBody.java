/*
 * Supplies one chunk of a file as a sized request body. It reads length bytes starting at offset
 * and reports progress after each write, as a percentage of the whole file rather than of the
 * chunk.
 */
package com.lorromex.oauth;

import com.lorromex.common.SizedStreamWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

class DropboxChunkBody implements SizedStreamWriter {
	final DropboxOAuthManager manager;
	final int length;
	final File file;
	final long offset;
	final DropboxProgressListener listener;

	DropboxChunkBody(DropboxOAuthManager m, int len, File f, long o, DropboxProgressListener l) {
		this.manager = m; this.length = len; this.file = f; this.offset = o; this.listener = l;
	}

	@Override
	public int getLength() {
		return this.length;
	}

	@Override
	public void writeTo(OutputStream outStream) throws IOException {
		FileInputStream inStream = new FileInputStream(this.file);
		FileChannel chan = inStream.getChannel();
		chan.position(this.offset);
		try {
			byte[] buffer = new byte[4096];
			int len;
			int sent = 0;
			// Reading stops after length bytes or at end of file, whichever comes first, in pieces
			// of at most 4096 bytes.
			while (sent < this.length && (len = inStream.read(buffer, 0, Math.min(buffer.length, this.length-sent))) != -1) {
				outStream.write(buffer, 0, len);
				outStream.flush();
				sent += len;
				// For example, with a 300 MB file, an offset of 200 MB and 50 MB of this chunk
				// sent, the result is 100*250/300 = 83.
				int percentDone = (int)(100*(((float)(this.offset+sent))/this.file.length()));
				this.listener.onProgress(percentDone);
			}
		} finally {
			inStream.close();
		}
	}
}
