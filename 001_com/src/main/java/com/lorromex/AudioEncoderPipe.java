/*
 * Connects a writer thread to a native aac encoder. Bytes written to the output stream go through
 * an in-memory pipe, and a worker thread running NativeEncoderTask reads the other end through an
 * EncoderAudioProvider. The finished flag is shared state: it is set by finish or by a failed
 * encode and read by the provider. Callers write through getOutputStream and then call finish
 * once.
 */
package com.lorromex;

import com.lorromex.common.Logger3;
import com.lorromex.common.ThreadUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

public class AudioEncoderPipe
{
   NativeEncoder nativeEncoder = new NativeEncoder();

   PipedOutputStream pipeOutput;
   PipedInputStream pipeInput;
   boolean finished;
   private Thread workerThread;

   public AudioEncoderPipe(String outputFilePath, int bitrateKPBS, int sampleRateKHZ)
   {
      try {
         this.pipeOutput = new PipedOutputStream();
         // The pipe buffer holds 1048576 bytes. A write blocks while it is full, until the encoder
         // reads.
         this.pipeInput = new PipedInputStream(this.pipeOutput, 1048576);
      } catch (IOException e) {
         throw new RuntimeException("Failed to create pipes for audio video writer.", e);
      }

      // For example, 96 kbps becomes 96000 bits per second. Output is mono.
      int bitRate = bitrateKPBS * 1000;
      int channels = 1;

      this.nativeEncoder.setContainer("mp4");
      this.nativeEncoder.setAudioInput("aac", bitRate, channels, sampleRateKHZ, 
            new EncoderAudioProvider(this));
      // The worker starts right away, so the encoder may begin reading before any bytes are
      // written.
      this.workerThread = ThreadUtils.startThread("FileVideoFrameWriterWorker", new NativeEncoderTask(this, outputFilePath));
   }

   public OutputStream getOutputStream()
   {
      return this.pipeOutput;
   }

   public void finish()
   {
      try {
         // Give the encoder up to about five seconds to drain the pipe
         int count = 50;
         while ((this.pipeInput.available() > 0) && (count-- > 0)) {
            ThreadUtils.sleepQuietly(100L);
         }
         // finished is set only after the drain wait. Then both pipe ends are closed and the
         // worker is joined, so finish blocks until the encoder returns.
         this.finished = true;
         this.pipeInput.close();
         this.pipeOutput.close();
         ThreadUtils.joinThread(this.workerThread);
      }
      catch (Exception e) {
         Logger3.error("Failed to close output stream to finish audio writes!", e);
      }
   }
}
