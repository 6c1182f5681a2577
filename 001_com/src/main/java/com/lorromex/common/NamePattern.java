package com.lorromex.common;

import java.util.regex.Pattern;

/** A name pattern where "*" stands for any text, e.g. "*editstyle*". */
public class NamePattern implements StringMatcher
{
	private final Pattern pattern;

	public NamePattern(String glob)
	{
		StringBuilder regex = new StringBuilder();
		String[] parts = glob.split("\\*", -1);
		for (int i = 0; i < parts.length; i++)
		{
			if (i > 0)
				regex.append(".*");
			regex.append(Pattern.quote(parts[i]));
		}
		pattern = Pattern.compile(regex.toString());
	}

	public boolean matches(String name)
	{
		return name != null && pattern.matcher(name).matches();
	}
}
