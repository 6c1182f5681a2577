/*
 * Reads a recording's audio as PCM for playback and processing, starting from a given time. A
 * captured file (format header, 0xe9 padding, raw samples, as AudioFileWriter writes it) is opened
 * through openFile, and a WAV through the sound API; the constructor then skips to the start time.
 * When a captured file's rate differs from AppConstants.audioFormat and monitoring is off, the
 * first read2 starts a ResampleWorker thread that resamples the file stream into a pipe, and reads
 * come from that pipe. close stops that thread and releases the streams. Static helpers report
 * duration, format, presence and size, truncate a file, read its noise sample and add upload
 * requests.
 */
package com.lorromex;

import com.laszlosystems.libresample4j.Resampler;
import com.lorromex.cloud.FileUploadContent;
import com.lorromex.common.AppConstants;
import com.lorromex.common.AudioConstants;
import com.lorromex.common.CountingInputStream;
import com.lorromex.common.FileUtils;
import com.lorromex.common.Logger3;
import com.lorromex.common.ProgressListener;
import com.lorromex.common.ScaledProgressListener;
import com.lorromex.common.SpanHolder;
import com.lorromex.common.ThreadUtils;
import com.lorromex.common.TimeSpan;
import com.lorromex.common.TmpDir;
import com.lorromex.modify.AudioType;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Arrays;
import java.util.List;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

