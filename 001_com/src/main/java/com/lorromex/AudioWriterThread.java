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
            // A null chunk ends the loop. Only that path calls encoder.onEnd; an interrupt or an
            // encoder exception skips it.
            while ((chunk = (AudioChunk) owner.queue.take()) != null) {
                owner.encoder.onBuffer(chunk.buff, chunk.len);
            }
            owner.encoder.onEnd();
        } catch (InterruptedException e) {
            Logger3.log("Capture audio writer is inturrupted.");
        } catch (Exception e) {
            Logger3.error(e);
        }
        Logger3.log("Exiting audio write thread.");
    }
}
