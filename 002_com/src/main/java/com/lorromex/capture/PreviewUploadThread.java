package com.lorromex.capture;

import com.lorromex.FrameWriter;
import com.lorromex.common.Log;

import java.awt.Dimension;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

class PreviewUploadThread extends Thread {

	final FileUploader uploadTask;

	PreviewUploadThread(FileUploader uploadTask) {
		this.uploadTask = uploadTask;
	}

	@Override
	public void run() {

		boolean running = false;
		int status = -1;
		String result = "";
		try {

			// Size of the recording file.
			long fileLength = uploadTask.file.length();

			// Total bytes of the file and all preview images.
			long totalSize = fileLength;

			// Prepare preview loads for all given ids.
			Map<String, byte []> idToPreview = new HashMap<String, byte []>();
			Map<String, Integer> idToWidth = new HashMap<String, Integer>();

			// Build preview image for each preview we need.
			if(uploadTask.image != null) {
				for(Map.Entry<Integer, String> idAndSize : ((Map<Integer, String>) uploadTask.formFields).entrySet()) {

					int width = idAndSize.getKey();

					Dimension videoDimension = new Dimension(uploadTask.image.getWidth(), uploadTask.image.getHeight());
					if(width > 0) {
						videoDimension = new Dimension(width, videoDimension.height * width / videoDimension.width);
					}

					ByteArrayOutputStream byteStream = new ByteArrayOutputStream(100 * 1000);
					Log.debug("Preparing upload for preview with dimension: " + videoDimension);
					FrameWriter output = new FrameWriter(byteStream, videoDimension, "jpeg");
					int previewSize = output.writeRawFrame(uploadTask.image);

					// Track load and it's length.
					idToPreview.put(idAndSize.getValue(), byteStream.toByteArray());
					idToWidth.put(idAndSize.getValue(), width);

					output.close();
					totalSize += previewSize;
				}
			}

			// Upload each preview.
			long startPosition = 0;
			for(Map.Entry<String, byte []> idToPreviewEntry : idToPreview.entrySet()) {

				String id = idToPreviewEntry.getKey();
				byte [] preview = idToPreviewEntry.getValue();
				Integer width = idToWidth.get(id);

				String prefFileName = "preview"+uploadTask.fileName + width + ".jpg";
				ByteArrayStreamOpener streamOpener = new ByteArrayStreamOpener(this, preview);
				uploadTask.uploadInChunks(id, prefFileName, streamOpener, preview.length, "image/jpeg", startPosition, totalSize);

				// Move to next offset to upload from.
				startPosition += preview.length;

				// Error uploading or canceled.
				if(!uploadTask.running) {
					break;
				}
			}

			// No exception, main loop is running, so keep uploading.
			if(uploadTask.running) {
				// Open our output file and start uploading it.
				FileInputStream audioInput = new FileInputStream(uploadTask.file);
				try {
					FileStreamOpener streamOpener = new FileStreamOpener(this, audioInput);
					result = uploadTask.uploadInChunks(uploadTask.url, uploadTask.file.getName(), streamOpener, fileLength, uploadTask.contentType, startPosition, totalSize);
				} finally {
					audioInput.close();
				}
			}

			// Update running status.
			running = uploadTask.running;

		} catch(UploadScreencast.HTTPResponseNot200Exception e) {
			Log.error(e);
			status = e.getResponseCode();
		} catch (Exception e) {
			Log.error(e);
		} finally {
			uploadTask.progressListener.onResult(running, result, status);
		}
	}
}
