package com.lorromex;

import javax.sound.sampled.AudioFormat;

/**
 * A capture factory that also makes the sink a second audio stream (the microphone) is written to.
 */
public interface AudioStreamFactory extends CaptureViewFactory {
	ByteSink createStream(AudioFormat format);
}
