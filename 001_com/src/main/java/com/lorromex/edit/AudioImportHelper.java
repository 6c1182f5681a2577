package com.lorromex.edit;

import com.lorromex.AudioBufferListener;
import com.lorromex.AudioSource2;
import com.lorromex.FileAudioReader2;
import com.lorromex.NativeDecoder;
import com.lorromex.common.Logger3;
import com.lorromex.common.ResultCallback;
import com.lorromex.common.ThreadUtils;
import com.lorromex.common.TmpDir;
import com.lorromex.common.ValueConverter;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.modify.AudioSettings;
import com.lorromex.modify.AudioType;

import java.awt.Window;
import java.io.File;

/**
 * Imports audio files (mp3, wav or any file the decoder reads) into a project's temp directory,
 * and exports or restores audio tracks as wav files. The long work runs behind a progress panel.
 */
public class AudioImportHelper
{
	/**
	 * Decodes the file into the audio file of name in tmpDir. The callback gets that file, or
	 * null when the import failed.
	 */
	public static void importAudio(EditorDisplayProperties properties, File file, TmpDir tmpDir,
		String name, AudioType type, Window parent, ResultCallback callback)
	{
		importAudio(properties, file, tmpDir, name, type, 0L, callback);
	}

	/**
	 * As above, reading the file from startMS on; a negative start reads it from its beginning.
	 */
	public static void importAudio(EditorDisplayProperties properties, File file, TmpDir tmpDir,
		String name, AudioType type, long startMS, ResultCallback callback)
	{
		long start = Math.max(0L, startMS);
		long length = NativeDecoder.getVideoInfo(file.getPath()).getDurationMs() - start;
		File target = tmpDir.getAudioFile(name);

		Logger3.info("Importing audio " + file + " (" + type + ") to " + target);
		new BlockForWorkRunner(properties, "importaudio").startBlocking(
			new AudioFileExport(new FileAudioReader2(file, start), target, length),
			new FileResult(target, callback));
	}

	/**
	 * Reads the whole file on its own thread into the listener that the format callback builds for
	 * the file's audio format. The callback then gets the file, or null when reading failed.
	 */
	public static void importAudio(EditorDisplayProperties properties, final File file,
		final ValueConverter formatCallback, final ResultCallback callback)
	{
		ThreadUtils.startThread("AudioImport", new Runnable()
		{
			public void run()
			{
				FileAudioReader2 reader = new FileAudioReader2(file, 0L);
				File result = file;
				try
				{
					AudioBufferListener listener = (AudioBufferListener) formatCallback.convert(reader.getFormat());
					byte[] buffer = new byte[64 * 1024];
					int read;
					while ((read = reader.read2(buffer)) > 0)
						listener.onBuffer(buffer, read);
					listener.onEnd();
				}
				catch (Exception e)
				{
					Logger3.error("Failed to import audio " + file, e);
					result = null;
				}
				finally
				{
					reader.close();
				}
				callback.onResult(result);
			}
		});
	}

	/**
	 * Writes the recording's own audio back to the original audio file that an import replaced.
	 * The callback gets whether it succeeded.
	 */
	public static void restoreAudio(EditorDisplayProperties properties, AudioSource2 source,
		String originalAudioFile, Window parent, ResultCallback callback)
	{
		File target = new File(originalAudioFile);
		long length = NativeDecoder.getVideoInfo(originalAudioFile).getDurationMs();

		new BlockForWorkRunner(properties, "restoreaudio").startBlocking(
			new AudioFileExport(source, target, length), callback);
	}

	/**
	 * Writes one audio track of the edit, with only that type in use, to a wav file. The audio
	 * types in use are put back once the export ends.
	 */
	public static void exportAudio(EditorDisplayProperties properties, EditController controller,
		AudioType type, File file)
	{
		final AudioSettings settings = controller.getSelections().getAudioSettings();
		final boolean[] used = new boolean[AudioType.values().length];
		for (AudioType at : AudioType.values())
		{
			used[at.ordinal()] = settings.isUsed(at);
			settings.setUsed(at, at == type);
		}

		AudioSource2 source = (AudioSource2) controller.getAudioProvider().valueAt(0);
		new BlockForWorkRunner(properties, "exportaudio").startBlocking(
			new AudioFileExport(source, file, controller.getDuration()),
			new ResultCallback()
			{
				public void onResult(Object result)
				{
					for (AudioType at : AudioType.values())
						settings.setUsed(at, used[at.ordinal()]);
				}
			});
	}

	/**
	 * Hands the written file on, or null when the work failed
	 */
	static class FileResult implements ResultCallback
	{
		final File file;
		final ResultCallback callback;

		FileResult(File file, ResultCallback callback)
		{
			this.file = file;
			this.callback = callback;
		}

		public void onResult(Object succeeded)
		{
			if (callback != null)
				callback.onResult(Boolean.TRUE.equals(succeeded) ? file : null);
		}
	}
}
