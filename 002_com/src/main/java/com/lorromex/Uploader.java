/*
 * Holds one upload job and runs it on a separate thread. start stores the name, priority,
 * metadata, file and listener, marks the job running and launches the worker with this object.
 * cancel clears the running flag, interrupts the worker and waits for it to end; when nothing is
 * running, it returns at once.
 */
package com.lorromex;

import java.io.File;
import java.util.List;

import com.lorromex.common.ThreadUtils;

public class Uploader
{

	String title;
	String remoteName;
	int priority;
	ModeListener listener;
	private Thread worker;
	File file;
	CaptureMetadata options;
	boolean running;
	int attempts;
	List parts;

	public Uploader()
	{
		running = false;
	}

	public String getTitle()
	{
		return title;
	}

	/** The Drive folder the upload goes into. */
	RemoteFolder folder;

	public void setFolder(GoogleDocsFolder folder)
	{
		// Only the folder's self URL, parent URL and title are copied.
		this.folder = new RemoteFolder(folder.getSelfUrl(), folder.getParentUrl(), folder.getTitle());
	}

	public void setParts(List list)
	{
		parts = list;
	}

	public void start(String s, int i, CaptureMetadata captureMetadata, File uploadFile, ModeListener modeListener)
	{
		remoteName = s;
		priority = i;
		listener = modeListener;
		running = true;
		file = uploadFile;
		listener = modeListener;
		options = captureMetadata;
		worker = new GoogleDocsUploadThread(this);
		worker.start();
	}

	public void cancel()
	{
		if(!running)
		{
			return;
		} else
		{
			running = false;
			worker.interrupt();
			ThreadUtils.awaitThread(worker, "Upload");
			return;
		}
	}
}
