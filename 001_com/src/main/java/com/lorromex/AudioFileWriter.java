/*
 * Writes PCM audio into a per-name file under a TmpDir: a format header, padded with 0xe9 bytes up
 * to one millisecond's worth of bytes, followed by raw sample data appended through a
 * RandomAccessFile. Buffers arrive through onBuffer, writeBytes or write2 and are written in the
 * order they come, and close or onEnd releases the file. Unless the writer is built through
 * create, each buffer's peak amplitude is measured, and the highest peak and a quiet noise span
 * are stored in a FileCapturedAudioState kept beside the file. Static helpers delete or copy a
 * recording's file together with that captured state.
 */
package com.lorromex;

import com.lorromex.common.CountingOutputStream;
import com.lorromex.common.FileUtils;
import com.lorromex.common.Logger3;
import com.lorromex.common.ProgressListener;
import com.lorromex.common.SpanHolder;
import com.lorromex.common.TimeSpan;
import com.lorromex.common.TmpDir;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

import javax.sound.sampled.AudioFormat;

/**
 * Class for writing audio to a tmp file.
 */
public class AudioFileWriter implements AudioBufferListener, ByteSink
	{
	/**
	 * Open from construction until onEnd; its pointer marks where the next buffer lands and is
	 * what getCurrentTime reads.
	 */
	RandomAccessFile file;
	AudioFormat format;
	/**
	 * Highest peak seen so far, seeded from the captured state so that only a higher peak is saved
	 * again.
	 */
	int peakValue = 0;
	/**
	 * Null when built through create, which turns off all peak and noise tracking in writeBytes.
	 */
	FileCapturedAudioState capturedState;
	/**
	 * Negative means noise tracking is off until setMinLevel supplies a level.
	 */
	int minLevel = -1;
	/**
	 * Start in ms of the current run of quiet buffers, or -1 when no run is open.
	 */
	long noiseStart = -1;
	TimeSpan noiseSpan = null;

	String name;

	public static boolean deleteAudioFile(TmpDir tmpDir, String name)
		{
		File audioFile = tmpDir.getAudioFile(name);
		// Captured state is located by the audio file, so it is cleared before the file is
		// deleted; the result is true when no file is left.
		if (audioFile.exists())
			FileCapturedAudioState.clearCapturedAudio(tmpDir, audioFile);

		return !audioFile.exists() || audioFile.delete();
		}

	/** The audio file of a recording name in the default folder; true when none remains. */
	public static boolean deleteExisting(String name)
		{
		return deleteAudioFile(TmpDir.getDefault(), name);
		}

	/**
	 * copy audio file from one frame to another
	 */
	public static boolean copyAudioFile(TmpDir fromTmp, String fromName, TmpDir toTmp, String toName, ProgressListener pl)
		{
		File fromAudioFile = fromTmp.getAudioFile(fromName);
		// Fails without copying when the source is missing or the target already exists, so an
		// existing recording is never overwritten here.
		if (!fromAudioFile.exists())
			return false;

		File toAudioFile = toTmp.getAudioFile(toName);
		if (toAudioFile.exists())
			return false;

		try
			{
			FileUtils.copyFile(fromAudioFile, toAudioFile, pl);
			}
		catch (IOException e)
			{
			Logger3.error("Failed to copy audio file.", e);
			return false;
			}

		// If the captured state can't be transferred, the copied audio is deleted again so the
		// target is not left with audio but no state.
		if (!FileCapturedAudioState.transferCapturedAudio(fromTmp, fromAudioFile, toTmp, toAudioFile, null))
			{
			deleteAudioFile(toTmp, toName);
			return false;
			}
	
		return true;
		}
	
	/**
	 * Create normal audio writer where we won't capture normal stats like peak level or replay gain
	 */
	public static AudioFileWriter create(TmpDir tmpDir, String name, AudioFormat format)
		{
		return new AudioFileWriter(tmpDir, name, format, false, null, true);
		}

	/** The audio file of a recording name, in the folder that name is kept in (see TmpDir.forKey). */
	public AudioFileWriter(String name, AudioFormat format)
		{
		this(TmpDir.forKey(name), name, format);
		}

	public void write2(byte[] data, int length)
		{
		onBuffer(data, length);
		}

	public void close()
		{
		onEnd();
		}

	public AudioFileWriter(TmpDir tmpDir, String name, AudioFormat format)
		{
		this(tmpDir, name, format, false);
		}

	public AudioFileWriter(TmpDir tmpDir, String name, AudioFormat format, boolean computerAudio)
		{
		this(tmpDir, name, format, computerAudio, null);
		}

	public AudioFileWriter(TmpDir tmpDir, String name, AudioFormat format, boolean computerAudio, Float replayGain)
		{
		this(tmpDir, name, format, computerAudio, replayGain, false);
		}

	private AudioFileWriter(TmpDir tmpDir, String name, AudioFormat format, boolean computerAudio, Float replayGain, boolean noCapturedState)
		{
		this.name = name;
		this.format = format;
		File audioFile = tmpDir.getAudioFile(name);

		if (!noCapturedState)
			{
			capturedState = new FileCapturedAudioState(tmpDir, audioFile);
			capturedState.setComputerAudio(computerAudio);
			if (replayGain != null)
				capturedState.setReplayGainAmp(replayGain);
	
			peakValue = capturedState.getPeak();
			}
		
		int bytesPerSecond = (int) (format.getFrameSize() * format.getFrameRate());
		Logger3.debug("Starting audio file writer with " + bytesPerSecond + " bytes/sec");

		// Only an empty or absent file gets the header; an existing file is reopened and appended
		// to, so a recording can be continued.
		if (audioFile.length() == 0)
			{
			try (FileOutputStream tmp = new FileOutputStream(audioFile, false))
				{		
				CountingOutputStream countOut = new CountingOutputStream(tmp);
			
				Logger3.debug("Adding format to tmp file.");
				AudioUtils.writeFormat(countOut, format);
				
				// Pads so that audio starts one millisecond's worth of bytes into the file: e.g.
				// with 176 bytes per ms and a 40-byte header, 136 bytes of 0xe9 follow.
				// ResampleAudioReader checks for this fill.
				byte[] padding = new byte[(int) (AudioUtils.getBytesPerMillisecond(format) - countOut.getCount())];
				Arrays.fill(padding, (byte) 0xe9);
				Logger3.debug("Adding padding to tmp file.");
				tmp.write(padding);
				}
			catch (IOException e)
				{
				Logger3.error(e);
				throw new RuntimeException("Failed to write metadata and padding for name: " + name);
				}
			}
		
		try
			{
			file = new RandomAccessFile(audioFile, "rw");
			// Seeks to the end so new buffers land after the header and any earlier audio.
			file.seek(file.length());
			}
		catch(Exception e)
			{
			Logger3.error(e);
			throw new RuntimeException("Failed to open file for audio with name: " + name);
			}
		}

	/**
	 * Sets the minimum level expected for this device; audio at or below twice this level
	 * is tracked as a noise span in the captured state.
	 * @param avgMinPeak
	 */
	public void setMinLevel(int avgMinPeak)
		{
		// Integer.MAX_VALUE is taken as no measured level and leaves tracking as it was.
		if (avgMinPeak == Integer.MAX_VALUE)
			return;

		this.minLevel = avgMinPeak;
		Logger3.debug("Setting minLevelExpected for noise: " + avgMinPeak + " (threshold: " + (minLevel * 2.0f) + ")");
		}

	public void seekToTime(long time) throws IOException
		{
		// Time is measured from the end of the header. A time beyond the data written so far is
		// reached by writing zero bytes (silence) in chunks of up to 1000; an earlier time only
		// seeks back, so later writes overwrite.
		int headerPadding = (int) AudioUtils.getBytesPerMillisecond(format);
		long desiredPos = headerPadding + AudioUtils.millisToBytes(format, time);
		long fillLength = desiredPos - file.getFilePointer();
		if (fillLength > 0)
			{
			byte[] fill = new byte[(int) Math.min(1000, fillLength)];
			Arrays.fill(fill, (byte) 0);
			while (fillLength > 0)
				{
				file.write(fill, 0, (int) Math.min(1000, fillLength));
				fillLength -= fill.length;
				}
			}
		file.seek(desiredPos);
		}

	@Override
	public void onBuffer(byte[] data, int bytesRead)
		{
		writeBytes(data, 0, bytesRead);
		}

	public void writeBytes(byte[] bytes, int offset, int len)
		{
		try
			{
			if (capturedState != null)
				{
				// The peak is measured for every buffer while captured state exists, since both
				// the peak check and the noise check use it.
				int peak = AudioUtils.getPeakAmplitude(bytes, offset, len, format);
				if (peak > peakValue)
					{
					peakValue = peak;
					try
						{
						capturedState.setPeak(peak);
						}
					catch (Exception e)
						{
						Logger3.error("Failed to save peak.", e);
						}
					}
	
				if (minLevel >= 0)
					{
					// A buffer counts as noise when its peak is at most twice minLevel; e.g.
					// minLevel 50 makes 100 the threshold.
					boolean noiseSample = peak <= (minLevel * 2.0f);
					if (noiseSample && noiseStart == -1)
						{
						noiseStart = getCurrentTime();
						}
					
					if (!noiseSample && noiseStart != -1)
						{
						// This loud buffer ends the quiet run. Its length is capped at 5000 ms,
						// and only a run over 100 ms that exceeds the stored span's getEnd() by
						// more than 100 replaces it.
						long length = Math.min(5000, (getCurrentTime() - noiseStart));
						if (length > 100 && (noiseSpan == null || length > noiseSpan.getEnd() + 100))
							{
							//trim 40ms from each end of longer spans
							if (length > 200)
								{
								// e.g. a run starting at 1000 ms and lasting 500 ms is stored as
								// start 1040, length 420.
								noiseStart += 40;
								length -= 80;
								}
							noiseSpan = new SpanHolder(noiseStart, length);
							try
								{
								Logger3.debug("Setting noise span: " + noiseSpan + " (name: " + name + ")");
								capturedState.setNoiseSpan(noiseSpan);
								}
							catch (Exception e)
								{
								Logger3.error("Failed to save noise span.", e);
								}
							}
						// Reset even when the run was too short, so the next quiet buffer starts a
						// fresh run.
						noiseStart = -1;
						}
					}
				}
			// Audio is written after the stats, so a failure to save the peak or noise span is
			// only logged and never drops the buffer.
			file.write(bytes, offset, len);	
			}
		catch (IOException e)
			{
			Logger3.error(e);
			throw new RuntimeException("Failed to write audio bytes.");
			}
		}

	private long getCurrentTime() throws IOException
		{
		int headerPadding = (int) AudioUtils.getBytesPerMillisecond(format);
		// Milliseconds of audio before the file pointer: e.g. pointer 1936 at 176 bytes per ms
		// gives (1936 - 176) / 176 = 10.
		return (long) ((file.getFilePointer() - headerPadding) / AudioUtils.getBytesPerMillisecond(format));
		}

	@Override
	public void onEnd()
		{
		try
			{
			// After this, any further write hits a closed file and surfaces as a RuntimeException
			// from writeBytes.
			file.close();
			}
		catch (IOException e)
			{
			Logger3.error(e);
			throw new RuntimeException("Failed to close audio tmp file.");
			}
		}
	}
