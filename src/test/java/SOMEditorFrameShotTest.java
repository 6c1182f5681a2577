import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lorromex.common.AppConstants;
import com.lorromex.common.Logger3;
import com.lorromex.common.PlatformUtils;
import com.lorromex.common.TestSession;
import com.lorromex.common.TestUi;
import com.lorromex.display.EditButton;
import com.lorromex.edit.display.OverlayPlayImageContainer;
import com.lorromex.editor.PublishHistoryEntryScreenshot;
import com.lorromex.editor.PublishHistoryScreenshots;
import com.lorromex.tray.information.LocalShotInfo;

import standin.StandInServer;

/**
 * SOMEditorFrame's shot state with TAKE_SHOT (four arguments, so on its default folder rather than
 * the tests' shared one), signed in to the site (the stand-in server): the screen is taken and
 * opens in the shot editor, where Update size shows at once, the screen's tool opens its edit window (a drag past the canvas grows it, one Undo gives both back; a crop,
 * which the canvas and the export fit, after its Undo and Redo too), Export saves it as a .png, Background opens its editor, an outline's Style
 * window's Presets and Recent stay (in the view and the saved shot), and Background's colour, picked
 * from the swatch after the canvas was widened, shows around the screen in the export; its publish panel
 * refuses an empty title with its warning and uploads it to the site under a typed one, its link
 * copied and the shot in its publish history.
 */
class SOMEditorFrameShotTest {

	// Not TestSession: it sets the shared app folder, which the start with four arguments sets itself (once per run).
	@TempDir
	File home;
	private final String savedHome = System.getProperty("user.home"), savedTmp = System.getProperty("java.io.tmpdir"), savedSite = AppConstants.siteUrl;
	private StandInServer site;

