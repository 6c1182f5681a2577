/*
 * Input stream handler that can also be told to finish.
 */
package com.lorromex;

public abstract interface FinishableStreamHandler extends InputStreamHandler
{
  public abstract void finish();
}
