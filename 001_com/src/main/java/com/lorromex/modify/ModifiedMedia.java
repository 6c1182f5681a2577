package com.lorromex.modify;

import com.lorromex.AudioSource2;
import com.lorromex.CaptureDetails;
import com.lorromex.CaptureReader;
import com.lorromex.ExportConfig;
import com.lorromex.FrameReader2;
import com.lorromex.FrameSource2;
import com.lorromex.FrameStats;
import com.lorromex.NativeAudioHelper;
import com.lorromex.ResampleAudioReader;
import com.lorromex.TimedLookup;
import com.lorromex.TimedValueSource;
import com.lorromex.common.AnimationUtils;
import com.lorromex.common.AppConstants;
import com.lorromex.common.Logger3;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.Pair;
import com.lorromex.common.TmpDir;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sound.sampled.AudioFormat;

/**
 * Represents a recording with an edit file to apply. The getters for this media will return readers that incorporate
 * the latest edits. Just recreate the {@code ModifiedMedia} instance if the edit file changes.  The input readers
 * are wrapped in layers for each cut/paste, so each applied mod adds another layer.
 */
public class ModifiedMedia implements ExportConfig, CaptureReader {

    // cache for previous version of this so we don't have to keep re-creating them
    private static ModifiedMedia cached;
    /**
     * Cache key for cached: the value FrameReader2.getDuration returned when that instance was
     * built. A different value forces a rebuild.
     */
    private static long cachedLastModified;

    /**
     * Only its background colour and shadow flag are used, copied into the overall zoom created
     * for v1 edits.
     */
    private static ZoomInfo defaultZoom = new ZoomInfo(null, null);

    String recordingName;
    ModSelections selections;
    private long originalDuration;
    private long duration;
    private Dimension size;
    private Dimension originalSize;
    private long lastModified;
    FrameStats framesDetails;
    private boolean zoomApplied;
    ZoomInfo zoomInfo;
    AudioSettings audioSettings;
    private Set<AudioType> audioTypes;

    private TimedValueSource webcamSource;
    private TimedValueSource framesSource;
    private TimedValueSource mouseSource;
    private TimedValueSource audioSource;

    TimedValueSource defaultFramesSource = new FrameSourceAt(this);
    TimedValueSource placeholderSource = new WebCamFileSourceFactory(this);

    private BufferedImage overlayImage = null;

    private AudioFormat audioFormat = null;

    public static ModifiedMedia open(TmpDir tmpDir, String name) {
        return openWithCache(tmpDir, name, false);
    }

    /**
     * Returns the cached instance only when both the name and the FrameReader2.getDuration value
     * match. Otherwise it builds a new instance and stores it only when useCache is true, so a
     * non-caching call leaves any earlier cached instance in place.
     */
    public static ModifiedMedia openWithCache(TmpDir tmpDir, String name, boolean useCache) {
        // get this so we know if we need to rebuild this
        long lastMod = FrameReader2.getDuration(tmpDir, name);

        // little cache so it doesn't have to recreate the mod. If the modified time has changed we need to rebuild.
        if (cached != null && cached.recordingName.equals(name) && cachedLastModified == lastMod) {
            return cached;
        }

        // otherwise, re-create and save it if caching
        ModSelections.evict(tmpDir, name);
        ModifiedMedia result = new ModifiedMedia(tmpDir, name);
        if (useCache) {
            Logger3.info("Setting CACHED version of readers for name: " + name + " (last frame modified: " + lastMod + ")");
            cached = result;
            cachedLastModified = lastMod;
        }
        return result;
    }

    /**
     * Drops the instance, so the next openWithCache call rebuilds no matter what
     * cachedLastModified holds.
     */
    public static void clearCache() {
        cached = null;
    }

    public ModifiedMedia(TmpDir tmpDir, String name) {
        this(name, ModSelections.getOrCreate(tmpDir, name));
    }

    /** The recorder's form: name is a recording in its registered temp folder. */
    public ModifiedMedia(String name) {
        this(TmpDir.forKey(name), name);
    }

    /**
     * The exporter's form: a cut mod, when given, names the cut recording to read, and the cut's
     * marks, when given, are applied over its frames.
     */
    public ModifiedMedia(String name, ModDescriptor cutMod, MarkPositions cutMarks) {
        this(cutMod != null ? cutMod.name : name);
        if (cutMarks != null && !cutMarks.getMarks().isEmpty()) {
            this.framesSource = new MarkedPositionsSourceFactory(this, this.framesSource, cutMarks);
        }
    }

