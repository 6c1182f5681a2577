package com.lorromex.editor;

import static com.lorromex.common.TestUi.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.lorromex.PreviewPlayImageContainer;
import com.lorromex.common.TestSession;
import com.lorromex.display.EditButton;
import com.lorromex.editor.body.Edit2Body;
import com.lorromex.editor.body.Edit2CaptionsBody;
import com.lorromex.editor.body.Edit2PreviewBody;
import com.lorromex.modify.ModCaptions;
import com.lorromex.modify.ModSelections;
import com.lorromex.userdata.LocationObject;

/**
 * Captions, from the start: a recording opened from the library goes to the edit screen, gets a new
 * empty captions track whose caption is typed in the captions screen, and Done keeps it with the
 * recording; the preview then draws the caption over the played frame.
 */
class AddCaptionsTest {

	@RegisterExtension
	final TestSession session = new TestSession();

	@Test
	void captionTypedInTheCaptionsScreenIsSavedAndDrawnInPlayback() throws Exception {
		LocationObject rec = session.newRecording(TestSession.image(64, 40, Color.RED), TestSession.image(64, 40, Color.RED));
		session.start(EditorMain.class.getName(), "showManager=true");

		// Library -> preview -> edit screen.
		TestSession.openEditScreen(rec);

		// Captions -> start with empty captions -> Start.
		Component captions = waitFor(enabled(EditButton.class, "edit2.sidebar.captions"));
		assertNotNull(captions, "the edit screen shows no Captions button");
		click(captions);
		String emptyTitle = Editor.getDisplayProperties().getText("edit2.captions.menu.addnew.startwith.empty", "title");
		Component empty = waitFor(is(EditButton.class, "edit2.captions.menu.addnew.startwith")
				.and(c -> emptyTitle.equals(((EditButton) c).getReplacements().get("NAME"))));
		assertNotNull(empty, "the captions menu offers no empty captions");
		click(empty);
		click(waitFor(enabled(EditButton.class, "edit2.captions.menu.addnew.start")));
		TestSession.waitForBody(Edit2CaptionsBody.class, null, "the captions screen did not open");

		// The caption is typed into the first (only) section, then Done.
		JTextArea text = (JTextArea) waitFor(enabled(JTextArea.class, null));
		assertNotNull(text, "the captions screen shows no caption to type in");
		type(text, "Hello captions");
		click(waitFor(enabled(EditButton.class, "edit2.sidebar.done")));
		TestSession.waitForBody(Edit2Body.class, null, "Done did not go back to the edit screen");

		// Saved with the recording.
		List saved = ModSelections.openReadOnly(rec.getTmpDir(), rec.getId()).getCaptions();
		assertEquals(1, saved.size(), "the captions were not saved with the recording");
		assertEquals("Hello captions", ((ModCaptions) saved.get(0)).getSection(0).getText());

		// Drawn over the played frame in the preview.
		Editor.openRecordingInState(EditorDisplayProperties.State.preview, rec);
		TestSession.waitForBody(Edit2PreviewBody.class, null, "the preview did not open");
		Component screen = waitFor(enabled(PreviewPlayImageContainer.class, null));
		assertNotNull(screen, "the preview shows no picture area");
		int white = 0;
		for (int i = 0; i < 50 && white < 20; i++) {
			Thread.sleep(100);
			BufferedImage shot = paint(screen);
			white = 0;
			for (int y = 0; y < shot.getHeight(); y++)
				for (int x = 0; x < shot.getWidth(); x++)
					if ((shot.getRGB(x, y) & 0xffffff) == 0xffffff)
						white++;
		}
		assertTrue(white >= 20, "the caption is not drawn over the frame");
	}
}
