package com.lorromex.common;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A program started as soon as the command is made: a command line (split at spaces outside
 * double quotes, or handed to the system shell) or a list of arguments, in a folder. Its error
 * output is merged into its output; run and its other names log that output and wait for the end.
 */
public class ShellCommand
{
	private final String description;
	private final Process process;
	private final List<String> ignored = new ArrayList<String>();
	/** Set by the encoder's form: the output belongs to the caller and is not logged here. */
	private boolean outputTaken;
	private ResultCallback resultCallback;
	private Runnable finishTask;

	public ShellCommand(String command)
	{
		this(command, null, false);
	}

	/** useShell: the system shell runs the line (cmd /c or /bin/sh -c). */
	public ShellCommand(String command, File dir, boolean useShell)
	{
		this(useShell ? shellArgs(command) : split(command), dir, command);
	}

	/** As the three-argument form; the output is read by the caller (runForOutput) either way. */
	public ShellCommand(String command, File dir, boolean useShell, boolean quiet, boolean captureOutput)
	{
		this(command, dir, useShell);
	}

	/**
	 * The encoder's form: the output (getVideoOutput) and input (getStdin) are the caller's. With
	 * separateErrors the error output is the caller's too (getAudioOutput); otherwise a thread
	 * reads it, hands each line to the result callback and logs it when logged is set.
	 */
	public ShellCommand(String command, File dir, boolean logged, boolean separateErrors)
	{
		this(split(command), dir, command, null, false);
		outputTaken = true;
		if (!separateErrors)
			readErrors(logged);
	}

	private void readErrors(final boolean logged)
	{
		Thread reader = new Thread(new Runnable() {
			public void run() {
				try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getErrorStream())))
				{
					String line;
					while ((line = in.readLine()) != null)
					{
						if (resultCallback != null)
							resultCallback.onResult(line);
						if (logged && !isIgnored(line))
							Logger3.info(description + ": " + line);
					}
				}
				catch (IOException e)
				{
					Logger3.warn("Failed to read errors of: " + description, e);
				}
			}
		}, "ShellCommand errors");
		reader.setDaemon(true);
		reader.start();
	}

	/** Hears each line of the error output the command reads itself. */
	public void setResultCallback(ResultCallback callback)
	{
		resultCallback = callback;
	}

	/** Runs once the program has ended, before runAndWait returns. */
	public void setFinishTask(Runnable task)
	{
		finishTask = task;
	}

	public InputStream getVideoOutput()
	{
		return process.getInputStream();
	}

	public InputStream getAudioOutput()
	{
		return process.getErrorStream();
	}

	public OutputStream getStdin()
	{
		return process.getOutputStream();
	}

	/** env: "NAME=value" entries added to this process's environment (null: none). */
	public ShellCommand(String[] args, File dir, String[] env)
	{
		this(args, dir, String.join(" ", args), env);
	}

	private ShellCommand(String[] args, File dir, String description)
	{
		this(args, dir, description, null);
	}

	private ShellCommand(String[] args, File dir, String description, String[] env)
	{
		this(args, dir, description, env, true);
	}

	private ShellCommand(String[] args, File dir, String description, String[] env, boolean mergeErrors)
	{
		this.description = description;
		ProcessBuilder builder = new ProcessBuilder(args);
		if (dir != null)
			builder.directory(dir);
		if (env != null)
			for (String entry : env)
			{
				int eq = entry.indexOf('=');
				if (eq > 0)
					builder.environment().put(entry.substring(0, eq), entry.substring(eq + 1));
			}
		builder.redirectErrorStream(mergeErrors);
		Logger3.info("Running: " + description + (dir == null ? "" : " (in: " + dir + ")"));
		try
		{
			process = builder.start();
		}
		catch (IOException e)
		{
			throw new RuntimeException("Failed to run: " + description, e);
		}
	}

	private static String[] shellArgs(String command)
	{
		if (PlatformUtils.isWindows())
			return new String[] { "cmd", "/c", command };
		return new String[] { "/bin/sh", "-c", command };
	}

	/** Splits at spaces outside double quotes; the quotes go, a backslash keeps the next quote. */
	static String[] split(String command)
	{
		List<String> args = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();
		boolean inQuotes = false;
		boolean hasArg = false;
		for (int i = 0; i < command.length(); i++)
		{
			char c = command.charAt(i);
			if (c == '\\' && inQuotes && i + 1 < command.length() && command.charAt(i + 1) == '"')
			{
				cur.append('"');
				i++;
			}
			else if (c == '"')
			{
				inQuotes = !inQuotes;
				hasArg = true;
			}
			else if (Character.isWhitespace(c) && !inQuotes)
			{
				if (hasArg || cur.length() > 0)
					args.add(cur.toString());
				cur.setLength(0);
				hasArg = false;
			}
			else
				cur.append(c);
		}
		if (hasArg || cur.length() > 0)
			args.add(cur.toString());
		return args.toArray(new String[0]);
	}

	/** The text in double quotes, its own quotes escaped, so that it stays one argument. */
	public static String quote(String text)
	{
		return "\"" + text.replace("\"", "\\\"") + "\"";
	}

	public static String quotePath(String path) { return quote(path); }
	public static String escape(String path) { return quote(path); }

	/** Output lines containing text are not logged. */
	public void ignoreOutput(String text)
	{
		ignored.add(text);
	}

	public void log(String ignoredText) { ignoreOutput(ignoredText); }

	public Process start()
	{
		return process;
	}

	/** The program's output (with its errors), for the caller to read instead of the log. */
	public InputStream getOutput()
	{
		return process.getInputStream();
	}

	public InputStream runForOutput() { return getOutput(); }

	/** The program's input, for the caller to write commands to; fails once the program has ended. */
	public OutputStream getOutputStream() throws IOException
	{
		if (!process.isAlive())
			throw new IOException("Program has ended: " + description);
		return process.getOutputStream();
	}

	/** The program's output, as getOutput. */
	public InputStream getInputStream()
	{
		return getOutput();
	}

	private boolean isIgnored(String line)
	{
		for (String text : ignored)
			if (line.contains(text))
				return true;
		return false;
	}

	/** Logs the output until the program ends and returns its exit code. */
	public int runAndWait() throws InterruptedException
	{
		if (outputTaken)
		{
			int code = process.waitFor();
			if (finishTask != null)
				finishTask.run();
			return code;
		}
		try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream())))
		{
			String line;
			lines:
			while ((line = in.readLine()) != null)
			{
				for (String text : ignored)
					if (line.contains(text))
						continue lines;
				Logger3.info(description + ": " + line);
			}
		}
		catch (IOException e)
		{
			Logger3.warn("Failed to read output of: " + description, e);
		}
		int code = process.waitFor();
		if (code != 0)
			Logger3.warn("Exit code " + code + " from: " + description);
		return code;
	}

	public int waitFor() throws InterruptedException { return runAndWait(); }

	/** As runAndWait; an interrupt stops the program. */
	public int run()
	{
		try
		{
			return runAndWait();
		}
		catch (InterruptedException e)
		{
			cancel();
			Thread.currentThread().interrupt();
			return -1;
		}
	}

	public int execute() { return run(); }

	public void cancel()
	{
		process.destroy();
	}

	@Override
	public String toString()
	{
		return description;
	}
}
