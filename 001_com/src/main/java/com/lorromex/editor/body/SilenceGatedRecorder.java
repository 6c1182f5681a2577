/*
 * Cuts incoming audio into chunks one frame long and rates each chunk loud or quiet by its peak.
 * detectSpeechGap tracks quiet stretches and unconfirmed speech. From that state, onBuffer writes
 * each chunk, holds it back, or closes the section. startSection and finishSection open and close
 * the writer in step with sectionIndex. onEnd closes the last open section.
 */
package com.lorromex.editor.body;

import com.lorromex.AudioBufferListener;
import com.lorromex.AudioFileWriter;
import com.lorromex.AudioUtils;
import com.lorromex.ResampleAudioReader;
import com.lorromex.common.AnimationUtils;
import com.lorromex.common.AppConstants;
import com.lorromex.common.TimeSpan;
import com.lorromex.modify.ScriptSection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.sound.sampled.AudioFormat;

/**
 * Writes incoming audio into one file per script section, starting a new section after a long pause.
 */
class SilenceGatedRecorder implements AudioBufferListener {
	AudioFileWriter aw;
	int sectionIndex;
	String sectionName;
	long elapsedMillis;
	/**
	 * -1 outside a quiet stretch; it starts at 0, so audio before the first confirmed speech
	 * counts as silence.
	 */
	long silenceStartMillis;
	/**
	 * -1 unless loud audio has begun inside a quiet stretch but has not yet lasted 80 ms.
	 */
	long speechStartMillis;
	int chunkMillis;
	int chunkBytes;
	byte[] chunkBuffer;
	int pendingBytes;
	List pendingChunks;
	int maxLevel;
	final AudioFormat format;
	final AudioFormatCallback owner;

	SilenceGatedRecorder(AudioFormatCallback owner, AudioFormat format) {
		this.owner = owner;
		this.format = format;
		this.aw = null;
		this.sectionIndex = 0;
		this.sectionName = null;
		this.elapsedMillis = 0L;
		this.silenceStartMillis = 0L;
		this.speechStartMillis = -1L;
		// A chunk spans one frame by integer division: at 25 fps it is 40 ms, and at 30 fps it is
		// 33 ms.
		this.chunkMillis = 1000 / AppConstants.frameRate;
		this.chunkBytes = (int) (chunkMillis * AudioUtils.getBytesPerMillisecond(format));
		this.chunkBuffer = new byte[chunkBytes];
		this.pendingBytes = 0;
		this.pendingChunks = new ArrayList<byte[]>();
		this.maxLevel = AudioUtils.getMaxSampleValue(format);
	}

