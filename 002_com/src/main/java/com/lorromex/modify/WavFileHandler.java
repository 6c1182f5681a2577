/*
 * Moves a modification's audio to or from a WAV file chosen by the user: a disabled host is
 * exported and an enabled host is imported. Each call reloads the preferences so the chooser opens
 * in the last used directory, and a picked file's location is saved back. Import copies at most
 * the host's duration of single-channel audio into the host's audio file. Export writes the host's
 * audio, or silence when it has none, to a temporary file and then renames it to the target.
 */
package com.lorromex.modify;

import java.io.File;
import java.io.FileOutputStream;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import com.lorromex.AudioFileWriter;
import com.lorromex.AudioFormats;
import com.lorromex.AudioSource;
import com.lorromex.LimitedAudioReader;
import com.lorromex.EndlessSilentAudioSource;
import com.lorromex.SourceInputStream;
import com.lorromex.TimedLookup;
import com.lorromex.common.FileChooser;
import com.lorromex.common.Log;
import com.lorromex.common.PropertyStore;

public class WavFileHandler implements Recorder
{
	/**
	 * 44.1 kHz, 16-bit, mono, signed, little-endian; used only when exporting silence.
	 */
	private static final AudioFormat DEFAULT_FORMAT;
	private PropertyStore prefs;

	public boolean accept(final ModifyHost host)
	{
		prefs = PropertyStore.load("process_audio_prefs");
		if (!host.isEnabled())
		{
			return this.exportWav(host);
		}
		return this.importWav(host);
	}

	private boolean importWav(final ModifyHost host)
	{
		Log.debug("Loading WAV for mod: " + host.getTitle());
		File file = null;
		try
		{
			file = FileChooser.chooseOpen(host.getContainer(), "Import WAV File...", "WAV Files", new String[]{"wav"}, null, (File) prefs.get("lastDir"));
			if (file == null)
			{
				Log.debug("No WAV file selected so returning.");
				// Cancelling the import chooser counts as success, whereas cancelling export
				// returns false.
				return true;
			}
			prefs.put("lastDir", file);
			prefs.save();
			final AudioInputStream stream = AudioSystem.getAudioInputStream(file);
			// Only single-channel input is accepted; the stream is closed before refusing.
			if (stream.getFormat().getChannels() != 1)
			{
				Log.warn("Can't load WAV with more than 1 channel.");
				stream.close();
				return false;
			}
			final AudioFileWriter writer;
			try
			{
				if (!AudioFileWriter.deleteExisting(host.getTitle()))
				{
					Log.warn("Failed to delete existing audio file for processing: " + host.getTitle());
					stream.close();
					return false;
				}
				writer = new AudioFileWriter(host.getTitle(), stream.getFormat());
			}
			catch (final Exception e)
			{
				stream.close();
				throw e;
			}
			// Byte budget is duration times bytes per ms, truncated, e.g. at 88.2 bytes per ms a
			// 2000 ms section allows 176400 bytes.
			int desiredBytes = (int) (host.getDuration() * AudioFormats.getBytesPerMs(stream.getFormat()));
			try
			{
				final byte[] data = new byte[4096];
				// Each read asks for no more than the remaining budget, so once the budget reaches
				// 0 the read returns 0 and the loop ends, as it does at end of stream.
				for (int count = stream.read(data, 0, Math.min(data.length, desiredBytes)); count > 0; count = stream.read(data, 0, Math.min(data.length, desiredBytes)))
				{
					final int length = count;
					desiredBytes -= length;
					writer.write2(data, length);
				}
			}
			finally
			{
				writer.close();
				stream.close();
			}
			return true;
		}
		catch(final Exception e)
		{
			Log.error("Failed to load WAV file: " + file, e);
			return false;
		}
	}

	private boolean exportWav(final ModifyHost host)
	{
		Log.debug("Saving WAV for mod: " + host.getTitle());
		String tmp = null;
		try
		{
			final File file = FileChooser.chooseSave(host.getContainer(), "Save WAV File...", "WAV Files", new String[]{"wav"}, host.getLabel(), (File)prefs.get("lastDir"));
			if (file == null)
			{
				Log.debug("No directory selected so returning.");
				return false;
			}
			prefs.put("lastDir", file);
			prefs.save();
			AudioSource reader;
			final TimedLookup middleSource = host.getMiddleSource();
			if (middleSource == null)
			{
				Log.debug("No audio for section so we'll output silence");
				reader = new LimitedAudioReader(new EndlessSilentAudioSource(DEFAULT_FORMAT), host.getDuration());
			}
			else
			{
				// The audio found at time 0 of the middle lookup serves as the whole section's
				// source.
				reader = (AudioSource)middleSource.valueAt(0L);
			}
			// Writing to the chosen path plus .tmp leaves any existing target untouched if writing
			// fails.
			tmp = file.getPath() + ".tmp";
			final FileOutputStream writer = new FileOutputStream(tmp, false);
			final AudioFormat sourceFormat = reader.getFormat();
			// Length in frames is seconds times frame rate, e.g. 1500 ms at 44100 frames per
			// second gives 66150 frames, after which the stream ends.
			final long length = (long)(host.getDuration() / 1000.0f * sourceFormat.getFrameRate());
			final AudioInputStream inputStream = new AudioInputStream(new SourceInputStream(reader), reader.getFormat(), length);
			try
			{
				AudioSystem.write(inputStream, AudioFileFormat.Type.WAVE, writer);
			}
			finally
			{
				inputStream.close();
				reader.close();
				writer.close();
			}
			String path = file.getPath();
			// The final name gets .wav unless it already ends in .wav or .WAV; the temporary file
			// keeps the chosen name as typed.
			if (!path.endsWith(".wav") && !path.endsWith(".WAV"))
			{
				path += ".wav";
			}
			final File output = new File(path);
			// An existing target is removed before the rename; if it cannot be removed the export
			// stops and the temporary file stays.
			if (output.exists() && !output.delete())
			{
				Log.warn("Failed to delete existing wav file that is in the way: " + path);
				return false;
			}
			final File tmpFile = new File(tmp);
			if (tmpFile.renameTo(output))
			{
				return true;
			}
			Log.warn("Failed to rename tmp file: " + tmp + " -> " + path);
			return false;
		}
		catch (final Exception e)
		{
			Log.error("Failed to export WAV to tmp file: " + tmp, e);
			return false;
		}
	}

	static
	{
		DEFAULT_FORMAT = new AudioFormat(44100.0f, 16, 1, true, false);
	}
}
