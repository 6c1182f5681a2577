/*
 * Handles sections whose content is an extra recording stored in the temp directory under the
 * section name: frames, audio, and web-cam frames under name + ".wc". The wrap methods build a
 * reader for each stage. Playback stacks image, annotation and drawing readers; recording gives
 * web-cam or blank frames; scripted gives mouse frames; replaced audio gives silence or
 * noise-removed audio. Durations and frame info are cached per name until hasContent clears them.
 * Time mapping moves positions after the selection start by the inserted duration.
 */
package com.lorromex.modify;

import com.lorromex.BackupState;
import com.lorromex.FrameReader2;
import com.lorromex.FrameReaderFactory;
import com.lorromex.FrameStats;
import com.lorromex.NativeAudioHelper;
import com.lorromex.ResampleAudioReader;
import com.lorromex.SizedFrameReader;
import com.lorromex.TimedValueSource;
import com.lorromex.common.AppConstants;
import com.lorromex.common.CaptureState;
import com.lorromex.common.Log;
import com.lorromex.common.TmpDir;
import com.lorromex.modify.ModSelections.Selection;

import java.awt.Dimension;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sound.sampled.AudioFormat;

public class RecordingMod extends AudioSelectionBase {
	
	public static final Dimension defaultSize = new Dimension(100, 100);
	
	/**
	 * Uses the audio duration when the section has audio, and the frame stats' duration otherwise.
	 */
	public static long durationOf(TmpDir tmpDir, String name) {
		if (ResampleAudioReader.hasAudio(tmpDir, name)) {
			return ResampleAudioReader.getDuration(tmpDir, name);
		}
		else {
			return FrameReader2.getDurationInfo(tmpDir, name).durationMS;
		}
	}
	
	public RecordingMod(ModSelections selections) {
		super(selections);
	}
	
	/**
	 * Both caches are keyed by section name and are cleared for a name by hasContent.
	 */
	private Map frameCache = new ConcurrentHashMap();
	private Map durationCache = new ConcurrentHashMap();
	/**
	 * Set by adjustFormat whenever the section's own audio format is not used; SilenceAudioReader
	 * builds silence in this format, so it is null until adjustFormat has run.
	 */
	public AudioFormat lastFormat;
	
	protected long cachedDuration(String name) {
		if(durationCache.containsKey(name)) {
			return (Long)durationCache.get(name);
		}
		
		long info = ResampleAudioReader.getDuration(selections.getTmpDir(), name);
		durationCache.put(name, info);
		return info;
	}
	
	protected FrameStats cachedFrameInfo(String name) {
		if(frameCache.containsKey(name)) {
			return (FrameStats)frameCache.get(name);
		}
		
		FrameStats info = FrameReader2.getDurationInfo(selections.getTmpDir(), name);
		frameCache.put(name, info);
		return info;
	}
	
	public Dimension getFrameSize(String name) {
		return cachedFrameInfo(name).frameSize;
	}

	@Override
	public TimedValueSource wrapPlayback(String name, TimedValueSource linear) {
		// Readers stack from the inside out: image frames at the core, annotation when the
		// annotation file is non-empty, and drawing outermost; linear is not used.
		TimedValueSource result = new ImageFrameReader(this, name);
		File annFile = selections.getTmpDir().getAnnotationFile(name);
		if(annFile.exists() && annFile.length() > 0) {
			Log.info("Found annotations for rec more so wrapping in annotation reader");
			
			result = new AnnotatedFrameReader(this, name, result);
		}
		
		if(AudioEditSource.hasDataFile(selections.getTmpDir(), name)) {
			Log.info("Found drawings for insert so wrapping frame reader with drawing animator");
			
			result = new DrawingFrameReader(this, name, result);
		}
		
		return result;
	}
	
	@Override
	public TimedValueSource wrapRecording(String name, TimedValueSource linear) {
		long fullDuration = getTotalDuration(name);

		// A web-cam track counts only when its frame size differs from the 100x100 default;
		// otherwise blank frames fill the total duration.
		if(hasCustomWebCam(name)) {
			return new WebCamFrameReader(this, name, fullDuration);
		} else {
			return new BlankFrameReader(this, fullDuration);
		}
	}
	
	/**
	 * Opens the reader at 0 only to read its size, and always closes it in finally.
	 */
	private boolean hasCustomWebCam(String name) {
		if(!FrameReader2.hasFrames(selections.getTmpDir(), name+".wc"))
			return false;
		
		SizedFrameReader r = FrameReaderFactory.openReader(selections.getTmpDir(), name + ".wc", 0L);
		try {
			Dimension size = r.getSize();
			return size.width != RecordingMod.defaultSize.width || size.height != RecordingMod.defaultSize.height;
		} finally {
			r.close();
		}
	}
	
	@Override
	public TimedValueSource wrapScripted(String name, TimedValueSource linear) {
		return new MouseFrameReader(this, name);
	}
	
