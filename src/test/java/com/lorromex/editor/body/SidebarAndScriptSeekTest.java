package com.lorromex.editor.body;

import static com.lorromex.common.TestUi.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTextArea;
import javax.swing.JTextPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.lorromex.common.TestSession;
import com.lorromex.display.EditButton;
import com.lorromex.display.ItemService;
import com.lorromex.editor.EditorMain;
import com.lorromex.userdata.LocationObject;

/**
 * The edit screen's sidebar, from the start: its collapse button hides the sidebar behind the
 * expand button, which brings it back; and the script's section under the playhead shows its text
 * while the recording plays.
 */
class SidebarAndScriptSeekTest {

	@RegisterExtension
	final TestSession session = new TestSession();

	@Test
	void sidebarCollapsesAndExpands() throws Exception {
		LocationObject rec = session.newRecording(TestSession.image(64, 40, Color.GRAY), TestSession.image(64, 40, Color.GRAY));
		session.start(EditorMain.class.getName(), "showManager=true");
		TestSession.openEditScreen(rec);
		assertNotNull(waitFor(is(EditButton.class, "edit2.sidebar.audio.mic")), "the sidebar does not show its tracks");
		assertNull(find(is(EditButton.class, "edit2.sidebar.expand")), "the expand button shows beside the open sidebar");

		click(waitFor(is(EditButton.class, "edit2.sidebar.collapse")));
		assertTrue(waitUntil(() -> find(is(EditButton.class, "edit2.sidebar.audio.mic")) == null, 5000), "Collapse left the sidebar open");
		Component expand = waitFor(is(EditButton.class, "edit2.sidebar.expand"));
		assertNotNull(expand, "the collapsed sidebar shows no expand button");
		assertNull(find(is(EditButton.class, "edit2.sidebar.collapse")), "the collapse button still shows");

		click(expand);
		assertNotNull(waitFor(is(EditButton.class, "edit2.sidebar.audio.mic")), "Expand did not open the sidebar again");
		assertNull(find(is(EditButton.class, "edit2.sidebar.expand")), "the expand button still shows");
	}

	@Test
	void scriptSectionTextShowsWhilePlaying() throws Exception {
		LocationObject rec = session.newRecording(TestSession.image(64, 40, Color.RED), TestSession.image(64, 40, Color.BLUE));
		session.start(EditorMain.class.getName(), "showManager=true");
		TestSession.openEditScreen(rec);
		click(waitFor(is(EditButton.class, "edit2.script")));
		TestSession.waitForBody(Edit2ScriptBody.class, null, "Script did not open the script screen");
		type((JTextArea) waitFor(enabled(JTextArea.class, null)), "Hello script");
		click(waitFor(is(EditButton.class, "edit2.sidebar.switchview")));
		Edit2Body body = TestSession.waitForBody(Edit2Body.class, null, "the script screen did not go to the video");

		click(waitFor(is(ItemService.ItemComponent.class, "item.play")));
		assertNotNull(waitFor(is(JTextPane.class, null).and(withText("Section 1: Hello script")).and(c -> body.isPlaying())),
				"playing shows no text of the script's section");
		assertTrue(waitUntil(() -> !body.isPlaying(), 10000), "the edit screen still plays after the end of the recording");
		assertTrue(waitUntil(() -> find(is(JTextPane.class, null).and(withText("Hello script"))) == null, 5000),
				"the section's text still shows after playing");
	}
}
