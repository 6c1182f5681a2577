/*
 * Keeps one level array per AudioType, one byte per sample interval of the timeline, and answers
 * level queries from them. Arrays come from a versioned cache keyed by the current undo point, or
 * are rebuilt on a background thread running AudioLevelReadTask, while readSpanLevels and
 * readLevels read the timeline audio and store each interval's peak. computeLevel scales stored
 * peaks by volume settings and overlay gains, and both sample and the SelectionSegmentProvider
 * rely on it. Every new read first stops the running one.
 */
package com.lorromex.edit;

import com.lorromex.AudioSource2;
import com.lorromex.AudioUtils;
import com.lorromex.TimedValueSource;
import com.lorromex.MonitorAudioReadInThread;
import com.lorromex.VersionedDataCache;
import com.lorromex.common.Logger3;
import com.lorromex.common.Pair;
import com.lorromex.common.SpanHolder;
import com.lorromex.common.ThreadUtils;
import com.lorromex.common.TimeSpan;
import com.lorromex.common.TmpDir;
import com.lorromex.common.UniqueIdGenerator;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.overlays.AudioOverlay;
import com.lorromex.modify.AudioSampler;
import com.lorromex.modify.AudioSegmentProvider;
import com.lorromex.modify.AudioType;
import com.lorromex.modify.ModSelections;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.sound.sampled.AudioFormat;

public class AudioSelectionController implements AudioSampler {

    /**
     * Shared no-data answer: level -1 and no ducking overlays. It must stay unmodified;
     * SelectionSegmentProvider returns -1 pairs before it would call setFirst.
     */
    private static final Pair NO_LEVEL = new Pair(((byte) (-1)), 0);
    VersionedDataCache cache;
    ModSelections selections;
    // -10011 means no version has been loaded yet.
    long loadedVersion = -10011;
    EditController controller;
    /**
     * Indexed by AudioType ordinal, and an empty array means no data for that type. Arrays built
     * here hold levelCount() entries, with entry i covering the interval that starts at i *
     * sampleIntervalMs.
     */
    byte[][] levels = new byte[AudioType.values().length][0];
    List types = Arrays.asList(AudioType.values());
    private long sampleIntervalMs;
    private TimeSpan volumeSpan;
    private AudioOverlay volumeOverlay;
    private List overlayedSelections;
    Thread thread;
    boolean cancelled;
    private AudioType pendingType;

    /**
     * Hands the current undo point's level version and paths to the cache's addVersionTo. Reading
     * the version first acts as an existence check: if it cannot be read, the method logs and
     * returns without touching paths.
     */
    public static void backupLevels(List paths, ModSelections selections) {
        TmpDir dir = selections.getTmpDir();
        String name = selections.getName3();
        long version = versionOf(selections.getCurrentUndoPoint());
        VersionedDataCache cache = new VersionedDataCache(dir, name + ".al");
        try {
            cache.readVersion(version);
        } catch (IOException e) {
            Logger3.debug((Object) ("AUDIOLEVELS - NO version so not backing up audio levels for current undopoint. (version: " + version + ")"));
            return;
        }

        cache.addVersionTo(paths, version);
    }

    public AudioSelectionController(TmpDir dir, String name, long resolutionPerSecond, ModSelections selections, EditController controller) {
        this(dir, name, resolutionPerSecond, selections, controller, true);
    }

    public AudioSelectionController(TmpDir dir, String name, long resolutionPerSecond, ModSelections selections, EditController controller, boolean initialReadOK) {
        cache = new VersionedDataCache(dir, name + ".al");
        this.selections = selections;
        this.controller = controller;
        // Integer division: 10 per second gives 100 ms and 3 gives 333 ms. resolutionPerSecond
        // must lie between 1 and 1000, because the level code divides by this interval.
        sampleIntervalMs = 1000 / resolutionPerSecond;
        loadVersion(initialReadOK);
    }

    public long getLoadedVersion() {
        return loadedVersion == -10011 ? -1 : loadedVersion;
    }

    public void cancel() {
        stopReader();
    }

    public void setTypes(AudioType... sources) {
        types = Arrays.asList(sources);
    }

    public void setController(EditController controller) {
        stopReader();
        this.controller = controller;
        loadVersion(true);
    }

    /**
     * If either argument is null both are cleared, so computeLevel only applies the span's gain
     * when its overlay is present.
     */
    public void setVolumeSpan(TimeSpan volumeSpan, AudioOverlay volumeOverlay) {
        if (volumeOverlay == null || volumeSpan == null) {
            this.volumeSpan = null;
            this.volumeOverlay = null;
        } else {
            this.volumeSpan = volumeSpan;
            this.volumeOverlay = volumeOverlay;
        }
    }

