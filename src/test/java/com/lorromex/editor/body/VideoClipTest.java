package com.lorromex.editor.body;

import static com.lorromex.common.TestUi.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.lorromex.FrameSource2;
import com.lorromex.TimedValue;
import com.lorromex.common.TestSession;
import com.lorromex.display.EditButton;
import com.lorromex.edit.display.OverlayPlayImageContainer;
import com.lorromex.edit.overlay.editors.text.RichTextEditorPane;
import com.lorromex.edit.overlay.overlays.RichTextOverlay;
import com.lorromex.editor.EditorMain;
import com.lorromex.modify.ModSelections;
import com.lorromex.userdata.LocationObject;

/**
 * Video clips on the edit screen, from the start: a small MP4 (red, with a tone) picked through
 * the video chooser (it shows on the screen and takes the mouse's click) and loaded with the
 * encoder program (the stand-in's) is added from the Add overlay menu over the recording, in the played frames and the exported MP4; inserted with Insert
 * video it makes the recording longer by its length, its picture and sound playing there; a video
 * of the site's stock library (the stand-in's) and a recording of the library are inserted the
 * same way; the chosen clip is listed in the chooser's recent list. A picture file (the file chooser
 * cancelled first adds nothing) and a photo of the site's stock library added from Add overlay's Image
 * show over the recording in the played frames, the file's in the exported MP4 too. And the text
 * overlay's Fit background.
 */
class VideoClipTest {

	@RegisterExtension
	final TestSession session = new TestSession();

	@Test
	void aVideoFileAddedAsAnOverlayShowsInThePlayedFrames() throws Exception {
		session.standIn();
		File clip = clip();
		LocationObject rec = session.newRecording(TestSession.image(320, 200, Color.WHITE), TestSession.image(320, 200, Color.WHITE));
		session.start(EditorMain.class.getName(), "showManager=true");
		Edit2Body body = TestSession.openEditScreen(rec);

		click(waitFor(is(EditButton.class, "edit2.select.all")));
		click(waitFor(is(EditButton.class, "edit2.tool.addoverlay")));
		click(waitFor(button("Video", "edit2.tool.addoverlay.entry")));
		clickLater(waitFor(button("Files", "edit2.choosesource")));
		choose(clip);
		waitUntil(() -> body.activeTool != null, 30000);
		click(waitFor(is(EditButton.class, "edit2.tool.ok")));
		Edit2Body done = TestSession.waitForBody(Edit2Body.class, body, "the edit screen did not open again");

		BufferedImage[] played = new BufferedImage[1];
		waitUntil(() -> redPixels(played[0] = playedAt(done, 1000)) > 1000, 10000);
		// The clip at its own size (64x48) in the middle of the frame.
		int red = redPixels(played[0]);
		assertTrue(Math.abs(red - 64 * 48) < 400, "the played frame does not show the clip at its size: " + red + " red pixels");
		assertTrue(isRed(played[0].getRGB(160, 100)) && isWhite(played[0].getRGB(5, 5)), "the clip is not in the middle of the frame");

		// Exported from the preview as an MP4: the clip is there too, in its place and size.
		File folder = TestSession.saveMp4(new File(session.home(), "videos"));
		BufferedImage[] exportedFrame = new BufferedImage[1];
		assertTrue(waitUntil(() -> (exportedFrame[0] = frameOfMp4(folder)) != null, 30000), "no MP4 was saved");
		BufferedImage exported = exportedFrame[0];
		int exportedRed = redPixels(exported);
		assertTrue(Math.abs(exportedRed - 64 * 48) < 600, "the exported MP4 does not show the clip at its size: " + exportedRed + " red pixels");
		assertTrue(isRed(exported.getRGB(160, 100)) && isWhite(exported.getRGB(5, 5)), "the clip is not in the middle of the exported MP4");
	}

