/*
 * Encodes a stream of captured frames, with optional audio, into a video or audio file by running
 * an ffmpeg-style encoder on a background thread. start stores the job, settles the audio source
 * and launches run on its own thread. run first checks whether an earlier output made with equal
 * settings can be reused. Otherwise it builds a frame sink, either in-process through a native
 * library when that loads or through an external executable fed by a pipe, and writes frames paced
 * to the target frame rate, filling gaps by repeating the last frame. Output goes to a ".ENCODING"
 * temporary name, is renamed on success, and its settings are saved for the next comparison.
 * finish sets a stop flag and joins the thread; the pause flag is static and shared by all
 * instances.
 */
package com.lorromex;

import com.lorromex.common.AppConstants;
import com.lorromex.common.AppTmpDir;
import com.lorromex.common.DownloadUrl;
import com.lorromex.common.ErrorStore;
import com.lorromex.common.Install;
import com.lorromex.common.LocalServer;
import com.lorromex.common.LocalizedStrings;
import com.lorromex.common.Logger3;
import com.lorromex.common.PlatformUtils;
import com.lorromex.common.ScaledPosition;
import com.lorromex.common.ShellCommand;
import com.lorromex.common.StateStore;
import com.lorromex.common.Supplier;
import com.lorromex.common.TempPaths;
import com.lorromex.common.ThreadUtils;
import com.lorromex.common.TmpDir;
import com.lorromex.common.Usage;
import com.lorromex.common.ValueSink;
import com.lorromex.common.ZipUtils;
import com.lorromex.common.ImageUtils;
import com.lorromex.common.TimeSpan;
import com.lorromex.common.encoder.Encoder;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * Converts bmps into video format.
 */
public class FFmpegEncoder implements Encoder, Runnable {
    /**
     * Each thumbnail tile is 108x60; PREVIEW_SIZE is a 5x5 grid of tiles, 540x300, and is used as
     * the size of each thumbnail sheet that run fills.
     */
    private static final Dimension THUMB_SIZE = new Dimension(108, 60);
    private static final Dimension PREVIEW_SIZE = new Dimension(THUMB_SIZE.width * 5, THUMB_SIZE.height * 5);
    /**
     * File size for the last file encoded.
     */
    private static long lastFileSize;
    /**
     * Set only at the end of a successful run, and shared by every instance like lastFileSize.
     */
    private static long lastDuration;

    /**
     * Byte length of the last output that a successful run renamed into place; 0 until one has.
     */
    public static long getLastFileSize() {
        return lastFileSize;
    }

    /** Length in ms of the last video encoded. */
    public static long getLastDuration() {
        return lastDuration;
    }

    private String encoderUrl = AppConstants.getEncoderUrl();
    private String encoderName = AppConstants.getEncoderName();
    /**
     * -1 means unset: run then picks 5, or the frame counter's count when one is present.
     */
    private int frameRate = -1;

    private int keyframeInterval;
    private Dimension resolution;
    private long durationMs;
    private Type type;
    private ValueSink valueSink;
    private boolean shellFlag;
    private String outputName;
    private String name;
    private AudioSource2 audioSource;
    private FrameHandle frameSource;
    private TmpDir tmpDir;
    private String baseName;
    // set to -1 to use defaults
    private int bitrate = -1;
    /**
     * Given in kbps; both encoder paths multiply by 1000, so 96 becomes 96000 bits per second.
     */
    private int audioBitrateKbps = 96;
    /**
     * The keyframe gap in frames is frameRate times this, so 10 fps gives 50 frames; run doubles
     * it for Low quality.
     */
    private int gopMultiplier = 5;
    private boolean overrideExisting;
    /**
     * Compared element by element with the "lastSettings" saved after the previous successful
     * encode to decide whether the existing output can be reused.
     */
    private Serializable[] settings;
    /**
     * When non-null, the executable writes its output to standard output instead of a file, and
     * that output is handed to this capture.
     */
    private OutputCapture outputCapture;
    private boolean audioDisabled = false;
    private FrameRateSource frameCounter;
    /**
     * Holds the most recent source frame; its data is written once per output frame and written
     * again to pad gaps, so padding repeats the last picture.
     */
    YuvFrame frameBuffer;
    private Supplier frameBufferSupplier;
    private Quality quality = Quality.Normal;
    private boolean thumbsEnabled = false;
    private boolean previewEnabled = false;
    /** The index at the front of the file, so it plays while still downloading. */
    private boolean fastStart = true;
    /** The baseline profile, which every player and browser plays. */
    private boolean webCompatible = true;
    /**
     * Collects every thumbnail sheet file this instance writes, in the order written.
     */
    private List thumbFiles = new ArrayList();
    /**
     * Guards the static paused flag; setPaused and finish notify on it, and the run loop waits on
     * it.
     */
    private static final Object pauseLock = new Object();
    private static boolean paused = false;
    private Thread encoderThread;
    /**
     * Set by finish from the caller's thread and checked by the run loop between frames.
     */
    private boolean stopped;
    private EncoderListener stats;

    /**
     * Lists temp-directory files named baseName + ".encode.thumbs" ... ".jpg", the pattern
     * writeThumbs uses, for example "clip.encode.thumbs0003.jpg"; File.list gives no ordering
     * guarantee, so the list is not sorted by index.
     */
    public static List getThumbFiles(String baseName) {
        List thumbFiles = new ArrayList();
        String[] names = TempPaths.getDirFile().list();
        for (String name : names) {
            File file = TempPaths.getFile(name);
            if (file.getName().startsWith(baseName + ".encode.thumbs") && file.getName().endsWith(".jpg"))
                thumbFiles.add(file);
        }
        return thumbFiles;
    }