    public void setOverlayedSelections(List sels) {
        overlayedSelections = sels;
    }

    @Override
    public byte sample(long startMs, long lengthMs, AudioType source) {
        // Types turned off or unselected report -1, the no-data level; a mix's suppression of a type (AudioMuteStream) does not hide its levels from ducking.
        if (!selections.getAudioSettings().isUsed(source) || !types.contains(source)) {
            return (byte) -1;
        }

        return (Byte) computeLevel(startMs, lengthMs, source).getFirst();
    }

    public AudioSegmentProvider getSegmentProvider() {
        return new SelectionSegmentProvider(this);
    }

    /**
     * Returns a Pair of the level and the number of overlays at startMs that change this type's
     * gain. The peak stored over the range is scaled by the type's volume, by the first active
     * volume overlay of each overlayed selection containing startMs, and by the volume span, then
     * capped at 101.
     */
    final Pair computeLevel(long startMs, long lengthMs, AudioType source) {

        if (!selections.getAudioSettings().isSelected(source) || !selections.getAudioSettings().isUsed(source)) {
            return NO_LEVEL;
        }

        byte[] lv = levels[source.ordinal()];

        if (lv.length == 0) {
            return NO_LEVEL;
        }

        // Example at 100 ms intervals: startMs 2500 and lengthMs 1000 give start 25 and len 10,
        // scanning indices 25 to 34. Because len is at least 1, a short request still reads one
        // entry; a start past the array end scans nothing and reports 0.
        int start = (int) (startMs / sampleIntervalMs);
        int len = Math.max(Math.min((int) (lengthMs / sampleIntervalMs), lv.length - start), 1);
        byte level = 0;

        for (int i = start; i < (start + len); i++) {
            if (i >= lv.length) {
                break;
            }
            if (lv[i] > level) {
                level = lv[i];
            }
        }

        if (level == 0) {
            return new Pair((byte) 0, 0);
        }

        float mult = selections.getAudioSettings().getVolume(source);
        int numToDuck = 0;

        if (overlayedSelections != null) {

            for (OverlayedSelection ols: (List<OverlayedSelection>) overlayedSelections) {
                if (ols.containsTime(startMs)) {
                    // Only the first overlay of a selection is considered.
                    for (Overlay o: (Iterable<Overlay>) ols.getActiveOverlays()) {
                        // The overlay that is the current volume span is skipped here, so its gain
                        // is applied only once, below.
                        if (o.getType() == Overlay.Type.volume && o != volumeOverlay) {
                            float v2 = ((AudioOverlay) o).createAmplifier().gainFor(source);

                            mult *= v2;

                            if (v2 != 1) {
                                numToDuck++;
                            }
                        }

                        break;
                    }
                }
            }
        }

        if (volumeSpan != null && SpanHolder.containsPoint(volumeSpan, startMs)) {
            mult *= volumeOverlay.createAmplifier().gainFor(source);
        }

        // Example: peak 40, volume 0.5 and one overlay gain 0.8 give 40 * 0.4 = 16, with a ducking
        // count of 1.
        Byte level2 = (byte) Math.min((int) (level * mult), 101);

        return new Pair(level2, numToDuck);
    }

    public boolean isReading() {
        return thread != null && thread.isAlive();
    }

    private static long versionOf(ModSelections.UndoPoint undoPoint) {
        long version = undoPoint.getAudioLevelsVersion();

        if (version == -1) {
            version = undoPoint.getId();
        }

        return version;
    }

    /**
     * Loads nothing without an undo point or when its version is already loaded. It starts a full
     * read when the cache is empty, and otherwise takes the cached arrays; a null entry keeps the
     * old arrays but still counts as loaded. Read failures clear the arrays and start a full read,
     * but only when initialReadOK.
     */
    private void loadVersion(boolean initialReadOK) {
        ModSelections.UndoPoint up = selections.getCurrentUndoPoint();

        if (up == null) {
            Logger3.debug((Object) "AUDIOLEVELS - No undo point yet so ignoring load.");
            return;
        }

        long newVersion = versionOf(up);

        if (newVersion == loadedVersion) {
            Logger3.debug((Object) ("AUDIOLEVELS - Same version so nothing to load. (" + loadedVersion + ")"));
            return;
        }

        try {
            boolean cacheEmpty = cache.isEmpty();

            if (cacheEmpty) {
                if (initialReadOK) {
                    Logger3.debug((Object) "AUDIOLEVELS - No versions saved so doing full read.");
                    startReading(newVersion, null);
                } else {
                    Logger3.debug((Object) "AUDIOLEVELS - No versions BUT TOLD NOT TO SAVE.");
                }
                return;
            }

            Logger3.debug((Object) ("AUDIOLEVELS - Loading version: " + newVersion));

            byte[][] levels = (byte[][]) cache.readVersion(newVersion);

            if (levels != null) {
                this.levels = levels;
            } else {
                Logger3.debug((Object) "AUDIOLEVELS - Version is null so not taking.");
            }

            loadedVersion = newVersion;
        } catch (Exception e) {
            if (e instanceof VersionedDataCache.NoVersionException) {
                Logger3.debug((Object) "AUDIOLEVELS - No version so we are going to re-get all levels");
            } else {
                Logger3.error("AUDIOLEVELS - Failed to load version so we are going to re-get all levels", e);
            }

            levels = new byte[AudioType.values().length][0];

            if (initialReadOK) {
                startReading(newVersion, null);
            } else {
                Logger3.debug((Object) "AUDIOLEVELS - No versions BUT TOLD NOT TO SAVE.");
            }
        }
    }

