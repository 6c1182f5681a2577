/*
 * Turns stored recordings for edited selections into timed media sources, and maps times across
 * those edits. The wrap methods here branch on previewMode first, then on the selection's script
 * state in the store named name+"-e2", and pick a reader class; a scripted selection whose
 * duration is zero gets the incoming source back unwrapped. Per-instance maps cache durations and
 * video sizes by name. Static thread-locals hold a per-thread duration map, a scripting flag, and
 * the pending audio or video pair recorded by readScriptedAudio and readScriptedVideo. Temp-dir
 * files are keyed by the name plus suffixes such as ".wc", "-h", "-d" and "-e2".
 */
package com.lorromex.modify;

import com.lorromex.AudioSource2;
import com.lorromex.ChunkOpener;
import com.lorromex.ChunkedFrameSource;
import com.lorromex.FrameReader2;
import com.lorromex.FrameSource2;
import com.lorromex.FrameWriter;
import com.lorromex.AudioFileWriter;
import com.lorromex.ImageOverlaySource;
import com.lorromex.ResampleAudioReader;
import com.lorromex.TimedValue;
import com.lorromex.TimedValueSource;
import com.lorromex.common.AppConstants;
import com.lorromex.common.Logger3;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.Pair;
import com.lorromex.common.SpanHolder;
import com.lorromex.common.StateStore;
import com.lorromex.common.TmpDir;
import com.lorromex.common.ValueConverter;

import java.awt.Dimension;
import java.awt.Image;
import java.io.File;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sound.sampled.AudioFormat;

public class AudioEditSource extends AudioSelectionBase {

    /**
     * Set only by the two-argument constructor. When true, wraps go through MarkAdjustedSource,
     * getDuration returns the selection's change directly, and hasMedia reports true.
     */
    private boolean previewMode;
    /**
     * Per-thread map from name to duration. MapThreadLocal hands a thread a new empty HashMap the
     * first time it reads this, and again after clearDurationCache removes it.
     */
    static ThreadLocal durationsByName = new MapThreadLocal();
    /**
     * Per-thread handoff: readScriptedAudio and readScriptedVideo set scriptingActive to false and
     * store the source with its computed offset in pendingAudio or pendingVideo.
     */
    static ThreadLocal scriptingActive = new BooleanThreadLocal();
    static ThreadLocal pendingAudio = new PairThreadLocal();
    static ThreadLocal pendingVideo = new SecondPairThreadLocal();
    /**
     * Per-instance caches keyed by media name: durationCache holds chunk totals from getDuration,
     * and sizeCache holds dimensions from loadVideoSize.
     */
    private Map durationCache;
    private Map sizeCache;

    public static long totalSize(TmpDir tmpDir, String s) {
        return ChunkedFrameSource.totalSize(tmpDir, s);
    }

    public AudioEditSource(ModSelections selections) {
        super(selections);
        durationCache = new ConcurrentHashMap();
        sizeCache = new ConcurrentHashMap();
    }

    public AudioEditSource(ModSelections selections, boolean previewMode) {
        super(selections);
        durationCache = new ConcurrentHashMap();
        sizeCache = new ConcurrentHashMap();
        this.previewMode = previewMode;
    }

    @Override
    public TimedValueSource wrapPlaybackSized(String s, Dimension dimension,
            TimedValueSource valueSource) {
        // Scripted selections follow their duration: zero returns the source unwrapped, a positive
        // value wraps it in SelectionReader at the given size, and a negative value throws.
        // Unscripted selections get MarkedSourceReader.
        if (previewMode)
            return wrapPreview(s, valueSource);
        ModSelections.Selection selection = findSelection(s);
        if (isScripted(selections.getTmpDir(), s)) {
            long l = getDuration(s);
            if (l == 0L)
                return valueSource;
            if (l > 0L)
                return new SelectionReader(this, selection, dimension, l, valueSource);
            else
                throw new RuntimeException((new StringBuilder()).append("Got negative change for scripted audio change! (change: ").append(l).append(")").toString());
        } else {
            return new MarkedSourceReader(this, s, valueSource, selection);
        }
    }

    @Override
    public boolean hasAudioFile(String s, ModSelections.Selection selection) {
        // Script edits never report an audio file; otherwise the result depends on whether frames
        // exist under name+".wc".
        if (selection.isScriptEdit())
            return false;
        else
            return FrameReader2.hasFrames(selections.getTmpDir(), (new StringBuilder()).append(s).append(".wc").toString());
    }

