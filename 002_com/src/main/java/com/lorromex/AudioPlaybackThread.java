/*
 * Plays audio from playback.source on its own thread. It opens a line for playback.format, writes
 * each buffer it reads to that line, and reports the peak level of every half second of audio to
 * playback.listener. Pause and stop go through the shared AudioPlayback monitor: after each write
 * the thread checks running and paused under synchronized(playback) and waits while paused, so
 * code that changes those flags must notify on playback. At end of stream it drains the line and
 * stores the played position in pendingOffset.
 */
package com.lorromex;

import com.lorromex.common.AudioLineManager;
import com.lorromex.common.Log;

import javax.sound.sampled.SourceDataLine;

class AudioPlaybackThread extends Thread {
  private SourceDataLine line;
  private long startPositionMS = -1;
  final AudioPlayback playback;

  AudioPlaybackThread(AudioPlayback playback) {
    this.playback = playback;
  }

  /**
   * Milliseconds played since run opened the line: the line's position minus the start recorded in
   * run, or 0 until that start is set.
   */
  public long getPositionMS() {
    if (startPositionMS == -1) {
      Log.debug((Object)"Init audio position not set yet so returning 0.");
      return 0;
    }
    return line != null ? line.getMicrosecondPosition() / 1000 - startPositionMS : 0;
  }

  @Override
  public void run() {
    try {
      line = AudioLineManager.openLine(playback.format);
      line.flush();
      // Recorded after the flush so positions count from this playback; a line already at 12000 ms
      // reports 0 at first.
      startPositionMS = line != null ? line.getMicrosecondPosition() / 1000 : 0;
      byte[] leftover = new byte[AudioFormats.getBytesPerSecond(playback.format) / 2];
      int leftoverBufferedBytes = 0;

      Log.debug((Object)("Init audio position: " + startPositionMS));

      line.start();
      Log.debug((Object)("Audio read buffer size: " + line.getBufferSize()));
      byte[] b = new byte[line.getBufferSize()];
      int amt;
      while ((amt = playback.source.read(b)) != -1) {
        line.write(b, 0, amt);

        // Fills the half-second window from the start of b; bytes of this read that don't fit are
        // dropped, not carried over into the next window.
        int copied = Math.min(leftover.length - leftoverBufferedBytes, amt);
        System.arraycopy(b, 0, leftover, leftoverBufferedBytes, copied);
        leftoverBufferedBytes += Math.min(leftover.length - leftoverBufferedBytes, amt);

        if (playback.listener != null && leftoverBufferedBytes == leftover.length) {
          int peak = AudioFormats.getPeak(leftover, 0, leftover.length, playback.format);
          leftoverBufferedBytes = 0;
          playback.listener.onLevel(peak);
        }

        synchronized (playback) {
          if (playback.running == false)
            return;

          // Stopping the line keeps its buffered audio from playing during the pause; wait
          // releases the monitor so another thread can clear paused and notify.
          if (playback.paused)
            line.stop();

          while (playback.paused) {
            Log.debug((Object)"Pausing audio play.");
            playback.wait();
            Log.debug((Object)"Un-Pausing audio play.");
          }
          line.start();
        }

      }
      Log.debug((Object)"Waiting for rest of audio to play.");
      line.drain();

      playback.pendingOffset = getPositionMS();
      Log.debug((Object)("Audio finished at pos: " + playback.pendingOffset));
    }
    catch (InterruptedException e) {
      Log.debug((Object)"Inturrupted audio play thread.");
    }
    catch (Exception e) {
      Log.error(e);
    }
    finally {
      if (line != null)
        line.stop();
      playback.stopped = true;
      playback.running = false;
      playback.source.close();
      Log.debug((Object)"Exiting audio read thread.");
    }
  }
}