    public long readAll() {
        return read(null);
    }

    public long readForType(AudioType type) {
        pendingType = type;
        return readAll();
    }

    public long readSelection(ModSelections.Selection sel) {
        return read(new SelectionSpan(sel));
    }

    /**
     * Returns a fresh UniqueIdGenerator id as the version of the new levels. Without a loaded
     * version there are no base arrays to shift, so any span is dropped and everything is read.
     */
    public long read(WrappedTimeSpan sel) {
        stopReader();

        if (loadedVersion == -10011) {
            Logger3.debug((Object) "AUDIOLEVELS - Ignoring sel since we don't have a good version yet so reading all.");
            sel = null;
        }

        return startReading(UniqueIdGenerator.nextId(), sel);
    }

    /**
     * Reshapes levels for the span and starts AudioLevelReadTask on a new thread. It marks
     * newVersion as loaded at once, before any level is read, and rethrows failures as
     * RuntimeException.
     */
    private long startReading(long newVersion, WrappedTimeSpan sel) {

        try {
            AudioType type = pendingType;
            pendingType = null;
            stopReader();

            try {
                shiftLevels(sel);
            } catch (ArrayIndexOutOfBoundsException e) {
                if (sel != null) {
                    return startReading(newVersion, null);
                }
            }

            cancelled = false;
            thread = ThreadUtils.startThread("ReadingAudioWave", new AudioLevelReadTask(this, newVersion, sel));
            loadedVersion = newVersion;
            return newVersion;
        } catch (Exception e) {
            throw new RuntimeException("Failed to save new version.", e);
        }
    }

    /**
     * On a full read all arrays start empty. For a span, mic and computer keep the entries before
     * it and move later entries forward to set2Start; music is copied at the same indices. Example
     * at 100 ms: start 1000, end 500 and duration 200 give 10, 15 and 17, so old 0 to 9 stay, old
     * 15 onward lands at 17 onward, and 10 to 16 are zero.
     */
    private void shiftLevels(WrappedTimeSpan sel) {
        if (sel == null) {
            levels = new byte[AudioType.values().length][0];
            return;
        }

        byte[][] newLevels = new byte[AudioType.values().length][0];

        for (AudioType t: AudioType.values()) {
            byte[] lv = levels[t.ordinal()];

            if (lv.length > 0) {
                newLevels[t.ordinal()] = new byte[levelCount()];
            }
        }

        int set1Start = (int) (sel.getStart() / sampleIntervalMs);
        int set1End = (int) ((sel.getStart() + sel.getEnd()) / sampleIntervalMs);
        int set2Start = (int) ((sel.getStart() + sel.getEnd() + sel.getDuration()) / sampleIntervalMs);

        for (AudioType t: new AudioType[]{AudioType.mic, AudioType.computer}) {
            byte[] lv1 = levels[t.ordinal()];
            byte[] lv2 = newLevels[t.ordinal()];

            if (lv1.length == 0) {
                continue;
            }

            System.arraycopy(lv1, 0, lv2, 0, set1Start);
            // Fills the new array to its end; if the old array is too short past set1End, this
            // throws the exception that startReading catches.
            System.arraycopy(lv1, set1End, lv2, set2Start, lv2.length - set2Start);
        }

        byte[] lv1 = levels[AudioType.music.ordinal()];
        byte[] lv2 = newLevels[AudioType.music.ordinal()];
        System.arraycopy(lv1, 0, lv2, 0, Math.min(lv1.length, lv2.length));

        levels = newLevels;
    }

