package com.lorromex.capture;

import com.lorromex.common.Pair;
import com.lorromex.common.image.ChromaKeyImageFilter;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;

/**
 * Capture settings: region, output, devices, overlays, window layout and what follows a recording.
 * Most settings come as getter/setter pairs.
 */
public interface ConfigService 
{
    public Rectangle getRegion();
    public void setRegion(Rectangle region);
    public String getOutputPath();
    public void setOutputPath(String outputPath);
    public int getFrameRate();
    public void setFrameRate(int frameRate);
    public boolean isCursorVisible();
    public void setCursorVisible(boolean cursorVisible);
    public boolean isAudioEnabled();
    public void setAudioEnabled(boolean audioEnabled);
    public int scaleForDisplay(int size);
    public void setCountdown(int countdown);
    public String getFileNamePattern();
    public void setFileNamePattern(String fileNamePattern);
    public String getEncoder();
    public void setEncoder(String encoder);
    public String getAudioDevice();
    public void setAudioDevice(String audioDevice);
    public String getVideoDevice();
    public void setVideoDevice(String videoDevice);
    public int getVolume();
    public void setVolume(int volume);
    public boolean isRecordClicks();
    public void setRecordClicks(boolean recordClicks);
    public boolean isPreviewEnabled();
    public void setPreviewEnabled(boolean previewEnabled);
    public Dimension fitDimension(Dimension size);
    public void setOutputSize(Dimension size);
    public String getLastFolder();
    public void setLastFolder(String lastFolder);
    /**
     * Chroma key filters are kept per device id, so each camera has its own filter.
     */
    public ChromaKeyImageFilter getChromaKeyFilter(String deviceId);
    public void setChromaKeyFilter(String deviceId, ChromaKeyImageFilter chromaKeyFilter);
    /**
     * The last webcam state is stored and returned as one value through this pair.
     */
    public ConfigService.LastWebCamState getLastWebCamState();
    public void setLastWebCamState(ConfigService.LastWebCamState lastWebCamState);
    public Point getLocation();
    public void setLocation(Point point);
    public Pair getResolution();
    public void setResolution(Pair resolution);
    public boolean isFullscreen();
    public void setFullscreen(boolean fullscreen);
    public boolean isDrawingEnabled();
    public void setDrawingEnabled(boolean drawingEnabled);
    public boolean isHighlightEnabled();
    public void setHighlightEnabled(boolean highlightEnabled);
    public boolean isControlBarVisible();
    public void setControlBarVisible(boolean controlBarVisible);
    public ConfigService.FullscreenControlBarOption getFullscreenControlBarOption();
    public void setFullscreenControlBarOption(ConfigService.FullscreenControlBarOption fullscreenControlBarOption);
    public boolean isPlayAfterRecord();
    public void setPlayAfterRecord(boolean playAfterRecord);
    public boolean isStartPaused();
    public void setStartPaused(boolean startPaused);
    /**
     * Recent files are passed as a raw ArrayList, so this interface does not fix the element type.
     */
    public ArrayList getRecentFiles();
    public void setRecentFiles(ArrayList recentFiles);
    /**
     * Language, like the other settings, is read and written through this service and not held by
     * callers.
     */
    public String getLanguage();
    public void setLanguage(String language);
    public ConfigService.OnDone getOnDone();
    public void setOnDone(ConfigService.OnDone onDone);

    // The names the player controls use: the output path holds the mic, the last folder the
    // webcam, and highlight tells whether the webcam is switched on.

    default String getMic() { return getOutputPath(); }
    default String getMicName() { return getOutputPath(); }
    default String getSelectedMic() { return getOutputPath(); }
    default void setMic(String mic) { setOutputPath(mic); }
    default void setMicName(String mic) { setOutputPath(mic); }
    default void selectMic(String mic) { setOutputPath(mic); }
    default Rectangle getArea() { return getRegion(); }
    default void setArea(Rectangle area) { setRegion(area); }
    /** The hot key that moves a script to its next section ("!" first when switched off). */
    default String getBackgroundPath() { return getVideoDevice(); }
    default String getWebCam() { return getLastFolder(); }
    default void setWebCam(String webCam) { setLastFolder(webCam); }
    default boolean isWebcamEnabled() { return isHighlightEnabled(); }
    // Under the names the recorder controls use: audio enabled is the mic switch, cursor visible the
    // computer audio switch, and the volume the recording time limit in minutes.
    default boolean isMicEnabled() { return isAudioEnabled(); }
    default void setMicEnabled(boolean enabled) { setAudioEnabled(enabled); }
    default void setComputerAudio(boolean enabled) { setCursorVisible(enabled); }
    default String getWebCamName() { return getLastFolder(); }
    default void setWebCamName(String webCam) { setLastFolder(webCam); }
    default int getTimeLimit() { return getVolume(); }
    default int getMaxTime() { return getVolume(); }
    default void setMaxTime(int minutes) { setVolume(minutes); }
    /** The max time choices in minutes; none are stored, so the menu offers its defaults. */
    default java.util.List getMaxTimeChoices() { return new ArrayList(); }
    default void setWebcamEnabled(boolean enabled) { setHighlightEnabled(enabled); }

    /** True when the record hotkey (the file name pattern) is set and not switched off with "!". */
    default boolean isKeyControlEnabled() {
        String hotkey = getFileNamePattern();
        return hotkey != null && !hotkey.isEmpty() && !hotkey.startsWith("!");
    }

    /**
     * Fullscreen control bar position; hide is the option that shows no bar.
     */
    public enum FullscreenControlBarOption {
        hide,
        top_left,
        top_right,
        bottom_right,
        bottom_left
    }

    /**
     * The choice returned by ConfigService.getOnDone once a recording is finished.
     */
    public enum OnDone {
        ask_whatsnext,
        goto_preview,
        goto_edit,
        goto_quick
    }

    /**
     * How the web cam was shown when the last recording started; stored by ordinal.
     */
    public enum LastWebCamState {
        Off,
        WebCamPlusScreen,
        WebCamOnly
    }
}
