/*
 * Callback interface through which captured raw audio bytes are handed to a receiver.
 */
package com.lorromex.capture;

interface AudioDataListener
{
  public abstract void onData(byte[] data);
}
