package com.lorromex;

import com.lorromex.common.SpanHolder;

import java.util.Iterator;
import java.util.List;

import javax.sound.sampled.AudioFormat;

/**
 * Reads source from a start time with the audio of inserted played in each span (SpanHolders in
 * time order, on the output timeline). After a span the source resumes where it left off, so its
 * time is the output time less the length of the spans already passed.
 */
public class SplicedAudioReader implements AudioSource2 {
	private final TimedValueSource source;
	private final List spans;
	private final TimedValueSource inserted;
	private AudioSource2 current;
	private long partEndMS;

	public SplicedAudioReader(TimedValueSource source, List spans, long startMS, TimedValueSource inserted) {
		this.source = source;
		this.spans = spans;
		this.inserted = inserted;
		this.current = openAt(startMS);
	}

	/** Opens the part holding time and sets partEndMS to its end (Long.MAX_VALUE for the last). */
	private AudioSource2 openAt(long time) {
		long shift = 0;
		for (Iterator it = spans.iterator(); it.hasNext();) {
			SpanHolder span = (SpanHolder) it.next();
			if (time < span.m_startMS) {
				partEndMS = span.m_startMS;
				return new CapturedAudioReaderLimited((AudioSource2) source.valueAt(time - shift), span.m_startMS - time);
			}
			if (time < span.m_startMS + span.m_lenMS) {
				partEndMS = span.m_startMS + span.m_lenMS;
				return (AudioSource2) inserted.valueAt(time);
			}
			shift += span.m_lenMS;
		}
		partEndMS = Long.MAX_VALUE;
		return (AudioSource2) source.valueAt(time - shift);
	}

	public int read2(byte[] array) {
		int read = current.read2(array);
		// A part that runs out moves on to the next, so the caller sees -1 only at the very end.
		while (read == -1 && partEndMS != Long.MAX_VALUE) {
			current.close();
			current = openAt(partEndMS);
			read = current.read2(array);
		}
		return read;
	}

	public AudioFormat getFormat() {
		return current.getFormat();
	}

	public void close() {
		current.close();
	}
}
