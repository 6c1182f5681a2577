package com.lorromex.editor.body;

import static com.lorromex.common.TestUi.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.lorromex.FrameSource2;
import com.lorromex.TimedValue;
import com.lorromex.common.TestSession;
import com.lorromex.common.UndoableTextField;
import com.lorromex.display.EditButton;
import com.lorromex.editor.EditorMain;
import com.lorromex.userdata.LocationObject;

/**
 * The edit screen's timeline, from the start: the silences of the mic track, cut or sped up all at
 * once from the sidebar's Silences menu and one at a time from their own menus; and the menu of an
 * edit already made (a hold, a speed change), which opens its tool again to change it, or deletes
 * it.
 */
class SilencesAndEditMenusTest {

	private static final int RED = 0xff0000, BLUE = 0x0000ff;

	@RegisterExtension
	final TestSession session = new TestSession();

	@Test
	void silencesAreCutOrSpedUpAllAtOnceOrOneAtATime() throws Exception {
		LocationObject rec = session.newRecording(TestSession.image(64, 40, Color.RED), TestSession.image(64, 40, Color.BLUE));
		// The tone from the microphone stops from 0.4 s to 1.6 s.
		TestSession.micAudio(rec, 0, 400, 1600, 2000);
		session.start(EditorMain.class.getName(), "showManager=true");
		Edit2Body body = TestSession.openEditScreen(rec);

		// The Silences menu: its shortest silence lowered to one second, the silence is listed.
		click(waitFor(is(EditButton.class, "edit2.sidebar.mic_silence")));
		click(waitFor(is(EditButton.class, "edit2.editvaluebutton.sidebar_menu")));
		JTextField shortest = (JTextField) waitFor(is(UndoableTextField.class, null));
		EventQueue.invokeAndWait(() -> {
			shortest.setText("1");
			shortest.dispatchEvent(new KeyEvent(shortest, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_1, '1'));
		});
		assertNotNull(waitFor(button("1 silences of 1 s or more", "edit2.sidebar.mic_silence.header")), "the menu lists no silence");
		assertNotNull(waitFor(button("Silence at 0.40", "edit2.silence")), "the timeline shows no silence");

		// Speed up all: shorter; Undo brings it back.
		click(waitFor(enabled(EditButton.class, "edit2.sidebar.audio.option.mic_silence.speedupall")));
		body = TestSession.waitForBody(Edit2Body.class, body, "Speed up all did not open the edit screen again");
		long spedUp = body.editSession.getDuration();
		System.out.println("XX spedUp " + spedUp + " undo " + body.modSelections.getUndoPoints() + " cur " + body.modSelections.getCurrentUndoPoint());
		body = undo(body);
		Edit2Body b = body;
		waitUntil(() -> b.silencePairs.size() > 0, 5000);
		System.out.println("XX after undo min " + body.minSilenceSpanMs + " pairs " + body.silencePairs + " spans " + body.silenceSpans + " tl " + body.timeline.getAudioSpans());

		// Cut all: the silence is gone, the blue second follows the first 0.4 s.
		click(waitFor(is(EditButton.class, "edit2.sidebar.mic_silence")));
		click(waitFor(enabled(EditButton.class, "edit2.sidebar.audio.option.mic_silence.cutall")));
		body = TestSession.waitForBody(Edit2Body.class, body, "Cut all did not open the edit screen again");
		long cut = body.editSession.getDuration();
		System.out.println("XX cut " + cut + " col " + Integer.toHexString(colour(body, 600)));
		assertTrue(cut < spedUp && spedUp < 2000, "cut " + cut + ", sped up " + spedUp);
		assertEquals(BLUE, colour(body, 600));
		body = undo(body);
		assertEquals(RED, colour(body, 600));

		// One silence from its own menu: sped up, absorbed, cut.
		for (String action : new String[] { "Speed it up", "Shorten it to a moment", "Cut this silence" }) {
			click(waitFor(button("Silence at 0.40", "edit2.silence")));
			click(waitFor(button(action, "edit2.silence.entry")));
			body = TestSession.waitForBody(Edit2Body.class, body, action + " did not open the edit screen again");
			System.out.println("XX " + action + " " + body.editSession.getDuration());
			if (!action.startsWith("Cut"))
				body = undo(body);
		}
	}

	private static Edit2Body undo(Edit2Body body) throws Exception {
		click(waitFor(enabled(EditButton.class, "edit2.undo")));
		Edit2Body undone = TestSession.waitForBody(Edit2Body.class, body, "Undo did not open the edit screen");
		assertEquals(2000L, undone.editSession.getDuration(), "Undo did not bring the recording back");
		return undone;
	}

	/** The edited recording's colour at time. */
	private static int colour(Edit2Body body, long time) {
		FrameSource2 frames = (FrameSource2) body.editSession.getVideoProvider().valueAt(time);
		TimedValue value = (TimedValue) frames.nextFrame();
		assertNotNull(value, "no frame at " + time);
		BufferedImage image = (BufferedImage) value.getValue();
		frames.close();
		return image.getRGB(48, 30) & 0xffffff;
	}
}
