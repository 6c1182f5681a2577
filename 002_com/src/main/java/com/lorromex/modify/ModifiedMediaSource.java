/*
 * Assembles the edited view of a capture. The constructor opens the raw frame, mouse and audio
 * tracks, and the webcam track if present, for a file prefix. It then walks the stored selections
 * in order, wrapping each track in layers that shift, crop, modify and splice the selected segment
 * back into the timeline. Each selection's modifier comes from createMod, and its duration change
 * is added to the running length, so later selections see the length left by earlier ones. An
 * overall zoom wraps the tracks once before the loop; without one, a size change is applied as a
 * final crop. Callers read the result through getters.
 */
package com.lorromex.modify;

import com.lorromex.AudioFiles;
import com.lorromex.AudioSource;
import com.lorromex.CaptureMetadata;
import com.lorromex.DemoSections;
import com.lorromex.FrameFileReader;
import com.lorromex.FrameSource2;
import com.lorromex.MediaInfo;
import com.lorromex.TimedLookup;
import com.lorromex.common.CaptureTmpDir;
import com.lorromex.common.Log;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.sound.sampled.AudioFormat;

public class ModifiedMediaSource implements com.lorromex.CaptureReader {
    /**
     * The current outermost layer of each track; the constructor replaces these as it wraps them
     * for each selection.
     */
    private TimedLookup frameSource;
    private TimedLookup audioSource;
    private TimedLookup mouseSource;
    private TimedLookup webcamSource;
    /**
     * Running length in ms. It starts from the metadata or the frame file, is raised to the audio
     * length, is zeroed for scripted captures, and is then adjusted by each mod's change.
     */
    private long totalLength;
    /**
     * Size before any mod. currentSize then follows the size each mod reports, or the overall
     * zoom's newSize.
     */
    private Dimension originalSize;
    Dimension currentSize;
    /**
     * The overall zoom read from the store. When there are no legacy zoom selections, an identity
     * zoom (original to original) is created instead. It is null when legacy per-selection zooms
     * are in use.
     */
    ZoomInfo zoomInfo;
    /**
     * Guards applyOverallZoom so the tracks are wrapped at most once.
     */
    private boolean zoomApplied;
    /**
     * The store's last-modified time, or the capture file's time when the store reports 0.
     */
    private long modifiedTime;

    public ModifiedMediaSource(String filePrefix) {
        this(filePrefix, new SelectionStore(filePrefix));
    }

    public ModifiedMediaSource(String filePrefix, SelectionStore store) {
        this(filePrefix, store, -1, true);
    }

