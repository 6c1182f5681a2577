/*
 * Keeps a frame's size and duration in a StateStore named after the frame plus ".backup" in its
 * TmpDir. addBackupEntry fills the store from FrameReader2 and queues it for upload as a
 * BackupEntry. hasValidBackup and readBackup read the same two keys back.
 */
package com.lorromex;

import com.lorromex.common.Logger3;
import com.lorromex.common.StateStore;
import com.lorromex.common.TmpDir;

import java.awt.Dimension;
import java.io.File;
import java.util.List;

public class BackupState
	{
	private StateStore store;
	private File file;

	BackupState(TmpDir frameTmp, String frameName)
		{
		String name = frameName + ".backup";
		store = new StateStore(frameTmp, name);
		file = StateStore.fileFor(frameTmp, name);
		}

	boolean hasValidBackup()
		{
		// A missing frame size or a 0 by 0 size means no usable backup; readBackup reads the same
		// keys without this check.
		Dimension frameSize = (Dimension) store.get("frameSize");
		if (frameSize == null)
			return false;

		if (frameSize.equals(new Dimension(0, 0)) == false)
			return true;
		else
			{
			Logger3.warn("Ignoring backup state since frameSize is 0! (file: " + getBackupFile() + ")");
			return false;
			}
		}

	FrameStats readBackup()
		{
		FrameStats stats = new FrameStats();

		stats.frameSize = (Dimension) store.get("frameSize");
		// Cast to Long, so a store without frameDuration yields null here.
		stats.durationMS = (Long) store.get("frameDuration");

		return stats;
		}

	private File getBackupFile()
		{
		return file;
		}

	final StateStore getStore()
		{
		return store;
		}

	private void writeBackup(FrameStats stats)
		{
		store.put("frameSize", stats.frameSize);
		store.put("frameDuration", stats.durationMS);
		}

	public static void addBackupEntry(TmpDir tmpDir, String name, List putRequests)
		{
		BackupState backup = new BackupState(tmpDir, name);
		backup.writeBackup(FrameReader2.getDurationInfo(tmpDir, name));

		putRequests.add(new BackupEntry(backup.getBackupFile().getName(), backup));
		}
	}
