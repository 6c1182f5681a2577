/*
 * Installs an external encoder executable on first use and runs it as a subprocess whose streams
 * are wired to pluggable handlers. The constructor reads the download url and executable name from
 * the static config, in a section chosen by Type. validate first calls install, which works under
 * a lock shared by every worker: it downloads or reuses a zip and unpacks it. validate then builds
 * a command line from the executable path and the subclass's getExtraArgs, hands the process's
 * audio and video output streams to their handlers, and runs the command to completion. Some known
 * failure messages are turned into DisplayRuntimeException keys for display.
 */
package com.lorromex;

import com.lorromex.common.AppConstants;

import com.lorromex.common.AppTmpDir;
import com.lorromex.common.DisplayRuntimeException;
import com.lorromex.common.DownloadUrl;
import com.lorromex.common.FallbackTextResolver;
import com.lorromex.common.FileChosenValidator;
import com.lorromex.common.LocalizedStrings;
import com.lorromex.common.Logger3;
import com.lorromex.common.PlatformUtils;
import com.lorromex.common.ProgressListener;
import com.lorromex.common.ResultCallback;
import com.lorromex.common.ShellCommand;
import com.lorromex.common.TmpDir;
import com.lorromex.common.TmpDir.VideoFileType;
import com.lorromex.common.ZipUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

public abstract class FFmpegWorker implements FileChosenValidator {
  /**
   * Shared by every worker and read only in the constructor, so setConfig must be called before a
   * worker is built; a later call does not change the url or name of existing workers.
   */
  private static LocalizedStrings	config	= new FallbackTextResolver();
  
  public static void setConfig(final LocalizedStrings config) {
    FFmpegWorker.config = config;
  }

  /**
   * One lock for the whole class, so no two workers of any Type can run install at the same time.
   */
  private static final Object		 lock	= new Object();

  private String	 name;
  private String	url;

  private OutputStreamHandler outputSink;

  InputStreamHandler frameHandler;

  private InputStreamHandler audioHandler;

  private boolean enabled = true;

  private ResultCallback progressListener;

  protected FFmpegWorker(final File videoFile) {
    // Example: a file whose VideoFileType is webm selects Type.webm, read from the "worker.webm"
    // config section; any other file type selects Type.full, read from "encoder".
    this(TmpDir.VideoFileType.fromFile(videoFile) == TmpDir.VideoFileType.webm ? FFmpegWorker.Type.webm : FFmpegWorker.Type.full);
  }

  protected FFmpegWorker(final FFmpegWorker.Type type) {
    // Looks up the "url" and "name" keys in the Type's section and passes the Type's defaults as
    // the fallback.
    url = config.getStringWithDefault(type.getSubdirName(), "url", type.getDefaultUrl());
    name = config.getStringWithDefault(type.getSubdirName(), "name", type.getDefaultName());
  }

  public void setProgressListener(final ResultCallback progressListener) {
    this.progressListener = progressListener;
  }

  public void setEnabled(final boolean enabled) {
    this.enabled = enabled;
  }

  protected void setFrameHandler(final InputStreamHandler frameHandler) {
    this.frameHandler = frameHandler;
  }

  public void setAudioHandler(final InputStreamHandler audioHandler) {
    this.audioHandler = audioHandler;
  }

  public void install() throws IOException {
    synchronized (lock) {
      final File file = getExecutableFile();
      // A zero-length file left by an earlier failed install is deleted first, so the exists check
      // below triggers a fresh install.
      removeEmptyFile(file);
      if (!file.exists()) {
        // replaceAll swaps every "OS" in the url for the platform name, so one configured url
        // serves each platform.
        String urlTemp = url.replaceAll("OS", PlatformUtils.getPlatformName());
        String tmpFile = file.getPath() + ".tmp";
        // Unzips to a ".tmp" sibling and renames it afterwards, so the final executable name
        // appears only after unzip has returned.
        ZipUtils.unzip(openPackage(urlTemp), tmpFile);
        if (!new File(tmpFile).renameTo(file)) {
          // If the rename fails, chmod and zip removal are skipped and the ".tmp" file stays in
          // place.
          throw new RuntimeException("Failed to rename: " + tmpFile + " to: " + file);
        } else if (!PlatformUtils.isWindows()) {
          makeExecutable(file);
        }
        deleteZip(urlTemp);
      }
    }
  }

