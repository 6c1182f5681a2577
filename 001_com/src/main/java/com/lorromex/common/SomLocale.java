package com.lorromex.common;

import java.util.Locale;

/** The language the user chose, kept for the next start. */
public class SomLocale
{
	private static final String STORE = "locale";
	private static final String KEY = "locale";

	/** Keeps the choice, e.g. "en_us"; it applies from the next start. */
	public static void setDefaultLocale(String code)
	{
		StateStore store = StateStore.open(STORE);
		store.put(KEY, code);
		store.save();
	}

	/**
	 * "en_us" or "en-US" to a locale; null gives the kept choice, else the system's default.
	 */
	public static Locale parseLocale(String code)
	{
		if (code == null)
		{
			try
			{
				code = (String) StateStore.open(STORE).get(KEY);
			}
			catch (RuntimeException e)
			{
				Logger3.warn("No stored locale: " + e);
			}
			if (code == null)
				return Locale.getDefault();
		}
		String[] parts = code.trim().split("[_\\-/]");
		if (parts.length >= 2)
			return new Locale(parts[0].toLowerCase(), parts[1].toUpperCase());
		return new Locale(parts[0].toLowerCase());
	}
}
