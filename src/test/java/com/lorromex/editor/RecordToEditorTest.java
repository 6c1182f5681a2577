package com.lorromex.editor;

import static com.lorromex.common.TestUi.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.lorromex.FrameReader;
import com.lorromex.FrameReaderFactory;
import com.lorromex.PreviewPlayImageContainer;
import com.lorromex.TimedValue;
import com.lorromex.common.TestSession;
import com.lorromex.display.ItemService;
import com.lorromex.editor.body.Edit2PreviewBody;
import com.lorromex.userdata.LocationObject;
import com.lorromex.userdata.Recording;

/**
 * Record, then Done, from the recorder's start: the record button of the control bar starts the
 * capture, Done ends it, and the new recording opens in the preview screen with what was captured,
 * where Play plays it. (The screen grab first sets up libSOMNative, so the picture comes in through
 * the recorder's forced image, which takes the grab's place.)
 */
class RecordToEditorTest {

	@RegisterExtension
	final TestSession session = new TestSession();

	@Test
	void recordThenDoneOpensTheRecordingInThePreview() throws Exception {
		// Without showManager the app starts in the recorder, whose control bar offers Record.
		session.start(EditorMain.class.getName());
		LocationObject rec = session.record(TestSession.image(640, 480, Color.RED), 1500);

		// Done: the recording opens in the preview screen of the shown editor.
		waitUntil(() -> Editor.getBody() instanceof Edit2PreviewBody && find(is(PreviewPlayImageContainer.class, null)) != null, 10000);
		assertNotNull(find(is(PreviewPlayImageContainer.class, null)), "the recording did not open in the preview: " + Editor.getBody());
		assertSame(rec, Editor.getCurrentLocation());
		assertTrue(rec.isValid(), "the recording has no frames");
		long duration = ((Recording) rec).getDuration();
		assertTrue(duration >= 1000 && duration < 3000, "duration " + duration);
		FrameReader reader = FrameReaderFactory.openReader(rec.getTmpDir(), rec.getId(), 0);
		try {
			BufferedImage first = (BufferedImage) ((TimedValue) reader.nextFrame()).getValue();
			assertEquals(0xff0000, first.getRGB(5, 5) & 0xffffff, "the frames are not what was captured");
		} finally {
			reader.close();
		}

		// Play moves the position on.
		Component play = find(is(ItemService.ItemComponent.class, "item.play"));
		assertNotNull(play, "the player bar shows no Play item");
		click(play);
		Field position = Class.forName("com.lorromex.editor.body.Edit2BaseBody").getDeclaredField("position");
		position.setAccessible(true);
		for (int i = 0; i < 50 && position.getLong(Editor.getBody()) < 500; i++)
			Thread.sleep(100);
		assertTrue(position.getLong(Editor.getBody()) >= 500, "Play did not move the position");
		Thread.sleep(200);
		// The same item pauses, so the recording is not playing when the test removes it.
		click(play);
	}
}
