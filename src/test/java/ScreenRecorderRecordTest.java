import static com.lorromex.common.TestUi.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.swing.JWindow;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.lorromex.JPlayImageContainer;
import com.lorromex.PreviewPlayImageContainer;
import com.lorromex.common.TestSession;
import com.lorromex.display.DisplayProperties;
import com.lorromex.display.DisplayState;
import com.lorromex.display.ScreencastDisplay;
import com.lorromex.display.ScreencastFrameDisplay.State;
import com.lorromex.editor.CaptureSession;
import com.lorromex.editor.Editor;
import com.lorromex.editor.MainFrame2;
import com.lorromex.userdata.LocationObject;

/**
 * ScreenRecorder started in its recorder with a mic: Record, its pause key, its record key, then its
 * Done key (pressed on the X server), its mic level not failing, and the editor's window comes up
 * on the detail screen of the new recording, which holds what the screen showed but for the pause
 * and the mic's tones at their times; its Preview's Video File saves it as an MP4 with its picture
 * and the mic's sound.
 * Its bar's Mic item shows the mic's level on one scale before and while recording: some in a tone,
 * none in silence.
 * Started on its library, a click on a recording opens it in the preview. Before recording, its
 * bar's mic, webcam and size choosers open their menus, a size picked resizes the capture frame, a
 * click outside closes the size menu, and No audio chosen in the Mic menu records without sound.
 */
class ScreenRecorderRecordTest {

	@RegisterExtension
	final TestSession session = new TestSession();

	@Test
	void recordThenDoneOffersTheRecording() throws Exception {
		JWindow screen = screen(Color.RED);
		// The encoder its preview's Video File saves with (the stand-in server's).
		session.standIn();
		// The mic it records with (the stand-in sound card's, playing tones), whose level its bar shows.
		session.set("standin.mic", session.tones().getPath());
		// Its pause (and record) key and its Done key, pressed on the X server.
		session.start("ScreenRecorder", "som.*.applet.toggleRecordHotKey=ALT-P", "som.*.applet.doneHotKey=SHIFT-ALT-D");
		// Before recording, the bar's Mic item (its second) shows the mic's level: a tone, then silence.
		int ready = toneLevel(TestSession.controlBar(new Window[1]), 85);
		Object bar = TestSession.clickFirstItem();
		LocationObject rec = CaptureSession.getLocation();
		session.track(rec);
		assertTrue(waitUntil(() -> state(bar) == State.capture, 10000), "Record did not record");
		// Recording, its Mic item (now its third) shows the 440 Hz tone, then the 880 Hz tone, each
		// followed by silence (the tones' end at 6 s).
		int recording = toneLevel(bar, 170);
		toneLevel(bar, 170);
		// Paused, what the screen shows is not recorded; the same key records on.
		TestSession.pressHotKey("ALT-P");
		assertTrue(waitUntil(() -> state(bar) == State.pause, 5000), "the pause key did not pause");
		recolour(screen, Color.BLUE);
		Thread.sleep(1000);
		recolour(screen, Color.GREEN);
		TestSession.pressHotKey("ALT-P");
		assertTrue(waitUntil(() -> state(bar) == State.capture, 5000), "the record key did not record on");
		Thread.sleep(1000);
		TestSession.pressHotKey("SHIFT-ALT-D");

		// Done: the editor's window shows the new recording's picture.
		waitUntil(() -> MainFrame2.getFrame().isVisible() && !all(MainFrame2.getFrame(), is(JPlayImageContainer.class, null)).isEmpty(), 10000);
		assertTrue(!all(MainFrame2.getFrame(), is(JPlayImageContainer.class, null)).isEmpty(), "the recording was not offered after Done");
		assertSame(rec, Editor.getCurrentLocation());
		assertTrue(rec.isValid(), "the recording has no frames");
		BufferedImage first = TestSession.frames(rec).get(0).getImage();
		assertEquals(0xff0000, first.getRGB(first.getWidth() / 2, first.getHeight() / 2) & 0xffffff, "the recording is not what the screen showed");
		List<Integer> colours = TestSession.frames(rec).stream().map(f -> f.getImage().getRGB(f.getImage().getWidth() / 2, f.getImage().getHeight() / 2) & 0xffffff).collect(Collectors.toList());
		assertFalse(colours.contains(0x0000ff), "the pause was recorded");
		assertEquals(0x00ff00, colours.get(colours.size() - 1), "the recording did not go on after the pause");
		TestSession.assertTones(rec);
		// The bar's mic level, updated on the event thread (SizeUpdater), never failed.
		assertEquals(List.of(), session.failedEvents().stream().filter(e -> e.contains("SizeUpdater")).collect(Collectors.toList()));
		// In a tone (its peaks at 12% of full scale) it showed the skin's level fills from 2% and 10%
		// (20 wide each), none in silence; the same before and while recording.
		assertEquals(40, ready, "before recording, the bar's mic level is not the tone's, or not higher in it than in silence");
		assertEquals(ready, recording, "the bar's mic level is on another scale while recording");

		// The edit screen's Preview, its Video File, a folder, MP4, Save: the take, its picture and the mic's tone.
		File mp4 = new File(TestSession.saveMp4(new File(session.home(), "videos")), rec.getDirName() + ".mp4");
		String[] sound = new String[1];
		assertTrue(waitUntil(() -> (sound[0] = volume(mp4)) != null, 30000), "the preview saved no MP4");
		assertTrue(TestSession.isNear(TestSession.frameAt(mp4, "0.5"), 0xff0000), "the MP4 does not show the take");
		Matcher mean = Pattern.compile("mean_volume: (-?[0-9.]+) dB").matcher(sound[0]);
		assertTrue(mean.find() && Double.parseDouble(mean.group(1)) > -30, "the MP4 has not the mic's tone: " + sound[0]);
	}

