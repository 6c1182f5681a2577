package com.lorromex.common;

/** Follows a job that runs along a time line: its position in ms, then its end. */
public interface ProgressListener2
{
	void onProgress(long position);

	void onDone(boolean flag);
}