	@Test
	void theVideoChooserShowsOnTheScreenAndTakesARealClick() throws Exception {
		session.standIn();
		File clip = clip();
		LocationObject rec = session.newRecording(TestSession.image(320, 200, Color.WHITE), TestSession.image(320, 200, Color.WHITE));
		session.start(EditorMain.class.getName(), "showManager=true");
		Edit2Body body = TestSession.openEditScreen(rec);

		click(waitFor(is(EditButton.class, "insertvideo")));
		Component files = waitFor(button("Files", "edit2.choosesource"));
		assertNotNull(files, "the video chooser offers no Files");
		Rectangle at = new Rectangle();
		Point edge = new Point();
		EventQueue.invokeAndWait(() -> {
			at.setBounds(new Rectangle(files.getLocationOnScreen(), files.getSize()));
			Window frame = SwingUtilities.getWindowAncestor(files);
			edge.setLocation(frame.getX() + 20, frame.getY() + frame.getHeight() / 2);
		});
		// On the screen, once the editor behind it is dimmed: the label's dark letters on the chooser's light box.
		Robot robot = new Robot();
		assertTrue(waitUntil(() -> (robot.getPixelColor(edge.x, edge.y).getGreen() < 100), 5000), "the editor is not dimmed behind the chooser");
		assertTrue(showsLabel(robot.createScreenCapture(at)), "the video chooser does not show on the screen");

		// The mouse clicks Files where it shows: the file dialog opens and the picked clip loads.
		robot.mouseMove(at.x + at.width / 2, at.y + at.height / 2);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		choose(clip);
		assertTrue(waitUntil(() -> body.activeTool != null, 30000), "the clip picked through the chooser was not inserted");
	}

	/** Whether img holds light (the box) and dark (the letters) pixels. */
	private static boolean showsLabel(BufferedImage img) {
		boolean light = false, dark = false;
		for (int y = 0; y < img.getHeight(); y++)
			for (int x = 0; x < img.getWidth(); x++) {
				int grey = (img.getRGB(x, y) >> 8) & 255;
				light |= grey > 200;
				dark |= grey < 100;
			}
		return light && dark;
	}

	@Test
	void aVideoFileInsertedAtAPointMakesTheRecordingLongerByItsLength() throws Exception {
		session.standIn();
		File clip = clip();
		LocationObject rec = session.newRecording(TestSession.image(320, 200, Color.WHITE), TestSession.image(320, 200, Color.BLUE));
		session.start(EditorMain.class.getName(), "showManager=true");
		Edit2Body body = TestSession.openEditScreen(rec);

		// Inserted at the start (the playhead's place), before the silent recording.
		click(waitFor(is(EditButton.class, "insertvideo")));
		clickLater(waitFor(button("Files", "edit2.choosesource")));
		choose(clip);
		waitUntil(() -> body.activeTool != null, 30000);
		click(waitFor(is(EditButton.class, "edit2.tool.ok")));
		Edit2Body inserted = TestSession.waitForBody(Edit2Body.class, body, "the edit screen did not open again");

		assertEquals(4000L, inserted.editSession.getDuration(), "the insert did not add the clip's length");
		assertTrue(isRed(playedAt(inserted, 1000).getRGB(160, 100)), "the clip's picture does not play at the point");
		int crossings = TestSession.toneCrossings(rec);
		assertTrue(Math.abs(crossings - 880) < 40, "the clip's sound does not play at the point: " + crossings + " zero crossings");
		assertTrue(isWhite(playedAt(inserted, 2500).getRGB(160, 100)), "the recording does not follow the clip");
		assertEquals(Color.BLUE.getRGB() & 0xffffff, playedAt(inserted, 3500).getRGB(160, 100) & 0xffffff, "the recording's end is gone");
		// The chosen clip is listed in the chooser's recent list.
		click(waitFor(is(EditButton.class, "insertvideo")));
		assertNotNull(waitFor(TestSession.recent(clip.getName())), "the chosen clip is not in the chooser's recent list");
		click(waitFor(is(EditButton.class, "alertpanel.close")));
	}

	@Test
	void aStockVideoOfTheSitesLibraryInsertedPlaysAtThePoint() throws Exception {
		session.standIn();
		// The site's stock library holds the clip.
		File stock = new File(session.home(), "stock");
		stock.mkdirs();
		assertTrue(clip().renameTo(new File(stock, "red.mp4")));
		session.set("standin.stock", stock.getPath());
		LocationObject rec = session.newRecording(TestSession.image(320, 200, Color.WHITE), TestSession.image(320, 200, Color.BLUE));
		session.start(EditorMain.class.getName(), "showManager=true");
		Edit2Body body = TestSession.openEditScreen(rec);

		// Stock opens the site's library in the browser; its entry, clicked there, reaches the app.
		TestSession.playheadTo(1000);
		click(waitFor(is(EditButton.class, "insertvideo")));
		click(waitFor(button("Stock videos", "edit2.choosesource")));
		String library = TestSession.get(session.opened());
		Matcher entry = Pattern.compile("<a href=\"([^\"]+)\">red.mp4</a>").matcher(library);
		assertTrue(entry.find(), "the library does not list the site's stock video: " + library);
		TestSession.get(entry.group(1).replace("&amp;", "&"));
		waitUntil(() -> body.activeTool != null, 30000);
		click(waitFor(is(EditButton.class, "edit2.tool.ok")));
		Edit2Body inserted = TestSession.waitForBody(Edit2Body.class, body, "the edit screen did not open again");

		assertEquals(4000L, inserted.editSession.getDuration(), "the insert did not add the stock video's length");
		assertTrue(isRed(playedAt(inserted, 2000).getRGB(160, 100)), "the stock video does not play at the point");
	}