	@Test
	void takeShotOpensTheScreenInTheShotEditorAndUploadsIt() throws Exception {
		System.setProperty("user.home", home.getPath());
		System.setProperty("java.io.tmpdir", home.getPath());
		site = StandInServer.start(0);
		AppConstants.siteUrl = site.getBase();
		TestUi.screen(Color.GREEN);
		Class.forName("SOMEditorFrame").getMethod("main", String[].class)
				.invoke(null, (Object) new String[] { TestSession.signIn(site.getBase()) + "1", "me@example.com", "shot", "TAKE_SHOT" });
		assertNotNull(TestUi.waitFor(TestUi.is(null, "edit2.shot.overlay")), "the shot editor does not show");
		File[] shots = new File(PlatformUtils.getDocumentsDir(), "Capture-Suite/Screenshots").listFiles();
		assertEquals(1, shots.length, "the shot was not saved");
		int width = Toolkit.getDefaultToolkit().getScreenSize().width;
		assertEquals(width, ImageIO.read(shots[0]).getWidth());
		// The screen's own tool opens its edit window (Resize/Crop, Reset): cropped by a drag of its right side, Done fits the
		// canvas to the cut, and the export shows the picture filling it.
		OverlayPlayImageContainer view = (OverlayPlayImageContainer) TestUi.waitFor(c -> c instanceof OverlayPlayImageContainer && c.isShowing());
		int height = Toolkit.getDefaultToolkit().getScreenSize().height;
		// Update size shows the new size at once; its Undo gives back the screen's.
		String sizeMenu = "edit2.sidebar.canvas.size.dropdown";
		TestUi.click(TestUi.waitFor(TestUi.is(EditButton.class, sizeMenu)));
		JSpinner canvasWidth = (JSpinner) TestUi.waitFor(TestUi.is(JSpinner.class, null));
		EventQueue.invokeAndWait(() -> canvasWidth.setValue(2000));
		TestUi.click(TestUi.waitFor(TestUi.is(EditButton.class, "edit2.topbar.size.updatesize")));
		assertTrue(TestUi.waitUntil(() -> TestUi.find(TestUi.button("2000 x ", sizeMenu)) != null, 2000), "Update size does not show the new size");
		TestUi.click(TestUi.waitFor(TestUi.enabled(EditButton.class, "edit2.topbar.undo")));
		assertNotNull(TestUi.waitFor(TestUi.button(width + " x " + height, sizeMenu)), "Undo does not give back the screen's canvas");
		// The screen's Resize dragged past the canvas grows it (the editor opens again); Done, then one Undo gives back the screen's canvas.
		TestUi.click(TestUi.waitFor(TestUi.button("screen", "edit2.shot.overlay")));
		TestUi.click(TestUi.waitFor(TestUi.button("Resize", "edit2.overlayeditfloat.togglepair.first")));
		SOMEditorFrameAnnotateTest.drag(view, new Point(width - 1, height / 2), new Point(width + width / 10, height / 2));
		assertTrue(TestUi.waitUntil(() -> TestUi.find(TestUi.button(width + " x " + height, sizeMenu)) == null, 5000), "the drag does not grow the canvas");
		TestUi.click(TestUi.waitFor(TestUi.is(EditButton.class, "edit2.overlayeditfloat.done")));
		TestUi.click(TestUi.waitFor(TestUi.enabled(EditButton.class, "edit2.topbar.undo")));
		assertTrue(TestUi.waitUntil(() -> TestUi.find(TestUi.button(width + " x " + height, sizeMenu)) != null, 5000), "Undo does not give back the canvas before the drag");
		TestUi.click(TestUi.waitFor(TestUi.button("screen", "edit2.shot.overlay")));
		TestUi.click(TestUi.waitFor(TestUi.button("Crop", "edit2.overlayeditfloat.togglepair.second")));
		SOMEditorFrameAnnotateTest.drag(view, new Point(width - 1, height / 2), new Point(width * 3 / 4, height / 2));
		TestUi.click(TestUi.waitFor(TestUi.is(EditButton.class, "edit2.overlayeditfloat.done")));
		TestUi.clickLater(TestUi.waitFor(TestUi.button("export", "edit2.sidebar.useshot")));
		TestUi.choose(new File(home, "cropped"));
		File cropped = new File(home, "cropped.png");
		assertTrue(TestUi.waitUntil(() -> widthOf(cropped) > 0, 10000), "the cropped export was not saved");
		BufferedImage cut = ImageIO.read(cropped);
		assertEquals(width * 3 / 4, cut.getWidth(), 8, "the export is not the crop's width");
		assertEquals(height, cut.getHeight());
		for (Point p : new Point[] { new Point(0, 0), new Point(cut.getWidth() - 1, cut.getHeight() - 1) })
			assertEquals(Color.GREEN.getRGB(), cut.getRGB(p.x, p.y), "the picture does not fill the cropped export at " + p);
		assertNotNull(TestUi.find(TestUi.button(cut.getWidth() + " x " + height, null)), "the canvas's size is not the crop's");
		// Undo gives back the screen's canvas, Redo the crop's.
		TestUi.click(TestUi.waitFor(TestUi.enabled(EditButton.class, "edit2.topbar.undo")));
		assertNotNull(TestUi.waitFor(TestUi.button(width + " x " + height, sizeMenu)), "Undo does not give back the screen's canvas");
		TestUi.click(TestUi.waitFor(TestUi.enabled(EditButton.class, "edit2.topbar.redo")));
		assertTrue(TestUi.waitUntil(() -> TestUi.find(TestUi.button(cut.getWidth() + " x " + height, sizeMenu)) != null, 5000), "Redo does not fit the canvas to the crop");
		// Reset gives back the whole screen.
		TestUi.click(TestUi.waitFor(TestUi.button("screen", "edit2.shot.overlay")));
		TestUi.click(TestUi.waitFor(TestUi.is(EditButton.class, "edit2.overlayeditfloat.reset")));
		TestUi.click(TestUi.waitFor(TestUi.is(EditButton.class, "edit2.overlayeditfloat.done")));
		// Export saves the picture under the name typed, as a .png.
		TestUi.clickLater(TestUi.waitFor(TestUi.button("export", "edit2.sidebar.useshot")));
		TestUi.choose(new File(home, "mine"));
		File exported = new File(home, "mine.png");
		assertTrue(TestUi.waitUntil(() -> widthOf(exported) == width, 10000), "the export was not saved as mine.png");
		// The Background button opens its editor (Edit style, Hide, Delete, Done).
		TestUi.click(TestUi.waitFor(TestUi.button("Background", "edit2.overlayfloat")));
		assertNotNull(TestUi.waitFor(TestUi.button("Edit style", null)), "the background's editor does not open");
		TestUi.click(TestUi.waitFor(TestUi.is(EditButton.class, "edit2.overlayeditfloat.done")));
		// An outline (added in the middle, its editor open): its Style window's Presets › Blue outline, then a second one's Recent
		// (that blue, as a new outline takes it): each stays in the view and the saved shot, and the window logs nothing.
		Point middle = new Point(width / 2, height / 2);
		for (String preset : new String[] { "Blue outline", null }) {
			TestUi.click(TestUi.waitFor(TestUi.button("outline", "edit2.shot.overlay")));
			// With the pointer, as the window closes when the pointer leaves it.
			TestUi.pointerClick(TestUi.waitFor(TestUi.button("Style", "edit2.overlaycontrols.quickstyles")));
			// Its first toggle is Recent's.
			Window styles = SwingUtilities.getWindowAncestor(TestUi.waitFor(TestUi.is(null, "edit2.overlaycontrols.quickstyles.showcustom")));
			TestUi.pointerClick(TestUi.all(styles, TestUi.is(JToggleButton.class, null).and(c -> preset == null || preset.equals(c.getAccessibleContext().getAccessibleName()))).get(0));
			assertTrue(TestUi.waitUntil(() -> !styles.isShowing(), 5000), "the Style window stays");
			long saved = shots[0].lastModified();
			TestUi.click(TestUi.waitFor(TestUi.is(EditButton.class, "edit2.overlayeditfloat.done")));
			Point at = SOMEditorFrameAnnotateTest.onScreen(view, middle);
			assertTrue(TestUi.waitUntil(() -> blueIn(() -> new Robot().createScreenCapture(new Rectangle(at.x - 60, at.y - 60, 121, 121))), 10000), "the style does not stay in the view");
			assertTrue(TestUi.waitUntil(() -> shots[0].lastModified() != saved && blueIn(() -> ImageIO.read(shots[0]).getSubimage(middle.x - 80, middle.y - 80, 161, 161)), 10000),
					"the style does not stay in the saved shot");
		}
		assertFalse(String.valueOf(Logger3.getLastError()).contains("StylePresetPanel"), Logger3.getLastError());

		TestUi.click(TestUi.waitFor(TestUi.button("publish", "edit2.sidebar.useshot")));
		Component upload = TestUi.waitFor(TestUi.is(EditButton.class, "publishPanel.screenshotEditor.publish"));
		JTextField title = (JTextField) TestUi.all(SwingUtilities.getWindowAncestor(upload), TestUi.is(JTextField.class, null)).get(0);
		// Emptied, the title is refused with its warning (Upload clicked with the mouse), which goes once a title is typed.
		EventQueue.invokeAndWait(() -> title.setText(""));
		TestUi.pointerClick(upload);
		assertNotNull(TestUi.waitFor(TestUi.withText("Please Enter a Title")), "the empty title's warning does not show");
		TestUi.pointerClick(title);
		assertTrue(TestUi.waitUntil(title::isFocusOwner, 5000), "the title does not take the focus");
		// Typed at a person's pace: the field drops an Enter within 200 ms of its last action (fired as it lost the focus to Upload).
		TestSession.run("xdotool", "type", "--delay", "100", "Typed\n");
		assertTrue(TestUi.waitUntil(() -> TestUi.find(TestUi.withText("Please Enter a Title")) == null, 5000), "the warning stays after a title is typed");
		TestUi.click(upload);
		String[] link = new String[1];
		assertTrue(TestUi.waitUntil(() -> (link[0] = copied()).startsWith(site.getBase() + "/u/"), 20000), "no link was copied: " + link[0]);
		BufferedImage uploaded = ImageIO.read(new URL(link[0]));
		assertEquals(width, uploaded.getWidth(), "the site does not serve the shot at its link");
		// With no tray in this process the shot goes into its publish history at once (as the program finds it), and nothing fails.
		assertTrue(TestUi.waitUntil(() -> LocalShotInfo.mapPublishedByTime().values().stream()
				.flatMap(key -> PublishHistoryScreenshots.load((String) key).getHistory().stream())
				.anyMatch(entry -> link[0].equals(((PublishHistoryEntryScreenshot) entry).getUploadUrl())), 5000), "the shot is not in its publish history");
		assertFalse(String.valueOf(Logger3.getLastError()).contains("ScreenshotUploadedTask"), Logger3.getLastError());
		backgroundColourPickedFromTheSwatchShowsInTheExport(view);
		publishTitlesUndoTakesBackOneLetter();
	}

