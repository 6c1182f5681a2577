package com.lorromex.edit;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.File;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lorromex.ResampleAudioReader;
import com.lorromex.common.AppConstants;
import com.lorromex.common.TmpDir;

/**
 * An imported WAV becomes the captured audio that the audio readers play, in the app's audio
 * format, cut to the length it is imported for; without a length it is imported whole.
 */
class AudioFileImportTest {

	@TempDir
	File dir;

	@Test
	void stereoWavIsImportedAsAppFormatAudioCutToItsLength() throws Exception {
		File wav = new File(dir, "in.wav");
		float rate = 48000;
		byte[] data = new byte[(int) rate * 4];
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(data), new AudioFormat(rate, 16, 2, true, false), (long) rate),
				AudioFileFormat.Type.WAVE, wav);
		TmpDir tmp = new TmpDir(new File(dir, "rec").getPath());
		new File(dir, "rec").mkdirs();

		assertTrue(new AudioFileImport(wav, tmp, "cut.mi", 500L).validate(null));
		assertTrue(new AudioFileImport(wav, tmp, "whole.mi", 0L).validate(null));

		assertTrue(AppConstants.audioFormat.matches(ResampleAudioReader.getAudioFormat(tmp, "cut.mi")));
		assertEquals(500L, ResampleAudioReader.getDuration(tmp, "cut.mi"), 25L);
		assertEquals(1000L, ResampleAudioReader.getDuration(tmp, "whole.mi"), 25L);
	}
}
