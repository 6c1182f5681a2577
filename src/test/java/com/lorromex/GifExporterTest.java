package com.lorromex;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Dimension;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lorromex.common.TmpDir;
import com.lorromex.common.ValueSink;

/** Exporting a recording as an animated GIF, as the save-as-GIF publish does. */
class GifExporterTest {

	@TempDir
	File dir;

	@Test
	void eachDistinctFrameIsWrittenOnceForAsLongAsItShows() throws Exception {
		TmpDir tmp = new TmpDir(dir.getPath());
		MediaPlayerTest.record(tmp, "rec", Color.RED, Color.RED, Color.GREEN, Color.BLUE);
		File out = new File(dir, "out");
		GifExporter gif = new GifExporter(10);
		gif.setOutputName(out.getPath());
		gif.setSource(new OffsetFrameSource(FrameReaderFactory.openReader(tmp, "rec", 0), 0));
		List<Long> progress = new ArrayList<>();
		boolean[] ok = new boolean[1];
		CountDownLatch done = new CountDownLatch(1);
		gif.start(tmp, "rec", 1000, new Dimension(16, 12), new ValueSink() {
			public void onLongValue(long val) {
				progress.add(val);
			}

			public void onBooleanValue(boolean val) {
				ok[0] = val;
				done.countDown();
			}
		});
		assertTrue(done.await(20, TimeUnit.SECONDS));
		assertTrue(ok[0]);
		assertEquals(1000L, progress.get(progress.size() - 1));

		File written = new File(dir, "out.gif");
		ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
		try (ImageInputStream in = ImageIO.createImageInputStream(written)) {
			reader.setInput(in);
			int[] colors = { 0xff0000, 0x00ff00, 0x0000ff };
			int[] delays = { 40, 20, 40 }; // hundredths of a second: red 0-400, green 400-600, blue to the end
			assertEquals(3, reader.getNumImages(true));
			for (int i = 0; i < 3; i++) {
				assertEquals(16, reader.read(i).getWidth());
				int rgb = reader.read(i).getRGB(8, 6) & 0xffffff;
				assertTrue(Math.abs((rgb >> 16) - (colors[i] >> 16)) < 16 && Math.abs((rgb >> 8 & 255) - (colors[i] >> 8 & 255)) < 16
						&& Math.abs((rgb & 255) - (colors[i] & 255)) < 16, Integer.toHexString(rgb));
				IIOMetadataNode root = (IIOMetadataNode) reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
				IIOMetadataNode control = (IIOMetadataNode) root.getElementsByTagName("GraphicControlExtension").item(0);
				assertEquals(String.valueOf(delays[i]), control.getAttribute("delayTime"));
			}
		}
	}
}
