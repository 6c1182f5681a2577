package com.lorromex.edit;

import com.lorromex.AudioBufferListener;
import com.lorromex.AudioFileWriter;
import com.lorromex.AudioSource2;
import com.lorromex.MediaFileAudioReader;
import com.lorromex.TimedValueSource;
import com.lorromex.common.Logger3;
import com.lorromex.common.ResultCallback;
import com.lorromex.common.TempPaths;
import com.lorromex.common.ThreadUtils;
import com.lorromex.common.TmpDir;
import com.lorromex.common.ValueConverter;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.modify.AudioSettings;
import com.lorromex.modify.AudioType;
import com.lorromex.modify.ModifiedMedia;

import com.lorromex.common.FileChoosing;
import com.lorromex.common.Pair;
import com.lorromex.userdata.LocationObject;

import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

/**
 * Imports audio files (mp3, wav or any file the decoder reads) into a project's temp directory,
 * and exports or restores audio tracks as wav files. The long work runs behind a progress panel.
 */
public class AudioImportHelper
{
	/**
	 * Decodes the file into the type's audio file of name in tmpDir. The callback gets that file, or
	 * null when the import failed.
	 */
	public static void importAudio(EditorDisplayProperties properties, File file, TmpDir tmpDir,
		String name, AudioType type, Window parent, ResultCallback callback)
	{
		importAudio(properties, file, tmpDir, type.appendExtension(name), type, 0L, callback);
	}

