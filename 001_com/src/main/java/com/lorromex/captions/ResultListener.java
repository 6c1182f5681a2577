/*
 * Implemented by SpeechCallback to receive a transcription's progress percentage, its final text
 * or its error.
 */
package com.lorromex.captions;

public interface ResultListener { 
	void onProgress(int percent);
	void onResult(String text);
	void onError(Exception error);
}
