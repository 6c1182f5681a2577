import static com.lorromex.common.TestSession.onEdt;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.text.DefaultStyledDocument;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lorromex.common.AppConstants;
import com.lorromex.common.PlatformUtils;
import com.lorromex.common.TestSession;
import com.lorromex.common.TestUi;
import com.lorromex.display.EditButton;
import com.lorromex.edit.display.OverlayEditControl;
import com.lorromex.edit.display.OverlayPlayImageContainer;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.overlays.RichTextOverlay;
import com.lorromex.editor.body.Edit2ShotBody;

import standin.StandInServer;

/**
 * SOMEditorFrame's shot state with TAKE_SHOT, as SOMEditorFrameShotTest starts it: in the shot
 * editor an arrow is drawn by a drag, moved by a drag and its edit window's Done saves the shot
 * again with the arrow and its head where it was moved; words are typed into a speech bubble; two
 * steps are placed by clicks and the sidebar's Done saves them and the bubble's words in the shot
 * too; then the editor is idle.
 */
class SOMEditorFrameAnnotateTest {

	@TempDir
	File home;
	private final String savedHome = System.getProperty("user.home"), savedTmp = System.getProperty("java.io.tmpdir"), savedSite = AppConstants.siteUrl;
	private StandInServer site;

	/** The shot editor started as the README has it, at home against the stand-in site (returned), its arrow tool opened. */
	static StandInServer startWithArrow(File home) throws Exception {
		System.setProperty("user.home", home.getPath());
		System.setProperty("java.io.tmpdir", home.getPath());
		StandInServer site = StandInServer.start(0);
		AppConstants.siteUrl = site.getBase();
		TestUi.screen(Color.GREEN);
		Class.forName("SOMEditorFrame").getMethod("main", String[].class)
				.invoke(null, (Object) new String[] { TestSession.signIn(site.getBase()) + "1", "me@example.com", "shot", "TAKE_SHOT" });
		TestUi.click(TestUi.waitFor(TestUi.button("arrow", "edit2.shot.overlay")));
		assertNotNull(TestUi.waitFor(TestUi.is(EditButton.class, "edit2.overlayeditfloat.cancel")), "the arrow's edit window does not show");
		return site;
	}

