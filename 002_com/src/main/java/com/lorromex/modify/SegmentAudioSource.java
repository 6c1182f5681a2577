/*
 * Gives audio for a timeline with one segment swapped in. Before startMS it reads the before
 * source, cut to end at startMS. Inside the segment it reads the middle source at a time relative
 * to startMS. After the segment it reads the before source shifted back by trimmedMS. Each piece
 * is wrapped in a ChainedAudioReader with its bucket number.
 */
package com.lorromex.modify;

import com.lorromex.AudioSource;
import com.lorromex.LimitedAudioReader;
import com.lorromex.TimedLookup;

import javax.sound.sampled.AudioFormat;

class SegmentAudioSource implements TimedLookup {
	final ModifiedMediaSource owner;
	final long startMS;
	final TimedLookup beforeSource;
	final long cutEnd;
	final boolean holdTail;
	final TimedLookup middleSource;
	final long trimmedMS;
	final long tailOffset;
	final AudioFormat format;

	SegmentAudioSource(ModifiedMediaSource owner, long start,
			TimedLookup before, long finish, boolean holdTail,
			TimedLookup trimmed, long trimmedDuration, long tailOffset,
			AudioFormat format
	) {
		this.owner = owner;
		this.startMS = start;
		this.beforeSource = before;
		this.cutEnd = finish;
		this.holdTail = holdTail;
		this.middleSource = trimmed;
		this.trimmedMS = trimmedDuration;
		this.tailOffset = tailOffset;
		this.format = format;
	}

	public AudioSource valueAt(long time) {
		// bucket: 0 before the segment, 1 inside it, 2 after it
		int bucket;
		AudioSource partialSource;
		if (time < this.startMS) {
			bucket = 0;
			partialSource = (AudioSource) this.beforeSource.valueAt(time);
			// With startMS 4000, a request at time 1000 gets a reader limited to 3000.
			partialSource = new LimitedAudioReader(partialSource,
					this.startMS - time);
		} else if (time <= this.cutEnd || this.holdTail) {
			bucket = 1;
			partialSource = (AudioSource) this.middleSource
					.valueAt(time - this.startMS);
		} else {
			bucket = 2;
			// With trimmedMS 3000, a request at time 10000 reads the before source at 7000.
			partialSource = (AudioSource) this.beforeSource
					.valueAt(time - this.trimmedMS);
		}
		return new ChainedAudioReader(this, partialSource, bucket);
	}
}
