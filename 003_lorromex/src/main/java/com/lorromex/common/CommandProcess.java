/*
 * Starts an external process from a single command-line string and logs its error output on a
 * background thread. Arguments containing whitespace are protected by escapeArgument, and start2
 * restores them when splitting the line. The constructor launches the process at once, so the
 * caller then uses the stdin, stdout, wait and kill methods on the running process. Filter
 * patterns decide which error lines are logged, and they are checked while that thread reads.
 */
package com.lorromex.common;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class CommandProcess

{

  private String commandLine;

  private File workingDir;

  private boolean filterOutput;

  private String[] environment;

  /**
   * Package-visible so ErrorStreamRedirector can read the process's error stream.
   */
  Process process;

  private List filterPatterns = new ArrayList();



  /**
   * On Windows the argument is wrapped in double quotes first. Each whitespace character then
   * becomes the marker, so the tokenizer in start2 keeps the argument as one token. For example,
   * "my file" becomes "my-!SPACE!-file" and is restored to "my file" when launched. A tab is also
   * restored as a plain space.
   */
  public static String escapeArgument(String original) {

    if (Platform.isWindows())
    {

      original = "\"" + original + "\"";

    }

    return original.replaceAll("\\s", "-!SPACE!-");

  }



  public CommandProcess(String commandLine) throws IOException {

    this(commandLine, null, false);

  }



  public CommandProcess(String commandLine, File workingDir, boolean filterOutput) throws IOException {

    this.commandLine = commandLine;

    this.workingDir = workingDir;

    this.filterOutput = filterOutput;



    // This is a copy of the current environment as KEY=VALUE strings. Passing a non-null
    // environment to exec replaces the child's environment, so the copy keeps the child inheriting
    // everything.
    this.environment = new String[System.getenv().size()];

    int i = 0;

    for (Iterator it = System.getenv().entrySet().iterator(); it.hasNext();) {

      Map.Entry entry = (Map.Entry)it.next();

      this.environment[(i++)] = ((String)entry.getKey() + "=" + (String)entry.getValue());

    }



    // The process is already running when the constructor returns, so filters added later only
    // apply to lines read after they are added.
    start2();

  }



  public void addFilter(String pattern) {

    this.filterPatterns.add(pattern);

  }



  private void start2() throws IOException

  {

    long startTime = System.currentTimeMillis();



    Logger.debug((Object) new StringBuilder().append("Running command: ").append(this.commandLine).toString());

    // The tokenizer splits on whitespace, so the array size equals the number of tokens. Escaped
    // arguments contain no raw whitespace.
    StringTokenizer st = new StringTokenizer(this.commandLine);

    String[] args = new String[st.countTokens()];



    int i = 0;

    while (st.hasMoreTokens()) {

      String token = st.nextToken();

      token = token.replace("-!SPACE!-", " ");

      args[i] = token;

      i++;

    }



    Logger.debug((Object) new StringBuilder().append("Command parts: ").append(Arrays.toString(args)).append(" (len: ").append(args.length).append(")").toString());

    // A null workingDir makes the child use this process's working directory.
    this.process = Runtime.getRuntime().exec(args, this.environment, this.workingDir);



    // Stderr is drained on its own thread so the child does not block on a full error pipe. Stdout
    // is left for the caller to read through getStdout.
    new Thread(new ErrorStreamRedirector(this, startTime)).start();

  }



  public void kill() {

    this.process.destroy();

  }



  public OutputStream getStdin() {

    return this.process.getOutputStream();

  }



  public InputStream getStdout() {

    return this.process.getInputStream();

  }



  public void waitForExit() throws InterruptedException {

    // Blocks until the child exits and discards the exit code.
    this.process.waitFor();

  }



  // Lines are only logged when output logging is enabled and they match no filter.
  private void logStream(InputStream stream) throws IOException {

    BufferedReader reader = new BufferedReader(new InputStreamReader(stream));

    try {

      for (String line; (line = reader.readLine()) != null; ) {

        if ((this.filterOutput) && (!matchesFilter(line))) {

          Logger.debug((Object) line);

        }

      }

    }

    finally {

      stream.close();

    }

  }



  // Gives ErrorStreamRedirector access to the private logStream.
  static void redirectToLog(CommandProcess commandProcess, InputStream stream) throws IOException {

    commandProcess.logStream(stream);

  }



  /**
   * Plain substring match, returning true on the first pattern found. With no patterns it returns
   * false.
   */
  private boolean matchesFilter(String line) {

    for (Iterator iter = this.filterPatterns.iterator(); iter.hasNext(); ) {

      String pattern = (String)iter.next();

      if (line.contains(pattern)) {

        return true;

      }

    }

    return false;

  }

  public static String quote(String original) {
    return escapeArgument(original);
  }
}
