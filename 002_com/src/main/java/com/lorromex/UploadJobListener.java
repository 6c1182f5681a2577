package com.lorromex;

import com.lorromex.common.ErrorStore;
import com.lorromex.common.Log;

/**
 * Sends upload progress to JavaScript and restarts a failed upload up to three times.
 */
class UploadJobListener
	implements ModeListener
{

	private int retries;
	int lastPercent;
	final UploadJob context;

	UploadJobListener(UploadJob uploadJob)
	{
		context = uploadJob;
		retries = 0;
		lastPercent = -1;
	}

	public void setLevel(int i)
	{
		// 100 is left for setEnabled; repeated percentages are not sent.
		if(i != 100 && i != lastPercent)
		{
			context.applet.callJs(context.title, new String[] {
				String.valueOf(i)
			});
			lastPercent = i;
		}
	}

	public void setEnabled(boolean success)
	{
		context.progress.setUploadTime(System.currentTimeMillis() - context.endTime);
		context.progress.setSuccess(success);
		if(!success)
		{
			// Retries reuse this listener, so the counter spans attempts. A restart that starts
			// returns without finishing progress.
			if(context.applet.m_upload != null && retries < 3)
			{
				retries++;
				try
				{
					Log.info("Starting another upload attempt...");
					context.applet.m_upload.start(context.channelId, context.session, context.shareable, context.encodeWidth, context.outputFile, this);
					return;
				}
				catch(Exception exception)
				{
					Log.info("Upload failed to start another try.");
					Log.error(exception);
				}
			}
			context.progress.setError(ErrorStore.getError());
			// -1 tells the page the upload failed.
			context.applet.callJs(context.title, new String[] {
				String.valueOf(-1)
			});
		} else
		{
			context.applet.callJs(context.title, new String[] {
				String.valueOf(100)
			});
		}
		context.progress.post();
	}

}
