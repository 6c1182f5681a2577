/*
 * Listens to one upload attempt for an UploadTask. It forwards progress, reports success or
 * failure to the task's status reporter, and then wakes the task waiting in run. A failure may
 * start another upload with a new listener while attempts remain below maxAttempts.
 */
package com.lorromex.capture.tasks;

import com.lorromex.capture.UploadListener;
import com.lorromex.common.Logger;

class UploadRetryListener implements UploadListener
{
	private int attempts;
	private int maxAttempts;
	final UploadTask owner;

	public UploadRetryListener(UploadTask owner)
	{
		this.owner = owner;
		attempts = 0;
		// With both counters at 0 here, the retry branch is skipped, and a failure is reported at
		// once.
		maxAttempts = 0;
	}

	public void onProgress(int percent)
	{
		// 100 is held back here and sent only on success, together with completion.
		if (percent != 100)
		{
			owner.errorHandler.onProgress("uploading", percent);
		}
	}

	public void onUploadFinished(boolean success, String message, int errorNumber)
	{
		if (!success)
		{
			if (attempts < maxAttempts)
			{
				attempts++;
				try
				{
					Logger.info((Object) "Starting another upload attempt...");
					owner.recorder.upload(owner.url, owner.title, owner.encoder.getFile(),
							new UploadRetryListener(owner));
					return;
				}
				catch (Exception e)
				{
					Logger.info((Object) "Upload failed to start another try.");
					Logger.error(e);
				}
			}
			// The failure reports "-1" together with the error number.
			owner.errorHandler.onFailure(new String[]{"-1", String.valueOf(errorNumber)});
		}
		else
		{
			owner.errorHandler.onProgress("uploading", 100);
			// The server message is trimmed before it is passed on.
			owner.errorHandler.onComplete(message.trim());
		}

		// Runs on both success and failure; it sets done and wakes UploadTask.run, which waits on
		// the task's monitor.
		synchronized (owner)
		{
			owner.done = true;
			owner.notify();
		}
	}
}