    /**
     * Returns null both when no preview file exists and when reading it fails, the failure being
     * only logged.
     */
    public static BufferedImage readPreview(String baseName) {
        File previewFile = TempPaths.getFile(String.format("%s.encode.preview.jpg", baseName));
        if (!previewFile.exists())
            return null;
        else {
            BufferedImage image = null;
            try {
                Logger3.info("Reading preview file: " + previewFile);
                image = ImageUtils.readImageFile(previewFile);
            } catch (Exception e) {
                Logger3.warn("Failed to read preview.");
            }

            return image;
        }
    }

    /**
     * Deletes .mp4 files, thumbnail sheets and preview JPEGs in the temp directory whose
     * last-modified time, in epoch ms, is before oldest; one failed delete is only logged, but any
     * exception ends the whole scan with a single warning.
     */
    public static void deleteOldFiles(long oldest) {
        try {
            File tmpDir = new File(TempPaths.getDirPath());

            for (String s : tmpDir.list()) {
                String path = tmpDir.getPath() + File.separator + s;

                if (path.endsWith(".mp4") || (path.contains(".encode.thumbs") && path.endsWith(".jpg")) || (path.contains("encode.preview") && path.endsWith(".jpg"))) {
                    File file = new File(path);

                    if (file.lastModified() < oldest) {
                        Logger3.info("Removing old encoded file: " + file);
                        if (!file.delete())
                            Logger3.warn("Failed to removing old encoded file: " + file);
                    }
                }
            }
        } catch (Exception e) {
            Logger3.warn("Failed to delete old encoder files in tmp dir: " + TempPaths.getDirPath());
        }
    }

    /**
     * The type string must equal an enum constant exactly, so "mp4" works and "MP4" throws; when
     * strings is given, its "encoder" entries may replace the default download URL and executable
     * name.
     */
    public FFmpegEncoder(LocalizedStrings strings, String type) {
        try {
            this.type = Type.valueOf(type);
        } catch (IllegalArgumentException e) {
            throw new RuntimeException("Can't encode to type: " + type + " (possible types: " + Arrays.toString(Type.values()) + ")");
        }
        if (strings != null) {
            encoderUrl = strings.getStringWithDefault("encoder", "url", encoderUrl);
            encoderName = strings.getStringWithDefault("encoder", "name", encoderName);
        }
    }


    /** Pauses (true) or resumes (false) the encodes under way. */
    public static void setPaused(boolean pause) {
        // Affects every instance at once; notifyAll wakes any encoder thread waiting in its run
        // loop so it can recheck the flag.
        synchronized (pauseLock) {
            paused = pause;
            pauseLock.notifyAll();
        }
    }

    public void setSupplier(Supplier frameBufferSupplier) {
        this.frameBufferSupplier = frameBufferSupplier;
    }