	/** The width of the picture in file, -1 while it cannot be read. */
	private static int widthOf(File file) {
		try {
			return ImageIO.read(file).getWidth();
		} catch (Exception e) {
			return -1;
		}
	}

	/** Whether the picture holds the Blue outline's colour; false while it cannot be read. */
	private static boolean blueIn(Callable<BufferedImage> picture) {
		BufferedImage img;
		try {
			img = picture.call();
		} catch (Exception e) {
			return false;
		}
		for (int y = 0; y < img.getHeight(); y++)
			for (int x = 0; x < img.getWidth(); x++)
				if (TestSession.isNear(img.getRGB(x, y), new Color(50, 80, 255).getRGB()))
					return true;
		return false;
	}

	/** The text on the clipboard, "" when there is none. */
	private static String copied() {
		try {
			return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		} catch (Exception e) {
			return "";
		}
	}

	/** In the shot editor the test above started: its publish panel's title, two letters typed, one Undo (Ctrl+Z) takes back only the last. */
	private void publishTitlesUndoTakesBackOneLetter() throws Exception {
		TestUi.click(TestUi.waitFor(TestUi.button("publish", "edit2.sidebar.useshot")));
		Component upload = TestUi.waitFor(TestUi.is(EditButton.class, "publishPanel.screenshotEditor.publish"));
		JTextField title = (JTextField) TestUi.all(SwingUtilities.getWindowAncestor(upload), TestUi.is(JTextField.class, null)).get(0);
		EventQueue.invokeAndWait(() -> title.setText(""));
		TestUi.pointerClick(title);
		assertTrue(TestUi.waitUntil(title::isFocusOwner, 5000), "the title does not take the focus");
		TestSession.run("xdotool", "type", "--delay", "100", "ab");
		assertTrue(TestUi.waitUntil(() -> "ab".equals(title.getText()), 5000), "the title does not take the letters typed");
		TestSession.run("xdotool", "key", "ctrl+z");
		assertTrue(TestUi.waitUntil(() -> "a".equals(title.getText()), 5000), "one Undo does not take back only the last letter: \"" + title.getText() + "\"");
	}

