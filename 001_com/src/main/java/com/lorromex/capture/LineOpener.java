/*
 * Opens a capture line, given a millisecond offset into the video.
 */
package com.lorromex.capture;

import javax.sound.sampled.TargetDataLine;

public interface LineOpener
{
    TargetDataLine openLine(long msInVideoToStartAudioPlayback);
}
