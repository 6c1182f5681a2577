package com.lorromex.edit;

import com.lorromex.FileVideoUtils;
import com.lorromex.VideoInfo;
import com.lorromex.common.ImageLoader;
import com.lorromex.common.ResultCallback;
import com.lorromex.common.Supplier;
import com.lorromex.edit.display.RecentListDir;
import com.lorromex.editor.Alerts;

import java.awt.EventQueue;
import java.io.File;

/**
 * Inspects a chosen video file off the event thread. A playable video is remembered in the recent
 * list (when one is given) and handed to the callback as a FileVideoSource; any other file gets
 * an alert and the callback gets null.
 */
class ChooseVideoTask implements Runnable
{
	final VideoFileChooser owner;
	final File videoFile;
	final ResultCallback chooseCallback;
	final RecentListDir list;
	final RecentListDir.Entry.Type entryType;
	VideoInfo videoInfo;

	ChooseVideoTask(VideoFileChooser owner, File videoFile, ResultCallback chooseCallback, RecentListDir list,
		RecentListDir.Entry.Type entryType)
	{
		this.owner = owner;
		this.videoFile = videoFile;
		this.chooseCallback = chooseCallback;
		this.list = list;
		this.entryType = entryType;
	}

	public void run()
	{
		try
		{
			videoInfo = FileVideoUtils.readVideoInfo(videoFile);
		}
		catch (Exception e)
		{
			owner.logger.log("Failed to read video info: " + videoFile, e);
			videoInfo = null;
		}
		if (videoInfo == null || !FileVideoUtils.isSupportedVideo(videoInfo))
		{
			owner.logger.log("Unsupported video file: " + videoFile);
			Alerts.hideBlocking();
			Alerts.showAlertLater(owner.properties.getText("edit2.choosevideofile", "alert.unsupported"));
			EventQueue.invokeLater(new NullResultTask(chooseCallback));
			return;
		}
		if (list != null && entryType != null)
		{
			list.addEntry(entryType, videoFile.getPath(), new VideoThumbnailSupplier(videoFile));
		}
		EventQueue.invokeLater(new EditorReopenTask(this));
	}

	/**
	 * The thumbnail of the video, as the image loader's "video" provider draws it.
	 */
	static class VideoThumbnailSupplier implements Supplier
	{
		final File file;

		VideoThumbnailSupplier(File file)
		{
			this.file = file;
		}

		public Object get()
		{
			return ImageLoader.loadImage("video:" + file.getPath());
		}
	}

	/**
	 * Reports null to the callback.
	 */
	static class NullResultTask implements Runnable
	{
		final ResultCallback callback;

		NullResultTask(ResultCallback callback)
		{
			this.callback = callback;
		}

		public void run()
		{
			callback.onResult(null);
		}
	}
}
