/*
 * Single-method callback for signalling that some piece of work has finished.
 */
package com.lorromex.editor;

public abstract interface DoneListener
{
  public abstract void onDone();
}
