/*
 * Holds the metadata of one capture, kept under a name in a TmpDir, and stores it as a binary data
 * file. The loading constructor reads that file; if the file is missing or can't be read, it
 * rebuilds the values from the capture's media or frame files and saves them. In both cases the
 * resolution is then reset from the frames file. save writes fields in a fixed order and
 * loadDetails reads them back in that order, with the trailing groups optional, so the two must
 * change together. isValidName checks a name by running the constructor and then reading one
 * frame.
 */
package com.lorromex;

import com.lorromex.common.AppConstants;
import com.lorromex.common.Logger3;
import com.lorromex.common.TmpDir;

import java.awt.Dimension;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.sound.sampled.AudioFormat;

public class CaptureDetails {
    private TmpDir tmpDir;
    private String name;
    // source meta data
    private String title;
    private String description;
    private String author;
    private String resolution;
    private long durationMS;
    private AudioFormat audioFormat;

    /**
     * Timed text marks keyed by Integer milliseconds. The TreeMap keeps keys ascending, so save
     * writes marks in time order, and a repeated key keeps only its last text.
     */
    private Map frameMarks = new TreeMap();
    private int fps;
    private int quality;
    private String encoder;


    private String notes;
    private String tags;
    private String source;
    private String extra;

    /**
     * File.lastModified gives 0 when the data file doesn't exist.
     */
    public static long getLastModified(TmpDir tmpDir, String name) {
        return tmpDir.getDataFile(name).lastModified();

    }

