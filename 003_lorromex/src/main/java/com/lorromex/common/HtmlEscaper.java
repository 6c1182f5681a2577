package com.lorromex.common;

/** Text made safe to place in HTML (see FormUtils.escapeHtml). */
public class HtmlEscaper
{
	public static String escape(String text)
	{
		return FormUtils.escapeHtml(text);
	}
}