    /** The name the audio of this recording is stored under. */
    public String getAudio() {
        return recordingName;
    }

    // The chains under a CaptureReader's names: frames, webcam (preview), audio (thumbnail) and
    // mouse (scaled); open while there is audio, seekable while there is a webcam.
    public TimedLookup getFrameReader() {
        return framesSource;
    }

    public TimedLookup getPreviewReader() {
        return webcamSource;
    }

    public TimedLookup getThumbnailReader() {
        return audioSource;
    }

    public TimedLookup getScaledReader() {
        return mouseSource;
    }

    /** The tracks a thumbnail is drawn from: the screen frames, then the mouse. */
    public TimedValueSource getFirstTrack() {
        return framesSource;
    }

    public TimedValueSource getSecondTrack() {
        return mouseSource;
    }

    /** Whether a webcam is drawn over the screen in its saved area. */
    public boolean hasCaptureRegion() {
        return webcamSource != null;
    }

    /** The webcam frames from the start. */
    public FrameSource2 getSecondarySource() {
        return (FrameSource2) webcamSource.openAt(0L);
    }

    public boolean isOpen() {
        return audioSource != null;
    }

    public boolean isSeekable() {
        return webcamSource != null;
    }

    public long getDurationMs() {
        return duration;
    }

    public ModifiedMedia(String name, ModSelections selections) {
        // A stopAt of -1 applies every selection. True also zooms the result when mods changed the
        // size.
        this(name, selections, -1, true);
    }

