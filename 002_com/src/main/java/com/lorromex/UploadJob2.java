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

/**
 * Background upload run: caption tracks first, then preview images, then the main file. All three
 * go through the shared uploader, and the outcome always reaches the progress sink.
 */
class UploadJob2 extends Thread
{
	final S3Uploader uploader;

	UploadJob2(S3Uploader uploader1)
	{
		super();
		uploader = uploader1;
	}

	@Override
	public void run()
	{
		boolean flag = false;
		try
		{
			// Without a thumbnail, the frame at time 0 of the signer's path is used.
			if(uploader.thumbnail == null)
			{
				Frame2 frame2 = CaptureService.loadFrame(uploader.signer.getName(), 0L);
				uploader.thumbnail = (BufferedImage)frame2.getImage();
			}
			long l1 = uploader.file.length();
			// Total bytes reported with every upload: the file length plus each encoded preview's
			// and caption track's size.
			long l2 = l1;
			String as[] = uploader.dataValues;
			boolean flag1 = uploader.callback != null && uploader.callback.getEt() == 1;
			List list = new ArrayList();
			String as1[] = as;
			int i = as1.length;
			for(int j = 0; j < i; j++)
			{
				String s1 = as1[j];
				// Keeps only the text between "preview" and ".jpg", the target width. E.g.
				// "...preview320.jpg" gives 320; with a 1280x720 thumbnail the height becomes
				// 720*320/1280 = 180.
				String s = s1.replaceFirst(".*preview", "").replaceFirst("\\.jpg.*", "");
				Dimension dimension = new Dimension(uploader.thumbnail.getWidth(), uploader.thumbnail.getHeight());
				if(s.length() > 0)
					dimension = new Dimension(Integer.valueOf(s).intValue(), (dimension.height * Integer.valueOf(s).intValue()) / dimension.width);
				ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream(100000);
				Log.info((new StringBuilder()).append("Preparing upload for preview with dimension: ").append(dimension).toString());
				FrameWriter framewriter = new FrameWriter(bytearrayoutputstream, dimension, "jpeg");
				l2 += framewriter.writeRawFrame(uploader.thumbnail);
				list.add(bytearrayoutputstream.toByteArray());
				framewriter.close();
			}

			// Running count of bytes already sent, so each upload reports its progress from that
			// offset.
			long l3 = 0L;
			List list1 = new ArrayList();
			for(int k = 0; k < uploader.extraValues.length; k++)
			{
				CaptionTrack captiontrack = new CaptionTrack((String)uploader.metadata.get(k));
				ByteArrayOutputStream bytearrayoutputstream1 = new ByteArrayOutputStream();
				GZIPOutputStream gzipoutputstream = new GZIPOutputStream(bytearrayoutputstream1);
				// Mode 1 selects WebVTT captions here and the mp4 content type for the main file.
				captiontrack.writeTo(flag1 ? Captions.Format.webvtt : Captions.Format.som, gzipoutputstream);
				gzipoutputstream.close();
				list1.add(bytearrayoutputstream1.toByteArray());
				l2 += bytearrayoutputstream1.size();
			}

			for(int k = 0; k < list1.size(); k++)
			{
				byte[] abyte0 = (byte[])list1.get(k);
				uploader.upload(uploader.extraValues[k], new ByteArrayInputStream(abyte0), abyte0.length, "text/plain", l3, l2, true);
				l3 += abyte0.length;
			}

			for(int l = 0; l < as.length; l++)
			{
				uploader.upload(as[l], new ByteArrayInputStream((byte[])list.get(l)), ((byte[])list.get(l)).length, "image/jpeg", l3, l2, false);
				l3 += ((byte[])list.get(l)).length;
			}

			FileInputStream fileinputstream = new FileInputStream(uploader.file);
			try
			{
				uploader.upload(uploader.url, fileinputstream, l1, flag1 ? "video/mp4" : null, l3, l2, false);
			}
			finally
			{
				fileinputstream.close();
			}
			// Success requires the uploader to still be running after the last upload, so a
			// cancelled run counts as failed.
			flag = uploader.running;
		}
		catch(Exception exception1)
		{
			ErrorReporter.report(exception1);
			Log.error(exception1);
		}
		finally
		{
			// Runs on every path; any exception leaves the flag false.
			uploader.modeListener.setEnabled(flag);
		}
	}

}