    /**
     * selectionIndex stops the loop before that selection, so only earlier ones apply; -1 applies
     * all. includeZoom controls the closing crop when the size changed without an overall zoom.
     */
    public ModifiedMediaSource(String filePrefix, SelectionStore store, int selectionIndex, boolean includeZoom) {
        AudioFormat audioFormat = null;
        MediaInfo info = FrameFileReader.readDuration(filePrefix);
        // Metadata is preferred for length and size; any exception while reading it falls back to
        // the frame file's duration and frame size.
        try {
            CaptureMetadata meta = new CaptureMetadata(filePrefix);
            this.totalLength = meta.getDuration();
            this.currentSize = meta.getSize();
        }
        catch (Exception etc) {
            this.totalLength = info.durationMs;
            this.currentSize = info.frameSize;
        }
        this.originalSize = this.currentSize;
        // With audio present, the frame track is given the audio length, so it can answer times
        // past its last frame up to the end of the sound.
        long videoLength = AudioFiles.exists(filePrefix) ? AudioFiles.getDuration(filePrefix) : info.durationMs;
        this.frameSource = new PositionedFrameSource(this, info, videoLength, filePrefix);
        // A webcam track is built only when a .wc frame file exists beside the capture.
        if (FrameFileReader.exists2(filePrefix + ".wc")) {
            MediaInfo wcInfo = FrameFileReader.readDuration(filePrefix + ".wc");
            this.webcamSource = new WebCamTrackSource(this, wcInfo, videoLength, filePrefix, info);
        }
        if (AudioFiles.exists(filePrefix)) {
            long audioLength = AudioFiles.getDuration(filePrefix);
            audioFormat = AudioFiles.getFormat(filePrefix);
            // Total length becomes the longer of the recorded length and the audio length.
            this.totalLength = Math.max(this.totalLength, audioLength);
            this.audioSource = new ResourceSource(this, filePrefix);
        }
        this.mouseSource = new FileFrameSource(this, filePrefix);
        this.zoomInfo = store.getZoomInfo();
        // With no stored zoom, any zoom selection means legacy zooms: zoomInfo stays null and
        // nothing is saved. Otherwise an identity zoom is created and written back to the store.
        if (this.zoomInfo == null) {
            boolean hasZoomed = false;
            for (ModSelections.Selection selection : (List<ModSelections.Selection>)store.getSelections()) {
                if (selection.getType() != ModSelections.Type.zoom) continue;
                hasZoomed = true;
                break;
            }
            if (!hasZoomed) {
                this.zoomInfo = new ZoomInfo(this.originalSize, this.originalSize);
                this.zoomInfo.origSize = this.originalSize;
                store.setZoomInfo(this.zoomInfo);
            } else {
                Log.debug((Object)"NOT using overall zoom since we have old zooms.");
            }
        }
        // Fixed here; later branches use it to choose between the overall-zoom wrappers and
        // per-selection crops.
        boolean hasOverallZoom = this.zoomInfo != null;
        if (hasOverallZoom) {
            this.applyOverallZoom(filePrefix);
        }
        // Scripted captures start at length 0, so their length comes only from the mods' changes.
        if (DemoSections.demoExists(filePrefix)) {
            Log.debug((Object)"Scripted capture so assuming BEFORE mods is really 0.");
            this.totalLength = 0L;
        }
        long startTimeMS = System.currentTimeMillis();
        Log.debug((Object)("BEFORE mods: " + this.totalLength + "ms " + this.currentSize));
        if (this.zoomInfo != null) {
            this.currentSize = this.zoomInfo.newSize;
        }
        this.modifiedTime = store.getLastModified();
        if (this.modifiedTime == 0L) {
            this.modifiedTime = CaptureTmpDir.resolveFile(filePrefix).lastModified();
        }
        // loadIndex counts every selection, skipped ones included, so it stays aligned with
        // store.indexKey. A single zoomBuf image is shared by the crops made inside the loop.
        int loadIndex = 0;
        BufferedImage zoomBuf = null;
        for (ModSelections.Selection selection : (List<ModSelections.Selection>)store.getSelections()) {
            // Example: selectionIndex 2 applies selections 0 and 1 and stops.
            if (selectionIndex != -1 && loadIndex == selectionIndex) break;
            String key = store.indexKey(loadIndex);
            ModSettingsReader settings = createMod(selection.getType());
            ((BaseTrimStore)settings).setSelection(selection);
            // A selection with no stored setting for its key is skipped, but the index still
            // advances.
            if (!settings.hasSetting(key)) {
                Log.debug((Object)("Ignoring mod that doesn't exist: " + key + " sel: " + selection));
                ++loadIndex;
                continue;
            }
            // The duration difference this mod causes, in ms; it is added to totalLength after the
            // selection is handled.
            long change = settings.getLongSetting(key);
            Log.debug((Object)("LOADING MOD: " + key + " sel: " + selection + " durchange: " + change));
            // Non-trim mods work on a segment. Each track is shifted to the selection's start,
            // modified, and spliced back into the full track, with change moving the later
            // content.
            if (selection.getType() != ModSelections.Type.trim) {
                TimedLookup frameSource = this.shifted(selection.getStartMS(), selection.getLenMS(), this.frameSource);
                TimedLookup mouseSource = this.shifted(selection.getStartMS(), selection.getLenMS(), this.mouseSource);
                // Without an overall zoom, if earlier mods changed the size, the segment first
                // goes through a ZoomRenderer or ZoomRectTransform built from the original to the
                // current size and is cropped to that zoom's full size. Zoom selections skip this
                // step.
                if (selection.getType() != ModSelections.Type.zoom && !this.originalSize.equals(this.currentSize) && !hasOverallZoom) {
                    ZoomInfo zoom = ZoomInfo.create(this.originalSize, this.currentSize);
                    Rectangle crop = new Rectangle(zoom.fullSize);
                    if (zoomBuf == null) {
                        zoomBuf = new BufferedImage(zoom.newSize.width, zoom.newSize.height, BufferedImage.TYPE_INT_ARGB);
                    }
                    frameSource = this.cropped((Zoomable)new ZoomRenderer(zoom, zoomBuf), crop, frameSource);
                    mouseSource = this.cropped((Zoomable)new ZoomRectTransform(zoom), crop, mouseSource);
                }
                // True when the selection ends exactly at the current length, e.g. start 5000 plus
                // length 3000 with a total of 8000.
                boolean finalSegment = selection.getStartMS() + selection.getLenMS() == this.totalLength;
                frameSource = settings.applyVideoModifier(key, frameSource);
                mouseSource = settings.applyAudioModifier(key, mouseSource);
                // With an overall zoom, AudioSourceProvider mods (recmore, insertmore) get their
                // segment's frames bounded and their mouse zoomed to the size they report.
                if (settings instanceof AudioSourceProvider && hasOverallZoom) {
                    Dimension newSize = ((AudioSourceProvider)settings).getDimension2(key);
                    Log.debug((Object)("Adding overall zoom to REC MORE mod: " + key + " (size: " + newSize + " zoomInfo: " + this.zoomInfo + ")"));
                    frameSource = this.boundedFrames(newSize, frameSource);
                    mouseSource = this.zoomedMouse(newSize, mouseSource);
                }
                if (settings instanceof ModMediaProvider && hasOverallZoom) {
                    Dimension newSize = ((ModMediaProvider)settings).cachedDimension(key);
                    // A ModMediaProvider with no cached size gets neither wrapper.
                    if (newSize != null) {
                        Log.debug((Object)("Adding overall zoom to ADD AUDIO mod: " + key + " (size: " + newSize + " zoomInfo: " + this.zoomInfo + ")"));
                        frameSource = this.boundedFrames(newSize, frameSource);
                        mouseSource = this.zoomedMouse(newSize, mouseSource);
                    }
                }
                this.frameSource = this.segmented(selection, change, finalSegment, frameSource, this.frameSource, "frames");
                this.mouseSource = this.segmented(selection, change, finalSegment, mouseSource, this.mouseSource, "mouse");
                // The mod may supply or replace the audio format. When a mod brings audio to a
                // capture without any, a silent track of totalLength is created first so there is
                // a base track to splice into.
                audioFormat = settings.getAudioFormat(key, audioFormat);
                if (audioFormat != null) {
                    if (this.audioSource == null) {
                        this.audioSource = new TrailingSilenceSource(this, audioFormat, this.totalLength);
                    }
                    // The segment's audio is limited to the selection, modified, and spliced back
                    // through trimmedAudio.
                    TimedLookup audio = this.limited(selection.getStartMS(), selection.getLenMS(), this.audioSource);
                    audio = settings.applyCursorModifier(key, audio);
                    this.audioSource = this.trimmedAudio(selection.getStartMS(), selection.getLenMS(), change, finalSegment, audioFormat, audio, this.audioSource);
                }
                // The webcam track is processed when the mod reports a flag or a webcam already
                // exists; an EmptyFrameProvider is created when there is none.
                if (settings.getFlag(key) || this.webcamSource != null) {
                    if (this.webcamSource == null) {
                        this.webcamSource = new EmptyFrameProvider(this);
                    }
                    TimedLookup webcam = this.shifted(selection.getStartMS(), selection.getLenMS(), this.webcamSource);
                    webcam = settings.applyOverlayModifier(key, webcam);
                    this.webcamSource = this.segmented(selection, change, finalSegment, webcam, this.webcamSource, "webcam");
                }
            } else {
                // Trim mods wrap the whole tracks rather than a shifted segment.
                this.frameSource = settings.applyVideoModifier(key, this.frameSource);
                this.mouseSource = settings.applyAudioModifier(key, this.mouseSource);
                if (this.audioSource != null) {
                    this.audioSource = settings.applyCursorModifier(key, this.audioSource);
                }
                if (this.webcamSource != null) {
                    this.webcamSource = settings.applyOverlayModifier(key, this.webcamSource);
                }
            }
            // Applied after each selection so the next one sees the new length; e.g. a total of
            // 60000 with a change of -5000 becomes 55000.
            this.totalLength += change;
            Dimension newSize = settings.getDimension(key);
            // A null size leaves currentSize as it was.
            if (newSize != null) {
                this.currentSize = newSize;
            }
            ++loadIndex;
        }
        // Without an overall zoom, when includeZoom is set and the size changed, the whole output
        // is cropped from the original to the current size. Otherwise currentSize is reset to the
        // original size.
        if (!hasOverallZoom) {
            if (includeZoom && !this.originalSize.equals(this.currentSize)) {
                ZoomInfo zoom = ZoomInfo.create(this.originalSize, this.currentSize);
                Rectangle crop = new Rectangle(zoom.fullSize);
                this.frameSource = this.cropped(new ZoomRenderer(zoom, zoomBuf), crop, this.frameSource);
                this.mouseSource = this.cropped(new ZoomRectTransform(zoom), crop, this.mouseSource);
            } else {
                this.currentSize = this.originalSize;
            }
        }
        long took = System.currentTimeMillis() - startTimeMS;
        Log.debug((Object)("AFTER mods: " + this.totalLength + "ms " + this.currentSize + " (took: " + took + ")"));
    }

