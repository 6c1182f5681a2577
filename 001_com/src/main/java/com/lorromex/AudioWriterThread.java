package com.lorromex;

import com.lorromex.common.Logger3;

class AudioWriterThread extends Thread {
    final AudioWriter owner;
    AudioWriterThread(AudioWriter owner) {
        this.owner = owner;
    }
    @Override
    public void run() {
        try {
            AudioChunk chunk;
            // A null chunk ends the loop. encoder.onEnd runs on every exit, including an interrupt
            // or an encoder exception.
            while ((chunk = (AudioChunk) owner.queue.take()) != null) {
                owner.encoder.onBuffer(chunk.buff, chunk.len);
            }
        } catch (InterruptedException e) {
            Logger3.log("Capture audio writer is inturrupted.");
        } catch (Exception e) {
            Logger3.error(e);
            try {
                // Chunks up to the end token are dropped, so producers never block on a full queue.
                while (owner.queue.take() != null) {
                }
            } catch (InterruptedException ie) {
                Logger3.log("Capture audio writer is inturrupted.");
            }
        } finally {
            try {
                owner.encoder.onEnd();
            } catch (Exception e) {
                Logger3.error(e);
            }
        }
        Logger3.log("Exiting audio write thread.");
    }
}
