/*
 * Uploads a screencast on its own thread: first a JPEG preview of its image for each formData
 * width, each sent to its own URL, then the archive file. One offset runs across all parts against
 * fullSize, which is the file length plus the sizes that writeCompressed reports, so progress
 * spans the whole upload. The upload stops between parts once upload.running is false.
 */
package com.lorromex.capture;

import com.lorromex.JpegImageWriter;
import com.lorromex.common.Logger3;

import java.awt.Dimension;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class UploadTask extends Thread {
	final UploadScreencast upload;
	
	UploadTask(UploadScreencast screencast) {
		super();
		upload = screencast;
	}

	@Override
	public void run() {
		int responseCode = -1;
		String responseData = "";
		boolean success = false;
		try {
			long archiveSize = upload.file.length();
			long fullSize = archiveSize;

			Map<String, byte[]> streams = new HashMap<String, byte[]>();
			Map<String, Integer> sizes = new HashMap<String, Integer>();
			if (upload.image != null) {
				for (Iterator<Map.Entry<Integer, String>> i = upload.formData.entrySet().iterator(); i.hasNext();) {
					Map.Entry<Integer, String> entry = i.next();
					int width = entry.getKey().intValue();
					Dimension d = new Dimension(upload.image.getWidth(), upload.image.getHeight());
					// A width of 0 or less keeps the original size. Otherwise the height scales by
					// integer division, so 1920x1080 at width 640 gives 640x360.
					if (width > 0) {
						d = new Dimension(width, d.height * width / d.width);
					}
					
					ByteArrayOutputStream baos = new ByteArrayOutputStream(100000);
					Logger3.info("Preparing upload for preview with dimension: " + d);
					JpegImageWriter w = new JpegImageWriter(baos, d);
					fullSize += w.writeCompressed(upload.image);
					
					// Both maps are keyed by URL, so when two widths share a URL only the later
					// preview is kept, although both sizes were added to fullSize.
					streams.put(entry.getValue(), baos.toByteArray());
					sizes.put(entry.getValue(), Integer.valueOf(width));
					w.close();
				}
			}
			
			long offset = 0;
			// HashMap order is unspecified, so the previews are sent in no fixed order.
			for (Iterator<Map.Entry<String, byte[]>> i = streams.entrySet().iterator(); i.hasNext();) {
				Map.Entry<String, byte[]> entry = i.next();
				String url = entry.getKey();
				byte[] image = entry.getValue();
				int width = sizes.get(url).intValue();
				String name = "preview" + upload.fieldName + width + ".jpg";
				
				ByteArrayStreamSource source = new ByteArrayStreamSource(this, image);
				upload.uploadChunks(url, name, source, image.length, "image/jpeg", offset, fullSize);
				offset += image.length;

				// Once running is false, the loop stops after the current preview and the file
				// upload below is skipped as well.
				if (!upload.running) {
					break;
				}
			}
			
			if (upload.running) {
				FileInputStream fis = new FileInputStream(upload.file);
				try {
					FileStreamSource source = new FileStreamSource(this, fis);
					responseData = upload.uploadChunks(upload.url, upload.file.getName(), source, archiveSize, upload.contentType, offset, fullSize);
				} finally {
					// Closes the stream that FileStreamSource seeks, even when the upload throws.
					fis.close();
				}
			}
			if (upload.running) {
				success = true;
			}
			return;
		} catch (UploadScreencast.HTTPResponseNot200Exception e) {
			Logger3.error(e);
			responseCode = e.getResponseCode();
		} catch (Exception e) {
			Logger3.error(e);
		} finally {
			// Runs on every path, including the return above. responseCode stays -1 unless the
			// server answered with a non-200 status, and responseData stays empty unless the file
			// upload returned.
			upload.progressListener.onFinished(success, responseData, responseCode);
		}
	}
}