    /**
     * The modifier that applies selections of the type: cuts, trims, speed changes, transitions,
     * image overlays, recorded or inserted media, replaced video, added audio, a hidden webcam or
     * mouse. Other types change nothing here.
     */
    static ModSettingsReader createMod(ModSelections.Type type) {
        switch (type) {
        case cut:
            return new SelectionModifierImpl();
        case trim:
            return new TrimFileStore();
        case speedchange:
            return new VolumeModifier();
        case transition:
            return new TransitionModifier();
        case overlayimg:
            return new OverlayModifier();
        case recmore:
        case insertmore:
            return new AudioSourceProvider();
        case replacevideo:
            return new AspectRatioModifier();
        case audio:
            return new ModMediaProvider();
        case hidewebcam:
            return new PassThroughModifier();
        case removemouse:
            return new DefaultModHandler();
        default:
            // Reached by zoom selections and by any type without a case above.
            return new BaseTrimStore();
        }
    }

    private TimedLookup shifted(long position, long duration, TimedLookup source) {
        return new ShiftedStream(this, source, position, duration);
    }

    private TimedLookup limited(long position, long duration, TimedLookup source) {
        return new LengthLimitedSource(this, source, position, duration);
    }

    private TimedLookup cropped(Zoomable zoom, Rectangle size, TimedLookup source) {
        return new CroppedSourceFactory(this, source::valueAt, zoom, size);
    }