	@Test
	void anArrowIsDrawnMovedAndSavedInTheShot() throws Exception {
		site = startWithArrow(home);

		OverlayPlayImageContainer view = (OverlayPlayImageContainer) TestUi.waitFor(c -> c instanceof OverlayPlayImageContainer && c.isShowing());
		File shot = new File(PlatformUtils.getDocumentsDir(), "Capture-Suite/Screenshots").listFiles()[0];
		int width = Toolkit.getDefaultToolkit().getScreenSize().width, height = Toolkit.getDefaultToolkit().getScreenSize().height;
		Point from = new Point(width / 4, height * 3 / 10), to = new Point(width * 9 / 20, height * 6 / 10), by = new Point(width / 5, height / 10);
		drag(view, from, to);
		assertNotNull(TestUi.waitFor(TestUi.is(EditButton.class, "edit2.overlayeditfloat.done")), "the arrow was not drawn");
		Point middle = new Point((from.x + to.x) / 2, (from.y + to.y) / 2);
		drag(view, middle, new Point(middle.x + by.x, middle.y + by.y));
		long saved = shot.lastModified();
		TestUi.click(TestUi.waitFor(TestUi.is(EditButton.class, "edit2.overlayeditfloat.done")));

		Point moved = new Point(middle.x + by.x, middle.y + by.y);
		assertTrue(TestUi.waitUntil(() -> shot.lastModified() != saved && redNear(shot, moved), 10000), "the saved shot shows no arrow where it was moved");
		assertFalse(redNear(shot, middle), "the saved shot shows the arrow where it was drawn");
		// The arrow's head: across the line just before its end the red runs wider than across its middle.
		double length = to.distance(from), dx = (to.x - from.x) / length, dy = (to.y - from.y) / length;
		Point end = new Point(to.x + by.x, to.y + by.y);
		assertTrue(TestUi.waitUntil(() -> redAcross(shot, end.x - 14 * dx, end.y - 14 * dy, dx, dy) > redAcross(shot, moved.x, moved.y, dx, dy) + 4, 5000),
				"the saved arrow has no head");

		// A speech bubble with typed words: typing straight away starts its text editing.
		Edit2ShotBody body = TestSession.waitForBody(Edit2ShotBody.class, null, "no shot editor");
		// A click with the mouse on the tool, as the keys go where the focus is.
		Component tool = TestUi.waitFor(TestUi.button("richText", "edit2.shot.overlay"));
		Robot robot = new Robot();
		Point at = onEdt(tool::getLocationOnScreen);
		robot.mouseMove(at.x + 5, at.y + 5);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		assertTrue(TestUi.waitUntil(() -> bubble(body) != null, 5000), "no speech bubble");
		// Typing starts its text editing once its edit window shows.
		assertTrue(TestUi.waitUntil(() -> onEdt(() -> OverlayEditControl.findActiveControl() != null
				&& OverlayEditControl.findActiveControl().getOverlay() == body.getOverlaysOfType(Overlay.Type.richText).get(0)
				&& OverlayEditControl.findActiveControl().getControlsState() == OverlayEditControl.ControlsState.show_controls), 5000), "the bubble's edit window does not show");
		for (int key : new int[] { KeyEvent.VK_H, KeyEvent.VK_E, KeyEvent.VK_L, KeyEvent.VK_L, KeyEvent.VK_O }) {
			robot.keyPress(key);
			robot.keyRelease(key);
			robot.delay(40);
		}
		assertTrue(TestUi.waitUntil(() -> "hello".equals(words(body)), 5000), "the bubble does not hold the typed words in order: " + words(body));
		Rectangle typed = bubble(body);

		// Two steps, numbered where clicked; the sidebar's Done drops the third that waits to be placed.
		TestUi.click(TestUi.waitFor(TestUi.button("steps", "edit2.shot.overlay")));
		Point one = new Point(width / 8, height * 8 / 10), two = new Point(width * 17 / 20, height / 5);
		assertTrue(TestUi.waitUntil(() -> steps(body) == 1, 5000), "no step waits to be placed");
		click(view, one);
		assertTrue(TestUi.waitUntil(() -> steps(body) == 2, 5000), "the first step was not placed");
		click(view, two);
		assertTrue(TestUi.waitUntil(() -> steps(body) == 3, 5000), "the second step was not placed");
		long withArrow = shot.lastModified();
		TestUi.click(TestUi.waitFor(TestUi.is(null, "edit2.sidebar.dismiss")));
		assertTrue(TestUi.waitUntil(() -> shot.lastModified() != withArrow && stepNear(shot, one) && stepNear(shot, two) && redNear(shot, moved), 10000),
				"the saved shot does not show both steps and the arrow");
		// The words are centred in the bubble: drawn in both its halves.
		Rectangle left = new Rectangle(typed.x, typed.y, typed.width / 2, typed.height);
		Rectangle right = new Rectangle(left.x + left.width, left.y, left.width, left.height);
		assertTrue(TestUi.waitUntil(() -> whiteIn(shot, left) > 100 && whiteIn(shot, right) > 100, 5000), "the saved shot shows no words in the speech bubble");
		assertTrue(TestUi.waitUntil(() -> Toolkit.getDefaultToolkit().getSystemEventQueue().peekEvent() == null, 5000), "the editor keeps itself busy");
	}

	/** A drag with the mouse in view from one point of the shot to another. */
	static void drag(OverlayPlayImageContainer view, Point from, Point to) throws Exception {
		Robot robot = new Robot();
		Point a = onScreen(view, from), b = onScreen(view, to);
		robot.mouseMove(a.x, a.y);
		robot.delay(200);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		for (int i = 1; i <= 5; i++) {
			robot.delay(60);
			robot.mouseMove(a.x + (b.x - a.x) * i / 5, a.y + (b.y - a.y) * i / 5);
		}
		robot.delay(200);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.waitForIdle();
	}

	/** A click with the mouse in view at point p of the shot. */
	static void click(OverlayPlayImageContainer view, Point p) throws Exception {
		Robot robot = new Robot();
		Point a = onScreen(view, p);
		robot.mouseMove(a.x, a.y);
		robot.delay(200);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.waitForIdle();
	}