	@Override
	public TimedValueSource wrapReplaced(String name, TimedValueSource linear) {
		// Without captured audio the section gets silence for its total length; with audio it gets
		// noise-removed audio whose priority is the selection's index.
		long lenMS = getTotalDuration(name);
				
		if(!ResampleAudioReader.hasAudio(selections.getTmpDir(), name)) {
			return new SilenceAudioReader(this, linear, lenMS);
		} else {
			int priority = indexOfSelection(name);
			return new NoiseRemovedAudioReader(this, linear, name, lenMS, priority);
		}
	}
	
	@Override
	public long getDuration(String name) {
		Selection sel = findSelection(name);
		// A positive change on the selection takes precedence over any measured duration.
		long durationMS = sel.getChange();
		if(durationMS > 0)
			return durationMS;
		
		if(ResampleAudioReader.hasAudio(selections.getTmpDir(), name))
			durationMS = cachedDuration(name);
		else
			durationMS = cachedFrameInfo(name).durationMS;
		
		if(durationMS == AppConstants.frameIntervalMs) {
			return 0; //getting the duration of a non-existant recording?
		}

		return durationMS;
	}
	
	@Override
	public AudioFormat adjustFormat(String name, Selection sel, AudioFormat fmt) {
		// Script-edited selections, and selections without their own audio, keep the caller's
		// format, which is remembered in lastFormat.
		if(!sel.isScriptEdit() && ResampleAudioReader.hasAudio(selections.getTmpDir(), name)) {
			return ResampleAudioReader.getAudioFormat(selections.getTmpDir(), name);
		}
		this.lastFormat = fmt;
		return fmt;
	}
	
	@Override
	public List getAudioTypes(String name, Selection sel) {
		// A null selection is allowed here; computer can appear twice when the captured audio is
		// computer audio and a native source also exists.
		if(sel != null && sel.isScriptEdit()) {
			return Collections.EMPTY_LIST;
		}
		
		List result = new ArrayList();
		if(ResampleAudioReader.hasAudio(selections.getTmpDir(), name)) {
			result.add(ResampleAudioReader.getCapturedState(selections.getTmpDir(), name).isComputerAudio() ? AudioType.computer : AudioType.mic);
		}
		
		if(NativeAudioHelper.hasSource(selections.getTmpDir(), name)) {
			result.add(AudioType.computer);
		}
		
		return result;
	}

	@Override
	public boolean hasAudioFile(String name, Selection sel) {
		// Checks for web-cam frames under name + ".wc"; script edits always give false.
		if(sel.isScriptEdit()) {
			return false;
		}
		
		return FrameReader2.hasFrames(selections.getTmpDir(), name + ".wc");
	}
	
	@Override
	public boolean hasContent(String name) {
		// Clears the caches before deleting files so that later duration queries read from disk
		// again; returns true once no frames remain for the name.
		frameCache.remove(name);
		durationCache.remove(name);
		
		selections.getTmpDir().clearPrefixWithOptions(name, false);
		AudioEditSource.deleteScriptState(selections.getTmpDir(), name);
		AudioEditSource.loadMarkPositions(selections.getTmpDir(), name).deleteFile();
		
		return !hasMedia(name);
	}
	
	@Override
	public boolean hasMedia(String name) {
		return FrameReader2.hasFrames(selections.getTmpDir(), name);
	}

	@Override
	public void collectFiles(String name, Selection sel, List out) {
		addFileIfPresent(selections.getTmpDir().getAnnotationFile(name), sel, out);

		addFileIfPresent(AudioEditSource.getDataFile(selections.getTmpDir(), name), sel, out);
		addFileIfPresent(CaptureState.fileFor(selections.getTmpDir(), name), sel, out);
		BackupState.addBackupEntry(selections.getTmpDir(), name, out);
		
		// Collects the raw web-cam files only when hasCustomWebCam is false.
		if(!hasCustomWebCam(name))
			FrameReader2.collectFiles(selections.getTmpDir(), name + ".wc", out);
	}
	
	@Override
	public long mapTimeAt(String name, Selection sel, long posMS, long durationMS) {
		//extend the length at posMS
		if(posMS <= sel.getStartMS()) {
			return posMS;
		}
				
		// Example: start 5000 and duration 2000 leave posMS 4000 at 4000, while posMS 6000 becomes
		// 8000.
		return posMS + durationMS;
	}
	
	@Override
	public long removeDuration(String name, Selection sel, long posMS, long durationMS) {
		// Example: start 5000 and duration 2000 leave 4000 as it is, snap 6000 (inside the removed
		// span) to 5000, and turn 9000 into 7000; Math.max keeps the result from going below zero.
		if(durationMS == 0) {
			return posMS; //no change
		}

		if(posMS <= sel.getStartMS()) {
			return posMS;
		}
		
		if(posMS < sel.getStartMS() + durationMS)
			return sel.getStartMS();
		
		return Math.max(0, posMS - durationMS);
	}

	/**
	 * The selection's length plus getDuration, so lenMS 3000 with a change of 2000 gives 5000; the
	 * readers use this as their end position.
	 */
	protected long getTotalDuration(String name) {
		Selection rec = findSelection(name);
		long playDurationMS = getDuration(name);
		return rec.getLenMS() + playDurationMS;
	}
	
}