  /**
   * Maps the url's path onto the app tmp dir, for example a path "/encoder/x.zip" becomes
   * "<tmpDir>/encoder/x.zip". A zip already there is read instead of downloading.
   */
  public InputStream openPackage(String urlTemp) throws FileNotFoundException, MalformedURLException {
    File zipFile;
    URL url = new URL(urlTemp);
    String path = url.getFile();
    zipFile = new File(AppTmpDir.getTmpDir().getPath() + path);
    if (zipFile.exists()) {
      Logger3.debug("Found zip already downloaded so using it: " + zipFile);
      return new FileInputStream(zipFile);
    }
    return DownloadUrl.open(urlTemp);
  }

  /**
   * Uses the same path mapping as openPackage, so it removes the very file openPackage would have
   * reused; a failed delete is only logged.
   */
  public void deleteZip(String urlTemp) throws MalformedURLException {
    File zipFile;
    URL url = new URL(urlTemp);
    String path = url.getFile();
    zipFile = new File(AppTmpDir.getTmpDir().getPath() + path);
    if (zipFile.exists()) {
      Logger3.debug("Removing zip now that its expanded: " + zipFile);
      if (!zipFile.delete()) {
        Logger3.warn("Failed to remove zip: " + zipFile);
      }
    }
  }

  /**
   * Removes an existing zero sized encoder file.
   */
  private void removeEmptyFile(final File file) {
    if (file.exists() && file.length() == 0) {
      // Throws instead of continuing, because install would otherwise find the file present and
      // skip the reinstall.
      if (!file.delete()) {
        throw new RuntimeException("Failed to delete empty file: " + file);
      }
      Logger3.debug("Deleted empty file: " + file);
    }
    else if (file.exists()) {
      Logger3.debug("Found existing exe file: " + file + " (size: " + file.length() + ")");
    }
  }

  protected File getExecutableFile() {
    // install and validate both call this, so they always agree on the executable path.
    return FFmpegEncoder.resolveExe(name);
  }

  public boolean runEncode() throws IOException, InterruptedException {
    // Uses a new FFmpegWorkerListener that wraps this worker as the progress monitor.
    return validate(new FFmpegWorkerListener(this));
  }

