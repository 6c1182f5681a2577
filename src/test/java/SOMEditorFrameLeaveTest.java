import static com.lorromex.common.TestUi.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.lorromex.common.TestSession;
import com.lorromex.editor.CaptureSession;
import com.lorromex.editor.Editor;
import com.lorromex.userdata.LocationObject;

/**
 * Leaving a screen of SOMEditorFrame's library by its header: the recorder before recording stops
 * and keeps no recording; the preview's share form shows inside the editor and goes with it, on
 * two recordings.
 */
class SOMEditorFrameLeaveTest {

	@RegisterExtension
	final TestSession session = new TestSession();

	@Test
	void leavingTheRecorderBeforeRecordingStopsItAndLeavesNoRecording() throws Exception {
		session.startEditorFrame("recordings");
		link("change-state:recorder");
		Window[] bar = new Window[1];
		TestSession.controlBar(bar);
		LocationObject rec = CaptureSession.getLocation();
		link("change-state:recordings");
		assertTrue(waitUntil(() -> !CaptureSession.isRunning() && !bar[0].isShowing(), 10000), "the recorder's bar stays on screen");
		assertTrue(waitUntil(() -> !rec.getDir().exists(), 10000), "the empty recording is left");
		assertFalse(Editor.getCurrentLocationStore().getObjectsOfType(LocationObject.Type.recording).contains(rec), "the library still holds it");
	}

	@Test
	void theShareFormShowsInsideTheEditorAndGoesWithThePreview() throws Exception {
		LocationObject a = session.newRecording(TestSession.image(64, 40, Color.RED), TestSession.image(64, 40, Color.BLUE));
		LocationObject b = session.newRecording(TestSession.image(64, 40, Color.GREEN), TestSession.image(64, 40, Color.BLUE));
		session.startEditorFrame("recordings");
		JFrame frame = (JFrame) waitFor(is(JFrame.class, null));
		for (LocationObject rec : new LocationObject[] { a, b }) {
			click(waitFor(TestSession.libraryEntry(rec)));
			Component more = waitFor(button("More...", null));
			assertNotNull(more, "the preview shows no share form");
			Window form = SwingUtilities.getWindowAncestor(more);
			assertTrue(frame.getBounds().contains(form.getBounds()), "the share form " + form.getBounds() + " is not inside the editor " + frame.getBounds());
			link("change-state:recordings");
			assertTrue(waitUntil(() -> !form.isShowing(), 10000), "the share form stays after the preview");
			assertNotNull(waitFor(TestSession.libraryEntry(rec)), "the library does not list the recording again");
		}
	}
}