	@Test
	void aPictureFileAddedAsAnImageOverlayShowsInThePlayedFramesAndTheMp4() throws Exception {
		session.standIn();
		File picture = TestSession.picture(new File(session.home(), "picture.png"));
		LocationObject rec = session.newRecording(TestSession.image(320, 200, Color.WHITE), TestSession.image(320, 200, Color.WHITE));
		session.start(EditorMain.class.getName(), "showManager=true");
		Edit2Body body = TestSession.openEditScreen(rec);

		// Add overlay > Image > Files, the file chooser cancelled: the tool closes, nothing added.
		click(waitFor(is(EditButton.class, "edit2.select.all")));
		click(waitFor(is(EditButton.class, "edit2.tool.addoverlay")));
		click(waitFor(button("Image", "edit2.tool.addoverlay.entry")));
		clickLater(waitFor(button("Files", "edit2.choosesource")));
		JFileChooser chooser = (JFileChooser) waitFor(is(JFileChooser.class, null));
		EventQueue.invokeLater(chooser::cancelSelection);
		assertTrue(waitUntil(() -> body.currentTool == null && find(is(EditButton.class, "edit2.choosesource")) == null, 5000), "the cancelled file chooser left the image tool open");
		// The picture picked (the Add overlay menu opens again no sooner than a second after it closed): over the recording,
		// in the middle at its size.
		Thread.sleep(1000);
		click(waitFor(is(EditButton.class, "edit2.select.all")));
		click(waitFor(is(EditButton.class, "edit2.tool.addoverlay")));
		click(waitFor(button("Image", "edit2.tool.addoverlay.entry")));
		clickLater(waitFor(button("Files", "edit2.choosesource")));
		choose(picture);
		waitUntil(() -> body.activeTool != null, 30000);
		click(waitFor(is(EditButton.class, "edit2.tool.ok")));
		Edit2Body done = TestSession.waitForBody(Edit2Body.class, body, "the edit screen did not open again");
		assertEquals(1, done.modSelections.getSelections().stream().filter(sel -> ((ModSelections.Selection) sel).getType() == ModSelections.Type.overlayimg).count(), "not one image overlay was added");
		waitUntil(() -> isBlue(playedAt(done, 1000).getRGB(160, 100)), 10000);
		assertPicture(playedAt(done, 1000), "the played frame");
		File folder = TestSession.saveMp4(new File(session.home(), "videos"));
		BufferedImage[] exported = new BufferedImage[1];
		assertTrue(waitUntil(() -> (exported[0] = frameOfMp4(folder)) != null, 30000), "no MP4 was saved");
		assertPicture(exported[0], "the exported MP4");

	}

	@Test
	void aStockPhotoOfTheSitesLibraryAddedAsAnImageOverlayShowsInThePlayedFrames() throws Exception {
		session.standIn();
		// The site's stock library holds the picture beside a video.
		File stock = new File(session.home(), "stock");
		stock.mkdirs();
		TestSession.picture(new File(stock, "picture.png"));
		assertTrue(clip().renameTo(new File(stock, "red.mp4")));
		session.set("standin.stock", stock.getPath());
		LocationObject rec = session.newRecording(TestSession.image(320, 200, Color.WHITE), TestSession.image(320, 200, Color.WHITE));
		session.start(EditorMain.class.getName(), "showManager=true");
		Edit2Body body = TestSession.openEditScreen(rec);

		// Stock photos opens the site's library of photos in the browser; its entry, clicked there, reaches the app.
		click(waitFor(is(EditButton.class, "edit2.select.all")));
		click(waitFor(is(EditButton.class, "edit2.tool.addoverlay")));
		click(waitFor(button("Image", "edit2.tool.addoverlay.entry")));
		click(waitFor(button("Stock photos", "edit2.choosesource")));
		String library = TestSession.get(session.opened());
		Matcher entry = Pattern.compile("<a href=\"([^\"]+)\">picture.png</a>").matcher(library);
		assertTrue(entry.find() && !library.contains("red.mp4"), "the library does not list the site's stock photo only: " + library);
		TestSession.get(entry.group(1).replace("&amp;", "&"));
		waitUntil(() -> body.activeTool != null, 30000);
		click(waitFor(is(EditButton.class, "edit2.tool.ok")));
		Edit2Body done = TestSession.waitForBody(Edit2Body.class, body, "the edit screen did not open again");

		waitUntil(() -> isBlue(playedAt(done, 1000).getRGB(160, 100)), 10000);
		assertPicture(playedAt(done, 1000), "the played frame");
	}

