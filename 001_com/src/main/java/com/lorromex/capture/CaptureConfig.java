/*
 * Keeps capture and recording preferences in memory and mirrors them to one file through Java
 * object serialization. The constructor loads the file, if one exists, by reading values in a
 * fixed order, and each setter changes a field and then calls save, which rewrites the whole file
 * in that same order. Many accessor names differ from the fields they use, so the field an
 * accessor touches decides what is stored and where it sits in the file. Values missing from a
 * shorter or damaged file fall back to defaults one field at a time.
 */
package com.lorromex.capture;

import com.lorromex.Native;
import com.lorromex.common.AppSettings;
import com.lorromex.common.AppTmpDir;
import com.lorromex.common.Logger3;
import com.lorromex.common.Pair;
import com.lorromex.common.image.ChromaKeyImageFilter;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CaptureConfig implements ConfigService {
    private String captureSource;
    /**
     * Boxed so it can be serialized as an object and unboxed by getFrameRate; -1 is the value used
     * when nothing was stored.
     */
    private Integer frameRate = Integer.valueOf(-1);
    private Rectangle captureArea;
    private Boolean minimizeOnStart = false;
    private Boolean showPreview = true;
    private Boolean autoHide = true;
    private Integer quality;
    private Dimension outputSize;
    private String recordHotkey = "SHIFT-ALT-D";
    private String pauseHotkey;
    private String playHotkey;
    private String cancelHotkey;
    private String annotateHotkey = "ALT-N";
    private Integer delaySeconds;
    private Boolean showAlerts = true;
    private Boolean hideSystemTray = Boolean.valueOf(false);
    private String webCamName = null;
    /**
     * Maps a webcam name to its ChromaKeyImageFilter; null until a filter is set or a map is
     * loaded.
     */
    private Map chromaKeyFilters = null;
    /**
     * Stored in the file by ordinal, so reordering the LastWebCamState constants changes how
     * existing files are read.
     */
    private ConfigService.LastWebCamState lastWebCamState = ConfigService.LastWebCamState.Off;
    private Point previewLocation = null;
    private boolean controlBarVisible = true;
    private boolean recordWebCam;
    private boolean showWebCamOverlay = true;
    private boolean showMouseHighlight = true;
    private boolean showToolbar = true;
    private boolean showSettingsPrompt = true;
    private ConfigService.FullscreenControlBarOption fullscreenControlBar = ConfigService.FullscreenControlBarOption.bottom_left;
    /**
     * Handed out and taken in by reference through getRecentFiles and setRecentFiles.
     */
    private ArrayList excludedRegions = new ArrayList();
    /**
     * Holds a String first and a Point second; the loader and save handle it as two separate
     * objects.
     */
    private Pair webCamSelection;
    private ConfigService.OnDone onDoneAction = ConfigService.OnDone.ask_whatsnext;

    /**
     * Base name of the preferences file in the app temp directory; fixed at construction and
     * reused by every save.
     */
    private String fileName;

    /**
     * Loads from and saves to the file named prefs.
     */
    public CaptureConfig() {
        this("prefs");
    }

    public CaptureConfig(String fileName) {
        this.fileName = fileName;

        // Only an existing file is read; otherwise every field keeps its initializer and nothing
        // is written until the first setter or reset.
        File f = AppTmpDir.getTmpDir().getFileWithSuffix(fileName, "");
        if (f.exists()) {
            try {
                FileInputStream fin = new FileInputStream(f);
                try {
                    // The reads below must follow the write order in save exactly, since each
                    // value sits in the stream after all earlier ones.
                    ObjectInputStream oin = new ObjectInputStream(fin);
                    // captureSource and captureArea have no guard of their own, so a failure here
                    // jumps to the outer catch and leaves every later field at its initializer.
                    this.captureSource = ((String)oin.readObject());
                    this.captureArea = ((Rectangle)oin.readObject());
                    // Each later read has its own try: a ClassCastException still consumes the
                    // object and keeps the stream aligned, while an EOFException from a shorter
                    // file makes this read and all later reads fail and fall back to their
                    // defaults.
                    try {
                        this.minimizeOnStart = ((Boolean)oin.readObject());
                        // isCursorVisible unboxes this field, so a stored null is replaced by
                        // false.
                        if (this.minimizeOnStart == null) {
                            this.minimizeOnStart = false;
                        }
                    } catch (Exception e) {
                        this.minimizeOnStart = false;
                    }
                    try {
                        // An empty catch keeps the initializer; for quality, outputSize,
                        // playHotkey, delaySeconds, cancelHotkey and pauseHotkey that is null,
                        // which their getters map to a default.
                        this.quality = ((Integer)oin.readObject());
                    } catch (Exception e) {}
                    try {
                        this.outputSize = ((Dimension)oin.readObject());
                    } catch (Exception e) {}
                    try {
                        this.playHotkey = ((String)oin.readObject());
                    } catch (Exception e) {}
                    try {
                        this.delaySeconds = ((Integer)oin.readObject());
                    } catch (Exception e) {}
                    try {
                        this.annotateHotkey = ((String)oin.readObject());
                        // A stored null becomes ALT-N, the same value as the field initializer.
                        if (this.annotateHotkey == null) {
                            this.annotateHotkey = "ALT-N";
                        }
                    } catch (Exception e) {}
                    try {
                        this.showAlerts = ((Boolean)oin.readObject());
                    } catch (Exception e) {
                        this.showAlerts = true;
                    }
                    try {
                        this.recordHotkey = ((String)oin.readObject());
                        // A stored null becomes !CTRL-ALT-A, while a failed read keeps the
                        // initializer SHIFT-ALT-D.
                        if (this.recordHotkey == null) {
                            this.recordHotkey = "!CTRL-ALT-A";
                        }
                    } catch (Exception e) {}
                    try {
                        this.hideSystemTray = ((Boolean)oin.readObject());
                    } catch (Exception e) {
                        this.hideSystemTray = false;
                    }
                    try {
                        this.webCamName = ((String)oin.readObject());
                    } catch (Exception e) {
                        this.webCamName = null;
                    }
                    try {
                        // Read with readInt to match writeInt in save; an ordinal outside
                        // LastWebCamState.values() throws ArrayIndexOutOfBoundsException and falls
                        // back to Off.
                        this.lastWebCamState = ConfigService.LastWebCamState.values()[oin.readInt()];
                    } catch (Exception e) {
                        this.lastWebCamState = ConfigService.LastWebCamState.Off;
                    }
                    try {
                        this.previewLocation = ((Point)oin.readObject());
                    } catch (Exception e) {
                        this.previewLocation = null;
                    }
                    try {
                        // For primitive fields a stored null makes the unboxing throw
                        // NullPointerException, which the catch turns into the default; a null
                        // here, for example, gives controlBarVisible true.
                        this.controlBarVisible = ((Boolean)oin.readObject());
                    } catch (Exception e) {
                        this.controlBarVisible = true;
                    }
                    try {
                        this.autoHide = ((Boolean)oin.readObject());
                    } catch (Exception e) {
                        this.autoHide = true;
                    }
                    try {
                        this.showPreview = ((Boolean)oin.readObject());
                    } catch (Exception e) {
                        this.showPreview = true;
                    }
                    try {
                        this.frameRate = ((Integer)oin.readObject());
                    } catch (Exception e) {
                        this.frameRate = -1;
                    }
                    try {
                        this.recordWebCam = ((Boolean)oin.readObject());
                    } catch (Exception e) {
                        this.recordWebCam = false;
                    }
                    try {
                        this.showWebCamOverlay = ((Boolean)oin.readObject());
                    } catch (Exception e) {
                        this.showWebCamOverlay = true;
                    }
                    try {
                        this.fullscreenControlBar = ((ConfigService.FullscreenControlBarOption) oin.readObject());
                    } catch (Exception e) {
                        this.fullscreenControlBar = ConfigService.FullscreenControlBarOption.bottom_left;
                    }
                    try {
                        this.cancelHotkey = ((String)oin.readObject());
                    } catch (Exception e) {}
                    try {
                        // A failed read gives a new empty list; a stored null is kept as null.
                        this.excludedRegions = ((ArrayList) oin.readObject());
                    } catch (Exception e) {
                        this.excludedRegions = new ArrayList();
                    }
                    try {
                        this.showMouseHighlight = ((Boolean)oin.readObject());
                    } catch (Exception e) {
                        this.showMouseHighlight = true;
                    }
                    try {
                        // Always consumes two objects, matching the two separate writes in save; a
                        // selection missing either part counts as no selection.
                        this.webCamSelection = new Pair((String)oin.readObject(), (Point)oin.readObject());
                        if ((this.webCamSelection.getFirst() == null) || (this.webCamSelection.getSecond() == null)) {
                            this.webCamSelection = null;
                        }
                    } catch (Exception e) {
                        this.webCamSelection = null;
                    }
                    try {
                        this.showToolbar = ((Boolean)oin.readObject());
                    } catch (Exception e) {
                        this.showToolbar = true;
                    }
                    try {
                        this.showSettingsPrompt = ((Boolean)oin.readObject());
                    } catch (Exception e) {
                        this.showSettingsPrompt = true;
                    }
                    try {
                        this.pauseHotkey = ((String)oin.readObject());
                    } catch (Exception e) {}
                    try {
                        // A stored null makes the isEmpty call below throw, which the catch turns
                        // into null.
                        this.chromaKeyFilters = ((Map)oin.readObject());
                        //an older map of Boolean values is followed by the filter map
                        if ((!this.chromaKeyFilters.isEmpty())
                                && ((this.chromaKeyFilters.values().iterator().next() instanceof Boolean))) {
                            // The Boolean map read first is discarded; a map whose first value is
                            // not a Boolean is taken as the filter map itself, and no extra object
                            // is read.
                            this.chromaKeyFilters = ((Map)oin.readObject());
                        }
                    } catch (Exception e) {
                        this.chromaKeyFilters = null;
                    }
                    try {
                        // A file that ends before this value gives ask_whatsnext.
                        this.onDoneAction = ((ConfigService.OnDone)oin.readObject());
                    } catch (Exception e) {
                        this.onDoneAction = ConfigService.OnDone.ask_whatsnext;
                    }
                } finally {
                    // The file stream is closed in finally, so it is released even when the outer
                    // catch then logs a failure.
                    fin.close();
                }
            } catch (Exception e1) {
                // Any failure outside the per-field guards is only logged; fields already read
                // keep their loaded values and the rest keep their initializers.
                Logger3.error(e1);
            }
        }
    }

    /**
     * Clears the capture, webcam and preview choices, resets autoHide to true and minimizeOnStart
     * to false, then saves; hotkeys, frame rate and the remaining flags keep their values.
     */
    public void reset() {
        captureArea = null;
        webCamName = null;
        webCamSelection = null;
        lastWebCamState = ConfigService.LastWebCamState.Off;
        previewLocation = null;
        captureSource = null;
        autoHide = true;
        minimizeOnStart = false;
        chromaKeyFilters = null;
        save();
    }

    @Override
    public String getOutputPath() {
        return this.captureSource;
    }

    /**
     * Every setter follows this pattern: update the field, then rewrite the whole file through
     * save, so each call costs a full serialization.
     */
    @Override
    public void setOutputPath(String value) {
        this.captureSource = value;
        save();
    }

    @Override
    public int getFrameRate() {
        return this.frameRate.intValue();
    }

    @Override
    public void setFrameRate(int value) {
        this.frameRate = Integer.valueOf(value);
        save();
    }

    @Override
    public Rectangle getRegion() {
        return this.captureArea;
    }

    @Override
    public void setRegion(Rectangle value) {
        this.captureArea = value;
        save();
    }

    @Override
    public boolean isCursorVisible() {
        return this.minimizeOnStart.booleanValue();
    }

    @Override
    public void setCursorVisible(boolean value) {
        this.minimizeOnStart = Boolean.valueOf(value);
        save();
    }

    @Override
    public boolean isAudioEnabled() {
        return this.autoHide.booleanValue();
    }

    @Override
    public void setAudioEnabled(boolean status) {
        this.autoHide = Boolean.valueOf(status);
        save();
    }

    /**
     * A stored quality wins over the argument; only with nothing stored is the argument returned,
     * e.g. original 720 gives 720 when quality is null and 30 when quality is 30.
     */
    @Override
    public int scaleForDisplay(int original) {
        return this.quality == null ? original : this.quality.intValue();
    }

    /**
     * Writes the same quality field that scaleForDisplay returns.
     */
    @Override
    public void setCountdown(int value) {
        this.quality = Integer.valueOf(value);
        save();
    }

    @Override
    public Dimension fitDimension(Dimension dimension) {
        return this.outputSize == null ? dimension : this.outputSize;
    }

    /**
     * Stores a copy so later changes to the caller's Dimension don't alter the setting; the
     * argument must not be null.
     */
    @Override
    public void setOutputSize(Dimension value) {
        this.outputSize = new Dimension(value);
        save();
    }

    @Override
    public String getFileNamePattern() {
        return this.recordHotkey;
    }

    @Override
    public void setFileNamePattern(String value) {
        this.recordHotkey = value;
        save();
    }

    /**
     * Reads the playHotkey field, falling back to ALT-P when nothing is stored.
     */
    @Override
    public String getEncoder() {
        return getPlayHotkeyOrDefault("ALT-P");
    }

    /**
     * Lets callers choose their own fallback for an unset playHotkey.
     */
    public String getPlayHotkeyOrDefault(String defaultValue) {
        return this.playHotkey == null ? defaultValue : this.playHotkey;
    }

    @Override
    public void setEncoder(String value) {
        this.playHotkey = value;
        save();
    }

    @Override
    public String getAudioDevice() {
        // An unset cancelHotkey reads as !SHIFT-ALT-W.
        return this.cancelHotkey == null ? "!SHIFT-ALT-W" : this.cancelHotkey;
    }

    @Override
    public void setAudioDevice(String value) {
        this.cancelHotkey = value;
        save();
    }

    @Override
    public String getLanguage() {
        // An unset pauseHotkey reads as !ALT-M.
        return this.pauseHotkey == null ? "!ALT-M" : this.pauseHotkey;
    }

    @Override
    public void setLanguage(String value) {
        this.pauseHotkey = value;
        save();
    }

    @Override
    public String getVideoDevice() {
        return this.annotateHotkey;
    }

    @Override
    public void setVideoDevice(String value) {
        this.annotateHotkey = value;
        save();
    }

    @Override
    public int getVolume() {
        // An unset delaySeconds reads as 0.
        return this.delaySeconds == null ? 0 : this.delaySeconds.intValue();
    }

    @Override
    public void setVolume(int value) {
        this.delaySeconds = Integer.valueOf(value);
        save();
    }

    @Override
    public boolean isRecordClicks() {
        return this.showAlerts.booleanValue();
    }

    @Override
    public void setRecordClicks(boolean status) {
        this.showAlerts = Boolean.valueOf(status);
        save();
    }

    @Override
    public boolean isPreviewEnabled() {
        return this.hideSystemTray.booleanValue();
    }

    @Override
    public void setPreviewEnabled(boolean value) {
        this.hideSystemTray = Boolean.valueOf(value);
        save();
    }

    @Override
    public ChromaKeyImageFilter getChromaKeyFilter(String webcamName) {
        // Returns null both when no map exists and when the named webcam has no filter.
        if (this.chromaKeyFilters == null) {
            return null;
        }
        return (ChromaKeyImageFilter) this.chromaKeyFilters.get(webcamName);
    }

    @Override
    public void setChromaKeyFilter(String webcamName, ChromaKeyImageFilter filter) {
        // Creates the map on first use; unlike the other setters this one does not call save, so
        // the filter reaches the file only when another setter saves later.
        if (this.chromaKeyFilters == null) {
            this.chromaKeyFilters = new HashMap();
        }
        this.chromaKeyFilters.put(webcamName, filter);
    }

    @Override
    public String getLastFolder() {
        // When the record type is webcam and no name is stored, the first name from
        // Native.getWebCamNames is returned without being stored, or null if that list is empty;
        // otherwise the stored name is returned, possibly null.
        if ((isWebCamSelected()) && (webCamName == null)) {
            String[] names = Native.getWebCamNames();
            if (names.length == 0) {
                return null;
            }
            return names[0];
        }
        return this.webCamName;
    }

    @Override
    public void setLastFolder(String value) {
        this.webCamName = value;
        save();
    }

    @Override
    public ConfigService.LastWebCamState getLastWebCamState() {
        // The stored state is adjusted only on read: a webcam record type forces WebCamOnly, and a
        // stored WebCamOnly reads as Off while AppSettings.isWebcamOnlyEnabled is false.
        if (isWebCamSelected()) {
            return ConfigService.LastWebCamState.WebCamOnly;
        }
        if ((this.lastWebCamState == ConfigService.LastWebCamState.WebCamOnly) && (!AppSettings.isWebcamOnlyEnabled())) {
            return ConfigService.LastWebCamState.Off;
        }
        return this.lastWebCamState;
    }

    @Override
    public void setLastWebCamState(ConfigService.LastWebCamState value) {
        this.lastWebCamState = value;
        save();
    }

    @Override
    public Point getLocation() {
        return this.previewLocation;
    }

    @Override
    public void setLocation(Point value) {
        // Copies the point so later changes by the caller don't affect the setting; null clears
        // it.
        this.previewLocation = (value == null ? null : new Point(value));
        save();
    }

    @Override
    public Pair getResolution() {
        return this.webCamSelection;
    }

    @Override
    public void setResolution(Pair selection) {
        // save casts the two elements to String and Point, so a pair of other types makes save
        // throw ClassCastException.
        if (selection == null) {
            this.webCamSelection = null;
        } else {
            this.webCamSelection = new Pair(selection.getFirst(), selection.getSecond());
        }
        save();
    }

    @Override
    public boolean isFullscreen() {
        return this.controlBarVisible;
    }

    @Override
    public void setFullscreen(boolean value) {
        this.controlBarVisible = value;
        save();
    }

    @Override
    public boolean isDrawingEnabled() {
        return this.recordWebCam;
    }

    @Override
    public void setDrawingEnabled(boolean value) {
        this.recordWebCam = value;
        save();
    }

    @Override
    public boolean isHighlightEnabled() {
        return this.showWebCamOverlay;
    }

    @Override
    public void setHighlightEnabled(boolean value) {
        this.showWebCamOverlay = value;
        save();
    }

    @Override
    public boolean isControlBarVisible() {
        return this.showMouseHighlight;
    }

    @Override
    public void setControlBarVisible(boolean value) {
        this.showMouseHighlight = value;
        save();
    }

    @Override
    public ConfigService.FullscreenControlBarOption getFullscreenControlBarOption() {
        return this.fullscreenControlBar;
    }

    @Override
    public void setFullscreenControlBarOption(ConfigService.FullscreenControlBarOption value) {
        this.fullscreenControlBar = value;
        save();
    }

    @Override
    public boolean isPlayAfterRecord() {
        return this.showToolbar;
    }

    @Override
    public void setPlayAfterRecord(boolean value) {
        this.showToolbar = value;
        save();
    }

    @Override
    public boolean isStartPaused() {
        return this.showSettingsPrompt;
    }

    @Override
    public void setStartPaused(boolean value) {
        this.showSettingsPrompt = value;
        save();
    }

    @Override
    public ArrayList getRecentFiles() {
        // Returns the stored list itself; changes made through it reach the file only on the next
        // save.
        return this.excludedRegions;
    }

    @Override
    public void setRecentFiles(ArrayList value) {
        this.excludedRegions = value;
        save();
    }

    @Override
    public ConfigService.OnDone getOnDone() {
        return this.onDoneAction;
    }

    @Override
    public void setOnDone(ConfigService.OnDone value) {
        this.onDoneAction = value;
        save();
    }

    private boolean isWebCamSelected() {
        // Null-safe, case-insensitive check that the record type in AppSettings is webcam.
        return (AppSettings.getRecordType() != null) && (AppSettings.getRecordType().equalsIgnoreCase("webcam"));
    }

    /**
     * Truncates and rewrites the file; the write order below must stay identical to the read order
     * in the constructor, and new values go at the end so shorter files still load.
     */
    private void save() {
        File f = AppTmpDir.getTmpDir().getFileWithSuffix(this.fileName, "");
        try {
            FileOutputStream out = new FileOutputStream(f, false);
            try {
                ObjectOutputStream oout = new ObjectOutputStream(out);
                oout.writeObject(this.captureSource);
                oout.writeObject(this.captureArea);
                oout.writeObject(this.minimizeOnStart);
                oout.writeObject(this.quality == null ? null : this.quality);
                oout.writeObject(this.outputSize == null ? null : this.outputSize);
                oout.writeObject(this.playHotkey);
                oout.writeObject(this.delaySeconds == null ? null : this.delaySeconds);
                oout.writeObject(this.annotateHotkey);
                oout.writeObject(this.showAlerts);
                oout.writeObject(this.recordHotkey);
                oout.writeObject(this.hideSystemTray);
                oout.writeObject(this.webCamName);
                // Written as a primitive int, which the constructor reads back with readInt.
                oout.writeInt(this.lastWebCamState.ordinal());
                oout.writeObject(this.previewLocation);
                // Primitive booleans are boxed so each takes one object slot, matching readObject
                // in the constructor.
                oout.writeObject(Boolean.valueOf(this.controlBarVisible));
                oout.writeObject(this.autoHide);
                oout.writeObject(this.showPreview);
                oout.writeObject(this.frameRate);
                oout.writeObject(Boolean.valueOf(this.recordWebCam));
                oout.writeObject(Boolean.valueOf(this.showWebCamOverlay));
                oout.writeObject(this.fullscreenControlBar);
                oout.writeObject(this.cancelHotkey);
                oout.writeObject(this.excludedRegions);
                oout.writeObject(Boolean.valueOf(this.showMouseHighlight));
                // Two slots are written even with no selection, keeping all later values aligned.
                oout.writeObject(this.webCamSelection == null ? null : (String) this.webCamSelection.getFirst());
                oout.writeObject(this.webCamSelection == null ? null : (Point) this.webCamSelection.getSecond());
                oout.writeObject(Boolean.valueOf(this.showToolbar));
                oout.writeObject(Boolean.valueOf(this.showSettingsPrompt));
                oout.writeObject(this.pauseHotkey);
                // Written as one map; the constructor reads a second map only when the one stored
                // here holds Boolean values.
                oout.writeObject(this.chromaKeyFilters);
                oout.writeObject(this.onDoneAction);
                oout.flush();
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // I/O failures are logged and not rethrown, so the value stays changed in memory while
            // the file may hold old or partial content.
            Logger3.error(e);
        }
    }
}
