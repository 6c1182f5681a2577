package com.lorromex.editor.body;

import static com.lorromex.common.TestUi.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.lorromex.common.TestSession;
import com.lorromex.display.EditButton;
import com.lorromex.editor.EditorMain;
import com.lorromex.modify.ModCaptionSection;
import com.lorromex.userdata.LocationObject;

/**
 * Speech to text, from the start: a recording whose mic holds two stretches of sound between
 * silences gets new captions that start with speech to text; the captions screen has one caption
 * per stretch, at its time, each with the text the speech API (the stand-in server) answered for
 * its audio.
 */
class SpeechToTextCaptionsTest {

	@RegisterExtension
	final TestSession session = new TestSession();

	@Test
	void twoStretchesOfSoundBecomeTwoCaptionsAtTheirTimes() throws Exception {
		session.standIn();
		LocationObject rec = session.newRecording(TestSession.image(64, 40, Color.RED), TestSession.image(64, 40, Color.BLUE));
		TestSession.micAudio(rec, 600, 1000, 1600, 2000);
		session.start(EditorMain.class.getName(), "showManager=true");
		TestSession.openEditScreen(rec);

		click(waitFor(enabled(EditButton.class, "edit2.sidebar.captions")));
		click(waitFor(button("Speech to text", "edit2.captions.menu.addnew.startwith")));
		click(waitFor(enabled(EditButton.class, "edit2.captions.menu.addnew.start")));
		Edit2CaptionsBody body = TestSession.waitForBody(Edit2CaptionsBody.class, null, "the captions screen did not open");

		assertTrue(waitUntil(() -> body.captions.getSectionCount() == 2 && "Speech 1.".equals(body.captions.getSection(1).getText()), 20000),
				"no two captions made from the speech: " + body.captions.getSections());
		for (int i = 0; i < 2; i++) {
			ModCaptionSection caption = body.captions.getSection(i);
			assertEquals("Speech 1.", caption.getText());
			assertEquals(600 + 1000 * i, caption.getTimeRange(body.selections).getStart(), 80, "caption " + i + " does not start with its sound");
			assertEquals(400, caption.getTimeRange(body.selections).getEnd(), 80, "caption " + i + " does not last as its sound");
		}
	}
}
