/*
 * Background thread that feeds an AudioPlayer's stream into a sound output line and reports how
 * much has played. run opens and starts the line, then loops: it reads chunks from the owner's
 * stream and writes them to the line. It also sends a peak level to the owner's position listener
 * each time a buffer fills. It honours the owner's paused, running and stopRequested flags under
 * the owner's monitor. getPlayedMS turns the line's microsecond position into milliseconds since
 * playback began, and run stores the final value in the owner once the line drains.
 */
package com.lorromex;

import com.lorromex.common.AppletLifecycleRegistry;
import com.lorromex.common.Logger3;
import com.lorromex.common.ThreadUtils;

import java.awt.EventQueue;

import javax.sound.sampled.SourceDataLine;

class AudioPlaybackThread extends Thread {
    final AudioPlayer owner;
    private SourceDataLine line;
    /**
     * Line position in ms when playback began. It stays -1 until run has opened the line, so
     * getPlayedMS returns 0 before then.
     */
    private long startPosition = -1;

    AudioPlaybackThread(AudioPlayer owner) {
        this.owner = owner;
    }

    public long getPlayedMS() {
        if (startPosition == -1) {
            Logger3.debug("PlayAudio: Init audio position not set yet so returning 0.");
            return 0;
        }
        return line != null ? line.getMicrosecondPosition()/1000 - startPosition : 0;
    }


    @Override
    public void run() {
        try {
            line = AppletLifecycleRegistry.openLine(owner.format);
            line.flush();

            startPosition = line != null ? line.getMicrosecondPosition() / 1000 : 0;
            // Sized to half the bytes per second: if getBytesPerSecond gives 176400, the buffer
            // holds 88200 bytes, and a peak is reported each time it fills.
            byte[] oneSecond = new byte[AudioUtils.getBytesPerSecond(owner.format) / 2];
            int offset = 0;

            Logger3.debug("PlayAudio: Init audio position: "+startPosition);

            line.start();

            Logger3.debug("PlayAudio: Audio read buffer size: "+line.getBufferSize());

            byte[] tempBuf = new byte[line.getBufferSize()];
            int count = -1;
            int lineCount = 0;
            while (!owner.stopRequested && (count = owner.audioStream.read2(tempBuf)) != -1) {
                if (owner.stopRequested)
                    break;
                // An odd byte count is trimmed by one, so the count written stays even.
                if ((count % 2) != 0) {
                    Logger3.warn("Read un-even number of bytes from captureAudioReader!");
                    count--;
                }

                if (lineCount == 1) {
                    // if we have not yet started writing audio after a second chunk something is wrong
                    if (line.available() == 0) {
                        // If the line still has no room after this 500 ms wait, the owner is told
                        // to stop. A PlaybackErrorHandler is then queued on the event thread to
                        // mark the owner failed and pause it.
                        ThreadUtils.sleepQuietly(500);
                        if (line.available() == 0) {
                            Logger3.warn("Source line says no available room to write so must not be playing!");
                            owner.stopRequested = true;
                            EventQueue.invokeLater(new PlaybackErrorHandler(this));
                            break;
                        }
                    }
                }

                line.write(tempBuf, 0, count);
                lineCount++;

                // Copies as much of the chunk as fits into the peak buffer; any bytes of this
                // chunk beyond it are not counted. The offset resets only when a listener is set.
                System.arraycopy(tempBuf, 0, oneSecond, offset, Math.min(oneSecond.length - offset, count));
                offset += Math.min(oneSecond.length - offset, count);
                if (owner.positionListener != null && offset == oneSecond.length) {
                    int peak = AudioUtils.getPeakAmplitude(oneSecond, 0, oneSecond.length, owner.format);
                    offset = 0;
                    owner.positionListener.onValue(peak);
                }

                boolean closing = false;
                // The owner's monitor guards running and paused, and wait releases it so that
                // onStart or onStop can call notifyAll. The line is stopped while paused and
                // restarted only if no stop arrived in the meantime.
                synchronized (owner) {
                    if (!owner.running) {
                        closing = true;
                    } else {
                        boolean priorPauseState = owner.paused;
                        if (priorPauseState) {
                            line.stop();
                        }
                        while (owner.paused) {
                            Logger3.debug("PlayAudio: Pausing");
                            owner.wait();
                            Logger3.debug("PlayAudio: Un-Pausing");
                        }
                        if (!owner.stopRequested && priorPauseState) {
                            line.start();
                        }
                    }
                }
                // Returning here skips drain and finalPositionMS, but the finally block still
                // stops the line and marks the owner finished.
                if (closing) {
                    return;
                }
            }

            Logger3.debug("PlayAudio: Waiting for rest of audio to play.");

            // drain blocks until the queued audio has played, so finalPositionMS covers the whole
            // playback.
            line.drain();

            owner.finalPositionMS = getPlayedMS();

            Logger3.debug("PlayAudio: finished at pos: " + owner.finalPositionMS);

        } catch (CapturedAudioReaderRemoveNoise.InterruptedException ex) {
            Logger3.debug("PlayAudio: Captured noise read inturrupted in thread.");
        } catch (InterruptedException ex) {
            Logger3.debug("PlayAudio: Inturrupted audio thread.");
        } catch (Exception ex) {
            Logger3.error(ex);
        } finally {
            // Runs on every exit from run, so the finished and running flags and the closing of
            // the stream do not depend on how the loop ended.
            if (line != null) {
                line.stop();
            }
            owner.finished = true;
            owner.running = false;
            owner.audioStream.close();
            Logger3.debug("PlayAudio: Exiting audio read thread.");
        }
    }
}
