/*
 * Value-change listener that is also told which audio format is in use.
 */
package com.lorromex.display;

import javax.sound.sampled.AudioFormat;

public interface AudioFormatListener
    extends com.lorromex.ValueChangeListener
{

  public abstract void onAudioFormat(AudioFormat audioFormat);
}
