package com.lorromex.common;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Whether another app of this program runs, by the pid file it wrote (see PidFileWriter). */
public class RunningApps
{
	public static boolean isRunning(String name)
	{
		File pidFile;
		try
		{
			pidFile = AppDirectories.getInstance().getFile(name.toLowerCase(), "_pid");
		}
		catch (RuntimeException e)
		{
			return false;
		}
		if (!pidFile.exists())
			return false;
		try
		{
			long pid = Long.parseLong(new String(Files.readAllBytes(pidFile.toPath()), StandardCharsets.UTF_8).trim());
			return ProcessHandle.of(pid).map(ProcessHandle::isAlive).orElse(false);
		}
		catch (Exception e)
		{
			Logger3.warn("Failed to read pid file: " + pidFile, e);
			return false;
		}
	}
}
