/*
 * Background reader for a CaptureAudioLine. It flushes and starts the line, then loops reading
 * chunks, applying the shared gain and handing each chunk to the owner's sink. For every tenth of
 * a second of audio it passes the peak amplitude to the listener. After each read it updates the
 * owner's elapsedMillis from the line's microsecond clock, which getPosition and the StallWatchdog
 * both read. Once the owner stops playing, it stops the line and keeps reading until a read
 * returns nothing, then marks the owner finished and ends the sink.
 */
package com.lorromex;

import com.lorromex.common.Logger3;

import java.util.Date;
import java.util.Timer;

class CaptureThread extends Thread {

  final CaptureAudioLine owner;

  public CaptureThread(CaptureAudioLine owner) {
    super("WriteAudioThread");
    this.owner = owner;
    try {
      Logger3.log("Setting audio capture thread to high priority id: " +
                  this.getId() + " name: " + this.getName());
      this.setPriority(Thread.MAX_PRIORITY);
    }
    catch (Exception e) {
      Logger3.error(e);
    }
  }

  @Override
  public void run() {
    byte[] audioData;
    long firstTimeMillis = -1;
    Logger3.log(
      "Starting target line: " + owner.targetLine + " (" + new Date() + ")");
    // Flushing drops any audio left in the line before start, so capture begins with fresh data.
    owner.targetLine.flush();

    owner.targetLine.start();
    Logger3.log(
      "Reading target line: " + owner.targetLine + " (" + new Date() + ")");
    // True until the line has been stopped once after recording ends.
    boolean stopping = true;
    int nBytesRead = 0;
    // At 176400 bytes per second (44.1 kHz, 16-bit stereo) the minimum is 11025 bytes.
    int minimumBufferSize = AudioUtils.getBytesPerSecond(
      owner.targetLine.getFormat()) / 16; // 1/16 second chunk, force a minimum buffer size...
    Logger3.log("Reading target buffer size: " +
                owner.targetLine.getBufferSize() +
                " (min buf size: " +
                minimumBufferSize +
                ")");

    // Holds 1/10 s of audio for level metering, such as 17640 bytes at 176400 bytes per second.
    byte[] monitorBuffer = new byte[AudioUtils.getBytesPerSecond(
      owner.targetLine.getFormat()) / 10];
    int monitorBufferPos = 0;

    Timer hangWatchdog = null;
    if (!owner.noWatchdog) {
      hangWatchdog = new Timer();
      // Checks every 5 seconds, starting at once.
      hangWatchdog.schedule(new StallWatchdog(this), 0L, 5000L);
    }

    try {
      // After stop, the loop keeps running while reads still return data, so audio buffered in the
      // line is drained before onEnd.
      while (owner.isPlaying() || nBytesRead > 0) {

        if (owner.targetLine.available() == owner.targetLine.getBufferSize()) {
          Logger3.log("Audio buffer overrun!");
        }
        // Asks for everything already buffered, but at least the minimum, so each blocking read
        // takes at least a 1/16 s chunk.
        audioData = new byte[Math.max(minimumBufferSize,
                                      owner.targetLine.available())];
        try {
          nBytesRead = owner.targetLine.read(audioData, 0, audioData.length);
          if (nBytesRead > 0) {
            if (CaptureAudioLine.gainLevel > 0) {
              AudioUtils.applyGain(audioData,
                                   0,
                                   nBytesRead,
                                   owner.targetLine.getFormat(),
                                   CaptureAudioLine.gainLevel);
            }
            owner.audioSink.onBuffer(audioData, nBytesRead);
            // Only what fits in the rest of the meter window is copied; the remainder of the chunk
            // is left out of that window's peak.
            int monitorBytesCopied = Math.min(
              monitorBuffer.length - monitorBufferPos,
              nBytesRead);
            System.arraycopy(audioData,
                             0,
                             monitorBuffer,
                             monitorBufferPos,
                             monitorBytesCopied);
            monitorBufferPos += monitorBytesCopied;
            if (owner.listener != null) {
              if (monitorBufferPos == monitorBuffer.length) {
                int amplitude = AudioUtils.getPeakAmplitude(monitorBuffer,
                                                            0,
                                                            monitorBuffer.length,
                                                            owner.targetLine.getFormat());
                monitorBufferPos = 0;
                owner.listener.onValue(amplitude);
              }
            }
          }
        }
        catch (Exception e) {
          // While recording, a read error ends capture. After stop the line can fail under the
          // read, so errors are then only logged and draining ends.
          if (owner.isPlaying()) {
            Logger3.error(e);
            break;
          }
          else {
            Logger3.log(
              "Ignoring exeception in audio capture thread since we're suppose to stop running.");
            nBytesRead = 0;
          }
        }

        if (owner.audioHung) {
          Logger3.log(
            "Detecting that audio was hanging so we are closing.");
          break;
        }

        try {
          // The line clock at the first completed read is the zero point, so elapsedMillis counts
          // from there.
          if (firstTimeMillis == -1) {
            firstTimeMillis = owner.targetLine.getMicrosecondPosition() / 1000;
          }
          owner.elapsedMillis = (owner.targetLine.getMicrosecondPosition() / 1000) -
                                firstTimeMillis;
        }
        catch (Exception e) {
          Logger3.error(
            "Failing to get audio position so we are closing.",
            e);
          owner.audioHung = true;
          break;
        }

        // Stops the line once after recording ends, so later reads return only what is buffered
        // and the loop can drain.
        if (!owner.isPlaying() && owner.targetLine.isRunning() && stopping) {
          Logger3.log(
            "Stopping target line: " + owner.targetLine);
          owner.targetLine.stop();
          stopping = false;
        }
      }
      owner.finished = true;
      owner.audioSink.onEnd();
      Logger3.log("Exiting audio out thread.");
    }
    catch (Exception e) {
      Logger3.error(e);
    }
    // Cancelled even when the loop ended with an exception, so the timer thread does not outlive
    // the capture.
    if (hangWatchdog != null) {
      hangWatchdog.cancel();
    }
  }
}