	/** What ffmpeg tells of the video's sound in its first second (volumedetect); null while it cannot read it. */
	private static String volume(File video) {
		try {
			return TestSession.run("ffmpeg", "-t", "1", "-i", video.getPath(), "-map", "0:a", "-af", "volumedetect", "-f", "null", "-");
		} catch (Exception | AssertionError e) {
			return null;
		}
	}

	/**
	 * How much more of the bar's mic level (its item at x in the bar) the screen shows in the mic's
	 * next tone (the most, waited for) than in the silence after it; 0 when it shows no tone.
	 */
	private static int toneLevel(Object bar, int x) throws Exception {
		int[] most = new int[1], now = new int[1];
		waitUntil(() -> (most[0] = shownLevel(bar, x)) > 0, 10000);
		waitUntil(() -> {
			now[0] = shownLevel(bar, x);
			most[0] = Math.max(most[0], now[0]);
			return now[0] == 0;
		}, 5000);
		return most[0] - now[0];
	}

	/** How much of the mic's level the screen shows: the pixels of the item's foot (at x in the bar) that are not the item's colour. */
	private static int shownLevel(Object bar, int x) {
		try {
			Point at = TestSession.barWindow(bar).getLocationOnScreen();
			BufferedImage foot = new Robot().createScreenCapture(new Rectangle(at.x + x, at.y + 37, 80, 1));
			int lit = 0;
			for (int i = 0; i < foot.getWidth(); i++)
				if ((foot.getRGB(i, 0) & 0xffffff) != 0x34495e)
					lit++;
			return lit;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The state (setup, capture, pause) of the recorder whose bar (ScreencastDisplay) is bar. */
	private static Enum<?> state(Object bar) {
		try {
			Field settings = ScreencastDisplay.class.getDeclaredField("settings");
			settings.setAccessible(true);
			return ((DisplayProperties) settings.get(bar)).getState();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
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
	void libraryOpensOnADefaultLocationOfJustDefault() throws Exception {
		// The skin's default location "DEFAULT" alone names the app folder itself.
		LocationObject rec = session.newRecording(TestSession.image(64, 40, Color.RED), TestSession.image(64, 40, Color.RED));
		session.start("ScreenRecorder", "showManager=true", "som.*.editor.defaultLocation=DEFAULT");
		assertNotNull(waitFor(TestSession.libraryEntry(rec)), "the library shows no entry for the recording");
	}

	/** Runs last of the class (JUnit orders by the names' hash): its bar, left before recording, ends the JVM at a next start. */
	@Test
	void theBarsMicWebcamAndSizeChoosersOpenMenus() throws Exception {
		session.start("ScreenRecorder");
		Window[] bar = new Window[1];
		Object display = TestSession.controlBar(bar);
		// The bar's second, third and fifth items (after Record, each 80 wide and 5 apart): Mic,
		// Webcam, and after Done the capture size.
		for (int x : new int[] { 125, 210, 380 }) {
			long shown = showing();
			click(bar[0], x, 10);
			assertTrue(waitUntil(() -> showing() > shown, 5000), "no menu opened at " + x);
			// A second click closes it.
			click(bar[0], x, 10);
			assertTrue(waitUntil(() -> showing() == shown, 5000), "the menu at " + x + " stays open");
		}
		// The size menu's second entry (each 26 high), 800 x 600, resizes the capture frame.
		Field frame = ScreencastDisplay.class.getDeclaredField("captureFrame");
		frame.setAccessible(true);
		DisplayState capture = (DisplayState) frame.get(display);
		long shown = showing();
		List<Window> before = Arrays.asList(Window.getWindows());
		click(bar[0], 380, 10);
		Window[] menu = new Window[1];
		assertTrue(waitUntil(() -> (menu[0] = Arrays.stream(Window.getWindows()).filter(w -> w.isShowing() && !before.contains(w) && w.getHeight() >= 52)
				.findFirst().orElse(null)) != null, 5000), "the size menu offers no sizes");
		click(menu[0], 20, 39);
		assertTrue(waitUntil(() -> capture.getCaptureArea().getSize().equals(new Dimension(800, 600)), 5000), "the pick did not resize the capture frame: " + capture.getCaptureArea());
		assertTrue(waitUntil(() -> showing() == shown, 5000), "the size menu stays open after a pick");
		// Opened again, a click of the pointer outside it and the bar closes it.
		click(bar[0], 380, 10);
		assertTrue(waitUntil(() -> showing() > shown, 5000), "the size menu did not open again");
		TestSession.run("xdotool", "mousemove", "--sync", "1270", "1015", "click", "1");
		assertTrue(waitUntil(() -> showing() == shown, 5000), "the size menu stays open after a click outside");
	}

	@Test
	void noAudioFromTheMicMenuRecordsWithoutSound() throws Exception {
		session.set("standin.mic", session.tones().getPath());
		session.start("ScreenRecorder");
		Window[] bar = new Window[1];
		TestSession.controlBar(bar);
		List<Window> before = Arrays.asList(Window.getWindows());
		long shown = showing();
		click(bar[0], 125, 10);
		// The Mic menu, once its mics are found: Stand-in Mic, then No audio (each entry 26 high),
		// chosen; else the menu is closed again. (The recorder is left recording, then Done: its bar
		// left before recording ends the JVM.)
		Window[] menu = new Window[1];
		boolean offered = waitUntil(() -> (menu[0] = Arrays.stream(Window.getWindows()).filter(w -> w.isShowing() && !before.contains(w) && w.getHeight() >= 52)
				.findFirst().orElse(null)) != null, 10000);
		click(offered ? menu[0] : bar[0], offered ? 20 : 125, offered ? 39 : 10);
		boolean closed = waitUntil(() -> showing() == shown, 5000);

		LocationObject rec = session.record(2000);
		waitUntil(() -> MainFrame2.getFrame().isVisible() && !all(MainFrame2.getFrame(), is(JPlayImageContainer.class, null)).isEmpty(), 10000);
		assertTrue(offered, "the Mic menu offers no No audio");
		assertTrue(closed, "the Mic menu stays open");
		assertSame(rec, Editor.getCurrentLocation(), "the recording was not offered after Done");
		assertTrue(rec.isValid(), "the recording has no frames");
		assertTrue(!rec.getTmpDir().getAudioFile(rec.getId()).exists() || TestSession.toneCrossings(rec) == 0, "the recording has the mic's sound");
		// Nothing failed on the event thread but the Done heard again by the editors of this JVM's earlier starts.
		assertEquals(List.of(), session.failedEvents().stream().filter(e -> !e.contains("DeferredTaskRefresh")).collect(Collectors.toList()));
	}

	private static long showing() {
		return Arrays.stream(Window.getWindows()).filter(Window::isShowing).count();
	}
}