    @Override
    public TimedValueSource wrapRecording(String s, TimedValueSource valueSource) {
        if (previewMode)
            return wrapPreview(s, valueSource);
        // Recordings with ".wc" frames are read by WebcamReader; otherwise ScreenReader gets the
        // selection's length in ms.
        if (FrameReader2.hasFrames(selections.getTmpDir(), (new StringBuilder()).append(s).append(".wc").toString()))
            return new WebcamReader(this, s, valueSource);
        long l = findSelection(s).getLenMS();
        return new ScreenReader(this, s, valueSource, l);
    }

    @Override
    public TimedValueSource wrapScripted(String s, TimedValueSource valueSource) {
        if (previewMode)
            return wrapPreview(s, valueSource);
        // Uses the same duration rule as wrapPlaybackSized, but a positive duration yields
        // SelectionSource, and unscripted names get a DeferredAudioSource that opens frames only
        // when asked for a time.
        if (isScripted(selections.getTmpDir(), s)) {
            ModSelections.Selection selection = findSelection(s);
            long l = getDuration(s);
            if (l == 0L)
                return valueSource;
            if (l > 0L)
                return new SelectionSource(this, selection, l, valueSource);
            else
                throw new RuntimeException((new StringBuilder()).append("Got negative change for scripted audio change! (change: ").append(l).append(")").toString());
        } else {
            return new DeferredAudioSource(this, s, valueSource);
        }
    }

    @Override
    public TimedValueSource wrapReplaced(String s, TimedValueSource valueSource) {
        ModSelections.Selection selection = findSelection(s);
        // The index and the two script flags are looked up before the preview check, but only
        // MixedAudioSource uses them.
        int index = indexOfSelection(s);
        boolean scripted = isScripted(selections.getTmpDir(), s);
        boolean removedAudio = isScriptRemovedAudio(selections.getTmpDir(), s);
        if (previewMode)
            return new TrimmedSegmentSource(this, selection, s, valueSource);
        else
            return new MixedAudioSource(this, s, valueSource, selection, removedAudio, scripted, index);
    }

    private TimedValueSource wrapPreview(String s, TimedValueSource valueSource) {
        // Preview wrapping ignores script state and adjusts the selection by its marks.
        ModSelections.Selection selection = findSelection(s);
        return new MarkAdjustedSource(this, selection, s, valueSource);
    }

    AudioSource2 readScriptedAudio(String s, TimedValueSource valueSource, long l) {
        // Clears this thread's scripting flag and stores the source in pendingAudio, paired with
        // the chunk offset computed for l - 2. It then returns the source's value at time 0, cast
        // to audio.
        scriptingActive.set(Boolean.valueOf(false));
        long offset = ChunkedFrameSource.sizeAfterOffset(selections.getTmpDir(), s, l - 2L);
        pendingAudio.set(new Pair(valueSource, Long.valueOf(offset)));
        return (AudioSource2)valueSource.valueAt(0L);
    }

    FrameSource2 readScriptedVideo(String s, TimedValueSource valueSource, long l) {
        // Video counterpart of readScriptedAudio that stores into pendingVideo;
        // DeferredAudioSource calls it while the thread's scripting flag is set.
        scriptingActive.set(Boolean.valueOf(false));
        long offset = ChunkedFrameSource.sizeAfterOffset(selections.getTmpDir(), s, l - 2L);
        pendingVideo.set(new Pair(valueSource, Long.valueOf(offset)));
        return (FrameSource2)valueSource.valueAt(0L);
    }

    @Override
    public long getDuration(String s) {
        ChunkedFrameSource.addCachePrefix(s);
        ModSelections.Selection selection = findSelection(s);
        long l = selection.getChange();
        // Preview mode, a positive change or a script edit returns the selection's own change.
        // Only a non-positive change on an unscripted selection falls through to the chunk total,
        // which is computed once per name and then served from durationCache.
        if (previewMode || l > 0L)
            return l;
        if (selection.isScriptEdit())
            return l;
        if (!durationCache.containsKey(s))
            durationCache.put(s, Long.valueOf(ChunkedFrameSource.totalSize(selections.getTmpDir(), s)));
        return ((Long)durationCache.get(s)).longValue();
    }

