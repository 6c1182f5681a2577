/*
 * Receives percent progress and the finished, failed or cancelled outcome.
 */
package com.lorromex.doc;

public interface ProgressCallback {

	public void reportProgress(int percent);

	public void finished();

	public void failed();

	public void cancelled();
}
