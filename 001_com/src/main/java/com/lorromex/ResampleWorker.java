/*
 * Runs on the thread ResampleAudioReader starts. It reads raw bytes from the owner's file stream,
 * which openFile left past the header, converts them to floats, resamples them by the owner's
 * ratio and writes the resulting bytes into the owner's pipe. It stops at end of file, when the
 * owner sets resampleDone, or on interruption, then closes the output pipe so the reading side
 * sees end of stream.
 */
package com.lorromex;

import com.lorromex.common.Logger3;
import com.lorromex.common.PcmConverter;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

class ResampleWorker implements Runnable
	{
	final ResampleAudioReader owner;

	ResampleWorker(ResampleAudioReader reader)
		{
		owner = reader;
		}

	@Override
	public void run()
		{
		Logger3.debug("Starting Resample thread.");
		try
			{
			InputStream input = new BufferedInputStream(owner.fileStream, 1024 * 1024);

			byte[] readBuffer = new byte[102400];
			float[] floats = null;
			byte[] magic = null;
			int readBytes;
			while (owner.resampleDone == false && !Thread.interrupted() && (readBytes = input.read(readBuffer)) > 0)
				{
				int inputSamples = readBytes;
				// No bytes left in the buffered file stream marks the last chunk, letting the
				// resampler flush its remaining samples.
				boolean lastBuffer = input.available() <= 0;
				floats = PcmConverter.toFloatsInto(readBuffer, inputSamples, floats);
				// Room for the scaled count plus two, e.g. 1000 input floats at ratio 0.5 get 502
				// slots.
				float[] resampled = new float[(int) Math.ceil(floats.length * owner.resampleRatio) + 2];
				magic = PcmConverter.toBytes(resampled, owner.resampler.process(owner.resampleRatio, floats, 0, floats.length, lastBuffer, resampled, 0, resampled.length).outputSamplesGenerated, magic);
				// Checked again after resampling, so nothing is written once the owner has closed.
				if (owner.resampleDone)
					break;
				else
					owner.resampleOutput.write(magic, 0, magic.length);
				}
			}
		catch (InterruptedIOException e)
			{
			Logger3.debug("Resample thread interrupted in IO so time to go.");
			}
		catch (Exception e)
			{
			Logger3.error("Failed in resample thread.", e);
			}

		try
			{
			Logger3.debug("Resample thread going away so closing the output pipe.");
			// Closing the output lets a blocked pipe read on the owner's side return end of stream
			// instead of waiting.
			owner.resampleOutput.close();
			}
		catch (IOException e)
			{
			Logger3.error("Failed to close pipe output stream.", e);
			}
		}
	}
