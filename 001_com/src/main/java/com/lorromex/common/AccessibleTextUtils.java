package com.lorromex.common;

/** Text for screen readers and plain dialogs, made from the HTML the program shows. */
public class AccessibleTextUtils
{
	/**
	 * HTML to plain text: line breaks and block ends become new lines, other tags go, and the
	 * common entities become their characters.
	 */
	public static String toPlainText(String html)
	{
		if (html == null)
			return "";
		String text = html.replaceAll("(?i)<br\\s*/?>|</(p|div|li|tr|h[1-6])>", "\n");
		text = text.replaceAll("(?s)<!--.*?-->", "");
		text = text.replaceAll("(?s)<[^>]*>", "");
		text = text.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&#39;", "'").replace("&apos;", "'").replace("&amp;", "&");
		return text;
	}

	/** Plain text on one line, with single spaces. */
	public static String normalize(String html)
	{
		if (html == null)
			return null;
		return toPlainText(html).replaceAll("\\s+", " ").trim();
	}

	public static String toAccessibleText(String html) { return normalize(html); }
	public static String extractText(String html) { return normalize(html); }

	/** Plain text that keeps its lines, for a message dialog. */
	public static String formatMessage(String html)
	{
		if (html == null)
			return "";
		StringBuilder sb = new StringBuilder();
		for (String line : toPlainText(html).split("\n"))
		{
			String l = line.replaceAll("[ \\t\\x0B\\f\\r]+", " ").trim();
			if (!l.isEmpty())
			{
				if (sb.length() > 0)
					sb.append('\n');
				sb.append(l);
			}
		}
		return sb.toString();
	}
}