	/** The picture (TestSession.picture) over the white recording, in the middle at its size: blue in green. */
	private static void assertPicture(BufferedImage img, String what) {
		assertTrue(isBlue(img.getRGB(160, 100)) && isGreen(img.getRGB(134, 100)) && isGreen(img.getRGB(186, 100)) && isGreen(img.getRGB(160, 80))
				&& isWhite(img.getRGB(122, 100)) && isWhite(img.getRGB(198, 100)) && isWhite(img.getRGB(160, 70)), what + " does not show the picture in the middle at its size");
	}

	@Test
	void aRecordingOfTheLibraryInsertedWithInsertVideoPlaysAtThePoint() throws Exception {
		session.standIn();
		LocationObject other = session.newRecording(TestSession.image(320, 200, Color.GREEN), TestSession.image(320, 200, Color.GREEN));
		LocationObject rec = session.newRecording(TestSession.image(320, 200, Color.WHITE), TestSession.image(320, 200, Color.BLUE));
		session.start(EditorMain.class.getName(), "showManager=true");
		Edit2Body body = TestSession.openEditScreen(rec);

		TestSession.playheadTo(1000);
		click(waitFor(is(EditButton.class, "insertvideo")));
		click(waitFor(button("Recordings", "edit2.choosesource")));
		JList list = (JList) waitFor(is(JList.class, null));
		EventQueue.invokeAndWait(() -> list.setSelectedValue(other.getFileNameFromDir(), false));
		click(waitFor(formButton("Choose")));
		waitUntil(() -> body.activeTool != null, 30000);
		click(waitFor(is(EditButton.class, "edit2.tool.ok")));
		Edit2Body inserted = TestSession.waitForBody(Edit2Body.class, body, "the edit screen did not open again");

		assertEquals(4000L, inserted.editSession.getDuration(), "the insert did not add the recording's length");
		assertTrue(isGreen(playedAt(inserted, 2000).getRGB(160, 100)), "the inserted recording does not play at the point");
		assertEquals(Color.BLUE.getRGB() & 0xffffff, playedAt(inserted, 3500).getRGB(160, 100) & 0xffffff, "the recording does not go on after the insert");
	}

	@Test
	void fitBackgroundSizesTheTextOverlaysBackgroundToItsText() throws Exception {
		LocationObject rec = session.newRecording(TestSession.image(320, 200, Color.WHITE), TestSession.image(320, 200, Color.WHITE));
		session.start(EditorMain.class.getName(), "showManager=true");
		Edit2Body body = TestSession.openEditScreen(rec);

		// A text from the playhead on; the new text is selected and its edit controls open.
		TestSession.playheadTo(1000);
		click(waitFor(is(EditButton.class, "edit2.select.toend")));
		click(waitFor(is(EditButton.class, "edit2.tool.addoverlay")));
		click(waitFor(button("Text", "edit2.tool.addoverlay.entry")));
		waitUntil(() -> body.activeTool != null && body.selectedOverlay != null, 5000);
		RichTextOverlay text = (RichTextOverlay) body.selectedOverlay;
		EditButton fit = (EditButton) waitFor(is(EditButton.class, "edit2.overlayeditfloat.fitBackground"));
		assertTrue(text.isFitBackground() && fit.isTabbed(), "a new text does not fit its background");
		int wide = text.getSize().width;

		// Fit background toggles the text's fit off and on; off, the background's height is the user's to drag (a handle in the
		// middle of its top edge), on, the background takes a shorter text's size.
		OverlayPlayImageContainer view = (OverlayPlayImageContainer) waitFor(c -> c instanceof OverlayPlayImageContainer && c.isShowing());
		click(fit);
		assertFalse(text.isFitBackground() || fit.isTabbed(), "Fit background did not turn off");
		boolean heightHandleOff = waitUntil(() -> handleAtTopMiddle(view, text), 5000);
		click(fit);
		assertTrue(text.isFitBackground() && fit.isTabbed(), "Fit background did not turn on");
		assertTrue(heightHandleOff && waitUntil(() -> !handleAtTopMiddle(view, text), 5000), "Fit background does not change the text's background handles as shown");
		retype((JEditorPane) waitFor(is(RichTextEditorPane.class, null)), "Hi");
		assertTrue(text.getSize().width < wide / 2, "Fit background does not size the background to the text: " + text.getSize().width + " of " + wide);
	}

