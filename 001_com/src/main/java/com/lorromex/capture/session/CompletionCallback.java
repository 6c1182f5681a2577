/*
 * Declares one no-argument method, onComplete, for signalling completion.
 */
package com.lorromex.capture.session;

public interface CompletionCallback {
  void onComplete();
}
