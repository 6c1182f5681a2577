package com.lorromex.music;

import com.lorromex.AudioSource2;
import com.lorromex.MediaFileAudioReader;
import com.lorromex.common.TempPaths;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.sound.sampled.AudioFormat;

/**
 * Decodes an MP3 stream (a stock music track) as audio. The stream is first saved to a temporary
 * file, which the recording's audio decoder then reads from the start; closing the reader deletes
 * the file.
 */
class Mp3AudioReader implements AudioSource2 {
	private final File file;
	private final MediaFileAudioReader reader;

	Mp3AudioReader(InputStream in) throws IOException {
		file = File.createTempFile("music", ".mp3", TempPaths.getDirFile());
		try {
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} finally {
			in.close();
		}
		reader = new MediaFileAudioReader(file, 0L);
	}

	@Override
	public int read2(byte[] array) {
		return reader.read2(array);
	}

	@Override
	public AudioFormat getFormat() {
		return reader.getFormat();
	}

	@Override
	public void close() {
		reader.close();
		file.delete();
	}
}