    @Override
    public AudioFormat adjustFormat(String s, ModSelections.Selection selection, AudioFormat format) {
        // Preview and removed-audio cases keep the caller's format, script edits use the app-wide
        // format, and all other cases read the format of the resampled file in the temp dir.
        if (previewMode || isScriptRemovedAudio(selections.getTmpDir(), s))
            return format;
        if (selection.isScriptEdit())
            return AppConstants.audioFormat;
        else
            return ResampleAudioReader.getAudioFormat(selections.getTmpDir(), s);
    }

    @Override
    public List getAudioTypes(String s, ModSelections.Selection selection) {
        return Collections.singletonList(AudioType.mic);
    }

    @Override
    public boolean hasContent(String s) {
        // Delegates to clearMedia without keeping script state. The call therefore deletes the
        // name's audio, webcam frames, part files, chunks and "-e2" state before it reports.
        return clearMedia(s, false);
    }

    public boolean clearMedia(String s, boolean keepScriptState) {
        // In preview mode only the name's state store is deleted, and that deletion's result is
        // returned.
        if (previewMode)
            return StateStore.delete(selections.getTmpDir(), s);
        // Removes the audio file, the ".wc" frames, the bare, "-h" and "-d" part files, and every
        // chunk of the name.
        AudioFileWriter.deleteAudioFile(selections.getTmpDir(), s);
        FrameWriter.deleteFrames(selections.getTmpDir(), (new StringBuilder()).append(s).append(".wc").toString());
        selections.getTmpDir().getPartFile(s).delete();
        selections.getTmpDir().getPartFile((new StringBuilder()).append(s).append("-h").toString()).delete();
        selections.getTmpDir().getPartFile((new StringBuilder()).append(s).append("-d").toString()).delete();
        ChunkedFrameSource.clearChunks(selections.getTmpDir(), s);
        if (!keepScriptState)
            deleteScriptState(selections.getTmpDir(), s);
        // Returns true when hasMedia finds nothing left. A scripted name whose "-e2" state was
        // kept and whose audio is gone still counts as having media through isScriptRemovedAudio.
        return hasMedia(s) ^ true;
    }

    @Override
    public boolean hasMedia(String s) {
        // A name whose audio was removed by a script counts as having media even without an audio
        // file.
        return previewMode || selections.getTmpDir().getAudioFile(s).exists() || isScriptRemovedAudio(selections.getTmpDir(), s);
    }

    @Override
    public void collectFiles(String s, ModSelections.Selection selection, List list) {
        // Adds the "-d" data file, the sources under the "-e2" state name, and the sources for
        // each chunk of the name.
        addFileIfPresent(getDataFile(selections.getTmpDir(), s), selection, list);
        addCommonSources((new StringBuilder()).append(s).append("-e2").toString(), selection, list);
        for (String chunkName : (List<String>) ChunkedFrameSource.chunkNames(selections.getTmpDir(), s))
            addCommonSources(chunkName, selection, list);
    }

    public boolean hasSourceFile(String s) {
        // The name "preview", in any letter case, never has a source file; isScripted,
        // hasVideoFile and loadMarkPositions apply the same guard.
        if (s.equalsIgnoreCase("preview"))
            return false;
        else
            return getDataFile(selections.getTmpDir(), s).exists();
    }

    @Override
    public long mapTimeAt(String s, ModSelections.Selection selection, long l, long l1) {
        // Times up to the selection start stay unchanged, and times past its end shift by l1. For
        // example, with start 1000 and length 2000, l=500 gives 500, and l=3500 with l1=300 gives
        // 3800.
        if (l <= selection.getStartMS())
            return l;
        if (l > selection.getStartMS() + selection.getLenMS())
            return l + l1;
        // For a time inside the selection in preview mode, the comparison time is moved back by
        // how far the start has moved from the stored rm-origStart, which defaults to the current
        // start. The result itself starts from l and is reduced by the removed add-on spans.
        if (previewMode) {
            StateStore store = new StateStore(selections.getTmpDir(), s);
            long result = l;
            long origStart = ((Long)store.get("rm-origStart", Long.valueOf(selection.getStartMS()))).longValue();
            long shifted = l - (selection.getStartMS() - origStart);
            // Subtract the removed add-on spans that lie before the shifted time
            for (SpanHolder holder : (List<SpanHolder>) store.get("rm-addOns")) {
                // A span wholly before the shifted time removes its full length. A span containing
                // the shifted time removes only the part up to it: for a span 1200–1500 and a
                // shifted time of 1400, 200 is subtracted.
                if (shifted >= holder.getEnd()) {
                    result -= holder.getLength();
                    continue;
                }
                if (shifted > holder.getStart())
                    result -= shifted - holder.getStart();
            }
            return result;
        }
        // Script edits keep the time. Otherwise the offset into the selection is mapped through
        // the chunk sizes, and the start is added back.
        if (selection.isScriptEdit())
            return l;
        else
            return ChunkedFrameSource.sizeAdjustedBy(selections.getTmpDir(), s, l - selection.getStartMS()) + selection.getStartMS();
    }

