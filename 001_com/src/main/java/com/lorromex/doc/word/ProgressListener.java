/*
 * Callback through which the Word export reports integer progress values.
 */
package com.lorromex.doc.word;

public interface ProgressListener {

	public void setProgress(int progress);
}