public class ResampleAudioReader implements SeekableAudioSource
	{
	private AudioFormat format;	
	/**
	 * Non-null only when openFile chose to resample; read2 uses this to start the worker.
	 */
	Resampler resampler;
	/**
	 * Target rate over source rate, e.g. 44100 / 48000 = 0.91875.
	 */
	double resampleRatio;
	private Thread resampleThread;
	
	private PipedInputStream resampleInput;
	PipedOutputStream resampleOutput;
	/**
	 * Set by close; ResampleWorker checks it before each read and before each write.
	 */
	boolean resampleDone;
	FileInputStream fileStream;
	/**
	 * Playback time in ms, started at the start time and advanced by read2 from the bytes it
	 * returns.
	 */
	private long position;
	private AudioFormat outputFormat;
	private boolean computerAudio;
	private int peakLevel = -1;
	private Float replayGain = null;
	private InputStream readStream;
	private FileCapturedAudioState capturedState;
	/**
	 * True when openFile skipped resampling because monitoring is active; read2 then returns
	 * silence and reports levels instead.
	 */
	private boolean monitoring;
	private AudioInputStream audioInputStream;
	private TmpDir tmpDir;
	private String name;

	public static void addCloudFile(TmpDir tmpDir, String name, List putRequests)
		{
		File audioFile = tmpDir.getAudioFile(name);
		// A missing or empty file adds no upload.
		if (audioFile.exists() && audioFile.length() > 0)
			{
			putRequests.add(new FileUploadContent(audioFile));
			}
		}
		
	public static void addCapturedFiles(TmpDir tmpDir, String name, List putRequests)
		{
		File audioFile = tmpDir.getAudioFile(name);
		FileCapturedAudioState.collectCapturedAudio(tmpDir, audioFile, putRequests);
		}

	public static void copyAudioFile(TmpDir fromTmp, String fromName, TmpDir toTmp, String toName, ProgressListener pl) throws IOException
		{
		File fromAudio = fromTmp.getAudioFile(fromName);
		// Each copy reports through its own ScaledProgressListener, part 0 and part 1 of 2; with
		// no source audio, progress goes straight to 100.
		if (fromAudio.exists() && fromAudio.length() > 0)
			{
			File toAudio = toTmp.getAudioFile(toName);
			FileUtils.copyFile(fromAudio, toAudio, new ScaledProgressListener(0, 2, pl));
			FileCapturedAudioState.copyCapturedAudio(fromTmp, fromAudio, toTmp, toAudio, new ScaledProgressListener(1, 2, pl));
			}
		else
			pl.onProgress(100);
		}
	
	ResampleAudioReader(TmpDir tmpDir, String name, long startTime)
		{
		this.tmpDir = tmpDir;
		this.name = name;
		position = startTime;
		File audioFile = tmpDir.getAudioFile(name);
		this.capturedState = new FileCapturedAudioState(tmpDir, audioFile);
		// Counts as computer audio from its captured state or when NativeAudioHelper.isIaFile
		// accepts the name; this is what isSeekable returns.
		this.computerAudio = capturedState.isComputerAudio() || NativeAudioHelper.isIaFile(name);
		this.peakLevel = capturedState.getPeak();
		this.replayGain = capturedState.getReplayGainAmp();

		// A stored peak of 1 is treated as no peak, so getSpeed falls back to 1.0 or to replay
		// gain.
		if (peakLevel == 1)
			{
			Logger3.debug("WARNING! - Found audio peek at 1 so making it 0. (name: " + name + ")");
			peakLevel = 0;
			}
			
		if (!capturedState.isWav())
			openFile(audioFile, name);
		else
			openWav(audioFile);
		
		// Skipping follows opening, so the start time counts from the first sample after the
		// header and padding.
		skipSamples(startTime);
		}
	
	private void openFile(File audioFile, String name)
		{
		try
			{
			fileStream = new FileInputStream(audioFile);
			}
		catch (FileNotFoundException e)
			{
			throw new RuntimeException("Failed to open file for audio with name: " + name, e);
			}
	
		CountingInputStream countStream = new CountingInputStream(fileStream);
		format = AudioUtils.readFormat(countStream);
		// A zero sample rate means no usable header, so the stream is closed and construction
		// fails.
		if (format.getSampleRate() == 0f)
			{
			try
				{
				fileStream.close();
				}
			catch (IOException e)
				{
				Logger3.error("Failed to close input stream after reading bad audio sample rate.", e);
				}
			throw new RuntimeException("Failed to get audio format from audio capture file!");
			}
	
		outputFormat = format;
		// While monitoring, the source stays at its own rate and outputFormat remains the source
		// format.
		if (format.getSampleRate() != AppConstants.audioFormat.getSampleRate())
			{
			monitoring = MonitorAudioReadInThread.isActive() && !MonitorAudioReadInThread.isFlagged();
			//	if we are monitoring then don't resample
			if (monitoring == false)
				{
				resampleRatio = ((double)AppConstants.audioFormat.getSampleRate()) / format.getSampleRate();
				resampler = new Resampler(true, resampleRatio, resampleRatio);
				outputFormat = AppConstants.audioFormat;
				}
			}
		
		// The expected padding is one millisecond's worth of bytes less the header just read.
		byte[] padding = new byte[(int) (AudioUtils.getBytesPerMillisecond(format) - countStream.getBytesRead())];
		try
			{
			fileStream.read(padding);
			for (byte b : padding)
				{
				// Any byte other than the 0xe9 fill means the file has no padding, so the position
				// goes back to just after the header and those bytes are read as audio.
				if (b != (byte) 0xe9)
					{
					Logger3.debug("Failed to read padding so moving file pointer back for name: " + name);
					fileStream.getChannel().position(countStream.getBytesRead());
					break;
					}
				}
			}
		catch (IOException e)
			{
			Logger3.error(e);
			close();
			throw new RuntimeException("Failed to read padding for audio with name: " + name);
			}
		}
	
	private void openWav(File audioFile)
		{
		try
			{
			audioInputStream = AudioSystem.getAudioInputStream(audioFile);
			format = audioInputStream.getFormat();
			outputFormat = format;
			}
		catch (Exception e)
			{
			throw new RuntimeException("Failed to start wav", e);
			}
		}

	@Override
	public long getPosition()
		{
		return position;
		}
	
	@Override
	public float getSpeed()
		{
		// Returns a gain factor: 1.0 with no peak and no replay gain, a known replay gain as it
		// is, or otherwise one measured now.
		if (peakLevel <= 0 && replayGain == null)
			return 1.0f;

		if (replayGain != null)
			return replayGain;

		try
			{
			// Measurement needs a captured file; a WAV has no file stream and falls through to the
			// peak-based factor below.
			if (fileStream != null)
				{
				// A separate reader from time 0 is used, so this reader's stream position is
				// untouched.
				ResampleAudioReader measureReader = new ResampleAudioReader(tmpDir, name, 0);
				try
					{
					if (measureReader.fileStream != null)
						{
						BufferedInputStream bufferStream = new BufferedInputStream(measureReader.fileStream, 1024 * 1024);
						long start = System.currentTimeMillis();
						// The last argument is 3% of the peak, capped at 300; e.g. a peak of 8000
						// gives 240.
						float replayGainDB = AudioConstants.measureReplayGain(measureReader.format, bufferStream, 30 * 1000000, 89,  Math.min((int) (peakLevel * .03), 300));
						replayGain = AudioUtils.fromDecibels(replayGainDB);
						Logger3.debug("Found replay gain DB: " + replayGainDB + " (amp: " + replayGain + " took: " + (System.currentTimeMillis() - start) + "ms)");
						// Saved in the captured state, so later readers of this recording reuse it
						// without measuring.
						capturedState.setReplayGainAmp(replayGain);
						return replayGain;
						}
					}
				finally 
					{
					measureReader.close();
					}
				}
			}
		catch (Exception e)
			{
			Logger3.error("Failed to get replay gain so taking it as 1.0!", e);
			// A failed measurement is cached as 1.0 in this reader only and is not saved.
			replayGain = 1f;
			return replayGain;
			}

		// Scales the loudest sample up to full range, e.g. a maximum of 32767 over a peak of 16383
		// gives about 2.0.
		return 1.0f * AudioUtils.getMaxSampleValue(format) / peakLevel;
		}
	
	@Override
	public boolean isSeekable()
		{
		return computerAudio;
		}
	
	public static FileCapturedAudioState getCapturedState(TmpDir tmpDir, String name)
		{
		File audioFile = tmpDir.getAudioFile(name);
		return new FileCapturedAudioState(tmpDir, audioFile);
		}

	public static boolean hasAudio(TmpDir tmpDir, String name)
		{
		// The checks run in order: a video track, a file without captured state, or any recording
		// not marked computer audio counts as audio, and a missing file does not. Computer audio
		// counts only with a peak over 1, a replay gain, or a WAV.
		if (FileVideoUtils.hasAudioTrack(tmpDir, name))
			return true;
	
		File audioFile = tmpDir.getAudioFile(name);
		if (!audioFile.exists())
			return false;
	
		if (!FileCapturedAudioState.hasCapturedAudio(tmpDir, audioFile))
			return true;
	
		FileCapturedAudioState capturedState = getCapturedState(tmpDir, name);
		if (!capturedState.isComputerAudio() && !NativeAudioHelper.isIaFile(name))
			return true;
	
		return capturedState.getPeak() > 1 || capturedState.getReplayGainAmp() != null || capturedState.isWav();
		}
	
	public static long getFileSize(TmpDir tmpDir, String name)
		{
		File audioFile = tmpDir.getAudioFile(name);
		if (audioFile.exists())
			return audioFile.length();
		else
			return 0;
		}
	
	public static long getDuration(TmpDir tmpDir, String name)
		{
		if (FileVideoUtils.hasAudioTrack(tmpDir, name))
			{
			return FileVideoUtils.getVideoInfo(tmpDir, name).getDurationMs();
			}
	
		if (!hasAudio(tmpDir, name))
			return 0;
	
		try
			{
			ResampleAudioReader audioReader = new ResampleAudioReader(tmpDir, name, 0);
			try
				{
			long available;
			// After construction at time 0, the stream sits past the header and padding, so what
			// remains is audio; e.g. 176,000 bytes at 176 bytes per ms is 1000 ms.
			if (audioReader.fileStream != null)
				available = audioReader.fileStream.getChannel().size() - audioReader.fileStream.getChannel().position();
			else
				available = audioReader.audioInputStream.available();
	
			long duration = (long) (available / AudioUtils.getBytesPerMillisecond(audioReader.format));
			return duration;
				}
			finally
				{
				audioReader.close();
				}
			}
		catch (IOException e)
			{
			throw new RuntimeException("Failed to get length of audio file: " + name, e);
			}
	
		}
	
	/**
	 * For captured files with audio this returns AppConstants.audioFormat; for a WAV it returns
	 * the WAV's own format, since WAV data is not resampled.
	 */
	public static AudioFormat getAudioFormat(TmpDir tmpDir, String name)
		{
		if (FileVideoUtils.hasAudioTrack(tmpDir, name))
			return AppConstants.audioFormat;
	
		if (!hasAudio(tmpDir, name))
			return null;
	
		ResampleAudioReader reader = new ResampleAudioReader(tmpDir, name, 0);
		try
			{
			return reader.getFormat();
			}
		finally
			{
			reader.close();
			}
		}
	
	public static void truncate2(TmpDir tmpDir, String name, long time) throws IOException
		{
		if (FileVideoUtils.hasAudioTrack(tmpDir, name))
			throw new RuntimeException("We shouldn't call truncate on video audio!");
	
		// Opening the reader at the cut time leaves its stream positioned at the byte where the
		// file is cut.
		ResampleAudioReader tmpReader = new ResampleAudioReader(tmpDir, name, time);
		SpanHolder noiseHolder = (SpanHolder) tmpReader.capturedState.getNoiseSpan();
		// A noise span that covers the cut is shortened to end there, and one starting after it is
		// removed; a span wholly before it stays.
		if (noiseHolder != null && (noiseHolder.contains(time) || noiseHolder.getStart() > time))
			{
			if (noiseHolder.contains(time))
				{
				noiseHolder = new SpanHolder(noiseHolder.getStart(), time - noiseHolder.getStart());
				Logger3.debug("Truncating noise span: " + noiseHolder + " (name: " + name + ")");
				tmpReader.capturedState.setNoiseSpan(noiseHolder);
				}
			else
				{
				Logger3.debug("Removing noise span that is truncated: " + noiseHolder);
				tmpReader.capturedState.clearNoise();
				}
	
			}
		// A WAV has no file stream: its stream runs to the file's end, so the cut is what it has left.
		long truncatePoint = tmpReader.fileStream != null ? tmpReader.fileStream.getChannel().position() : tmpDir.getAudioFile(name).length() - tmpReader.audioInputStream.available();
	
		Logger3.debug("Truncating audio after this position: " + time + " (name: " + name + ")");
		tmpReader.close();
	
		// Append mode matters: opening without it would empty the file before truncate runs.
		FileOutputStream audioWriter = new FileOutputStream(tmpDir.getAudioFile(name), true);
		audioWriter.getChannel().truncate(truncatePoint);
		audioWriter.close();
		}

	public static byte[] readNoise(TmpDir tmpDir, String name)
		{
		if (FileVideoUtils.hasAudioTrack(tmpDir, name))
			return null;

		FileCapturedAudioState capturedState = getCapturedState(tmpDir, name);
		TimeSpan noiseSpan = capturedState.getNoiseSpan();
		// Null is returned for video audio, a missing or empty noise span, or a short read.
		if (noiseSpan == null || noiseSpan.getEnd() <= 0)
			return null;
		
		SeekableAudioSource reader = new ResampleAudioReader(tmpDir, name, noiseSpan.getStart());
		// The noise span's end value is used as a length in milliseconds, converted at the target
		// format's byte rate to a whole number of samples, as read2 returns them.
		byte[] noiseData = new byte[(int) AudioUtils.millisToBytes(reader.getFormat(), noiseSpan.getEnd())];
		if (reader.read2(noiseData) < noiseData.length)
			{
			Logger3.warn("Failed to read noise.");
			reader.close();
			return null;
			}
		reader.close();
		return noiseData;
		}

	@Override
	public int read2(byte[] buffer)
		{
		try
			{
			//we need to resample so do it in another thread
			if (resampler != null && resampleThread == null)
				{
				startResampleThread();
				readStream = resampleInput;
				}
			else
				{
				if (audioInputStream != null)
					readStream = audioInputStream;
				else if (readStream == null)
					readStream = new BufferedInputStream(fileStream, 1024 * 1024);
				}
	
			//if we are resampling then try to make sure we get all the bytes we wanted!
			if (readStream == resampleInput && !monitoring)
				{
					int stepNum = 0; 
					int available;
					while ((available = resampleInput.available()) < buffer.length && resampleThread.isAlive() && stepNum++ <= 8)
						{
						Logger3.debug("Resample sleeping to see if we can get the amount we want! (a: " + available + " b: " + buffer.length + " s: " + stepNum + ")");
						ThreadUtils.sleepQuietly(250);
						}
					int justRead = resampleInput.available();
					if (justRead < buffer.length)
						Logger3.debug("Resample still getting less than we want! (a: " + justRead + " b: " + buffer.length + ")");
				}
	
			int desiredBytes = buffer.length;
			// While monitoring, the caller's buffer is zeroed and returned as silence. Audio is
			// read into a fresh buffer sized for the source rate, e.g. 1764 bytes asked at 176
			// target and 88 source bytes per ms gives 882.
			if (monitoring)
				{
				Arrays.fill(buffer, (byte) 0);
				//read at the source rate enough bytes to cover the requested length
				int count = buffer.length;
				int newLength = (int) (count * AudioUtils.getBytesPerMillisecond(format) / AudioUtils.getBytesPerMillisecond(AppConstants.audioFormat));
				buffer = new byte[newLength];
				}
			
			int actual = readStream.read(buffer);
			// An odd count is made even, so no partial two-byte sample is returned.
			if (actual > 0 && actual % 2 != 0)
				actual--;
	
			if (actual > 0)
				{
				// Position moves in ms of the format actually read: resampled output, or the
				// source format when monitoring or reading a WAV.
				position += (actual / AudioUtils.getBytesPerMillisecond(outputFormat));
				if (monitoring)
					{
					// The level is the peak as a percentage of full scale, 0 to 100.
					byte level = (byte) (Math.max(0, AudioUtils.getPeakAmplitude(buffer, 0, actual, format)) * 100 / AudioUtils.getMaxSampleValue(format));
					MonitorAudioReadInThread.setLevel(computerAudio ? AudioType.computer : AudioType.mic, level, replayGain != null ? replayGain : 1);
	
					// The count returned is scaled back to the requested format's bytes, matching
					// the silence placed in the caller's buffer.
					if (actual == buffer.length)
						actual = desiredBytes;
					else
						actual *= AudioUtils.getBytesPerMillisecond(AppConstants.audioFormat) / AudioUtils.getBytesPerMillisecond(format);
					}
				}
	
			return actual;
			}
		catch (InterruptedIOException e)
			{
			// An interrupted read returns 0 bytes instead of failing.
			Logger3.debug("Interrupted during read audio so returning nothing.");
			return 0;
			}
		catch (Exception e)
			{
			throw new RuntimeException("Failed to read audio.", e);
			}
		}

	@Override
	public AudioFormat getFormat()
		{
		if (audioInputStream != null)
			return outputFormat;
		return AppConstants.audioFormat;
		}

	@Override
	public void close()
		{
		// Setting resampleDone, closing the pipe and interrupting the worker together stop it,
		// whether it is reading the file, resampling or blocked writing to a full pipe.
		if (resampleInput != null)
			{
			try
				{
				resampleDone = true;
				Logger3.debug("Resample reader is finished so closing the input pipe.");
				resampleInput.close();
				resampleThread.interrupt();
				}
			catch (IOException e)
				{
				Logger3.error("Failed to close pipe input stream.", e);
				}
			}

		if (audioInputStream != null)
			{
			try
				{
				audioInputStream.close();
				}
			catch (IOException e)
				{
				Logger3.error(e);
				}
			}
		try
			{
			if (fileStream != null)
				fileStream.close();
			}
		catch (IOException e)
			{
			Logger3.error(e);
			}

		tmpDir = null;
		}

	private void skipSamples(long startTime)
		{
		if (startTime <= 0)
			return;
	
		InputStream input = fileStream;
		if (audioInputStream != null)
			input = audioInputStream;
	
		// Bytes to skip are counted at the source rate and kept even: e.g. 1000 ms at 176 bytes
		// per ms skips 176,000.
		long bytesWanted = (long) (startTime * AudioUtils.getBytesPerMillisecond(format));
		if (bytesWanted % 2 != 0)
			bytesWanted--;
	
		try
			{
			long remaining = bytesWanted;
			long skipped;
			// skip may move less than asked, so it repeats until a call skips nothing, which also
			// stops it at end of file.
			while ((skipped = input.skip(remaining)) > 0)
				remaining -= skipped;
			}
		catch (IOException e)
			{
			throw new RuntimeException("Failed to seek to where we want.", e);
			}
	
		}

	private void startResampleThread() throws IOException
		{
		resampleOutput = new PipedOutputStream();
		// The pipe holds up to 1 MiB of resampled bytes before the worker blocks on write.
		resampleInput = new PipedInputStream(resampleOutput, 1024 * 1024);
		resampleThread = ThreadUtils.startThread("Resample Thread", new ResampleWorker(this));
		}
	
	}