    /**
     * A name is valid only when its details load or can be rebuilt and a frame reader opened at
     * time 0 returns a frame. A FileNotFoundException for missing details gives false without
     * logging; other failures are logged.
     */
    public static boolean isValidName(TmpDir tmpDir, String name) {
        try {
            new CaptureDetails(tmpDir, name);

        } catch (Exception e1) {
            if (!FileNotFoundException.class.isInstance(e1)) {
                Logger3.error("Invalid name since capture details can't be loaded for it: " + name, e1);
            }
            return false;
        }
        try {
            SizedFrameReader reader = FrameReaderFactory.openReader(tmpDir, name, 0L);
            try {
                reader.nextFrame();
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            Logger3.error("Invalid name since can't read a single frame for name: " + name, e);
            return false;
        }
        return true;
    }

    public CaptureDetails(TmpDir tmpDir, String name) throws FileNotFoundException {
        this.tmpDir = tmpDir;
        this.name = name;
        // This evaluates as (file exists && loadDetails()) || searchOtherFiles(). A missing or
        // unreadable file therefore falls back to rebuilding from other tmp files, which saves a
        // new data file when it succeeds; FileNotFoundException is thrown only when both fail.
        if (tmpDir.getDataFile(name).exists() && loadDetails() || searchOtherFiles()) {
            refreshFromFrames();
        } else {
            throw new FileNotFoundException("No details for name: " + name);
        }
    }

    /**
     * Replaces the stored resolution with the frame size from the frames file and warns if the two
     * differ. If the lookup fails, the stored value is kept and only a warning is logged.
     */
    private void refreshFromFrames() {
        try {
            String oldResolution = resolution;
            setResolution(FrameReader2.getFrameSize(tmpDir, name));
            if (!resolution.equals(oldResolution)) {
                Logger3.warn("Resetting capture details resolution since its different than frames file: " + oldResolution + " != " + resolution + " name: " + name);
            }
        } catch (Exception e) {
            Logger3.warn("Failed to look up frame details to check the capture details resolution for name: " + name);
        }
    }

    /**
     * Builds details in memory only, and nothing is written until save is called. Notes, tags,
     * source and extra start null and the marks start empty.
     */
    public CaptureDetails(TmpDir tmpDir, String name, String title, String description, String author, long durationMS, String resolution, AudioFormat audioFormat, int fps, int quality, String encoder) {
        this.tmpDir = tmpDir;
        this.name = name;
        this.title = title;
        this.description = description;
        this.author = author;
        this.resolution = resolution;
        this.durationMS = durationMS;
        this.audioFormat = audioFormat;
        this.fps = fps;
        this.quality = quality;
        this.encoder = encoder;

    }

    public long getDurationMS() {
        return durationMS;
    }

    public void setDurationMS(long durationMS) {
        this.durationMS = durationMS;
    }

    public void setResolution(Dimension frameSize) {
        // Stores the size as WIDTHxHEIGHT, for example 1280x720, the form getResolution parses.
        // Fractional sizes are truncated by the int casts.
        resolution = String.format("%dx%d", (int) frameSize.getWidth(), (int) frameSize.getHeight());
    }

    /**
     * Splits at the first 'x': for "1280x720", i = 4, w = 1280 and h = 720. A resolution without
     * 'x' gives i = -1, and substring then throws.
     */
    public Dimension getResolution() {
        int i = resolution.indexOf('x');
        int w = Integer.valueOf(resolution.substring(0, i));
        int h = Integer.valueOf(resolution.substring(i + 1));
        return new Dimension(w, h);
    }

    public int getFps() {
        // A stored fps of 0 or below, as left by files without the fps group, falls back to
        // AppConstants.frameRate.
        return fps > 0 ? fps : AppConstants.frameRate;
    }

    public int getQuality() {
        return quality;
    }

    public String getEncoder() {
        return encoder;
    }

    public long getFileLastModified() {
        return tmpDir.getDataFile(name).lastModified();
    }

    /**
     * Rewrites the whole data file in the order loadDetails reads it. Title, description, author
     * and resolution must be non-null, since writeUTF rejects null. Encoder, notes, tags, source
     * and extra are written as empty strings when null and read back as null. I/O failures surface
     * as RuntimeException.
     */
    public void save() {
        File df = tmpDir.getDataFile(name);
        try {
            if (df.exists()) {
                df.delete();
            }
            FileOutputStream stream = new FileOutputStream(df);
            try {
            DataOutputStream outStream = new DataOutputStream(stream);
            outStream.writeUTF(title);
            outStream.writeUTF(description);
            outStream.writeUTF(author);
            outStream.writeUTF(resolution);
            outStream.writeLong(durationMS);
            boolean hasAudio = audioFormat != null;
            outStream.writeBoolean(hasAudio);
            if (hasAudio) {
                AudioUtils.writeFormat(outStream, audioFormat);
            }
            // The count comes first, then each mark as an int of milliseconds followed by its UTF
            // text.
            outStream.writeInt(frameMarks.size());
            for (Iterator it = frameMarks.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry me = (Map.Entry) it.next();
                outStream.writeInt((Integer) me.getKey());
                outStream.writeUTF((String) me.getValue());
            }
            // The groups after the marks are fps, quality and encoder; then notes and tags; then
            // source; then extra. loadDetails reads each of these groups only while bytes remain.
            outStream.writeInt(fps);
            outStream.writeInt(quality);
            outStream.writeUTF(encoder != null ? encoder : "");

            outStream.writeUTF(notes != null ? notes : "");
            outStream.writeUTF(tags != null ? tags : "");

            outStream.writeUTF(source != null ? source : "");
            outStream.writeUTF(extra != null ? extra : "");
            outStream.flush();
            stream.flush();
            } finally {
                stream.close();
            }
        } catch (IOException e) {
            throw new RuntimeException("Failed to write out capture details file: " + df, e);
        }
    }

    /**
     * Reads the fields in save's order and returns true on success. An IOException is logged and
     * gives false, which sends the constructor on to searchOtherFiles.
     */
    private boolean loadDetails() {
        File df = tmpDir.getDataFile(name);
        if (!df.exists()) {
            Logger3.info((Object) ("No details for name: " + name));
            return false;
        }
        try {
            FileInputStream inStream = new FileInputStream(df);
            try {

            DataInputStream in = new DataInputStream(inStream);
            title = in.readUTF();
            description = in.readUTF();
            author = in.readUTF();
            resolution = in.readUTF();
            durationMS = in.readLong();
            boolean hasAudio = in.readBoolean();
            if (hasAudio) {
                audioFormat = AudioUtils.readFormat(in);
            }
            // A file that ends inside the marks section is logged and the read continues. The
            // later available() checks then find no bytes, so fps, quality and the optional
            // strings keep their defaults.
            try {
                int size = in.readInt();
                for (int i = 0; i < size; i++) {
                    int ms = in.readInt();
                    String txt = in.readUTF();
                    frameMarks.put(ms, txt);
                }
            } catch (EOFException eof) {
                Logger3.info((Object) "Failed to read in framemarks.");
            }
            // Each later group is read only when bytes remain, so a file that ends after any
            // earlier group still loads. An empty string read back becomes null, mirroring save.
            if (in.available() > 0) {
                fps = in.readInt();
                quality = in.readInt();
                encoder = in.readUTF();
                if (encoder.length() == 0) {
                    encoder = null;
                }
            }
            if (in.available() > 0) {
                notes = in.readUTF();
                if (notes.length() == 0) {
                    notes = null;
                }
                tags = in.readUTF();
                if (tags.length() == 0) {
                    tags = null;
                }
            }
            if (in.available() > 0) {
                source = in.readUTF();
                if (source.length() == 0) {
                    source = null;
                }
            }
            if (in.available() > 0) {
                extra = in.readUTF();
                if (extra.length() == 0) {
                    extra = null;
                }
            }
            return true;
            } finally {
                inStream.close();
            }
        } catch (IOException e) {
            Logger3.error(e);
        }
        return false;
    }

    /**
     * Sets a default title and an empty description and author. It then takes size, duration and
     * audio from the video media when present, or otherwise from the captured audio and frame
     * files. It returns false only when there is neither media nor frames; otherwise it saves, so
     * the next load finds a data file.
     */
    private boolean searchOtherFiles() {
        Logger3.info((Object) "Trying to finding capture details from other tmp files.");
        title = "My Screencast";
        description = "";
        author = "";
        if (FileVideoUtils.hasMedia(tmpDir, name)) {
            VideoInfo mediaInfo = FileVideoUtils.getVideoInfo(tmpDir, name);
            // Audio is marked present, with the app's default format, only when the video info
            // reports itself complete.
            audioFormat = mediaInfo.isComplete() ? AppConstants.audioFormat : null;
            resolution = mediaInfo.getSize().width + "x" + mediaInfo.getSize().height;
            durationMS = mediaInfo.getStartTime();
            fps = AppConstants.frameRate;
            save();
            return true;

        } else {
            // The audio format may be null when no captured audio is found; the details are still
            // built from the frames.
            audioFormat = ResampleAudioReader.getAudioFormat(tmpDir, name);
            if (audioFormat != null) {
                Logger3.info((Object) ("Found captured audio format: " + audioFormat));
            }
            if (!FrameReader2.hasFrames(tmpDir, name)) {
                Logger3.info((Object) "No frames so stopping search");
                return false;
            }
            FrameStats di = FrameReader2.getDurationInfo(tmpDir, name);
            resolution = di.frameSize.width + "x" + di.frameSize.height;
            Logger3.info((Object) ("Found captured resolution: " + resolution));
            durationMS = di.durationMS;
            Logger3.info((Object) ("Found captured durationMS: " + durationMS));
            fps = AppConstants.frameRate;
            save();
            return true;
        }
    }

    /**
     * Compares only name, title, description, author, resolution, duration and audio format; fps,
     * quality, encoder, marks, notes, tags, source and extra are ignored. The string fields must
     * be non-null on this object.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CaptureDetails that = (CaptureDetails) o;

        if (durationMS != that.durationMS) return false;
        if (audioFormat != null ? !audioFormat.equals(that.audioFormat) : that.audioFormat != null) return false;
        if (!description.equals(that.description)) return false;
        if (!name.equals(that.name)) return false;
        if (!resolution.equals(that.resolution)) return false;
        if (!author.equals(that.author)) return false;
        if (!title.equals(that.title)) return false;

        return true;
    }

    /**
     * Uses the same fields as equals, so equal details hash alike. The long duration is folded by
     * XORing its high and low 32 bits, and a missing audio format counts as 0.
     */
    @Override
    public int hashCode() {
        int result = name.hashCode();
        result = 29 * result + title.hashCode();
        result = 29 * result + description.hashCode();
        result = 29 * result + author.hashCode();
        result = 29 * result + resolution.hashCode();
        result = 29 * result + (int) (durationMS ^ (durationMS >>> 32));
        result = 29 * result + (audioFormat != null ? audioFormat.hashCode() : 0);
        return result;
    }
}
