package com.lorromex.common;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * The program's logger. Lines go to the console (info and above) and to rotating files
 * "<app>.log.N" in a folder under the system temp folder, which writeTo hands on (e.g. for
 * feedback reports). Log, Logger, Log2, AppLog and DebugLog are other names for it.
 */
public class Logger3
{
	private static final java.util.logging.Logger LOG = java.util.logging.Logger.getLogger("com.lorromex");
	private static String appName = "app";
	private static FileHandler fileHandler;
	private static File logDir;
	private static String lastError;

	static
	{
		LOG.setLevel(Level.ALL);
	}

	protected Logger3()
	{
	}

	public static synchronized void init(String name)
	{
		appName = name;
		if (fileHandler != null)
		{
			LOG.removeHandler(fileHandler);
			fileHandler.close();
			fileHandler = null;
		}
		openFile();
	}

	public static void init()
	{
		init(appName);
	}

	public static void setAppName(String name)
	{
		init(name);
	}

	private static synchronized void openFile()
	{
		if (fileHandler != null)
			return;
		try
		{
			logDir = new File(System.getProperty("java.io.tmpdir"), appName + "-logs");
			logDir.mkdirs();
			fileHandler = new FileHandler(new File(logDir, appName + ".log").getPath().replace("%", "%%") + ".%g", 2000000, 3, true);
			fileHandler.setLevel(Level.ALL);
			fileHandler.setFormatter(new Formatter()
			{
				public String format(LogRecord record)
				{
					StringBuilder line = new StringBuilder();
					line.append(String.format("%1$tF %1$tT.%1$tL ", new Date(record.getMillis())));
					line.append(record.getLevel()).append(' ').append(Thread.currentThread().getName()).append(": ");
					line.append(record.getMessage()).append(System.lineSeparator());
					if (record.getThrown() != null)
						line.append(stackTrace(record.getThrown()));
					return line.toString();
				}
			});
			LOG.addHandler(fileHandler);
		}
		catch (IOException | RuntimeException e)
		{
			LOG.log(Level.WARNING, "Failed to open log file in: " + logDir, e);
		}
	}

	private static void write(Level level, Object message, Throwable t)
	{
		if (fileHandler == null)
			openFile();
		String text = String.valueOf(message);
		if (level == Level.SEVERE)
			lastError = (t == null) ? text : text + System.lineSeparator() + stackTrace(t);
		LOG.log(level, text, t);
	}

	private static String format(String format, Object... args)
	{
		if (args == null || args.length == 0)
			return format;
		try
		{
			return String.format(format, args);
		}
		catch (RuntimeException e)
		{
			return format + " " + Arrays.toString(args);
		}
	}

	private static String stackTrace(Throwable t)
	{
		StringWriter out = new StringWriter();
		t.printStackTrace(new PrintWriter(out));
		return out.toString();
	}

	/** Writes every log file of this app, oldest first. */
	public static synchronized void writeTo(OutputStream out) throws IOException
	{
		if (fileHandler != null)
			fileHandler.flush();
		if (logDir == null)
			return;
		File[] files = logDir.listFiles(new LogFileFilter());
		if (files == null)
			return;
		Arrays.sort(files, (a, b) -> b.getName().compareTo(a.getName()));
		for (File f : files)
		{
			if (f.getName().startsWith(appName + ".log"))
				Files.copy(f.toPath(), out);
		}
		out.flush();
	}

	public static String getLastError()
	{
		return lastError;
	}

	// info

	public static void info(Object message)
	{
		write(Level.INFO, message, null);
	}

	public static void info(String format, Object... args)
	{
		write(Level.INFO, format(format, args), null);
	}

	public static void infof(String format, Object... args)
	{
		info(format, args);
	}

	public static void infoFormat(String format, Object... args)
	{
		info(format, args);
	}

	public static void logInfo(Object message)
	{
		info(message);
	}

	public static void log(Object message)
	{
		info(message);
	}

	public static void logf(String format, Object... args)
	{
		info(format, args);
	}

	// debug

	public static void debug(Object message)
	{
		write(Level.FINE, message, null);
	}

	public static void debug(String format, Object... args)
	{
		write(Level.FINE, format(format, args), null);
	}

	public static void logDebug(Object message)
	{
		debug(message);
	}

	// warn

	public static void warn(Object message)
	{
		write(Level.WARNING, message, null);
	}

	public static void warn(String format, Object... args)
	{
		write(Level.WARNING, format(format, args), null);
	}

	public static void warn(String message, Throwable t)
	{
		write(Level.WARNING, message, t);
	}

	public static void warning(Object message)
	{
		warn(message);
	}

	public static void logWarning(Object message)
	{
		warn(message);
	}

	// error

	public static void error(Object message)
	{
		write(Level.SEVERE, message, null);
	}

	public static void error(Throwable t)
	{
		write(Level.SEVERE, t.toString(), t);
	}

	public static void error(String message, Throwable t)
	{
		write(Level.SEVERE, message, t);
	}

	public static void error(Throwable t, String format, Object... args)
	{
		write(Level.SEVERE, format(format, args), t);
	}

	public static void errorf(Throwable t, String format, Object... args)
	{
		error(t, format, args);
	}

	public static void errorWithMessage(Throwable t, String message)
	{
		error(message, t);
	}

	public static void errorTrace(Throwable t)
	{
		error(t);
	}

	public static void logError(String message)
	{
		error(message);
	}

	public static void logError(Throwable t)
	{
		error(t);
	}

	public static void logError(String message, Throwable t)
	{
		error(message, t);
	}

	public static void logError(Throwable t, String format, Object... args)
	{
		error(t, format, args);
	}

	public static void exception(Throwable t)
	{
		error(t);
	}

	public static void exception(Throwable t, String format, Object... args)
	{
		error(t, format, args);
	}

	public static void logException(Throwable t)
	{
		error(t);
	}

	public static void logException(Throwable t, String message)
	{
		error(message, t);
	}

	public static void logException(String message, Throwable t)
	{
		error(message, t);
	}

	public static void logExceptionWithMessage(String message, Throwable t)
	{
		error(message, t);
	}

	public static void handleException(Throwable t)
	{
		error(t);
	}

	public static void handleExceptionMessage(Throwable t, String format, Object... args)
	{
		error(t, format, args);
	}

	public static void fine(Object message)
	{
		debug(message);
	}

	public static void fail(String message, Throwable t)
	{
		error(message, t);
	}

	/** A failure that the program gets over. */
	public static void warnExceptionButContinue(Throwable t)
	{
		write(Level.WARNING, t.toString(), t);
	}

	public static void fatal(String format, Object... args)
	{
		String text;
		try
		{
			text = String.format(format, args);
		}
		catch (RuntimeException e)
		{
			text = format;
		}
		write(Level.SEVERE, text, null);
	}
}