    /**
     * Builds the reader chain. Base sources for frames, webcam, mouse and audio come first, then
     * the overall zoom, then each selection in list order, each wrapping the sources before it.
     * stopAt is the selection index to stop at (-1 for none).
     */
    public ModifiedMedia(String name, ModSelections selections, int stopAt, boolean applyZoomToExisting) {
        this.recordingName = name;
        this.audioTypes = new HashSet<>();

        // load the defaults based on what we have for the frame/audio
        this.selections = selections;

        this.audioSettings = new AudioSettings();
        this.audioSettings.setModSelections(this.selections);
        this.audioSettings.copyFrom(this.selections.getAudioSettings());

        // get the frames details
        FrameStats framesDetails = FrameReader2.getDurationInfo(this.selections.getTmpDir(), name);
        this.framesDetails = framesDetails;
        // CaptureDetails duration and size are preferred. Any exception while reading them falls
        // back to the frame stats.
        try {
            CaptureDetails cd = new CaptureDetails(this.selections.getTmpDir(), name);
            // make sure the durations match up within 5 seconds since if they differ, we have different values in there
            if (Math.abs(framesDetails.durationMS - cd.getDurationMS()) < 5000) {
                this.duration = cd.getDurationMS();
            }
            else {
                Logger3.warn("IGNORING CaptureDetails duration since its far off the frames detail duration.  (cd=" + cd.getDurationMS() + " fd=" + framesDetails.durationMS + ")");
                this.duration = framesDetails.durationMS;
            }
            this.size = cd.getResolution();
        }
        catch (Exception ex) {
            // always use the frames details if we can't get it for whatever reason
            this.duration = framesDetails.durationMS;
            this.size = framesDetails.frameSize;
        }

        // use the duration for the recording
        this.originalDuration = this.duration;
        // originalDuration keeps the unrounded value, while duration is rounded up to a whole
        // frame at AppConstants.frameRate.
        this.duration = AnimationUtils.roundUpToFrame(this.duration, false, AppConstants.frameRate);
        // The pre-zoom, pre-mod size that every zoom check compares against.
        this.originalSize = size;

        // end of the canvas is the frames duration unless we have audio
        long endOfCanvas = framesDetails.durationMS;

        // use the audio duration if we have audio
        if (ResampleAudioReader.hasAudio(this.selections.getTmpDir(), name)) {
            endOfCanvas = ResampleAudioReader.getDuration(this.selections.getTmpDir(), name);
        }

        // pad the frames out to the end of the canvas
        this.framesSource = new PaddedSourceFactory(this, framesDetails, endOfCanvas);

        // apply the mark positions if we have any
        MarkPositions marks = MarkPositions.load(this.selections.getTmpDir().getAnnotationFile(name));
        if (!marks.getMarks().isEmpty()) {
            // Marks wrap the padded frames, so they see times on the full canvas.
            this.framesSource = new MarkedPositionsSourceFactory(this, this.framesSource, marks);
        }

        // get a webcam reader if we have one
        if (FrameReader2.hasFrames(this.selections.getTmpDir(), name + ".wc")) {
            FrameStats webcamDetails = FrameReader2.getDurationInfo(this.selections.getTmpDir(), name + ".wc");
            // Webcam frames are stored under name + ".wc" and padded to the canvas end like the
            // screen frames.
            this.webcamSource = new WebCamTailSourceFactory(this, webcamDetails, endOfCanvas);
        }

        if (ResampleAudioReader.hasAudio(this.selections.getTmpDir(), name)) {
            long audioLength = ResampleAudioReader.getDuration(this.selections.getTmpDir(), name);
            // Rounded the same way as duration, so the max below compares whole-frame values.
            audioLength = AnimationUtils.roundUpToFrame(audioLength, false, AppConstants.frameRate);

            // get format for contents of audio.  we'll use this when creating blank space in the audio source
            this.audioFormat = ResampleAudioReader.getAudioFormat(this.selections.getTmpDir(), name);

            // check if we should add computer as an audio type
            if (NativeAudioHelper.hasSource(this.selections.getTmpDir(), name)) {
                this.audioTypes.add(AudioType.computer);
            }
            // Adds computer or mic from the captured state. Computer may already be present from
            // the native source, so the set can hold both.
            this.audioTypes.add(ResampleAudioReader.getCapturedState(this.selections.getTmpDir(), name).isComputerAudio() ? AudioType.computer : AudioType.mic);

            // make sure the canvas time is at least as long as the audio time and use the audio length as end of canvas
            this.duration = Math.max(this.duration, audioLength);
            // This rounded end only reaches the audio factory. Frames and webcam were already
            // padded with the unrounded audio duration.
            endOfCanvas = audioLength;

            // audio source for the recording
            this.audioSource = new NoiseRemovedAudioFactory(this, name, this.duration, endOfCanvas);
        }

        // add the mouse tracks
        this.mouseSource = new RecordedMouseSource(this, name);

        // get zoom info to start things off. in version 1, create an overall zoom if there wasn't one and no older zooms.
        this.zoomInfo = selections.getZoom();
        if (selections.getVersion() == ModSelections.Version.v1) {
            if (this.zoomInfo == null) {
                // first check if we have a zoom selection (if so, we won't use overall zoom because we have older zooms)
                boolean hasZoomSel = false;
                for (ModSelections.Selection sel : selections.getSelections()) {
                    if (sel.getType() == ModSelections.Type.zoom) {
                        hasZoomSel = true;
                        break;
                    }
                }

                // only use overall zoom if we don't have other zooms
                if (!hasZoomSel) {
                    // Overall zoom with the original size on both sides, stored back into the
                    // selections with setZoom.
                    this.zoomInfo = new ZoomInfo(this.originalSize, this.originalSize);
                    this.zoomInfo.origSize = this.originalSize;
                    this.zoomInfo.backgroundColor = defaultZoom.backgroundColor;
                    this.zoomInfo.showShadow = defaultZoom.showShadow;
                    selections.setZoom(this.zoomInfo);
                }
                else {
                    Logger3.info("NOT using overall zoom since we have old zooms.");
                }
            }
        }
        else {
            Logger3.info("Found v2 editing so not using overall zoom!");
        }
        // Fixed for this whole build and passed to every mod.
        boolean isOverallZoom = this.zoomInfo != null;
        if (isOverallZoom) {
            // Wraps the base frames and mouse before any mod, so every mod layers on top of the
            // zoomed sources.
            applyOverallZoom(name);
        }

        long start = System.currentTimeMillis();

        Logger3.info("BEFORE mods: " + this.duration + "ms " + this.size);

        if (this.zoomInfo != null) {
            // From here on, mods see the zoom's new size as the current size.
            this.size = this.zoomInfo.newSize;
        }
        this.lastModified = selections.getLastModified();
        if (this.lastModified == 0) {
            // Falls back to the recording file's timestamp when the selections report 0.
            this.lastModified = this.selections.getTmpDir().findFile(name).lastModified();
        }

        // run all mods, delaying overlay video and volume until the end
        Map<ModSelections.Type, List<Integer>> delayed = new LinkedHashMap<ModSelections.Type, List<Integer>>();
        // Overlay video and volume are deferred. The LinkedHashMap applies all overlay video
        // entries before any volume entry.
        delayed.put(ModSelections.Type.overlay_video, new ArrayList<Integer>());
        delayed.put(ModSelections.Type.volume, new ArrayList<Integer>());
        // Selection index. It must advance on every path, including skips, because getModName and
        // stopAt both use it.
        int x = 0;
        for (ModSelections.Selection sel : selections.getSelections()) {

            // check if we've hit the stop point and stop mods from applying.
            if (stopAt != -1 && x == stopAt) {
                break;
            }

            String modName = selections.getModName(x);
            boolean hide = sel.isHidden();
            if (sel.getType() == ModSelections.Type.overlayimg) {
                // Overlay images are applied even when marked hidden.
                hide = false;
            }
            if (sel.getType().isMod() && !hide) {
                EditableAudioSource handler = this.selections.handlerFor(sel.getType());
                // A selection whose media is missing is logged and skipped, not treated as an
                // error.
                if (!handler.hasMedia(modName)) {
                    Logger3.info("Ignoring mod that doesn't exist: " + modName + " sel: " + sel);
                    x++;
                    continue;
                }

                // record the audio type for this modification
                this.audioTypes.addAll(handler.getAudioTypes(modName, sel));

                // if delayed, apply it later.  Otherwise apply now.
                if (delayed.containsKey(sel.getType())) {
                    // Only the index is stored. Its times are shifted later by the mods ahead of
                    // it.
                    delayed.get(sel.getType()).add(x);
                }
                else {
                    applyMod(sel, handler, modName, isOverallZoom);
                }
            }
            else if (sel.getType() == ModSelections.Type.layout && !hide) {
                Logger3.info("--> LAYOUT: " + modName + " sel: " + sel);

            }

            x++;
        }

        // now apply the delayed modifications (overlay video and volume)
        for (List<Integer> mods : delayed.values()) {
            for (Integer i : mods) {
                ModSelections.Selection sel = selections.getSelection(i);
                EditableAudioSource handler = this.selections.handlerFor(sel.getType());
                String modName = selections.getModName(i);

                //translate position into where the selection starts/ends based on the other mods ahead of this one
                long startMS = this.selections.applyShift(sel.getStartMS(), i);
                long endMS = this.selections.applyShift(sel.getStartMS() + sel.getLenMS(), i);
                long lenMs = endMS - startMS;


                // A shifted length of zero or less is skipped.
                if (lenMs > 0) {

                    // overlay video extends the range by its leading and trailing padding
                    if (sel.getType() == ModSelections.Type.overlay_video) {
                        Pair padding = ((ModSelectedOverlayVideo) handler).readStateMap(modName);
                        // Leading padding moves the start earlier and both paddings lengthen the
                        // range. Start 10000, len 2000 with padding 500/300 gives start 9500, len
                        // 2800.
                        startMS -= (Long) padding.getFirst();
                        lenMs += (Long) padding.getFirst() + (Long) padding.getSecond();
                    }

                    applyModRange(startMS, lenMs, sel, handler, modName, isOverallZoom);
                }
            }
        }

        // apply mic normalization divisor if its turned on
        int forceMic = -1;
        if (forceMic > 0) {
            Logger3.info("Setting force max mic peak level: " + forceMic);
            audioSettings.setNormalizeDivisor(forceMic);
            selections.getAudioSettings().setNormalizeDivisor(forceMic);
        }

        // apply overall zoom again if its not there but we have different orig/new size
        if (!isOverallZoom) {

            // not trying to zoom if original size matches the current size (we have no zoom)
            if (applyZoomToExisting && !originalSize.equals(size)) {
                // Zooms from the original size to the size mods left. overlayImage is still null
                // if no earlier mod created it.
                ZoomInfo zi = ZoomInfo.create(this.originalSize, this.size);
                Rectangle fullBounds = new Rectangle(zi.fullSize);
                this.framesSource = zoomFrames(new ImageZoomTransform(zi, this.overlayImage), fullBounds, this.framesSource);
                this.mouseSource = zoomFrames(new PointZoomTransform(zi), fullBounds, this.mouseSource);
            }
            else {
                // Also reached when applyZoomToExisting is false, which discards any size a mod
                // reported.
                this.size = originalSize;
            }
        }

        long duration = System.currentTimeMillis() - start;
        Logger3.info("AFTER mods: " + this.duration + "ms " + this.size + " (took: " + duration + ")");

        // wrap the audio source once all mods are applied
        if (this.audioSource != null) {
            // Wrapped last, so it sees the fully spliced audio.
            this.audioSource = new PreparedSource(this, this.audioSource);
        }
    }

