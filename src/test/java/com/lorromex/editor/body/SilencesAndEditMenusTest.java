package com.lorromex.editor.body;

import static com.lorromex.common.TestUi.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.lorromex.common.TestSession;
import com.lorromex.display.EditButton;
import com.lorromex.editor.EditorMain;
import com.lorromex.userdata.LocationObject;

class SilencesAndEditMenusTest {

	@RegisterExtension
	final TestSession session = new TestSession();

	@Test
	void explore() throws Exception {
		LocationObject rec = session.newRecording(TestSession.image(64, 40, Color.RED), TestSession.image(64, 40, Color.BLUE));
		TestSession.micAudio(rec, 0, 400, 1600, 2000);
		session.start(EditorMain.class.getName(), "showManager=true");
		Edit2Body body = TestSession.openEditScreen(rec);
		waitUntil(() -> body.totalSilenceCount > 0, 10000);
		System.out.println("XX spans " + body.silenceSpans + " pairs " + body.silencePairs + " total " + body.totalSilenceCount);
		click(waitFor(is(EditButton.class, "edit2.sidebar.mic_silence")));
		Thread.sleep(1500);
		for (Window w : Window.getWindows())
			for (Component c : all(w, is(EditButton.class, null)))
				System.out.println("XX " + c.getName() + " | " + ((EditButton) c).getPaneText());
	}
}
