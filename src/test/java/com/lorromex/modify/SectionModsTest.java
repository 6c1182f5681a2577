package com.lorromex.modify;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;

import com.lorromex.FrameSource2;
import com.lorromex.TimedValue;
import com.lorromex.common.StateStore;
import com.lorromex.common.TestDirs;
import com.lorromex.common.TestSession;
import com.lorromex.common.TmpDir;
import com.lorromex.edit.EditController;

/**
 * The mods of the edit screen: the overlay editor's saved state is drawn over its section, and the
 * edit screen's default layouts are made once, not again at each opening.
 */
class SectionModsTest {

	private static String record(TmpDir dir) {
		String name = "sectionmods-" + System.nanoTime();
		BufferedImage gray = TestSession.image(160, 100, Color.GRAY);
		TestSession.writeRecording(dir, name, gray, gray);
		return name;
	}

	@Test
	void overlayEditorStateIsDrawnOverItsSectionOnly() throws Exception {
		TmpDir dir = TestDirs.appTmpDir();
		String name = record(dir);
		ModSelections sels = ModSelections.getOrCreate(dir, name);
		int index = sels.addSelection(new ModSelections.Selection(600, 800, ModSelections.Type.overlayimg));
		// What the overlay editor keeps on Done: its overlays in the section's state store.
		ArrayList overlays = new ArrayList();
		overlays.add(new Overlay(new Overlay.Drawing(Overlay.Drawing.Type.Square, Color.RED, 3), new Rectangle(20, 20, 40, 30)));
		StateStore state = new StateStore(dir, sels.getModName(index));
		state.put(ModSelectedOverlayImg.StateValue.overlays, overlays);
		state.setChanged(true);

		ModifiedMedia media = new ModifiedMedia(name, sels);
		assertEquals(Color.GRAY.getRGB(), frameAt(media, 200).getRGB(21, 35), "before the section");
		Color edge = new Color(frameAt(media, 1000).getRGB(21, 35));
		assertTrue(edge.getRed() > 180 && edge.getGreen() < 80 && edge.getBlue() < 80, "the box's left edge in the section: " + edge);
		assertEquals(Color.GRAY.getRGB(), frameAt(media, 1000).getRGB(120, 80), "away from the box");
	}

	@Test
	void defaultLayoutsAreMadeOnceForARecording() throws Exception {
		TmpDir dir = TestDirs.appTmpDir();
		String name = record(dir);
		ModSelections sels = ModSelections.getOrCreate(dir, name);
		new EditController(new ModifiedMedia(name, sels));
		int layouts = count(sels, ModSelections.Type.layout);
		assertTrue(layouts > 0, "the first opening makes the background and screen layouts");
		new EditController(new ModifiedMedia(name, sels));
		assertEquals(layouts, count(sels, ModSelections.Type.layout), "a second opening adds none");
	}

	private static int count(ModSelections sels, ModSelections.Type type) {
		int n = 0;
		for (ModSelections.Selection s : sels.getSelections())
			if (s.getType() == type)
				n++;
		return n;
	}

	private static BufferedImage frameAt(ModifiedMedia media, long time) {
		FrameSource2 frames = (FrameSource2) media.getVideoProvider().valueAt(time);
		TimedValue frame = frames.nextFrame();
		frames.close();
		return (BufferedImage) frame.getValue();
	}
}
