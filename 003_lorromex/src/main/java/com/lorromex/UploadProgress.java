package com.lorromex;

/**
 * The statistics of one upload, export or copy under the editor's names; close, send and finish
 * post them to the site's stats page.
 */
public class UploadProgress extends SessionStats
{
	public UploadProgress(String type)
	{
		super(type);
	}

	public UploadProgress(String id, String type)
	{
		super(null, id, type);
	}

	public void setDetail(String detail)
	{
		addMode(detail);
	}

	public void setInfo(String info)
	{
		addMode(info);
	}

	public void addFlag(String flag)
	{
		addMode(flag);
	}

	public void addTag(String tag)
	{
		addEvent(tag);
	}

	public void setEvents(java.util.List<String> events)
	{
		for (String event : events)
			addEvent(event);
	}

	public void setEncodeTime(long ms)
	{
		setEventTotal(ms);
	}

	public void setRenderTime(long ms)
	{
		setEventTotal(ms);
	}

	public void setUploaded(boolean uploaded)
	{
		addEvent(uploaded ? "uploaded" : "notUploaded");
	}

	public void finish(boolean success)
	{
		setSuccess(success);
	}

	public void fail(String error)
	{
		setSuccess(false);
		setError(error);
	}

	public void finish()
	{
		post();
	}

	public void send()
	{
		post();
	}

	/** Sends the stats once the result is known: in the background when cached, else at once. */
	public void setCached(boolean cached)
	{
		post(cached);
	}

	public void close()
	{
		post();
	}
}