    /**
     * Adds one mod layer on top of an existing export. Each provider maps back to the field this
     * class's matching getter returns, so another ModifiedMedia passes through unchanged. The mod
     * is applied without overall zoom.
     */
    public ModifiedMedia(ExportConfig export, ModSelections selections, ModSelections.Selection sel, EditableAudioSource audioModReader, String modName) {
        this.audioSource = export.getCursorProvider();
        this.framesSource = export.getVideoProvider();
        this.mouseSource = export.getOverlayProvider();
        this.webcamSource = export.getAudioProvider();
        if (export.isPaused()) {
            // The first reader is opened only to read its format, then closed.
            AudioSource2 reader = (AudioSource2) this.audioSource.valueAt(0);
            this.audioFormat = reader.getFormat();
            reader.close();
        }
        this.duration = export.getDuration();
        this.size = export.getSize();
        this.originalSize = this.size;
        this.selections = selections;
        this.audioSettings = new AudioSettings();
        this.audioSettings.setModSelections(this.selections);
        this.audioSettings.copyFrom(this.selections.getAudioSettings());
        applyMod(sel, audioModReader, modName, false);
    }

    /**
     * Uses the selection's own unshifted times.
     */
    private void applyMod(ModSelections.Selection sel, EditableAudioSource audioModReader, String modName, boolean isOverallZoom) {
        applyModRange(sel.getStartMS(), sel.getLenMS(), sel, audioModReader, modName, isOverallZoom);
    }