	@Override
	public void onBuffer(byte data[], int length) {
		int written = 0;
		// Tops up the partial chunk left by the previous call; if this buffer still cannot fill
		// it, the bytes are kept and the method returns.
		if (pendingBytes > 0) {
			written = Math.min(chunkBuffer.length - pendingBytes, length);
			System.arraycopy(data, 0, chunkBuffer, pendingBytes, written);
			if (pendingBytes + written < chunkBytes) {
				pendingBytes += written;
				return;
			}
		}
		// Each pass handles one full chunk, either the completed chunkBuffer or the next
		// chunkBytes of data; a tail shorter than a chunk is saved for the next call.
		while (written < length || pendingBytes > 0) {
			if (pendingBytes == 0 && length - written < chunkBytes) {
				pendingBytes = length - written;
				System.arraycopy(data, written, chunkBuffer, 0, pendingBytes);
				break;
			}
			byte[] buffer = pendingBytes > 0 ? chunkBuffer : data;
			int offset = pendingBytes > 0 ? 0 : written;
			written += pendingBytes > 0 ? 0 : chunkBytes;
			pendingBytes = 0;
			// The peak is taken as a truncated percent of full scale, and anything above 2 counts
			// as loud; 3% is loud, 2% is not.
			int percent = AudioUtils.getPeakAmplitude(buffer, offset, chunkBytes, format) * 100 / maxLevel;
			boolean loud = percent > 2;
			boolean longGap = detectSpeechGap(loud);
			// An open section closes once silence has run more than 1000 ms; with 40 ms chunks,
			// silence from 2000 closes it at the chunk starting 3040.
			if (aw != null && silenceStartMillis != -1L && elapsedMillis - silenceStartMillis > 1000L) {
				finishSection();
			}
			elapsedMillis += chunkMillis;
			// With a section open, a chunk is written unless speech is unconfirmed; with none
			// open, confirmed speech opens one and the held-back chunks are replayed before it.
			if ((aw == null || speechStartMillis == -1L) && (aw != null || silenceStartMillis == -1L || longGap)) {
				if (aw == null) {
					startSection();
				}
				if (!pendingChunks.isEmpty()) {
					for (Iterator i = pendingChunks.iterator(); i.hasNext();) {
						byte[] chunk = (byte[]) i.next();
						aw.onBuffer(chunk, chunkBytes);
					}
					pendingChunks.clear();
				}
				aw.writeBytes(buffer, offset, chunkBytes);
			} else {
				// Held-back chunks are capped at frameRate / 2 + 1 (13 at 25 fps, about half a
				// second) as lead-in.
				if (pendingChunks.size() > AppConstants.frameRate / 2) {
					pendingChunks.remove(0);
				}
				byte[] chunk = new byte[chunkBytes];
				System.arraycopy(buffer, offset, chunk, 0, chunkBytes);
				pendingChunks.add(chunk);
			}
		}
	}

	// Tracks quiet and loud stretches; returns true when speech resumes after a pause longer than a second.
	private boolean detectSpeechGap(boolean loud) {
		boolean longGap = false;
		// Speech that begins within 80 ms of the silence start cancels that silence, so brief dips
		// never close a section.
		if (loud && speechStartMillis != -1L && speechStartMillis - silenceStartMillis <= 80L) {
			silenceStartMillis = -1L;
			speechStartMillis = -1L;
		}
		if (!loud && speechStartMillis != -1L) {
			speechStartMillis = -1L;
		}
		if (!loud && silenceStartMillis == -1L) {
			silenceStartMillis = AnimationUtils.roundUpToFrame(elapsedMillis, true, AppConstants.frameRate);
		} else if (loud && silenceStartMillis != -1L && speechStartMillis == -1L) {
			speechStartMillis = elapsedMillis;
		} else if (loud && silenceStartMillis != -1L && elapsedMillis - speechStartMillis >= 80L) {
			long gapEnd = AnimationUtils.roundUpToFrame(speechStartMillis, false, AppConstants.frameRate);
			longGap = gapEnd - silenceStartMillis > 1000L;
			silenceStartMillis = -1L;
			speechStartMillis = -1L;
		}
		return longGap;
	}

	@Override
	public void onEnd() {
		finishSection();
	}

	/**
	 * Appends an empty ScriptSection when sectionIndex has passed the list, so that finishSection
	 * can fetch it later.
	 */
	private void startSection() {
		if (sectionIndex == owner.outer.body.selections.getSections().size()) {
			owner.outer.body.selections.getSections().add(new ScriptSection(""));
		}
		sectionName = owner.outer.body.selections.createPendingName();
		aw = new AudioFileWriter(owner.outer.body.selections.getTmpDir(), sectionName, format);
	}

	/**
	 * Closes the writer, trims the section to the written file's duration within its start/end
	 * span, and advances sectionIndex; without a writer it does nothing.
	 */
	private void finishSection() {
		if (aw == null) {
			return;
		}
		aw.onEnd();
		aw = null;
		ScriptSection sec = owner.outer.body.selections.getSections().get(sectionIndex);
		long duration = ResampleAudioReader.getDuration(owner.outer.body.selections.getTmpDir(), sectionName);
		TimeSpan span = owner.outer.body.sectionStart(sec);
		owner.outer.body.applyTrim(sec, duration, span.getStart(), span.getEnd());
		sectionIndex++;
	}
}
