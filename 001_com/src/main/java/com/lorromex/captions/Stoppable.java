/*
 * Handle returned by SpeechToText.transcribeAsync; stopSpeechToText calls stop(true) to end a
 * running transcription.
 */
package com.lorromex.captions;

public interface Stoppable {
	void stop(boolean exceptionOnCancel);
}
