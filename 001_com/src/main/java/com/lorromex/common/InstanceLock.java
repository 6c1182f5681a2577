package com.lorromex.common;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

/**
 * Keeps a second copy of an app from running: a lock on a file named after the app in the
 * system temp folder, held until released or the program ends.
 */
public class InstanceLock
{
	private final File file;
	private RandomAccessFile raf;
	private FileLock lock;

	public InstanceLock(String name)
	{
		this.file = new File(System.getProperty("java.io.tmpdir"), name.replaceAll("[^A-Za-z0-9._-]", "_") + ".lock");
	}

	/** True when this program now holds the lock; false when another one does. */
	public synchronized boolean tryLock()
	{
		if (lock != null)
			return true;
		try
		{
			raf = new RandomAccessFile(file, "rw");
			FileChannel channel = raf.getChannel();
			lock = channel.tryLock();
		}
		catch (IOException | OverlappingFileLockException e)
		{
			Logger3.warn("Failed to lock: " + file, e);
			lock = null;
		}
		if (lock == null)
			close();
		return lock != null;
	}

	public boolean acquire() { return tryLock(); }

	public synchronized void unlock()
	{
		if (lock != null)
		{
			try
			{
				lock.release();
			}
			catch (IOException e)
			{
				Logger3.warn("Failed to release lock: " + file, e);
			}
			lock = null;
		}
		close();
	}

	public void release() { unlock(); }

	private void close()
	{
		if (raf != null)
		{
			try
			{
				raf.close();
			}
			catch (IOException e)
			{
				Logger3.warn("Failed to close lock file: " + file, e);
			}
			raf = null;
		}
	}
}
