import static com.lorromex.common.TestUi.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.lorromex.JPlayImageContainer;
import com.lorromex.PreviewPlayImageContainer;
import com.lorromex.common.TestSession;
import com.lorromex.editor.Editor;
import com.lorromex.editor.MainFrame2;
import com.lorromex.userdata.LocationObject;

/**
 * ScreenRecorder started in its recorder: Record, then Done, and the editor's window comes up on the
 * detail screen of the new recording, which holds what the screen showed. Started on its library, a
 * click on a recording opens it in the preview. Before recording, its bar's mic and webcam choosers
 * open their menus.
 */
class ScreenRecorderRecordTest {

	@RegisterExtension
	final TestSession session = new TestSession();

	@Test
	void recordThenDoneOffersTheRecording() throws Exception {
		screen(Color.RED);
		session.start("ScreenRecorder");
		LocationObject rec = session.record(1500);

		// Done: the editor's window shows the new recording's picture.
		waitUntil(() -> MainFrame2.getFrame().isVisible() && !all(MainFrame2.getFrame(), is(JPlayImageContainer.class, null)).isEmpty(), 10000);
		assertTrue(!all(MainFrame2.getFrame(), is(JPlayImageContainer.class, null)).isEmpty(), "the recording was not offered after Done");
		assertSame(rec, Editor.getCurrentLocation());
		assertTrue(rec.isValid(), "the recording has no frames");
		BufferedImage first = TestSession.frames(rec).get(0).getImage();
		assertEquals(0xff0000, first.getRGB(first.getWidth() / 2, first.getHeight() / 2) & 0xffffff, "the recording is not what the screen showed");
	}

	@Test
	void libraryOpensAnExistingRecording() throws Exception {
		// A recording as the recorder leaves it: frames and capture details in the app folder.
		LocationObject rec = session.newRecording(TestSession.image(64, 40, Color.RED), TestSession.image(64, 40, Color.RED));
		session.start("ScreenRecorder", "showManager=true");
		Component entry = waitFor(TestSession.libraryEntry(rec));
		assertNotNull(entry, "the library shows no entry for the recording");
		click(entry);

		// The preview shows the recording's picture and, beside it, its form window.
		Component form = waitFor(c -> c.getClass().getName().endsWith("PreviewFloatingWindow"));
		assertNotNull(form, "the recording's preview shows no form window");
		assertNotNull(find(is(PreviewPlayImageContainer.class, null)), "the preview shows no picture");
		assertSame(rec, Editor.getCurrentLocation());
	}

	@Test
	void theBarsMicAndWebcamChoosersOpenTheirMenus() throws Exception {
		session.start("ScreenRecorder");
		Window[] bar = new Window[1];
		TestSession.controlBar(bar);
		// The bar's second and third items (after Record, each 80 wide and 5 apart): Mic, Webcam.
		for (int x : new int[] { 125, 210 }) {
			long shown = showing();
			click(bar[0], x, 10);
			assertTrue(waitUntil(() -> showing() > shown, 5000), "no menu opened at " + x);
			// A second click closes it.
			click(bar[0], x, 10);
			assertTrue(waitUntil(() -> showing() == shown, 5000), "the menu at " + x + " stays open");
		}
	}

	private static long showing() {
		return Arrays.stream(Window.getWindows()).filter(Window::isShowing).count();
	}
}
