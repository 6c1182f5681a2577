/*
 * Starts Dropbox authentication, passing itself wrapped in a PublishRunnableWrapper, and keeps the
 * ResultCallback it was built with.
 */
package com.lorromex.edit.publish;

import com.lorromex.common.ResultCallback;

class DropboxSaveRunnable implements Runnable
{
	DropboxSaveRunnable(Dropbox dropbox, ResultCallback cb)
	{
		this.dropbox = dropbox; this.callback = cb;
	}

	final ResultCallback callback;

	final Dropbox dropbox;

	@Override
	public void run()
	{
		dropbox.authenticate(new PublishRunnableWrapper(this));
	}
}
