/*
 * Callback with start, progress, finish and cancel notifications.
 */
package com.lorromex.doc;

public interface DocListener
{
  void start();

  void reportProgress(int p);

  void finish();

  void cancel();
}
