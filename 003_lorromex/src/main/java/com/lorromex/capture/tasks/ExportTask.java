/*
 * Exports a screencast to a video file and blocks the calling thread until the encoder ends. When
 * no path was given, a Save As dialog asks for one, and closing it without a choice calls
 * onCancel. An existing file at the path is deleted first, and failing to delete it calls onError.
 * The output size is capped to maxWidth while keeping its aspect ratio. Encoding then starts with
 * an ExportEncodeListener, which sets encoderDone and wakes this task; an interrupt while waiting
 * closes the encoder instead.
 */
package com.lorromex.capture.tasks;

import com.lorromex.common.Logger;
import com.lorromex.capture.tasks.TaskCallback;
import com.lorromex.encoder.VideoEncoder;

import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;

public class ExportTask implements Runnable
{
	private String name;
	private String path;
	private VideoEncoder encoder;
	/**
	 * Gets onCancel or onError from this task; package-visible for use outside this class.
	 */
	TaskCallback listener;
	private Dimension size;
	long durationMs;
	private Integer maxWidth;
	/** Set by ExportEncodeListener, under this task's lock, once the encoder has ended. */
	boolean encoderDone;

	public ExportTask(String name, String path, long durationMS, Dimension outputSize, Integer maxWidth,
			VideoEncoder encoder, TaskCallback listener)
	{
		this.name = name;
		this.path = path;
		this.durationMs = durationMS;
		this.size = outputSize;
		this.maxWidth = maxWidth;
		this.encoder = encoder;
		this.listener = listener;
	}

	public void run()
	{
		if (path == null)
		{
			Frame frame = new Frame();
			FileDialog fileDialog = null;
			try
			{
				// Mode 1 is FileDialog.SAVE; the dialog is modal, so setVisible returns only once
				// the user is done.
				fileDialog = new FileDialog(frame, "Save As...", 1);
				fileDialog.setAlwaysOnTop(true);
				fileDialog.setVisible(true);
			}
			finally
			{
				// The dialogs are disposed even if showing fails; the chosen directory and file
				// are read afterwards.
				if (null != fileDialog)
				{
					fileDialog.dispose();
				}
				frame.dispose();
			}
			// A null directory or file means the dialog was closed without a choice.
			if (fileDialog.getDirectory() == null || fileDialog.getFile() == null)
			{
				listener.onCancel();
				return;
			}
			path = fileDialog.getDirectory() + fileDialog.getFile();
		}
		Logger.info((Object) ("Save as path:" + path));
		File exportFile = new File(path);
		if (exportFile.exists())
		{
			Logger.info((Object) ("Removing existing file at export path: " + path));
			if (!exportFile.delete())
			{
				Logger.info((Object) ("Exisitng file at path failed to delete: " + path));
				listener.onError("File already exists: " + path);
				return;
			}
		}
		Dimension scaledSize = size;
		// Width is capped at maxWidth and height is scaled by the same ratio but never raised.
		// 1920x1080 with 1280 gives 1280x720; 800x600 with 1280 stays 800x600, since min(600, 960)
		// is 600.
		if (maxWidth != null)
		{
			scaledSize = new Dimension((int) Math.min(scaledSize.getWidth(), maxWidth.intValue()),
					(int) Math.min(scaledSize.getHeight(),
							scaledSize.getHeight() * ((double) maxWidth.intValue() / scaledSize.getWidth())));
		}
		encoder.setOutputPath(path);
		encoder.encode(name, durationMs, scaledSize, new ExportEncodeListener(this));
		try
		{
			synchronized (this)
			{
				// The loop guards against wakeups that come before encoderDone is set.
				while (!encoderDone)
				{
					this.wait();
				}
			}
		}
		catch (InterruptedException e)
		{
			Logger.info((Object) "Interrupted while waiting for encoder so stopping.");
			// An interrupt stops the wait and closes the encoder, and run returns without any
			// listener call.
			encoder.close();
		}
	}
}
