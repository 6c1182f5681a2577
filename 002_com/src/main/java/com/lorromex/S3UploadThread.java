/*
 * Uploads a recording and its extras on a worker thread: caption tracks first, then JPEG previews,
 * then the recording file itself. Each upload call gets the bytes already sent and one grand
 * total, so progress spans the whole job. At the end it tells the uploader's modeListener whether
 * everything finished while the uploader was still running.
 */
package com.lorromex;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import com.lorromex.common.Log;

class S3UploadThread extends Thread
{
	final S3Uploader uploader;

	S3UploadThread(S3Uploader uploader)
	{
		super();
		this.uploader = uploader;
	}

	@Override
	public void run()
	{
		boolean success = false;
		try
		{
			if(uploader.thumbnail == null)
			{
				// Without a thumbnail, the frame at time 0 of the capture named by the signer is
				// used.
				MediaFrame mediaFrame = CaptureService.loadFrame(uploader.signer.getName(), 0L);
				uploader.thumbnail = (BufferedImage)mediaFrame.getImage();
			}
			long fileLength = uploader.file.length();
			// Total bytes reported with every upload: the file length plus each encoded preview's
			// and caption track's size.
			long totalBytes = fileLength;
			String previewUrls[] = uploader.dataValues;
			// A getEt() of 1 selects MP4 mode: WebVTT captions and a video/mp4 content type for
			// the file.
			boolean mp4Mode = uploader.callback != null && uploader.callback.getEt() == 1;
			List previews = new ArrayList();
			String urls[] = previewUrls;
			int i = urls.length;
			for(int j = 0; j < i; j++)
			{
				String previewUrl = urls[j];
				// The URL text between the last "preview" and ".jpg" is read as a width, and the
				// height is scaled to match. E.g. preview320.jpg with a 1280x720 thumbnail gives
				// 320x180. Empty text keeps the thumbnail's size, and non-digit text throws, which
				// ends the run.
				String s = previewUrl.replaceFirst(".*preview", "").replaceFirst("\\.jpg.*", "");
				Dimension dimension = new Dimension(uploader.thumbnail.getWidth(), uploader.thumbnail.getHeight());
				if(s.length() > 0)
					dimension = new Dimension(Integer.valueOf(s).intValue(), (dimension.height * Integer.valueOf(s).intValue()) / dimension.width);
				ByteArrayOutputStream previewBytes = new ByteArrayOutputStream(100000);
				Log.info((new StringBuilder()).append("Preparing upload for preview with dimension: ").append(dimension).toString());
				FrameWriter frameWriter = new FrameWriter(previewBytes, dimension, "jpeg");
				totalBytes += frameWriter.writeRawFrame(uploader.thumbnail);
				previews.add(previewBytes.toByteArray());
				frameWriter.close();
			}

			long sentBytes = 0L;
			List captions = new ArrayList();
			for(int k = 0; k < uploader.extraValues.length; k++)
			{
				CaptionTrack captionTrack = new CaptionTrack((String)uploader.metadata.get(k));
				ByteArrayOutputStream captionBytes = new ByteArrayOutputStream();
				// Each caption track is gzip-compressed in memory before its size joins the total.
				GZIPOutputStream gzipOut = new GZIPOutputStream(captionBytes);
				captionTrack.writeTo(mp4Mode ? Captions.Format.webvtt : Captions.Format.som, gzipOut);
				gzipOut.close();
				captions.add(captionBytes.toByteArray());
				totalBytes += captionBytes.size();
			}

			for(int k = 0; k < captions.size(); k++)
			{
				byte[] caption = (byte[])captions.get(k);
				uploader.upload(uploader.extraValues[k], new ByteArrayInputStream(caption), caption.length, "text/plain", sentBytes, totalBytes, true);
				sentBytes += caption.length;
			}

			for(int l = 0; l < previewUrls.length; l++)
			{
				uploader.upload(previewUrls[l], new ByteArrayInputStream((byte[])previews.get(l)), ((byte[])previews.get(l)).length, "image/jpeg", sentBytes, totalBytes, false);
				sentBytes += ((byte[])previews.get(l)).length;
			}

			FileInputStream fileIn = new FileInputStream(uploader.file);
			try
			{
				uploader.upload(uploader.url, fileIn, fileLength, mp4Mode ? "video/mp4" : null, sentBytes, totalBytes, false);
			}
			finally
			{
				fileIn.close();
			}
			// If the uploader's running flag has been cleared, the result is false even though
			// every upload returned.
			success = uploader.running;
		}
		catch(Exception e)
		{
			ErrorReporter.report(e);
			Log.error(e);
		}
		finally
		{
			// Runs on every path; any exception leaves the success false.
			uploader.modeListener.setEnabled(success);
		}
	}

}