    /**
     * Replaces startMS..startMS+lenMS with the mod's output. change is the duration the mod adds,
     * and afterwards the old sources are read change ms off: with change -2000, time 10000 reads
     * the old 12000.
     */
    private void applyModRange(long startMS, long lenMS, ModSelections.Selection sel, EditableAudioSource audioModReader, String modName, boolean isOverallZoom) {
        // how much this mod changes the duration
        long change = audioModReader.getDuration(modName);
        if (startMS == sel.getStartMS() && lenMS == sel.getLenMS()) {
            Logger3.info("--> LOADING MOD: " + modName + " sel: " + sel + " durchange: " + change);
        }
        else {
            Logger3.info("--> LOADING MOD SHIFTED (start:" + startMS + " len: " + lenMS + "): " + modName + " sel: " + sel + " durchange: " + change);
        }


        // Trim wraps each whole source instead of splicing a range. Audio and webcam are wrapped
        // only if present.
        if (sel.getType() == ModSelections.Type.trim) {
            this.framesSource = audioModReader.wrapPlayback(modName, this.framesSource);
            this.mouseSource = audioModReader.wrapScripted(modName, this.mouseSource);
            if (this.audioSource != null) {
                this.audioSource = audioModReader.wrapReplaced(modName, this.audioSource);
            }

            if (this.webcamSource != null) {
                this.webcamSource = audioModReader.wrapRecording(modName, this.webcamSource);
            }
        }
        else {
            // The mod sees the current sources rebased so its time 0 is startMS, limited to lenMS.
            TimedValueSource frameSrc = shiftFrames(startMS, lenMS, this.framesSource);
            TimedValueSource mouseSrc = shiftFrames(startMS, lenMS, this.mouseSource);

            // apply zoom now so the size of the mouse, etc. is right
            if (sel.getType() != ModSelections.Type.zoom && !this.originalSize.equals(this.size) && !isOverallZoom) {
                ZoomInfo zi = ZoomInfo.create(this.originalSize, this.size);
                Rectangle fullBounds = new Rectangle(zi.fullSize);
                // Created once at the first zoomed mod's new size and reused by later zooms.
                if (this.overlayImage == null) {
                    this.overlayImage = new BufferedImage(zi.newSize.width, zi.newSize.height, BufferedImage.TYPE_INT_ARGB);
                }
                frameSrc = zoomFrames(new ImageZoomTransform(zi, this.overlayImage), fullBounds, frameSrc);
                mouseSrc = zoomFrames(new PointZoomTransform(zi), fullBounds, mouseSrc);
            }

            // When set, the splicers keep reading the mod past its range instead of resuming the
            // old sources.
            boolean appliedToEnd = (startMS + lenMS) == this.duration;
            // For a recording one frame interval long, the end is measured against duration minus
            // that interval.
            if (this.originalDuration == AppConstants.frameIntervalMs && this.duration + change >= this.originalDuration) {
                appliedToEnd = (startMS + lenMS) == this.duration - this.originalDuration;
            }

            // let the mod wrap the shifted frames and mouse
            TimedValueSource zoomFrames = audioModReader.wrapPlaybackSized(modName, this.originalSize, frameSrc);
            TimedValueSource zoomMouse = audioModReader.wrapScripted(modName, mouseSrc);

            // apply overall zoom to modifier added later
            if (audioModReader instanceof RecordingMod && isOverallZoom && sel.getChange() == -1) {
                Dimension frameSize = ((RecordingMod) audioModReader).getFrameSize(modName);
                Logger3.info("Adding overall zoom to REC MORE mod: " + modName + " (size: " + frameSize + " zoomInfo: " + this.zoomInfo + ")");
                zoomFrames = wrapOverallZoom(zoomFrames);
                zoomMouse = scaleFrames(frameSize, zoomMouse);
            }

            // apply overall zoom to audio modifier added later
            if (audioModReader instanceof AudioEditSource && isOverallZoom && sel.getChange() == -1) {
                Dimension videoSize = ((AudioEditSource) audioModReader).loadVideoSize(modName);
                // An audio mod with no stored video size gets no zoom.
                if (videoSize != null) {
                    Logger3.info("Adding overall zoom to ADD AUDIO mod: " + modName + " (size: " + videoSize + " zoomInfo: " + this.zoomInfo + ")");
                    zoomFrames = wrapOverallZoom(zoomFrames);
                    zoomMouse = scaleFrames(videoSize, zoomMouse);
                }
            }

            // Frames and mouse take the same range and shift, so they stay in step.
            this.framesSource = cutFrames(startMS, lenMS, sel, change, appliedToEnd, zoomFrames, this.framesSource, "frames");
            this.mouseSource = cutFrames(startMS, lenMS, sel, change, appliedToEnd, zoomMouse, this.mouseSource, "mouse");

            // ask the mod for the audio format
            this.audioFormat = audioModReader.adjustFormat(modName, sel, this.audioFormat);
            if (this.audioFormat != null) {
                // add a source if one is missing
                if (this.audioSource == null) {
                    // Silent source spanning the current duration, so there is something to splice
                    // into.
                    this.audioSource = new SilentAudioTrackSource(this, this.audioFormat, this.duration);
                }

                // wrap the audio so it can be replaced
                ((AudioSelectionBase) audioModReader).setListener(new AudioSettingsProvider(this));
                TimedValueSource modAudio = audioModReader.wrapReplaced(
                        modName,
                        shiftAudio(startMS, lenMS, this.audioSource)
                );
                // A null replacement leaves the audio unchanged.
                if (modAudio != null) {
                    this.audioSource = spliceAudio(
                            startMS, lenMS, change, appliedToEnd,
                            this.audioFormat,
                            modAudio, this.audioSource);
                }
            }

            // Once a webcam source exists, every later range mod re-wraps it, even mods with no
            // webcam media.
            if (audioModReader.hasAudioFile(modName, sel) || this.webcamSource != null) {
                // add a source if one is missing
                if (this.webcamSource == null) {
                    // Blank frames fill webcam time outside the mod's range.
                    this.webcamSource = new BlankWebcamSource(this);
                }

                // wrap the webcam so it can be replaced
                this.webcamSource = cutFrames(startMS, lenMS, sel, change, appliedToEnd,
                        audioModReader.wrapRecording(
                                modName,
                                shiftFrames(startMS, lenMS, this.webcamSource)
                        ), this.webcamSource, "webcam");
            }
        }

        // apply the change to duration so later mods see the correct duration
        this.duration += change;

        // if we have a new size, use it
        Dimension newSize = audioModReader.getVideoSize(modName);
        if (newSize != null) {
            this.size = newSize;
        }
    }

