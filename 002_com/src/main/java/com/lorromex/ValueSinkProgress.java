package com.lorromex;

import com.lorromex.common.TimelineProgressListener;
import com.lorromex.common.ValueSink;

/** Hands an encoder's progress (ms encoded) and its end (true when it succeeded) to a value sink. */
class ValueSinkProgress implements TimelineProgressListener {
	final ValueSink sink;

	ValueSinkProgress(ValueSink sink) {
		this.sink = sink;
	}

	public void onProgress(long position) {
		if (sink != null)
			sink.onLongValue(position);
	}

	public void onDone(boolean success) {
		if (sink != null)
			sink.onBooleanValue(success);
	}
}
