/*
 * Presents an audio source cut to a span as a source that starts at zero. valueAt and openAudio
 * shift the requested time by the span start, open the underlying source there and limit what is
 * read.
 */
package com.lorromex.edit;

import com.lorromex.AudioSource2;
import com.lorromex.CapturedAudioReaderLimited;
import com.lorromex.TimedValueSource;
import com.lorromex.common.SpanHolder;

final class OffsetAudioSource
	implements TimedValueSource {

	final TimedValueSource vps;
	final SpanHolder srcSpan;

	OffsetAudioSource( TimedValueSource vps, SpanHolder srcSpan ) {
		this.vps = vps;
		this.srcSpan = srcSpan;
	}

	public AudioSource2 openAudio( long fromMs ) {
		// Example: with a span of 2000 to 5000 and fromMs 0, the source is opened at 2000 and
		// limited to 5000 minus 0, which is 5000.
		AudioSource2 audio = (AudioSource2)vps.valueAt( fromMs + srcSpan.getStart() );
		return new CapturedAudioReaderLimited( audio, srcSpan.getEnd() - fromMs );
	}

	@Override
	public Object valueAt( long ms ) {
		return openAudio( ms );
	}
}
