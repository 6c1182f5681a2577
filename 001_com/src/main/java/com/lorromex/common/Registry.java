package com.lorromex.common;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the Windows registry through the system's "reg query". Hives are given by their handle:
 * 0x80000001 is HKEY_CURRENT_USER, 0x80000002 HKEY_LOCAL_MACHINE. A missing key or value, or a
 * failed query, gives null (or no sub keys).
 */
public class Registry
{
	private static String hive(int hive)
	{
		switch (hive)
		{
			case 0x80000000:
				return "HKCR";
			case 0x80000001:
				return "HKCU";
			case 0x80000002:
				return "HKLM";
			case 0x80000003:
				return "HKU";
			default:
				throw new IllegalArgumentException("Unknown hive: " + Integer.toHexString(hive));
		}
	}

	private static List<String> query(String... args)
	{
		List<String> lines = new ArrayList<String>();
		try
		{
			Process p = new ProcessBuilder(args).redirectErrorStream(true).start();
			try (BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream())))
			{
				String line;
				while ((line = in.readLine()) != null)
					lines.add(line);
			}
			if (p.waitFor() != 0)
				return new ArrayList<String>();
		}
		catch (Exception e)
		{
			Logger3.warn("Failed to read registry: " + String.join(" ", args), e);
			return new ArrayList<String>();
		}
		return lines;
	}

	/** The text of value in key ("" is the key's default value). */
	public static String readString(int hive, String key, String value) throws IllegalAccessException, InvocationTargetException
	{
		String full = hive(hive) + "\\" + key;
		List<String> lines = value.isEmpty() ? query("reg", "query", full, "/ve") : query("reg", "query", full, "/v", value);
		for (String line : lines)
		{
			String t = line.trim();
			int type = t.indexOf("REG_");
			if (type <= 0)
				continue;
			int space = t.indexOf(' ', type);
			return space == -1 ? "" : t.substring(space).trim();
		}
		return null;
	}

	public static String readValue(int hive, String key, String value) throws IllegalAccessException, InvocationTargetException
	{
		return readString(hive, key, value);
	}

	/** Names of the sub keys of key. */
	public static List<String> readSubKeys(int hive, String key) throws IllegalAccessException, InvocationTargetException
	{
		String full = hive(hive) + "\\" + key;
		List<String> result = new ArrayList<String>();
		for (String line : query("reg", "query", full))
		{
			String t = line.trim();
			if (t.regionMatches(true, 0, full + "\\", 0, full.length() + 1))
				result.add(t.substring(full.length() + 1));
		}
		return result;
	}

	/** Sets value in key (made if missing) to the text. */
	public static void writeValue(int hive, String key, String value, String text) throws IllegalAccessException, InvocationTargetException
	{
		run("reg", "add", hive(hive) + "\\" + key, "/v", value, "/t", "REG_SZ", "/d", text, "/f");
	}

	public static void deleteValue(int hive, String key, String value) throws IllegalAccessException, InvocationTargetException
	{
		run("reg", "delete", hive(hive) + "\\" + key, "/v", value, "/f");
	}

	private static void run(String... args)
	{
		try
		{
			Process p = new ProcessBuilder(args).redirectErrorStream(true).start();
			p.getInputStream().readAllBytes();
			if (p.waitFor() != 0)
				Logger3.warn("Registry change failed: " + String.join(" ", args));
		}
		catch (Exception e)
		{
			Logger3.warn("Failed to change registry: " + String.join(" ", args), e);
		}
	}
}
