package com.lorromex.editor;

import static com.lorromex.common.TestUi.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.lorromex.common.TestSession;
import com.lorromex.display.EditButton;
import com.lorromex.editor.body.RecordingsBody;
import com.lorromex.userdata.LocationObject;

/**
 * The preview's share list from the start: More offers all of the skin's entries, the ones that
 * need an account too, and Video File opens its save form; on two recordings.
 */
class PreviewShareListTest {

	@RegisterExtension
	final TestSession session = new TestSession();

	@Test
	void moreShowsEveryEntryAndVideoFileOpensItsForm() throws Exception {
		LocationObject a = session.newRecording(TestSession.image(64, 40, Color.RED), TestSession.image(64, 40, Color.BLUE));
		LocationObject b = session.newRecording(TestSession.image(64, 40, Color.GREEN), TestSession.image(64, 40, Color.BLUE));
		session.start(EditorMain.class.getName(), "showManager=true");
		for (LocationObject rec : new LocationObject[] { a, b }) {
			TestSession.openInPreview(rec);
			assertNotNull(waitFor(button("Video File", null)));
			assertNull(find(button("Vimeo", null)), "without an account Vimeo shows before More");
			click(waitFor(button("More...", null)));
			for (String title : new String[] { "Video File", "Our site", "YouTube", "Vimeo", "Google Drive", "Dropbox", "Box" })
				assertNotNull(waitFor(button(title, null)), title + " is not offered");
			click(find(button("Video File", null)));
			assertNotNull(waitFor(is(EditButton.class, null).and(c -> c.getName().endsWith(".form.startpublish"))), "Video File opens no save form");
			link("change-state:recordings");
			TestSession.waitForBody(RecordingsBody.class, null, "the preview has no way back to the library");
		}
	}
}
