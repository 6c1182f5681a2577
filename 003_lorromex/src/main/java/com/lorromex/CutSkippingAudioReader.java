package com.lorromex;

import com.lorromex.common.Logger;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.MarkPositions.Mark;

import java.util.Iterator;

import javax.sound.sampled.AudioFormat;

/**
 * Reads audio from a start time, skipping every cut after it by chaining length-limited readers
 * between cuts.
 */
public class CutSkippingAudioReader implements AudioReader {

	private FrameSource source;
	private Iterator cutIterator;
	private MarkPositions.Mark currentCut;
	private AudioReader activeStream;

	public CutSkippingAudioReader(FrameSource source, long timeMS, MarkPositions cuts) {
		Logger.info("Created audio reader with cuts starting at pos: "
				+ timeMS + " cuts: " + cuts);
		this.source = source;
		cutIterator = cuts.getMarks().iterator();
		while (cutIterator.hasNext()) {
			currentCut = (Mark) cutIterator.next();
			// Cuts starting before timeMS are passed over. The first later cut bounds the first
			// segment; e.g. start 1000 with a cut at 4000 gives 3000 ms.
			if (currentCut.startMS >= timeMS) {
				activeStream = new LimitedAudioReader((AudioReader) this.source.openAudio(timeMS), currentCut.startMS - timeMS);
				break;
			}
			currentCut = null;
		}
		// With no cut after the start, audio is read to the end without a limit.
		if (activeStream == null) {
			activeStream = (AudioReader) this.source.openAudio(timeMS);
		}
	}

	public int read(byte[] b) {
		int count = activeStream.read(b);
		// At the end of a segment, skip over the pending cut and continue after it.
		if (count == -1 && currentCut != null) {
			activeStream.close();
			Mark oldCut = this.currentCut;
			this.currentCut = cutIterator.hasNext() ? (Mark) cutIterator.next()
					: null;
			// e.g. a cut at 4000 lasting 500 resumes reading at 4500.
			long nextStart = oldCut.startMS + oldCut.lenMS;
			if (currentCut != null) {
				this.activeStream = new LimitedAudioReader((AudioReader) source
						.openAudio(nextStart), currentCut.startMS - nextStart);
			} else {
				this.activeStream = (AudioReader) source.openAudio(nextStart);
			}
			// The recursive read moves past further cuts if the new segment is already empty.
			count = read(b);
		}
		return count;
	}

	public AudioFormat getFormat() {
		return activeStream.getFormat();
	}

	public void close() {
		activeStream.close();
	}

}