    /** Maps a time on the cut timeline to the source time: each cut starting at or before it adds its length. */
    long shiftForCuts(MarkPositions cuts, long timeMS) {
        for (Object o : cuts.getMarks()) {
            MarkPositions.Mark mark = (MarkPositions.Mark) o;
            if (mark.startMS > timeMS) break;
            timeMS += mark.lenMS;
        }
        return timeMS;
    }

    private TimedValueSource shiftFrames(long startMS, long lenMS, TimedValueSource source) {
        return new ShiftedFrameSource(this, source, startMS, lenMS);
    }

    private TimedValueSource shiftAudio(long startMS, long lenMS, TimedValueSource source) {
        return new ShiftedAudioSource(this, source, startMS, lenMS);
    }

    private TimedValueSource zoomFrames(ZoomTransform transform, Rectangle bounds, TimedValueSource source) {
        return new ZoomTransformFrameSource(this, source, transform, bounds);
    }

    private TimedValueSource spliceAudio(long startMS, long lenMS, long change, boolean appliedToEnd, AudioFormat origFormat, TimedValueSource newReader, TimedValueSource origSource) {
        // End in the output timeline: start 5000, len 3000, change 1000 gives end 9000.
        return new AudioSplicer(this, startMS, origSource, startMS + lenMS + change, appliedToEnd, newReader, change, lenMS, origFormat);
    }