	/**
	 * As above, importing at most lengthMS of the file (the span the audio is for); zero or less
	 * imports it whole.
	 */
	public static void importAudio(EditorDisplayProperties properties, File file, TmpDir tmpDir,
		String name, AudioType type, long lengthMS, ResultCallback callback)
	{
		File target = tmpDir.getAudioFile(name);

		Logger3.info("Importing audio " + file + " (" + type + ") to " + target);
		// An old audio file that can't be deleted stops the import with its message.
		new BlockForWorkRunner(properties, "importaudio").startBlocking(
			AudioFileWriter.deleteAudioFile(tmpDir, name) ? new AudioFileImport(file, tmpDir, name, lengthMS)
				: new ProtectedDeleteValidator(properties),
			new FileResultCallback(callback, target));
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
				MediaFileAudioReader reader = new MediaFileAudioReader(file, 0L);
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
	 * An import is mixed as a process-audio edit over the recording's own audio, which it leaves as
	 * it was (originalAudioFile is the import's file); so nothing is written back: the source is
	 * closed and the callback gets true, and the caller drops the edit.
	 */
	public static void restoreAudio(EditorDisplayProperties properties, AudioSource2 source,
		String originalAudioFile, Window parent, ResultCallback callback)
	{
		Logger3.info("Removing the imported audio " + originalAudioFile);
		source.close();
		callback.onResult(Boolean.TRUE);
	}

	/**
	 * Writes one audio track of the edit, with only that type in use, to a wav file the user
	 * chooses (fileName offered); a file that can't be written is reported in the export's box.
	 * The audio types in use are put back once the export ends.
	 */
	public static void exportAudio(EditorDisplayProperties properties, EditController controller,
		AudioType type, String fileName)
	{
		File file;
		try
		{
			file = FileChoosing.chooseWritableFile(controller.getParentWindow(), "Save Audio File...", "WAV Audio Files", new String[]{"wav"}, fileName, null);
		}
		catch (FileChoosing.FileChosenIsUnwritable e)
		{
			new BlockForWorkRunner(properties, "exportaudio").startBlocking(new UnwritableFileValidator(e), result -> {});
			return;
		}
		if (file == null)
			return;
		final AudioSettings settings = controller.getSelections().getAudioSettings();
		final boolean[] used = new boolean[AudioType.values().length];
		for (AudioType at : AudioType.values())
		{
			used[at.ordinal()] = settings.isUsed(at);
			settings.setUsed(at, at == type);
		}

		// The controller's mix took the types in use when it was built; one built now has only type.
		TimedValueSource audio = new EditController(new ModifiedMedia(controller.getSelections().getName(), controller.getSelections())).getCursorProvider();
		AudioSource2 source = audio == null ? null : (AudioSource2) audio.valueAt(0);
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
	 * Imports an audio file as the type's audio of name in tmpDir; without a file the user picks
	 * one first. When importPaths lists an earlier import of that file (pairs of temp dir path and
	 * name) whose audio is still there, that audio is copied instead of decoding the file again.
	 * The callback gets the file that was imported, or null when none was.
	 */
	public static void importFile(EditorDisplayProperties properties, File file, TmpDir tmpDir,
		String name, AudioType type, long startMS, final ResultCallback callback, ValueConverter importPaths)
	{
		final File source = file != null ? file : AudioFileChooser.chooseAudioFile();
		if (source == null)
		{
			callback.onResult(null);
			return;
		}
		String audioName = type.appendExtension(name);
		if (copyEarlierImport((List) importPaths.convert(source), type, tmpDir, audioName))
		{
			callback.onResult(source);
			return;
		}
		importAudio(properties, source, tmpDir, audioName, type, startMS, new ResultCallback()
		{
			public void onResult(Object result)
			{
				callback.onResult(result == null ? null : source);
			}
		});
	}

	/**
	 * Imports a stream of the given file extension (a download of lengthMS) as the type's audio of
	 * name in tmpDir, or copies an earlier import that importPaths lists. The stream is saved to a
	 * temporary file on its own thread first. The callback gets whether the import worked.
	 */
	public static void importStream(final EditorDisplayProperties properties, final String extension,
		final InputStream in, final long lengthMS, final TmpDir tmpDir, String name, final AudioType type,
		final long startMS, final ResultCallback callback, ValueConverter importPaths)
	{
		final String audioName = type.appendExtension(name);
		if (copyEarlierImport((List) importPaths.convert(null), type, tmpDir, audioName))
		{
			try
			{
				in.close();
			}
			catch (IOException e)
			{
				Logger3.warn("Failed to close the import stream.");
			}
			callback.onResult(Boolean.TRUE);
			return;
		}
		ThreadUtils.startThread("AudioStreamImport", new Runnable()
		{
			public void run()
			{
				final File download;
				try
				{
					download = File.createTempFile("import", "." + extension, TempPaths.getDirFile());
					try
					{
						Files.copy(in, download.toPath(), StandardCopyOption.REPLACE_EXISTING);
					}
					finally
					{
						in.close();
					}
				}
				catch (IOException e)
				{
					Logger3.error("Failed to read the audio stream to import (" + lengthMS + " ms).", e);
					callback.onResult(Boolean.FALSE);
					return;
				}
				EventQueue.invokeLater(new Runnable()
				{
					public void run()
					{
						importAudio(properties, download, tmpDir, audioName, type, startMS, new ResultCallback()
						{
							public void onResult(Object result)
							{
								download.delete();
								callback.onResult(Boolean.valueOf(result != null));
							}
						});
					}
				});
			}
		});
	}

	/**
	 * Copies the first audio of the listed earlier imports that still exists to audioName in
	 * tmpDir. False when there is none or the copy failed.
	 */
	private static boolean copyEarlierImport(List paths, AudioType type, TmpDir tmpDir, String audioName)
	{
		File target = tmpDir.getAudioFile(audioName);
		for (Pair<String, String> path : (List<Pair<String, String>>) paths)
		{
			File earlier = LocationObject.createTmpDir(path.getFirst()).getAudioFile(type.appendExtension(path.getSecond()));
			if (!earlier.exists() || earlier.equals(target))
				continue;
			try
			{
				Files.copy(earlier.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
				Logger3.info("Imported audio by copying the earlier import " + earlier + " to " + target);
				return true;
			}
			catch (IOException e)
			{
				Logger3.warn("Failed to copy earlier import " + earlier + ", trying the next one.");
			}
		}
		return false;
	}
}