  @Override
  public boolean validate(final ProgressListener monitor) throws IOException, InterruptedException {
    int exitCode = 0;
    try {
      final File file = getExecutableFile();
      install();
      // The executable's own folder becomes the working directory of the process.
      final File dir = file.getParentFile();
      String cmd = ShellCommand.quote(file.getPath());
      for (final String arg : getExtraArgs()) {
        // Only arguments that contain a space are quoted. Example: {"-y", "out file.mp4"} appends
        // -y unchanged and a quoted "out file.mp4".
        cmd += " " + quoteIfSpaced(arg);
      }
      boolean cancelled = false;
      // The last argument is true only when an audio handler is set.
      final ShellCommand sc = new ShellCommand(cmd, dir, enabled, this.audioHandler != null);

      sc.setResultCallback(progressListener);
      sc.log("dct coefficients to -127..127");
      if (audioHandler != null) {
        // Audio is handled before video. Each handler's result overwrites cancelled, so when both
        // handlers are set, only the frame handler's result decides cancellation.
        cancelled = audioHandler.handle(sc.getAudioOutput(), monitor);
      }
      if (frameHandler != null) {
        if (frameHandler instanceof FinishableStreamHandler) {
          // A finish task is registered only for frame handlers of type FinishableStreamHandler.
          sc.setFinishTask(new FFmpegFinishTask(this));
        }
        cancelled = frameHandler.handle(sc.getVideoOutput(), monitor);
      }
      if (outputSink != null) {
        final OutputStream out = sc.getStdin();
        try {
          outputSink.write(out, monitor);
        }
        finally {
          // Closing stdin in finally ends the process's input even when write throws; a failed
          // close is only logged.
          try {
            out.close();
          }
          catch (final IOException e) {
            Logger3.error("Failed to close the exe out stream!", e);
          }
        }
      }
      if (cancelled) {
        // On cancellation the command is cancelled before runAndWait is ever called. The
        // InterruptedException then passes through the catch below unchanged, since its message
        // matches no known text.
        sc.cancel();
        throw new InterruptedException("Interrupted!");
      }
      try {
        sc.runAndWait();
        return true;
      }
      catch (final InterruptedException e) {
        Logger3.error(e);
        // An interrupt while waiting is reported to callers as an IOException.
        throw new IOException("Interrupted while processing.");
      }
    }
    catch (final Exception e) {
      // Only the three listed message substrings are translated into display keys; every other
      // exception is rethrown as it is.
      final String message = e.getMessage();
      if (message != null && message.contains("error=1260")) {
        throw new DisplayRuntimeException("edit2.subprocess.error.exe.restricted", "html", "exe.restricted");
      }
      if (message != null && message.contains("error=193")) {
        throw new DisplayRuntimeException("edit2.subprocess.error.exe.invalid", "html", "exe.invalid");
      }
      if (message != null && message.contains("The pipe has been ended")) {
        throw new DisplayRuntimeException("edit2.subprocess.error.exe.pipeended", "html", "exe.pipeended");
      }
      throw e;
    }
  }

  private String quoteIfSpaced(final String arg) {
    if (arg.indexOf(' ') == -1) { return arg; }
    return ShellCommand.quote(arg);
  }

  /**
   * Called on every validate; each returned element becomes one command-line argument.
   */
  protected abstract String[] getExtraArgs();

  /**
   * Makes the executable file executable using chmod.
   */
  private void makeExecutable(final File file) {
    final Map<String, String> envMap = System.getenv();
    // Copies the current environment into "KEY=VALUE" strings for exec.
    final String[] osEnvList = new String[envMap.size()];
    int envIndex              = 0;
    for (final Map.Entry<String, String> entry : System.getenv().entrySet()) {
      osEnvList[envIndex++] = entry.getKey() + "=" + entry.getValue(); 
    }
    try {
      // Runs chmod on the bare file name with the file's parent as working directory, so the
      // relative name resolves to this file. Any exec or wait failure becomes a RuntimeException
      // naming the file.
      final Process proc = Runtime.getRuntime().exec("chmod +x " + file.getName(), osEnvList, file.getParentFile());
      proc.waitFor();
    }
    catch (final Exception e) {
      throw new RuntimeException("Failed to chmod encoder exe: " + file);
    }
  }

    public enum Type {
      /**
       * full takes its defaults from AppConstants. webm reads its url from the app.webmEncoderUrl
       * system property, with a built-in fallback, and has a fixed name.
       */
      full(AppConstants.encoderUrl(), AppConstants.encoderName()), webm(System.getProperty("app.webmEncoderUrl", "http://files.vendor.example/encoder/som-webm-OS-v1.0.zip"), "som_webm_1");

      private String m_defaultUrl;
      private String m_defaultName;

      Type(final String url, final String name) {
        m_defaultUrl = url;
        m_defaultName = name;
      }

      public String getDefaultUrl() {
        return m_defaultUrl;
      }

      public String getDefaultName() {
        return m_defaultName;
      }

      String	getSubdirName()	{
        // Returns the config section name: "encoder" for full and "worker." plus the constant
        // name, "worker.webm", for webm.
        return this == full ? "encoder" : "worker." + name();
      }
    }
}