	/** Whether the overlay view shows a drag handle (the skin's #3a6ea5) in the middle of the text's top edge. */
	private static boolean handleAtTopMiddle(OverlayPlayImageContainer view, RichTextOverlay text) {
		BufferedImage shown;
		Point at = new Point();
		try {
			shown = paint(view);
			EventQueue.invokeAndWait(() -> {
				Rectangle content = view.getContentBounds();
				double scale = content.width / 320.0;
				at.setLocation(content.x + (text.getPosition().x + text.getSize().width / 2.0) * scale, content.y + text.getPosition().y * scale);
			});
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		for (int y = at.y - 3; y <= at.y + 3; y++)
			for (int x = at.x - 3; x <= at.x + 3; x++)
				if ((shown.getRGB(x, y) & 0xffffff) == 0x3a6ea5)
					return true;
		return false;
	}

	/** The text's words replaced by words, as a user selects and types them. */
	private static void retype(JEditorPane pane, String words) throws Exception {
		EventQueue.invokeAndWait(() -> {
			pane.requestFocusInWindow();
			pane.selectAll();
			pane.replaceSelection(words);
		});
		EventQueue.invokeAndWait(() -> { });
	}

	/** The frame at one second of the whole MP4 saved in folder; null until there is one. */
	private BufferedImage frameOfMp4(File folder) {
		File[] files = folder.listFiles((d, n) -> n.endsWith(".mp4"));
		if (files == null || files.length != 1)
			return null;
		try {
			File png = new File(session.home(), "frame.png");
			png.delete();
			TestSession.run("ffmpeg", "-v", "error", "-y", "-ss", "1", "-i", files[0].getPath(), "-frames:v", "1", png.getPath());
			return png.isFile() ? ImageIO.read(png) : null;
		} catch (Exception | AssertionError e) {
			// not yet a whole MP4
			return null;
		}
	}

	/** Two seconds of red, 64x48, with a 440 Hz tone. */
	private File clip() throws Exception {
		File clip = new File(session.home(), "clip.mp4");
		TestSession.run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "color=c=red:s=64x48:r=10:d=2", "-f", "lavfi", "-i",
				"sine=frequency=440:duration=2", "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest", clip.getPath());
		return clip;
	}

	/** The frame that the edit screen's video plays at time. */
	private static BufferedImage playedAt(Edit2Body body, long time) {
		FrameSource2 frames = (FrameSource2) body.editSession.getVideoProvider().valueAt(time);
		TimedValue played = frames.nextFrame();
		frames.close();
		return (BufferedImage) played.getValue();
	}

	private static int redPixels(BufferedImage img) {
		int red = 0;
		for (int y = 0; y < img.getHeight(); y++)
			for (int x = 0; x < img.getWidth(); x++) {
				if (isRed(img.getRGB(x, y)))
					red++;
			}
		return red;
	}

	private static boolean isRed(int rgb) {
		return (rgb >> 16 & 255) > 170 && (rgb >> 8 & 255) < 90 && (rgb & 255) < 90;
	}

	private static boolean isGreen(int rgb) {
		return (rgb >> 16 & 255) < 90 && (rgb >> 8 & 255) > 170 && (rgb & 255) < 90;
	}

	private static boolean isBlue(int rgb) {
		return (rgb >> 16 & 255) < 90 && (rgb >> 8 & 255) < 90 && (rgb & 255) > 170;
	}

	private static boolean isWhite(int rgb) {
		return (rgb >> 16 & 255) > 200 && (rgb >> 8 & 255) > 200 && (rgb & 255) > 200;
	}
}
