/*
 * Formats each message with the prefix and current fields, then passes it to the matching Logger3
 * method.
 */
package com.lorromex.common;

//Logs messages with a prefix and optional "name:value" fields
public class Logger2 
{
	private String prefix = "";
	private String fields = "";
	
	public Logger2()
	{
	}
	
	public Logger2(String prefix)
	{
		this.prefix = prefix;
	}
	
	public void setPrefix(String prefix)
	{
		this.prefix = prefix;
	}
	
	public Logger2 addField(String field, Object value)
	{
		if (this.fields.length() > 0)
			this.fields += " ";
		// Fields accumulate in call order, e.g. addField("id",7) then addField("n",2) gives "id:7
		// n:2"; returns this for chaining.
		this.fields += field + ":" + value;
		return this;
	}
	
	public Logger2 setField(String field, Object value)
	{
		// Drops every earlier field and keeps only this one.
		this.fields = field + ":" + value;
		return this;
	}
	
	public void info(Object text)
	{
		// text must not be null, since toString() is called on it.
		Logger3.info((Object)format(text.toString()));
	}
	
	public void debug(Object text)
	{
		Logger3.debug(format(text.toString()));
	}

	/** Logs a named value, e.g. "realFile: /tmp/x". */
	public void logValue(String name, String value)
	{
		Logger3.info((Object)format(name + ": " + value));
	}

	/** Info with a value appended, e.g. "processing: /tmp/x". */
	public void info(String text, Object value)
	{
		info((Object)(text + ": " + value));
	}

	public void warn(Object text)
	{
		Logger3.warn(format(text.toString()));
	}
	
	public void error(String text, Throwable e)
	{
		Logger3.error(format(text), e);
	}

	public void error(Object text)
	{
		Logger3.error((Object)format(text.toString()));
	}

	public void log(Object text)
	{
		Logger3.log(format(text.toString()));
	}

	public void log(String text, Throwable e)
	{
		Logger3.logException(format(text), e);
	}

	public void logException(String text, Throwable e)
	{
		Logger3.logException(format(text), e);
	}
		
	private String format(String text)
	{
		// E.g. prefix "Sync", text "done", fields "id:7" gives "Sync done (id:7)"; with the
		// default empty prefix the result starts with a space.
		if (this.fields == null || this.fields.isEmpty())
			return this.prefix + " " + text;
		else
			return this.prefix + " " + text + " (" + this.fields + ")";
	}
}
