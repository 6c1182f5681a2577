/*
 * Adds computer audio from an overlay video to a selection's audio. Per-selection state is written
 * through the static setters and read back with defaults: both transition lengths 0, start offset
 * 0, use-audio true. When audio is wanted and the overlay key has audio in the temp dir, the
 * selection reports the computer audio type, switches to the default audio format, and is wrapped
 * in an OverlayAudioSource. Otherwise each of these methods behaves as the base class or returns
 * the input unchanged. The static overlayName names one selection whose overlay OverlayAudioSource
 * skips.
 */
package com.lorromex.modify;

import com.lorromex.FileVideoUtils;
import com.lorromex.ResampleAudioReader;
import com.lorromex.TimedValueSource;
import com.lorromex.common.AppConstants;
import com.lorromex.common.Logger3;
import com.lorromex.common.Pair;

import java.util.Collections;
import java.util.List;

import javax.sound.sampled.AudioFormat;

public class ModSelectedOverlayVideo extends VersionedSelectionAudio {
    static final AudioType AUDIO_TYPE = AudioType.computer;
    /**
     * Shared by all instances. OverlayAudioSource compares it with its selection name on every
     * open.
     */
    static String overlayName;

    public static void setOverlayName(String overlayName) {
        ModSelectedOverlayVideo.overlayName = overlayName;
    }

    public ModSelectedOverlayVideo(ModSelections selections) {
        super(selections);
    }

    public static void setTransitionMS(VersionedSelectionAudio mod, String selectionName, long lenBefore, long lenAfter) {
        mod.putState(selectionName, "ModSelectedOverlayVideo.TransitionStartMS", Long.valueOf(lenBefore));
        mod.putState(selectionName, "ModSelectedOverlayVideo.TransitionEndMS", Long.valueOf(lenAfter));
    }

    public static void setStartPosMS(VersionedSelectionAudio mod, String selectionName, long start) {
        mod.putState(selectionName, "ModSelectedOverlayVideo.StartPosMS", Long.valueOf(start));
    }

    public static void setUseAudio(VersionedSelectionAudio mod, String selectionName, boolean useAudio) {
        mod.putState(selectionName, "ModSelectedOverlayVideo.UseAudio", Boolean.valueOf(useAudio));
    }

    /**
     * Returns the transition start and end in milliseconds, each 0 when unset. If reading throws,
     * for example because a stored value is not a Long, both fall back to 0.
     */
    public Pair readStateMap(String selectionName) {
        try {
            Long transitionStart = (Long) getState(selectionName, "ModSelectedOverlayVideo.TransitionStartMS");
            Long transitionEnd = (Long) getState(selectionName, "ModSelectedOverlayVideo.TransitionEndMS");
            return new Pair(Long.valueOf(transitionStart != null ? transitionStart.longValue() : 0), Long.valueOf(transitionEnd != null ? transitionEnd.longValue() : 0));
        } catch (Exception e) {
            Logger3.error("Failed to get transation start/end so using 0.", e);
            return new Pair(Long.valueOf(0), Long.valueOf(0));
        }
    }

    @Override
    public List getAudioTypes(String selectionName, ModSelections.Selection sel) {
        // The same two checks gate the audio types, the format and the wrapping, so a selection
        // with audio turned off or no overlay audio keeps its plain audio.
        if (!isUseAudio(selectionName) || !hasOverlay(selectionName)) {
            return Collections.emptyList();
        }
        return Collections.singletonList(AUDIO_TYPE);
    }

    @Override
    public AudioFormat adjustFormat(String filename, ModSelections.Selection selection, AudioFormat base) {
        if (!isUseAudio(filename) || !hasOverlay(filename)) {
            return super.adjustFormat(filename, selection, base);
        }
        return AppConstants.DEFAULT_AUDIO_FORMAT;
    }

    @Override
    public TimedValueSource wrapReplaced(String selectionName, TimedValueSource src) {
        if (!isUseAudio(selectionName) || !hasOverlay(selectionName)) {
            return src;
        }
        Pair stateMap = readStateMap(selectionName);
        ModSelections.Selection selection = findSelection(selectionName);
        // The selection's index is handed to OverlayAudioSource, which passes it to
        // applyAudioWithOptions.
        int startChannels = indexOfSelection(selectionName);
        long startPos = getStartPosMS(selectionName);
        // The overlay length covers the selection plus both transitions. For example, 5000 ms with
        // 500 before and 300 after gives 5800 ms.
        long len = (selection.getLenMS() + ((Long) stateMap.getFirst()).longValue()) + ((Long) stateMap.getSecond()).longValue();
        return new OverlayAudioSource(this, selectionName,
                src, startPos, len, startChannels);
    }

    @Override
    public void collectFiles(String selectionName, ModSelections.Selection selection, List result) {
        super.collectFiles(selectionName, selection, result);
        // The overlay media file, then the cloud and captured files, are added after the files
        // from the base class.
        addFileIfPresent(FileVideoUtils.getMediaFile(this.selections.getTmpDir(), selectionName), selection, result);
        ResampleAudioReader.addCloudFile(this.selections.getTmpDir(), selectionName, result);
        ResampleAudioReader.addCapturedFiles(this.selections.getTmpDir(), selectionName, result);
    }

    protected boolean hasOverlay(String selectionName) {
        return ResampleAudioReader.hasAudio(this.selections.getTmpDir(), getOverlayKey(selectionName));
    }

    /**
     * The key under which overlay audio is looked up; here it is the selection name itself, and
     * subclasses may change it.
     */
    protected String getOverlayKey(String selectionName) {
        return selectionName;
    }

    protected long getStartPosMS(String selectionName) {
        Long lo = (Long) getState(selectionName, "ModSelectedOverlayVideo.StartPosMS");
        return lo == null ? 0 : lo.longValue();
    }

    protected boolean isUseAudio(String selectionName) {
        Boolean lo = (Boolean) getState(selectionName, "ModSelectedOverlayVideo.UseAudio");
        return lo == null ? true : lo.booleanValue();
    }
}