    @Override
    public long removeDuration(String s, ModSelections.Selection selection, long l, long l1) {
        if (previewMode) {
            Logger3.warn("Asking to UNSHIFT audio delete but this shouldn't happen since you can't delete a delete!");
            return l;
        }
        // A zero l1 or a time at or before the start leaves the time as it is. At or beyond the
        // end extended by l1, the time moves back by l1, clamped at 0: with start 1000, length
        // 2000 and l1 500, l=4000 gives 3500. Times in between are mapped through the chunk sizes.
        if (l1 == 0L)
            return l;
        if (l <= selection.getStartMS())
            return l;
        if (l >= selection.getStartMS() + selection.getLenMS() + l1)
            return Math.max(0L, l - l1);
        else
            return ChunkedFrameSource.sizeAfterOffset(selections.getTmpDir(), s, l - selection.getStartMS()) + selection.getStartMS();
    }

    public Dimension loadVideoSize(String s) {
        // Cached sizes are returned first. A missing first chunk returns null without caching
        // anything, so a later call tries again.
        if (sizeCache.containsKey(s))
            return (Dimension)sizeCache.get(s);
        Dimension dimension;
        // A saved state store supplies holdFrameSize. Otherwise the first chunk's hold-frame image
        // is measured and the size is saved for next time.
        if (StateStore.exists(selections.getTmpDir(), s)) {
            dimension = (Dimension)(new StateStore(selections.getTmpDir(), s)).get("holdFrameSize");
        } else {
            String chunkName = ChunkedFrameSource.firstChunkName(selections.getTmpDir(), s);
            if (chunkName == null)
                return null;
            Image image = getHoldFrame(selections.getTmpDir(), chunkName).getImage();
            dimension = new Dimension(image.getWidth(null), image.getHeight(null));
            setHoldFrameSize(selections.getTmpDir(), s, dimension);
        }
        sizeCache.put(s, dimension);
        return dimension;
    }

    public static FrameSource2 createMarkedSource(TmpDir tmpDir, String s, long l,
            MarkPositions marks, ValueConverter converter, TimedValueSource valueSource,
            long l1) {
        // The flag passed down is the negation of hasVideoFile, and the result is wrapped in
        // RecordingFrameStream under the name.
        FrameSource2 source = createMarkedSourceWith(tmpDir, s, l, hasVideoFile(tmpDir, s) ^ true, marks, null, valueSource, l1);
        return new RecordingFrameStream(source, s);
    }

    public static FrameSource2 createMarkedSourceWith(TmpDir tmpDir, String s, long l,
            boolean noVideoFile, MarkPositions marks, ValueConverter converter,
            TimedValueSource valueSource, long l1) {
        FrameSource2 source = createSource(tmpDir, s, l, valueSource, l1);
        MarkPositions.Mark lastClear = null;
        // Marks are visited in order, and the scan stops at the first mark starting at or after l.
        // Each visited mark's obj must be a List whose first element is a Draw.
        for (MarkPositions.Mark mark : marks.getMarks()) {
            if (mark.startMS >= l)
                break;
            Draw draw = (Draw)((List)mark.obj).get(0);
            if (draw.type == Draw.Type.clear)
                lastClear = mark;
        }

        // Replay marks from the last clear before the start time, or from the beginning
        Iterator iterator = lastClear == null ? marks.getMarks().iterator() : marks.getMarks().tailSet(lastClear).iterator();
        // tailSet includes lastClear itself. The renderer receives l and whether a video file
        // exists.
        return new ImageOverlaySource(source, new MarkDrawRenderer(iterator, l, !noVideoFile, converter));
    }

