package com.lorromex.editor.body;

import static com.lorromex.common.TestUi.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;

import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.lorromex.common.TestSession;
import com.lorromex.display.EditButton;
import com.lorromex.display.ItemService;
import com.lorromex.editor.EditorMain;
import com.lorromex.modify.ModSelections;
import com.lorromex.modify.ScriptSection;
import com.lorromex.userdata.LocationObject;

/**
 * The script, from the start: the edit screen's top bar tells when the recording was saved; Script
 * opens the script screen, what is typed into its section stays there after going to the video and
 * back, and is saved with the recording; its Play plays the recording to its end.
 */
class ScriptScreenTest {

	@RegisterExtension
	final TestSession session = new TestSession();

	@Test
	void textTypedInTheScriptIsKept() throws Exception {
		LocationObject rec = session.newRecording(TestSession.image(64, 40, Color.RED), TestSession.image(64, 40, Color.BLUE));
		session.start(EditorMain.class.getName(), "showManager=true");
		TestSession.openEditScreen(rec);
		assertNotNull(waitFor(button("Saved ", "edit2.lastsaved").and(c -> !((EditButton) c).getPaneText().contains("SAVED"))), "the top bar does not tell when the recording was saved");

		click(waitFor(is(EditButton.class, "edit2.script")));
		TestSession.waitForBody(Edit2ScriptBody.class, null, "Script did not open the script screen");
		JTextArea section = (JTextArea) waitFor(enabled(JTextArea.class, null));
		assertNotNull(section, "the script screen shows no section to type in");
		type(section, "Hello script");

		click(waitFor(is(EditButton.class, "edit2.sidebar.switchview")));
		TestSession.waitForBody(Edit2Body.class, null, "the script screen did not go to the video");
		click(waitFor(is(EditButton.class, "edit2.script")));
		Edit2ScriptBody script = TestSession.waitForBody(Edit2ScriptBody.class, null, "Script did not open the script screen again");
		assertNotNull(waitFor(enabled(JTextArea.class, null).and(withText("Hello script"))), "the typed text is not in the script any more");
		ScriptSection saved = (ScriptSection) ModSelections.openReadOnly(rec.getTmpDir(), rec.getId()).getScriptSections().get(0);
		assertEquals("Hello script", saved.getText());

		click(waitFor(is(ItemService.ItemComponent.class, "item.play")));
		assertTrue(waitUntil(script::isPlaying, 2000), "Play did not start");
		assertTrue(waitUntil(() -> script.position >= 1900, 5000), "Play did not reach the end, at " + script.position);
	}
}