    /**
     * With no span, reads every type over the whole length. With a span, reads mic and computer
     * from its start for getEnd() + getDuration() ms, which refills the gap shiftLevels zeroed (10
     * to 16 in its example), then rereads music.
     */
    void readSpanLevels(TimedValueSource source, WrappedTimeSpan sel) throws InterruptedException {
        TimeSpan timeArea = sel == null ? new SpanHolder(0, controller.getLengthMS()) : new SpanHolder(sel.getStart(), sel.getEnd() + sel.getDuration());

        if (timeArea.getEnd() > 0) {
            // Music is only read here on a full read; for a changed span it is read separately below.
            readLevels(source, timeArea, sel == null ? AudioType.values() : new AudioType[]{AudioType.mic, AudioType.computer});
        }

        if (sel == null || !selections.getAudioSettings().isActive(AudioType.music)) {
            return;
        }

        MonitorAudioReadInThread.setCurrentType(AudioType.music);

        long videoLength = controller.getLengthMS();
        // Music is read at the end of the video over the changed span's length or 1 minute,
        // whichever is greater.
        long len = Math.max(60000, timeArea.getEnd());
        // Example: a 300000 ms video gives len 60000 and start 240000, while a 30000 ms video
        // gives len 30000 and start 0.
        len = Math.min(videoLength, len);
        long start = videoLength - len;
        readLevels(source, new SpanHolder(start, len), AudioType.music);
    }

    /**
     * Reads the source one interval of bytes at a time and writes one level per listed type per
     * interval. Here getEnd() acts as a length: start 1000 and end 700 at 100 ms intervals write
     * indices 10 to 16. The source is taken at the span start and closed however the loop ends.
     */
    private void readLevels(TimedValueSource source, TimeSpan timeArea, AudioType... types) throws InterruptedException {
        Logger3.debug((Object) ("AUDIOLEVELS - readLevels span:" + timeArea + " types:" + Arrays.toString(types)));
        AudioSource2 s = (AudioSource2) source.valueAt(timeArea.getStart());

        try {
            int bytesPerIncrement = (int) (AudioUtils.getBytesPerMillisecond(s.getFormat()) * sampleIntervalMs);
            int start = (int) (timeArea.getStart() / sampleIntervalMs);
            int len = (int) (timeArea.getEnd() / sampleIntervalMs);
            byte[] buffer = new byte[bytesPerIncrement];
            int maxLevel = AudioUtils.getMaxSampleValue(s.getFormat());

            for (int x = 0; x < len; x++) {
                // Checked on every interval, so stopReader's interrupt or cancelled flag ends the
                // read within one interval.
                if (Thread.interrupted() || cancelled) {
                    throw new InterruptedException();
                }

                MonitorAudioReadInThread.beginCapture();
                int numRead = s.read2(buffer);
                Map audioLevels = MonitorAudioReadInThread.endCapture();

                for (AudioType t: types) {
                    writeLevel(t, x + start, buffer, numRead, maxLevel, s.getFormat(), levels, Collections.singletonMap(t, audioLevels.get(t)));
                }
            }
        } finally {
            s.close();
        }
    }

    /**
     * Stores at index p the type's overall scale from MonitorAudioReadInThread plus the buffer's
     * peak as a percent of maxLevel. Types with no captured pair, or with a second value of 0 or
     * less, leave the entry untouched. Example: peak 16384 with maxLevel 32767 gives 50.
     */
    private void writeLevel(AudioType type, int p, byte[] buffer, int numRead, int maxLevel, AudioFormat format, byte[][] dest, Map audioLevels) {

        if (audioLevels.get(type) == null || ((Integer) ((Pair) audioLevels.get(type)).getSecond()) <= 0) {
            return;
        }

        if (dest[type.ordinal()].length == 0) {
            dest[type.ordinal()] = new byte[levelCount()];
        }

        byte overallScale = 0;
        Pair lev = MonitorAudioReadInThread.getLevel(type);

        if (lev != null) {
            overallScale = (Byte) lev.getFirst();

            if (selections.getAudioSettings().isNormalizing(type)) {
                overallScale *= (Float) lev.getSecond();
            }
        }

        AudioUtils.mixPairs(buffer, format, audioLevels.values());
        byte level = (byte) (overallScale + (byte) (Math.max(0, AudioUtils.getPeakAmplitude(buffer, 0, numRead, format)) * 100 / maxLevel));
        dest[type.ordinal()][p] = level;
    }

    /**
     * 65000 ms at 100 ms gives 650 entries; a remainder shorter than one interval gets no entry.
     */
    private int levelCount() {
        return (int) (controller.getLengthMS() / sampleIntervalMs);
    }

    /**
     * Joins the thread before returning, so no earlier read writes into levels afterwards; does
     * nothing when no thread is alive.
     */
    private void stopReader() {
        Thread t = thread;

        if (t == null || !t.isAlive()) {
            return;
        }

        cancelled = true;

        t.interrupt();
        ThreadUtils.joinThread(t);

        thread = null;
    }
}