	@AfterEach
	void close() throws Exception {
		TestUi.disposeAll();
		site.stop();
		AppConstants.siteUrl = savedSite;
		System.setProperty("user.home", savedHome);
		System.setProperty("java.io.tmpdir", savedTmp);
	}

	/**
	 * In the shot editor that the test above started (SOMEditorFrame's TAKE_SHOT start runs once in
	 * a test class's JVM), at its end: a canvas made wider than the screen (Update, then a size from its
	 * menu, whose Undo gives back Update's), then Background's colour picked from the swatch: the colour shows around the screen in the export.
	 */
	private void backgroundColourPickedFromTheSwatchShowsInTheExport(OverlayPlayImageContainer view) throws Exception {
		// The screen made smaller by a drag of its right side in its Resize (the canvas fits it).
		int width = Toolkit.getDefaultToolkit().getScreenSize().width, height = Toolkit.getDefaultToolkit().getScreenSize().height;
		TestUi.click(TestUi.waitFor(TestUi.button("screen", "edit2.shot.overlay")));
		TestUi.click(TestUi.waitFor(TestUi.button("Resize", "edit2.overlayeditfloat.togglepair.first")));
		SOMEditorFrameAnnotateTest.drag(view, new Point(width - 1, height / 2), new Point(width * 3 / 4, height / 2));
		TestUi.click(TestUi.waitFor(TestUi.is(EditButton.class, "edit2.overlayeditfloat.done")));
		// The canvas made wider than the screen (its size menu, Update), its size shown at once and the resize in the History
		// (its pick keeps the size).
		TestUi.click(TestUi.waitFor(TestUi.is(EditButton.class, "edit2.sidebar.canvas.size.dropdown")));
		JSpinner canvasWidth = (JSpinner) TestUi.waitFor(TestUi.is(JSpinner.class, null));
		EventQueue.invokeAndWait(() -> canvasWidth.setValue(width + 100));
		TestUi.click(TestUi.waitFor(TestUi.is(EditButton.class, "edit2.topbar.size.updatesize")));
		assertTrue(TestUi.waitUntil(() -> TestUi.find(TestUi.button((width + 100) + " x ", null)) != null, 2000), "the canvas's new size does not show");
		TestUi.click(TestUi.waitFor(TestUi.enabled(EditButton.class, "edit2.topbar.historylist")));
		Component resized = TestUi.waitFor(TestUi.button("Resized", "edit2.topbar.historylist.entry"));
		assertNotNull(resized, "the History does not list the resize");
		TestUi.click(resized);
		assertTrue(TestUi.waitUntil(() -> TestUi.find(TestUi.button((width + 100) + " x ", null)) != null, 2000), "the History's resize does not keep the size");
		// Then a size from the menu's list (wider and taller than the screen), shown at once as resized; the export is at it.
		String entry = "edit2.sidebar.canvas.size.dropdown.entry";
		for (int i = 0; i < 5 && TestUi.find(TestUi.button("1920 x 1200", entry)) == null; i++) {
			TestUi.click(TestUi.waitFor(TestUi.is(EditButton.class, "edit2.sidebar.canvas.size.dropdown")));
			TestUi.waitUntil(() -> TestUi.find(TestUi.button("1920 x 1200", entry)) != null, 1500);
		}
		TestUi.click(TestUi.waitFor(TestUi.button("1920 x 1200", entry)));
		assertTrue(TestUi.waitUntil(() -> TestUi.find(TestUi.button("1920 x 1200 (resized)", "edit2.sidebar.canvas.size.dropdown")) != null, 2000), "the picked size does not show");
		// Its Undo gives back the size before it (Update's), its Redo the picked one.
		TestUi.click(TestUi.waitFor(TestUi.enabled(EditButton.class, "edit2.topbar.undo")));
		assertTrue(TestUi.waitUntil(() -> TestUi.find(TestUi.button((width + 100) + " x ", "edit2.sidebar.canvas.size.dropdown")) != null, 5000), "the picked size's Undo does not give back the size before it");
		TestUi.click(TestUi.waitFor(TestUi.enabled(EditButton.class, "edit2.topbar.redo")));
		assertTrue(TestUi.waitUntil(() -> TestUi.find(TestUi.button("1920 x 1200 (resized)", "edit2.sidebar.canvas.size.dropdown")) != null, 5000), "the picked size's Redo does not show it");
		// Then Background's Edit style: its Color magenta from the picker's swatch; its Done keeps the canvas, which the export shows around the screen.
		TestUi.click(TestUi.waitFor(TestUi.button("Background", "edit2.overlayfloat")));
		TestUi.click(TestUi.waitFor(TestUi.button("Edit style", null)));
		TestSession.pickColour("Color", Color.MAGENTA);
		TestUi.click(TestUi.waitFor(TestUi.is(EditButton.class, "edit2.overlayeditfloat.done")));
		TestUi.clickLater(TestUi.waitFor(TestUi.button("export", "edit2.sidebar.useshot")));
		TestUi.choose(new File(home, "background"));
		File exported = new File(home, "background.png");
		assertTrue(TestUi.waitUntil(() -> widthOf(exported) == 1920, 10000), "the export was not saved at the canvas's width");
		BufferedImage png = ImageIO.read(exported);
		assertEquals(1200, png.getHeight(), "the export is not the canvas's height");
		assertEquals(Color.MAGENTA.getRGB(), png.getRGB(5, png.getHeight() / 2), "the background's colour does not show in the export");
		assertEquals(Color.GREEN.getRGB(), png.getRGB(png.getWidth() / 2, png.getHeight() / 2), "the screen does not show in the export");
	}
}