	/** How many steps the shot editor holds, the one waiting to be placed among them. */
	private static int steps(Edit2ShotBody body) {
		int[] n = new int[1];
		try {
			EventQueue.invokeAndWait(() -> n[0] = body.getOverlaysOfType(Overlay.Type.steps).size());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return n[0];
	}

	/** Where the shot editor's speech bubble is in the shot; null while it has none. */
	private static Rectangle bubble(Edit2ShotBody body) {
		List<?> bubbles = onEdt(() -> body.getOverlaysOfType(Overlay.Type.richText));
		return bubbles.isEmpty() ? null : onEdt(() -> new Rectangle(((RichTextOverlay) bubbles.get(0)).getPosition(), ((RichTextOverlay) bubbles.get(0)).getSize()));
	}

	/** The words in the shot editor's speech bubble. */
	private static String words(Edit2ShotBody body) {
		return onEdt(() -> {
			DefaultStyledDocument doc = ((RichTextOverlay) body.getOverlaysOfType(Overlay.Type.richText).get(0)).getDocument();
			return doc.getText(0, doc.getLength());
		});
	}

	/** How many pixels of the saved shot within box are white (drawn words). */
	private static int whiteIn(File png, Rectangle box) {
		int n = 0;
		try {
			BufferedImage img = ImageIO.read(png);
			for (int y = box.y; y < box.y + box.height; y++)
				for (int x = box.x; x < box.x + box.width; x++)
					if ((img.getRGB(x, y) & 0xFFFFFF) == 0xFFFFFF)
						n++;
		} catch (Exception e) {
			// still being written
		}
		return n;
	}

	/** How many pixels of the saved shot are red across the direction (dx, dy), 12 pixels each side of (x, y). */
	private static int redAcross(File png, double x, double y, double dx, double dy) {
		int n = 0;
		try {
			BufferedImage img = ImageIO.read(png);
			for (int k = -12; k <= 12; k++) {
				Color c = new Color(img.getRGB((int) Math.round(x - dy * k), (int) Math.round(y + dx * k)));
				if (c.getRed() > 180 && c.getGreen() < 80 && c.getBlue() < 80)
					n++;
			}
		} catch (Exception e) {
			// still being written
		}
		return n;
	}

	/** Whether the saved shot shows a step's badge within a few pixels of p. */
	private static boolean stepNear(File png, Point p) {
		try {
			BufferedImage img = ImageIO.read(png);
			for (int y = p.y - 8; y <= p.y + 8; y++)
				for (int x = p.x - 8; x <= p.x + 8; x++) {
					Color c = new Color(img.getRGB(x, y));
					if (c.getRed() > 200 && c.getGreen() > 90 && c.getGreen() < 160 && c.getBlue() > 50 && c.getBlue() < 130)
						return true;
				}
		} catch (Exception e) {
			// still being written
		}
		return false;
	}

	/** Where the view shows point p of the shot, on the screen. */
	static Point onScreen(OverlayPlayImageContainer view, Point p) throws Exception {
		Point[] out = new Point[1];
		EventQueue.invokeAndWait(() -> {
			Rectangle shown = view.getContentBounds();
			Point at = view.getLocationOnScreen();
			double scale = shown.width / (double) Toolkit.getDefaultToolkit().getScreenSize().width;
			out[0] = new Point(at.x + shown.x + (int) Math.round(p.x * scale), at.y + shown.y + (int) Math.round(p.y * scale));
		});
		return out[0];
	}

	/** Whether the saved shot is red within a few pixels of p. */
	static boolean redNear(File png, Point p) {
		try {
			BufferedImage img = ImageIO.read(png);
			for (int y = p.y - 8; y <= p.y + 8; y++)
				for (int x = p.x - 8; x <= p.x + 8; x++) {
					Color c = new Color(img.getRGB(x, y));
					if (c.getRed() > 180 && c.getGreen() < 80 && c.getBlue() < 80)
						return true;
				}
		} catch (Exception e) {
			// still being written
		}
		return false;
	}

	@AfterEach
	void close() throws Exception {
		TestUi.disposeAll();
		site.stop();
		AppConstants.siteUrl = savedSite;
		System.setProperty("user.home", savedHome);
		System.setProperty("java.io.tmpdir", savedTmp);
	}
}