    private TimedValueSource cutFrames(long startMS, long lenMS, ModSelections.Selection sel, long change, boolean appliedToEnd, TimedValueSource newReader, TimedValueSource origSource, String tag) {
        return new CutFrameSource(this, appliedToEnd, sel, startMS, origSource, startMS + lenMS + change, newReader, change, lenMS);
    }

    public long getOriginalDuration() {
        return originalDuration;
    }

    /**
     * Returns the live set, not a copy.
     */
    public Set<AudioType> getAudioTypes() {
        return audioTypes;
    }

    public ModSelections getSelections() {
        return this.selections;
    }

    @Override
    public long getDuration() {
        return this.duration;
    }

    @Override
    public Dimension getSize() {
        return this.size;
    }

    public Dimension getOriginalSize() {
        return this.originalSize;
    }

    @Override
    public TimedValueSource getVideoProvider() {
        return this.framesSource;
    }

    @Override
    public TimedValueSource getCursorProvider() {
        // Audio chain. Null when the recording has no audio and no mod supplied a format.
        return this.audioSource;
    }

    @Override
    public TimedValueSource getOverlayProvider() {
        return this.mouseSource;
    }

    @Override
    public TimedValueSource getAudioProvider() {
        return this.webcamSource;
    }

    // The size, frames and mouse under the names the doc viewer reads them by.
    public Dimension getCurrentSize() {
        return getSize();
    }

    public TimedValueSource getFrameSource() {
        return getVideoProvider();
    }

    public TimedValueSource getMouseSource() {
        return getOverlayProvider();
    }

    public FrameSource2 getFirstFrame() {
        return (FrameSource2) this.framesSource.valueAt(0);
    }

    public FrameSource2 getFirstMouseFrame() {
        return (FrameSource2) this.mouseSource.valueAt(0);
    }

    public AudioSource2 getFirstAudio() {
        return this.audioSource == null ? null : (AudioSource2) this.audioSource.valueAt(0);
    }

    public FrameSource2 getFirstWebcamFrame() {
        return this.webcamSource == null ? null : (FrameSource2) this.webcamSource.valueAt(0);
    }

    @Override
    public int getFrameRate() {
        // This config has no frame rate, so calling this always throws.
        throw new IllegalStateException("This shouldn't be called!");
    }

    @Override
    public boolean isPaused() {
        // True whenever an audio chain exists.
        return this.audioSource != null;
    }

    @Override
    public boolean isLooping() {
        // True whenever a webcam chain exists.
        return this.webcamSource != null;
    }

    // wrap the frames and mouse in the overall zoom, only once
    private void applyOverallZoom(String modName) {
        // Ensures the base sources are zoomed at most once per instance.
        if (this.zoomApplied) {
            return;
        }

        this.zoomApplied = true;
        this.framesSource = wrapOverallZoom(this.framesSource);
        // Mouse is scaled from the original size to match the zoomed frames.
        this.mouseSource = scaleFrames(this.originalSize, this.mouseSource);
    }

    private TimedValueSource wrapOverallZoom(TimedValueSource source) {
        return new ZoomFrameSourceFactory(this, source);
    }

    private TimedValueSource scaleFrames(Dimension currSize, TimedValueSource source) {
        return new ScaledFrameSourceFactory(this, source, currSize);
    }

}
