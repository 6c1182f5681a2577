package com.lorromex.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Named commands of the open screen, run by name (e.g. from a display action). */
public class CommandRegistry
{
	private static final Map<String, Runnable> commands = new ConcurrentHashMap<String, Runnable>();

	public static void register(String name, Runnable command)
	{
		commands.put(name, command);
	}

	public static void unregister(String name)
	{
		commands.remove(name);
	}

	/** Runs the command of this name; false when there is none. */
	public static boolean run(String name)
	{
		Runnable command = commands.get(name);
		if (command == null)
			return false;
		command.run();
		return true;
	}
}