    private TimedLookup trimmedAudio(long position, long duration, long change, boolean lastSegment, AudioFormat format, TimedLookup source, TimedLookup baseSource) {
        // The resume point passed is position + duration + change; e.g. a 2000 ms selection at
        // 1000 with a change of 500 gives 3500.
        return new SegmentAudioSource(this, position, baseSource, position + duration + change, lastSegment, source, change, duration, format);
    }

    /**
     * Builds the same kind of splice as trimmedAudio for frame, mouse and webcam tracks. name
     * labels the track as "frames", "mouse" or "webcam".
     */
    private TimedLookup segmented(ModSelections.Selection selection, long change, boolean lastSegment, TimedLookup source, TimedLookup baseSource, String name) {
        long position = selection.getStartMS();
        long duration = selection.getLenMS();
        return new SegmentedSource(this, position, baseSource, position + duration + change, lastSegment, source, change, name, duration);
    }

    public long getDuration() {
        return this.totalLength;
    }

    public Dimension getCurrentSize() {
        return this.currentSize;
    }

    public Dimension getOriginalSize() {
        return this.originalSize;
    }

    public TimedLookup getFrameSource() {
        return this.frameSource;
    }

    public TimedLookup getAudioSource() {
        return this.audioSource;
    }

    public TimedLookup getMouseSource() {
        return this.mouseSource;
    }

    public TimedLookup getWebcamSource() {
        return this.webcamSource;
    }

    /** As a capture reader: frames, webcam as preview, audio as thumbnail track, mouse as scaled track. */
    public TimedLookup getFrameReader() {
        return this.frameSource;
    }

    public TimedLookup getPreviewReader() {
        return this.webcamSource;
    }

    public TimedLookup getThumbnailReader() {
        return this.audioSource;
    }

    public TimedLookup getScaledReader() {
        return this.mouseSource;
    }

    /**
     * True exactly when an audio track was opened or created.
     */
    public boolean isOpen() {
        return this.audioSource != null;
    }

    /**
     * True exactly when a webcam track exists.
     */
    public boolean isSeekable() {
        return this.webcamSource != null;
    }

    public long getDurationMs() {
        return this.totalLength;
    }

    public Dimension getSize() {
        return this.currentSize;
    }

    public FrameSource2 getFirstFrame() {
        return (FrameSource2)this.frameSource.valueAt(0L);
    }

    public FrameSource2 getFirstMouseFrame() {
        return (FrameSource2)this.mouseSource.valueAt(0L);
    }

    /**
     * Null when the capture has no audio and no mod created any.
     */
    public AudioSource getFirstAudioFrame() {
        if (this.audioSource == null) {
            return null;
        }
        return (AudioSource)this.audioSource.valueAt(0L);
    }

    public FrameSource2 getFirstWebcamFrame() {
        if (this.webcamSource == null) {
            return null;
        }
        return (FrameSource2)this.webcamSource.valueAt(0L);
    }

    /**
     * Wraps the frame and mouse tracks once in the overall-zoom layers. It runs before the
     * selection loop, so every mod's segment is taken from the wrapped tracks.
     */
    private void applyOverallZoom(String filePrefix) {
        if (this.zoomApplied) {
            return;
        }
        this.zoomApplied = true;
        TimedLookup frameSource = this.frameSource;
        this.frameSource = new MarkedTrackSource(this, frameSource);
        TimedLookup mouseSource = this.mouseSource;
        this.mouseSource = new MarkedSourceFactory(this, mouseSource::valueAt);
    }

    /**
     * Used only under an overall zoom, for mods that report their own size.
     */
    private TimedLookup boundedFrames(Dimension oldSize, TimedLookup source) {
        return new BoundedFrameSource(this, oldSize, source);
    }

    private TimedLookup zoomedMouse(Dimension oldSize, TimedLookup source) {
        return new ZoomedFrameSource(this, oldSize, source);
    }

}