    private static FrameSource2 createSource(TmpDir tmpDir, String s, long l,
            TimedValueSource valueSource, long l1) {
        // The temp-dir stream factory is the default opener. When the "-e2" state exists, a
        // HoldFrameSource built from l1 and the source replaces it.
        ChunkOpener opener = new TmpDirStreamFactory(tmpDir);
        if (hasVideoFile(tmpDir, s))
            opener = new HoldFrameSource(l1, valueSource);
        return new ChunkedFrameSource(valueSource, opener, tmpDir, s, l);
    }

    private static StateStore scriptState(TmpDir tmpDir, String s) {
        // The scripted flag, the removed-audio flag and the video size all live in this one store,
        // and hasVideoFile checks only whether the store exists.
        return new StateStore(tmpDir, (new StringBuilder()).append(s).append("-e2").toString());
    }

    public static void setScripted(TmpDir tmpDir, String s) {
        // Saved immediately, so later StateStore instances for the same name see the flag.
        StateStore store = scriptState(tmpDir, s);
        store.put("scripted", Boolean.valueOf(true));
        store.save();
    }

    public static boolean isScripted(TmpDir tmpDir, String s) {
        if (s.equalsIgnoreCase("preview"))
            return false;
        else
            return ((Boolean)scriptState(tmpDir, s).get("scripted", Boolean.valueOf(false))).booleanValue();
    }

    public static void setScriptRemovedAudio(TmpDir tmpDir, String s) {
        StateStore store = scriptState(tmpDir, s);
        store.put("scriptRemovedAudio", Boolean.valueOf(true));
        store.save();
    }

    public static boolean isScriptRemovedAudio(TmpDir tmpDir, String s) {
        // True when the flag was set explicitly, or when the name is scripted but its audio file
        // is missing.
        if (((Boolean)scriptState(tmpDir, s).get("scriptRemovedAudio", Boolean.valueOf(false))).booleanValue())
            return true;
        if (isScripted(tmpDir, s) && !tmpDir.getAudioFile(s).exists())
            return true;
        else
            return false;
    }

    public static void setVideoSize(TmpDir tmpDir, String s, Dimension dimension) {
        StateStore store = scriptState(tmpDir, s);
        store.put("videoSize", dimension);
        store.save();
    }

    public static boolean hasVideoFile(TmpDir tmpDir, String s) {
        if (s.equalsIgnoreCase("preview"))
            return false;
        else
            return StateStore.exists(tmpDir, (new StringBuilder()).append(s).append("-e2").toString());
    }

    public static void deleteScriptState(TmpDir tmpDir, String s) {
        // Deleting the "-e2" store clears the scripted flag, the removed-audio flag and the video
        // size together.
        StateStore.delete(tmpDir, (new StringBuilder()).append(s).append("-e2").toString());
    }

    public static void setHoldFrame(TmpDir tmpDir, String s, TimedValue value) {
        // The hold frame and its size are kept in the name's own store, not in the "-e2" one.
        StateStore store = new StateStore(tmpDir, s);
        store.put("holdFrame", new HoldFrame(value));
        store.save();
    }

    static HoldFrame getHoldFrame(TmpDir tmpDir, String s) {
        return (HoldFrame)(new StateStore(tmpDir, s)).get("holdFrame");
    }

    public static void setHoldFrameSize(TmpDir tmpDir, String s, Dimension dimension) {
        StateStore store = new StateStore(tmpDir, s);
        store.put("holdFrameSize", dimension);
        store.save();
    }

    @Override
    public String getReplacementName(String s, ModSelections.Selection selection) {
        return "replaceaudio";
    }

    public static Long getCachedDuration(String s) {
        // Returns null for a name with no entry in this thread's map.
        return (Long)((Map)durationsByName.get()).get(s);
    }

    public static Map getDurationMap() {
        return (Map)durationsByName.get();
    }

    public static void clearDurationCache() {
        // Removes this thread's map, so the next read starts a new empty one.
        durationsByName.remove();
    }

    public static MarkPositions loadMarkPositions(TmpDir tmpDir, String s) {
        if (s.equalsIgnoreCase("preview"))
            return MarkPositions.create();
        else
            return MarkPositions.load(getDataFile(tmpDir, s));
    }

    public static File getDataFile(TmpDir tmpDir, String s) {
        return tmpDir.getPartFile((new StringBuilder()).append(s).append("-d").toString());
    }

    public static boolean hasDataFile(TmpDir tmpDir, String s) {
        File file = getDataFile(tmpDir, s);
        // Requires the "-d" file to exist and to be non-empty.
        return file.exists() && file.length() > 0L;
    }


}