    public void setStats(EncoderListener stats) {
        this.stats = stats;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    /**
     * The array is kept as given and later compared with Arrays.equals against the stored
     * settings, so every element needs a matching equals.
     */
    public void setSettings(Serializable... encodeParams) {
        this.settings = encodeParams;
    }

    public void setAudioDisabled(boolean disableAudio) {
        this.audioDisabled = disableAudio;
    }

    /** When the last publish encode finished, in epoch ms. */
    private static long lastEncodeTime;

    public static void setLastEncodeTime(long time) {
        lastEncodeTime = time;
    }

    public Type getFormat() {
        return type;
    }

    /**
     * Adds the published range and format to the settings, so an earlier output of another range
     * or format is not reused. Call after setSettings.
     */
    public void setRange(long startOffset, TimeSpan span, Type format) {
        // Appends four entries to the settings: with two existing settings, the array grows to
        // six, with startOffset at index 2, span start at 3, span duration at 4 and format at 5;
        // null settings count as empty.
        Serializable[] base = settings == null ? new Serializable[0] : settings;
        settings = Arrays.copyOf(base, base.length + 4);
        settings[base.length] = startOffset;
        settings[base.length + 1] = span.getStart();
        settings[base.length + 2] = span.getDuration();
        settings[base.length + 3] = format;
    }

    /** A publish always encodes afresh: an existing output is deleted first. */
    public void setForPublish(boolean forPublish) {
        this.overrideExisting = forPublish;
    }

    public void setQuality(Quality quality) {
        // A null quality falls back to Normal, and the chosen name is also recorded on the current
        // publish usage record.
        this.quality = quality == null ? Quality.Normal : quality;
        Usage.Publish.current().qualityType = this.quality.name();
    }

    public Quality getQuality() {
        return quality;
    }

    public void setPreviewEnabled(boolean previewEnabled) {
        this.previewEnabled = previewEnabled;
    }

    public void setFastStart(boolean fastStart) {
        this.fastStart = fastStart;
    }

    public void setWebCompatible(boolean webCompatible) {
        this.webCompatible = webCompatible;
    }

    /** The thumbnail images an encode of baseName wrote (see getThumbFiles). */
    public static List thumbnails(String baseName) {
        return getThumbFiles(baseName);
    }

    public void setThumbsEnabled(boolean thumbsEnabled) {
        this.thumbsEnabled = thumbsEnabled;
    }


    /**
     * Makes sure the encoder exe is in place, unzipping it if needed.
     */
    void ensureExe() throws IOException {
        // checkExistingExe may delete the file found here, so existence is tested only after it.
        // The archive is unzipped to a ".tmp" path and then renamed, so a half-written unzip never
        // sits at the executable's own path; a failed rename throws.
        File exe = locateExe();
        checkExistingExe(exe);
        if (!exe.exists()) {
            // replaceAll treats "OS" as a regular expression and replaces every occurrence with
            // the platform name.
            String url = encoderUrl.replaceAll("OS", PlatformUtils.getPlatformName());
            String tmp = exe.getPath() + ".tmp";
            ZipUtils.unzip(openDownloadStream(url), tmp);
            if (!new File(tmp).renameTo(exe))
                throw new RuntimeException("Failed to rename: " + tmp + " to: " + exe);

            if (!PlatformUtils.isWindows())
                chmodExe(exe);

            removeDownloadedZip(url);
        }
    }

    /**
     * Reuses a zip already present in the app temp directory under the URL's path part, for
     * example a URL path "/dl/enc.zip" maps to the temp path plus "/dl/enc.zip"; otherwise it
     * streams from the network.
     */
    public InputStream openDownloadStream(String url) throws FileNotFoundException, MalformedURLException {
        String fileName = new URL(url).getFile();
        File zip = new File(AppTmpDir.getInstance().getPath() + fileName);
        if (zip.exists()) {
            Logger3.info("Found zip already downloaded so using it: " + zip);
            return new FileInputStream(zip);
        } else {
            return DownloadUrl.openStream(url);
        }
    }

    /**
     * Uses the same URL-to-path mapping as openDownloadStream, so it removes exactly the cached
     * zip that method would have read.
     */
    public void removeDownloadedZip(String url) throws MalformedURLException {
        String fileName = new URL(url).getFile();
        File zip = new File(AppTmpDir.getInstance().getPath() + fileName);
        if (zip.exists()) {
            Logger3.info("Removing zip now that its expanded: " + zip);
            if (!zip.delete())
                Logger3.warn("Failed to remove zip: " + zip);
        }
    }

    /**
     * A zero-length file is deleted, and failing to delete it throws; a file of exactly 6688272
     * bytes is also deleted, with the result only logged; any other existing file is kept.
     */
    private void checkExistingExe(File exe) {
        if (!exe.exists())
            return;

        if (exe.length() == 0) {
            if (!exe.delete())
                throw new RuntimeException("Failed to delete empty file: " + exe);
            else
                Logger3.info("Deleted empty file: " + exe);
        } else if (exe.length() == 6688272) {
            boolean deleted = exe.delete();
            Logger3.info("Deleted old encoder exe: " + exe + "(result: " + deleted + ")");
        } else {
            Logger3.info("Found existing exe file: " + exe + " (size: " + exe.length() + ")");
        }
    }

    public void setShellFlag(boolean shellFlag) {
        this.shellFlag = shellFlag;
    }

    public void setAudioSource(AudioSource2 audioSource) {
        this.audioSource = audioSource;
    }

    public void setFrameSource(FrameHandle frameSource) {
        this.frameSource = frameSource;
    }

    @Override
    public void start(TmpDir tmpDir, String baseName, long duration, Dimension resolution,
                      ValueSink valueSink) {
        // All job state is set before the thread starts, so run sees these values.
        this.tmpDir = tmpDir;
        this.baseName = baseName;
        this.stopped = false;

        this.resolution = resolution;
        this.valueSink = valueSink;
        this.durationMs = duration;

        // make the height even
        if (this.resolution.height % 2 != 0)
            this.resolution.setSize(this.resolution.width, this.resolution.height + 1);

        // auto detect audio mode if not specified and it exists in the source
        if (!audioDisabled && audioSource == null && ResampleAudioReader.hasAudio(tmpDir, this.baseName))
            audioSource = NativeAudioHelper.getSource(tmpDir, this.baseName, 0);

        // Checked before the thread starts, so a missing frame source fails the call itself
        // instead of the background run.
        if (frameSource == null)
            throw new RuntimeException("We should have diff reader setup!");

        encoderThread = ThreadUtils.startThread("EncoderThread", this);
    }

    @Override
    public void finish() {
        // A second call returns at once, so finish can be called more than once.
        if (stopped)
            return;

        stopped = true;

        // start if its paused so we can stop.
        synchronized (pauseLock) {
            pauseLock.notifyAll();
        }

        ThreadUtils.joinNamedThread(encoderThread, "Encoder thread");
    }

    @Override
    public void setOutputName(String name) {
        this.outputName = name;
    }

    @Override
    public File getOutputFile() {
        // Without an output name the file sits in the temp directory with the type's extension;
        // rtmp gives ".flv".
        if (outputName == null) {
            return new File(TempPaths.getDirPath() + File.separator + baseName + "." + type.getExtension());
        } else {
            // Rewrites the stored output name with the correct extension each time, so later calls
            // see the changed name.
            outputName = type.withExtension(outputName);
            return new File(outputName);
        }
    }

    /**
     * A file named som_com_encoder_3 wins over the configured encoder name whenever it exists.
     */
    protected File locateExe() {
        // prefer the old exe if it exists.
        File found = resolveExe("som_com_encoder_3");
        if (found.exists()) {
            Logger3.info("Using old EXE that we found: " + found);
            return found;
        }

        return resolveExe(encoderName);
    }

    /**
     * The install directory is used only if the file exists there, otherwise the app temp
     * directory; the directory and file name are joined by plain concatenation, and ".exe" is
     * added on Windows.
     */
    public static File resolveExe(String fileName) {
        String dir = Install.getInstallDirectory();

        if (dir == null || !new File(dir + (!PlatformUtils.isWindows() ? fileName : fileName + ".exe")).exists()) {
            dir = AppTmpDir.getInstance().getPath();
        }
        return new File(dir + (!PlatformUtils.isWindows() ? fileName : fileName + ".exe"));
    }

    private boolean hasAudio() {
        return !audioDisabled && audioSource != null;
    }

    /**
     * Builds one command line for the executable: video frames arrive on standard input as
     * yuv4mpegpipe data, and audio, when present, is read from a local server URL as raw signed
     * 16-bit little-endian samples at the source's sample rate.
     */
    private EncoderFrameSink setupExeEncoder(String outputFile) throws IOException {
        Logger3.info("Setting up for exe encoder!");
        Usage.Publish.current().encoderType = "ffeEXE";

        ensureExe();

        File exe = locateExe();
        File cwd = exe.getParentFile();

        // check for video conf: -s <size>
        String sizeConf = "";
        if (resolution != null)
            sizeConf = "-s " + resolution.width + "x" + resolution.height;


        // check for audio conf:
        String inAudioConf = "";
        String outAudioConf = "";
        LocalServer localAudioServer = null;
        if (hasAudio()) {
            localAudioServer = new LocalServer(new EncoderStreamProvider(this));
            String rate = String.valueOf(audioSource.getFormat().getSampleRate());
            inAudioConf = "-f s16le -ar " + rate + " -i " + localAudioServer.getUrl("audio");
            // With the default 96 kbps this gives "-ab 96000 -ar 44100 ", the output audio being
            // resampled to 44100 Hz.
            outAudioConf = "-ab " + (audioBitrateKbps * 1000) + " -ar 44100 ";
            if (type == Type.avi)
                outAudioConf += "-acodec libmp3lame";
            else if (type == Type.m4a || type == Type.aac)
                outAudioConf += "-acodec libfaac";
        }

        // check for quality/bitrate: -b <bits per sec>
        String bitrateConf = "";
        // An explicit bitrate is passed only when positive and only for Normal or Upload quality.
        if (bitrate > 0 && (quality == Quality.Normal || quality == Quality.Upload))
            bitrateConf = "-b " + bitrate;

        // Holds the output target: the quoted file path, or "-f <extension> -" to write to
        // standard output when output is captured.
        String codec = ShellCommand.quote(outputFile);
        if (outputCapture != null) {
            codec = "-f " + type.getExtension() + " -";
        }

        String cmd;

        // Audio-only types get no video input at all, only the audio URL and MP4 container output.
        if (type == Type.m4a || type == Type.aac) {
            cmd = ShellCommand.quote(exe.getPath()) + " " + inAudioConf + " -y " + outAudioConf + " -f mp4 " + codec;
        } else if (type == Type.rtmp) {
            // A stream gets a keyframe every three seconds of frames, for example -g 30 at 10 fps,
            // and goes to outputName as FLV instead of to the temporary file.
            cmd = ShellCommand.quote(exe.getPath()) + " -f yuv4mpegpipe -r " + frameRate + " -i - "
                    + inAudioConf + " -y " + sizeConf + " -g " + (frameRate * 3) +
                    " -vcodec libx264 -preset fast -profile:v baseline -f flv " + outputName;
        } else {
            // Other types share the frame pipe, bitrate and size options; the keyframe gap is
            // frameRate times gopMultiplier, for example 10 times 5 gives -g 50.
            cmd = ShellCommand.quote(exe.getPath()) + " -f yuv4mpegpipe -r " + frameRate + " -i - "
                    + inAudioConf + " -y " + bitrateConf + " " + sizeConf + " -g " + (frameRate * gopMultiplier) + " ";

            switch (type) {
                case flv:
                    cmd += "-vcodec flv -q:v 1 " + outAudioConf + " " + codec;
                    break;
                case swf:
                    cmd += outAudioConf + " " + codec;
                    break;
                case mov:
                    cmd += outAudioConf + " " + codec;
                    break;
                case avi:
                    cmd += "-vcodec msmpeg4v2 -q:v 1 " + outAudioConf + " " + codec;
                    break;
                case mp4:
                case flvmp4:
                case f4v:

                    // H.264 quality maps to a constant rate factor: High 21, Normal and Upload 26,
                    // Low 30.
                    String crfConf = "";
                    if (quality == Quality.High) {
                        crfConf = "-crf 21";
                    } else if (quality == Quality.Normal || quality == Quality.Upload) {
                        crfConf = "-crf 26";
                    } else if (quality == Quality.Low) {
                        crfConf = "-crf 30";
                    }

                    cmd += "-vcodec libx264 " + crfConf
                            + " -preset fast"
                            + (webCompatible ? " -profile:v baseline -level 3.0" : "")
                            + (fastStart ? " -movflags +faststart " : " ")
                            + outAudioConf + " " + codec;
                    break;
                default:
                    break;
            }
        }

        ShellCommand command = new ShellCommand(cmd, cwd, shellFlag);
        if (type == Type.avi)
            command.ignoreOutput("dct coefficients to -127..127");

        // The process is given the full frame data length, which is the amount each written frame
        // carries.
        ExeProcess process = new ExeProcess(command.start(), frameBuffer.getDataLength());

        if (outputCapture != null) {
            outputCapture.consume(command.getOutput());
        }

        // The sink owns the process, the command and the audio server, so closing or aborting it
        // is what ends them.
        return new FileOutputSink(this, process, command, localAudioServer);
    }

    /**
     * Sets up in-process encoding with three parts that share the queues set: a reader the encoder
     * pulls frames from, a task on its own thread that runs the encoder, and the returned writer
     * that run pushes frames into.
     */
    private EncoderFrameSink setupNativeEncoder(String outputFile) throws InterruptedException {

        Logger3.info("Setting up for native encoder!");
        Usage.Publish.current().encoderType = "ffeLIB";

        final HashSet queues = new HashSet();
        // setup for native encoding... configure audio first.
        NativeEncoder encoder = new NativeEncoder();
        String videoCodec;
        String audioCodec;

        int minQuantizer = -1;
        int maxQuantizer = -1;
        int maxBframes;

        // FLV and AVI use their own codecs with MP3 audio and one B-frame; every other type uses
        // H.264 with AAC, no B-frames and a fixed quantizer, where min equals max: 27 normally, 34
        // for Low and 20 for High.
        if (type == Type.flv) {
            videoCodec = "flv";
            audioCodec = "libmp3lame";
            maxBframes = 1;
        } else if (type == Type.avi) {
            videoCodec = "msmpeg4v2";
            audioCodec = "libmp3lame";
            maxBframes = 1;
        } else {
            videoCodec = "libopenh264";
            audioCodec = "aac";
            maxBframes = 0;

            minQuantizer = 27;
            maxQuantizer = 27;

            if (quality == Quality.Low) {
                minQuantizer = 34;
                maxQuantizer = 34;
            } else if (quality == Quality.High) {
                minQuantizer = 20;
                maxQuantizer = 20;
            }
        }

        AudioPump audioPump = null;

        if (hasAudio()) {
            audioPump = new AudioPump(createAudioSource());
            encoder.setAudioInput(audioCodec, audioBitrateKbps * 1000, 1, 44100,
                    new NativeAudioProvider(this, queues, audioPump));
        }

        // Native buffers hold only the frame payload, the data length minus the header length.
        int length = frameBuffer.getDataLength() - frameBuffer.getHeaderLength();
        // only allow N number of frames in the queue to be encoded (to throttle the reader)
        int assumedEncodeQueue = 3;
        // Three direct buffers cycle between freeQueue and bufferQueue; when the encoder lags, the
        // writer blocks waiting for a free buffer, which throttles reading to three frames ahead.
        ArrayBlockingQueue bufferQueue = new ArrayBlockingQueue(assumedEncodeQueue);
        // add N to the free queue
        BlockingQueue freeQueue = new ArrayBlockingQueue(assumedEncodeQueue);
        // One zero-capacity buffer object is shared by the reader, the task and the writer.
        ByteBuffer lastBuffer = ByteBuffer.allocate(0);
        for (int i = 0; i < assumedEncodeQueue; i++) {
            freeQueue.put(ByteBuffer.allocateDirect(length));
        }

        // The keyframe gap is frameRate times gopMultiplier; the input size comes from the frame
        // buffer and the output size from the requested resolution.
        encoder.configure(videoCodec, maxBframes,
                minQuantizer, maxQuantizer,
                frameRate, frameRate * gopMultiplier,
                new Dimension(frameBuffer.getWidth(), frameBuffer.getHeight()),
                resolution,
                new FrameQueueReader(this, queues, freeQueue, bufferQueue, lastBuffer));

        String name = "NativeEncoder";

        Thread nativeEncoderThread = ThreadUtils.startThread(name,
                new NativeEncodeTask(this, outputFile, encoder, queues, bufferQueue, lastBuffer));

        // The writer is given the encoder thread and the audio pump so it can coordinate with them
        // when the encode finishes or aborts.
        return new NativeFrameWriter(this, queues, freeQueue, length, bufferQueue, lastBuffer, nativeEncoderThread, audioPump);
    }

    /**
     * Uses the native path whenever its library reports it is available, else the executable;
     * stats record the mode, and the quality only when it is neither Normal nor Upload.
     */
    private EncoderFrameSink setupEncoder(String outputFile) throws IOException, InterruptedException {
        boolean nativeLoaded = NativeFFmpegLoader.isAvailable();

        if (stats != null) {
            stats.addMode(nativeLoaded ? "ffeLIB" : "ffeEXE");
            if (quality != Quality.Normal && quality != Quality.Upload)
                stats.addMode("quality-" + quality);
        }

        return nativeLoaded ? setupNativeEncoder(outputFile) : setupExeEncoder(outputFile);
    }

    @Override
    public void run() {
        boolean encodeWorked = false;
        EncoderFrameSink encoder = null;
        String tmpOutputFile = null;

        VideoPlaybackTranscodeService.setBypassOptimization(true);
        try {
            // For rtmp this placeholder stays the output, since the stream goes to outputName and
            // no file is reused or renamed.
            File out = new File(".");
            if(type != Type.rtmp) {
                out = getOutputFile();
                // A publish removes any earlier output; if it cannot be deleted the run fails with
                // an error key and no encode happens.
                if (out.exists() && overrideExisting) {
                    Logger3.info("Found previous encoding and we're set to override so deleting: " + out);
                    boolean deleted = out.delete();
                    if (!deleted) {
                        ErrorStore.setError("existingFailedDelete");
                        Logger3.info("Failed to remove an existing file: " + out);
                        encodeWorked = false;
                        return;
                    }
                }

                // With no stored settings the default is an empty array, which differs from any
                // non-empty settings, so the old file is deleted and encoded again.
                if (out.exists() && settings != null) {
                    Serializable[] previousSettings = (Serializable[]) getStateStore().get("lastSettings", new Serializable[]{});
                    boolean same = Arrays.equals(previousSettings, settings);
                    if (!same) {
                        Logger3.info("Previous encoding details don't match so deleting: " + out + "last: " + Arrays.toString(previousSettings) + " current: " + Arrays.toString(settings));
                        boolean deleted = out.delete();
                        if (!deleted) {
                            ErrorStore.setError("existingFailedDelete");
                            Logger3.info("Failed to remove an existing file: " + out);
                            encodeWorked = false;
                            return;
                        }
                    } else {
                        Logger3.info("Using previous encoding since details match: " + out + " details: " + Arrays.toString(settings));
                    }
                }

                // Reuse path: report the full duration and success; the finally block still closes
                // the sources and reports true.
                if (out.exists()) {
                    if (valueSink != null)
                        valueSink.onLongValue(durationMs);
                    encodeWorked = true;
                    return;
                }
            }

            // The counter's count takes over from the default 5 whenever a counter is present.
            if (frameRate < 0) {
                frameRate = 5;
                if (frameCounter != null) {
                    frameRate = frameCounter.count();
                    Logger3.info("Taking export frame rate from max captured rate: " + frameRate);
                }
            }

            // write to a tmp location and then move it.
            tmpOutputFile = out.getPath();
            if (type != Type.rtmp) {
                String suffix = tmpOutputFile.substring(tmpOutputFile.length() - 4, tmpOutputFile.length());
                tmpOutputFile = tmpOutputFile.substring(0, tmpOutputFile.length() - 4);
                tmpOutputFile += ".ENCODING" + suffix;
            }

            if (quality == Quality.Low) {
                // Low quality halves keyframe frequency by doubling the gap, for example from 50
                // to 100 frames at 10 fps.
                gopMultiplier *= 2;
            }

            // A supplied frame buffer is preferred; otherwise one is made from the source's size
            // and the frame rate.
            if (frameBufferSupplier != null)
                frameBuffer = (YuvFrame) frameBufferSupplier.get();

            if (frameBuffer == null)
                frameBuffer = new YuvFrame(frameSource.getSize(), frameRate);

            try {
                encoder = setupEncoder(tmpOutputFile);
            } catch (Exception e) {
                if (stopped) {
                    Logger3.info("Interrupted while setting up encoder so returning.");
                    return;
                } else {
                    Logger3.error("Exception while setting up encoder so returning.", e);
                    throw e;
                }
            }

            long lastPos = -1;
            int thumbTile = 0;
            int thumbFile = 0;

            BufferedImage thumbImage = null;
            if (thumbsEnabled)
                thumbImage = new BufferedImage(PREVIEW_SIZE.width, PREVIEW_SIZE.height, BufferedImage.TYPE_INT_RGB);

            // Output frames written per source frame; keyframeInterval of 0 gives 1.
            int framesPerTick = this.keyframeInterval == 0 ? 1 : (frameRate / this.keyframeInterval);
            int frameRebalance = 0;
            // number of bmps written
            int bmpSent = 0;
            // total number of frames to write for the rounded duration
            int targetFrameSent = (int) (getDurationRounded() * frameRate / 1000);
            int previousFrameSec = -1;
            int previousFrameSent = 0;
            boolean writtenPreview = false;
            FrameData frame;
            // Ends when the target count is reached or the source returns null; remaining frames
            // are padded after the loop.
            while (bmpSent < targetFrameSent && (frame = frameSource.getRange()) != null) {
                if (stopped)
                    break;

                synchronized (pauseLock) {
                    // Waits until resumed or stopped; the loop then checks stopped again on its
                    // next pass.
                    while (paused && !stopped) {
                        Logger3.info("Pausing encoder!");
                        pauseLock.wait();
                        Logger3.info("UnPausing encoder!");
                    }
                }

                int currentFrameSec = (int) (frame.time / 1000);
                if (lastPos != -1) {
                    int previousSec = (int) (lastPos / 1000);
                    // On reaching a new second, the previous second is first filled up to
                    // frameRate by repeating the buffered frame, which still holds the previous
                    // picture because encodeFrame comes after. At 10 fps, with 7 frames sent in
                    // second 1 and the next frame at 3200 ms, 3 fill frames are written, then
                    // secondsOffset is 3 - 1 - 1 = 1, so 10 more cover second 2.
                    if (currentFrameSec > previousSec && type != Type.m4a && type != Type.aac) {
                        // since we're dealing with whole seconds, we want to fill up to our target frame rate for the video, not just nothing
                        for (; previousFrameSent < frameRate; previousFrameSent++) {
                            Logger3.info("Filling in unexpected frames missing for rate!!! want: " + frameRate + " got: " + previousFrameSent);
                            bmpSent++;
                            encoder.write(frameBuffer.getData2());
                        }
                        previousFrameSent = 0;
                        int secondsOffset = currentFrameSec - previousSec - 1;
                        if (secondsOffset > 0) {
                            Logger3.info("Missing over a sec of frames: " + secondsOffset);
                            for (int i = 0; i < secondsOffset * frameRate; i++) {
                                bmpSent++;
                                encoder.write(frameBuffer.getData2());
                            }
                        }
                    }
                }

                // The frame is decoded into the buffer even when it is then skipped, so later
                // padding repeats the newest picture.
                frameBuffer.encodeFrame(frame);
                // Once a second already holds frameRate frames, further source frames in that
                // second add no output.
                if (lastPos != -1 && currentFrameSec == previousFrameSec && previousFrameSent >= frameRate) {
                    Logger3.info("Not using pos: " + frame.time);
                    continue;
                } else {
                    if (frameCounter != null) {
                        // At each new second the captured count for that second sets the spread.
                        // At 10 fps with 7 captured, framesPerTick is 1 but becomes 2 with
                        // rebalance 3; the frames then write 2, 2, 2 as rebalance drops to 2 and
                        // 1, then at 0 framesPerTick returns to 1 and the rest write 1 each,
                        // giving 10 in that second.
                        if (currentFrameSec != previousFrameSec) {
                            // if we don't have the same second we can check what the max frame count is
                            int maxRate = frameCounter.countUpTo(currentFrameSec);
                            // if we have a max frame rate for this second then adjust the ratio.
                            if (maxRate > 0) {
                                framesPerTick = Math.max(1, (frameRate / maxRate));
                                if (frameRate > maxRate) {
                                    frameRebalance = (frameRate - maxRate);
                                    if (framesPerTick == 1)
                                        framesPerTick = 2;
                                }
                            }
                        } else {
                            //on the same sec but if its rebalance frames then deal with it.
                            if (frameRebalance > 0) {
                                // Each repeat beyond the first uses up one extra frame;
                                // framesPerTick is then capped so the extra frames are not
                                // overshot.
                                frameRebalance -= framesPerTick - 1;
                                if (frameRebalance == 0) {
                                    framesPerTick = 1;
                                } else {
                                    // make sure we don't go over. (if we only have 2 extra frames we need to do 2 frames in one every so often).
                                    if (framesPerTick - 1 > frameRebalance)
                                        framesPerTick = 1 + frameRebalance;
                                }
                            }
                        }
                    }
                    // audio only types get no video frames.
                    if (type != Type.m4a && type != Type.aac) {
                        // Stops at frameRate per second, even when framesPerTick would write more.
                        for (int i = 0; i < framesPerTick && previousFrameSent < frameRate; i++, previousFrameSent++) {
                            bmpSent++;
                            encoder.write(frameBuffer.getData2());
                        }
                    }
                }

                lastPos = frame.time;

                if (valueSink != null)
                    valueSink.onLongValue(frame.time);

                // The preview is the first encoded frame only, written once per run.
                if (previewEnabled) {
                    if (!writtenPreview) {
                        writePreview(frameBuffer.getImage());
                        writtenPreview = true;
                    }
                }

                // every second
                if (thumbImage != null && (lastPos % 1000) == 0) {
                    BufferedImage image = frameBuffer.getImage();
                    Graphics2D imageGraphics = thumbImage.createGraphics();

                    ScaledPosition scaled = ImageUtils.computeFitForSize(image, THUMB_SIZE.width, THUMB_SIZE.height);
                    imageGraphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                    Rectangle position = scaled.position;
                    int x = THUMB_SIZE.width * (thumbTile % 5);
                    int y = THUMB_SIZE.height * (thumbTile / 5);
                    imageGraphics.drawImage(image, x + position.x, y + position.y, position.width, position.height, null);
                    imageGraphics.dispose();
                    thumbTile++;
                    // A full sheet of 25 tiles is written under the next index, then cleared for
                    // reuse.
                    if (thumbTile == 25) {
                        // once per 25 ticks write out the thumb data and reset.
                        // write to file.
                        writeThumbs(thumbImage, thumbFile);
                        // clear and reset
                        thumbImage.getGraphics().clearRect(0, 0, thumbImage.getWidth(),
                                thumbImage.getHeight());
                        thumbTile = 0;
                        thumbFile++;
                    }
                }

                previousFrameSec = currentFrameSec;
            }
            if (thumbImage != null)
                // write the last partial one.
                writeThumbs(thumbImage, thumbFile);


            // write more of the same frame in the remainder of the gap.
            long audioFrameCount = targetFrameSent - bmpSent;
            if (audioFrameCount > 0 && !stopped) {
                Logger3.info("--- Writing frames to send on sec: " + audioFrameCount);
                for (int i = 0; i < audioFrameCount; i++) {
                    bmpSent++;
                    encoder.write(frameBuffer.getData2());
                }
            }

            // A stopped run aborts the sink and removes the partial temporary file; encodeWorked
            // stays false.
            if (stopped) {
                Logger3.info("Interrupted while exporting so stopping encoder.");
                encoder.abort();
                Logger3.info("Deleting output file: " + tmpOutputFile);
                if (!new File(tmpOutputFile).delete())
                    Logger3.info("Failed to remove output file after being interrupted: " + tmpOutputFile);
            } else {
                Logger3.info("Num Writes: " + bmpSent + " duration: " + durationMs + " lastPos: " + lastPos);
                // Ensures the listener's last progress value is the full duration even when the
                // source ended early.
                if (lastPos < durationMs && valueSink != null)
                    valueSink.onLongValue(durationMs);
                encoder.finish();

                // finish completes the output before the temporary file is renamed onto the final
                // name; a failed rename is thrown and handled like any other error.
                if (type != Type.rtmp && !new File(tmpOutputFile).renameTo(out))
                    throw new IOException("Failed to rename " + tmpOutputFile + " to " + out.getPath());
                encodeWorked = true;

                // Saving the settings only after success is what lets a later run with equal
                // settings reuse this file.
                StateStore state = getStateStore();
                state.put("lastSettings", settings);
                state.save(true);
                lastFileSize = out.length();
                FFmpegEncoder.lastDuration = durationMs;
            }

        } catch (Throwable e) {
            Logger3.error(e);

            // Known failures become error keys: a native decode failure as the cause, or an
            // exception message containing "error=1260" or "error=193"; other errors are only
            // logged.
            if (e.getCause() != null && e.getCause() instanceof NativeDecoder.DecodeFrameFailed) {
                ErrorStore.setError("nativeDecodeFailed");
            } else if (e.getMessage() != null) {
                if (e.getMessage().contains("error=1260"))
                    ErrorStore.setError("exeRestricted");
                else if (e.getMessage().contains("error=193"))
                    ErrorStore.setError("exeNotValid");
            }

            // Cleanup after an error is guarded separately, so a failure here is logged and does
            // not hide the original error.
            try {
                Logger3.info("Error while exporting so stopping encoder.");

                if (encoder != null)
                    encoder.abort();

                if (tmpOutputFile != null) {
                    Logger3.info("Deleting output file: " + tmpOutputFile);
                    File tmp = new File(tmpOutputFile);
                    if (tmp.exists()) {
                        if (!tmp.delete())
                            Logger3.info("Failed to remove output file after being interrupted: " + tmpOutputFile);
                    }
                }
            } catch (Exception finishEx) {
                Logger3.error("Failed to close down the encoder after error.", finishEx);
            }
        } finally {
            // Runs on every path, including reuse and early returns: the sink and both sources are
            // closed, then the listener is told whether the encode worked.
            try {
                if (encoder != null)
                    encoder.close();
            } catch (Exception e) {
                Logger3.error("Failed to destroy encoder. ", e);
            }

            if (audioSource != null)
                audioSource.close();

            if (frameSource != null)
                frameSource.close();

            if (valueSink != null)
                valueSink.onBooleanValue(encodeWorked);
        }
    }


    /**
     * Runs "chmod +x" on the bare file name in the executable's own directory, passing the current
     * environment, and waits for it; any exception becomes a RuntimeException.
     */
    private void chmodExe(File exe) {
        String[] envp = new String[System.getenv().size()];
        int i = 0;
        for (Map.Entry entry : System.getenv().entrySet()) {
            envp[i++] = entry.getKey() + "=" + entry.getValue();
        }

        try {
            Process chmod = Runtime.getRuntime().exec("chmod +x " + exe.getName(), envp, exe.getParentFile());
            chmod.waitFor();
        } catch (Exception e) {
            throw new RuntimeException("Failed to chmod encoder exe: " + exe);
        }
    }

    /**
     * The index is padded to four digits, so index 3 writes "clip.encode.thumbs0003.jpg"; the file
     * is recorded before writing, and failures are only logged.
     */
    private void writeThumbs(BufferedImage sheet, int thumbFile) {
        try {
            File outputFile = TempPaths.getFile(String.format("%s.encode.thumbs%04d.jpg", baseName, thumbFile));
            thumbFiles.add(outputFile);
            FileOutputStream output = new FileOutputStream(outputFile, false);
            Logger3.info("Writing thumbs file: " + outputFile);
            try {
                JpegImageWriter writer = new JpegImageWriter(output);
                writer.writeCompressed(sheet);
                writer.close();
            } finally {
                output.close();
            }
        } catch (Exception e) {
            Logger3.warn("Failed to write out thumbs.");
        }
    }

    /**
     * Overwrites any preview from an earlier encode of the same base name; failures are only
     * logged.
     */
    private void writePreview(BufferedImage image) {
        try {
            File preview = TempPaths.getFile(String.format("%s.encode.preview.jpg", baseName));
            FileOutputStream previewOutput = new FileOutputStream(preview, false);
            Logger3.info("Writing preview file: " + preview);
            try {
                JpegImageWriter writer = new JpegImageWriter(previewOutput);
                writer.writeCompressed(image);
                writer.close();
            } finally {
                previewOutput.close();
            }
        } catch (Exception e) {
            Logger3.warn("Failed to write out preview.");
        }
    }

    /**
     * Each call makes a new store keyed by baseName + ".encode" in the job's temp directory; run
     * reads through one and writes through another.
     */
    private StateStore getStateStore() {
        return new StateStore(tmpDir, baseName + ".encode");
    }

    /**
     * Returns null when there is no audio; otherwise it wraps the source so its length matches the
     * rounded duration the video is padded to.
     */
    final AudioSource2 createAudioSource() {
        if (audioSource == null)
            return null;

        return new ResampledAudioSource(audioSource, getDurationRounded());
    }

    /** Ends the output at the exact duration instead of rounding it up to a whole second. */
    private boolean limitDuration;
    public void setLimitDuration(boolean limitDuration) {
        this.limitDuration = limitDuration;
    }

    /**
     * Rounds up to a whole second unless limitDuration is set: 2500 ms gives 3000, 3000 stays
     * 3000, and with limitDuration 2500 stays 2500.
     */
    private long getDurationRounded() {
        return limitDuration || durationMs % 1000 == 0 ? durationMs : (durationMs / 1000 + 1) * 1000;
    }

    /** How hard the encoder works on the picture; Upload is Normal for files that go to the site. */
    public enum Quality {
        Low, Normal, High, Upload
    }

    /** The output formats; the name is the file extension, except a stream (rtmp) which is sent as flv. */
    public enum Type {
        mp4, flvmp4, f4v, avi, flv, mov, swf, m4a, aac, rtmp;

        public String getExtension() {
            return this == rtmp ? "flv" : name();
        }

        /** The name with this type's extension in place of any it had. */
        public String withExtension(String fileName) {
            String ext = "." + getExtension();
            if (fileName.toLowerCase().endsWith(ext)) {
                return fileName;
            }
            int dot = fileName.lastIndexOf('.');
            int sep = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
            // Matching ignores case, so "clip.MP4" is kept for mp4. "out/clip.avi" becomes
            // "out/clip.mp4", but in "my.dir/clip" the last dot comes before the last separator,
            // so the result is "my.dir/clip.mp4".
            return (dot > sep ? fileName.substring(0, dot) : fileName) + ext;
        }
    }
}
