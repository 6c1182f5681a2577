/*
 * Source that startSpeechToText hands to SpeechToText.transcribeAsync, exposing a length and byte
 * arrays read by index.
 */
package com.lorromex.captions;

public interface ChunkSource {
	int getLength();
	byte[] readChunk(int index);
}
