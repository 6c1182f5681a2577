package com.lorromex.editor.body;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JFrame;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lorromex.CaptureDetails;
import com.lorromex.FrameWriter;
import com.lorromex.TimedImage;
import com.lorromex.common.AppSettings;
import com.lorromex.common.PartnerId;
import com.lorromex.common.TestDirs;
import com.lorromex.display.EditButton;
import com.lorromex.editor.Editor;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.editor.EditorMain;
import com.lorromex.userdata.LocationObject;
import com.lorromex.userdata.ObjectButtonMapper;

/**
 * The cut, from the start: a recording opened from the library goes from the preview to the edit
 * screen, the first second is selected and cut, and the edited recording is a second shorter and
 * plays from where the cut ends.
 */
class CutRecordingTest {

	private static final int RED = 0xff0000, BLUE = 0x0000ff;

	@TempDir
	File home;
	private String savedHome, savedTmp;
	private JFrame frame;
	private LocationObject rec;

	@Test
	void cutSelectionShortensTheRecordingAndPlaybackSkipsIt() throws Exception {
		Edit2Body body = openEditScreen();

		Component picture = waitFor("JPlayImageContainer", null);
		for (int i = 0; i < 50 && centre(picture) != RED; i++)
			Thread.sleep(100);
		assertEquals(RED, centre(picture), "the edit screen does not show the recording's first frame");

		// Click the timeline at one second, select from there to the start, Cut, OK.
		Component slider = waitFor("ItemService$ItemComponent", "item.slider");
		// The timeline reads where the pointer is, so the click is a real one, made once the track
		// has been painted (it measures the track when painting).
		java.awt.Robot robot = new java.awt.Robot();
		for (int i = 0; i < 20 && body.position == 0; i++) {
			frame.repaint();
			Thread.sleep(300);
			java.awt.Point at = slider.getLocationOnScreen();
			robot.mouseMove(at.x + body.timeline.timeToX(1020), at.y + slider.getHeight() / 2);
			robot.mousePress(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
			robot.mouseRelease(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
			for (int j = 0; j < 10 && body.position == 0; j++)
				Thread.sleep(50);
		}
		assertEquals(1000L, body.position, "the click on the timeline did not move the playhead to 1s");
		EventQueue.invokeAndWait(((EditButton) waitFor("EditButton", "edit2.select.tostart"))::click);
		EventQueue.invokeAndWait(((EditButton) waitFor("EditButton", "cut"))::click);
		for (int i = 0; i < 50 && body.activeTool == null; i++)
			Thread.sleep(100);
		assertNotNull(body.activeTool, "Cut opened no tool");
		EventQueue.invokeAndWait(((EditButton) waitFor("EditButton", "edit2.tool.ok"))::click);

		// The edit screen opens again on the cut recording: one second long, and playing it shows
		// the blue second only.
		Edit2Body cut = waitForEditScreen(body);
		assertEquals(1000L, cut.editSession.getDuration(), "the timeline is not shorter by the cut");
		picture = waitFor("JPlayImageContainer", null);
		for (int i = 0; i < 50 && centre(picture) != BLUE; i++)
			Thread.sleep(100);
		assertEquals(BLUE, centre(picture), "the cut recording does not start with the frame after the cut");
		Component play = waitFor("ItemService$ItemComponent", "item.play");
		EventQueue.invokeAndWait(() -> press(play, 5, 5));
		for (int i = 0; i < 100 && !cut.isPlaying(); i++)
			Thread.sleep(20);
		assertTrue(cut.isPlaying(), "Play did not start");
		boolean blue = false;
		for (int i = 0; i < 100 && cut.isPlaying(); i++) {
			int colour = centre(picture);
			assertNotEquals(RED, colour, "playback shows the cut section at " + cut.position);
			blue |= colour == BLUE;
			Thread.sleep(20);
		}
		assertTrue(blue, "playback showed no frame after the cut");
		assertTrue(cut.position >= 960, "playback stopped before the end, at " + cut.position);
		for (int i = 0; i < 100 && cut.isPlaying(); i++)
			Thread.sleep(20);
		assertFalse(cut.isPlaying(), "the edit screen still plays after the end of the recording");

		// Undo brings the cut second back, Redo cuts it again: each opens the edit screen anew.
		EventQueue.invokeAndWait(((EditButton) waitFor("EditButton", "edit2.undo"))::click);
		Edit2Body undone = waitForEditScreen(cut);
		assertEquals(2000L, undone.editSession.getDuration(), "Undo did not bring the cut section back");
		assertFalse(undone.undoButton.isEnabled(), "Undo stays enabled with nothing left to undo");
		EventQueue.invokeAndWait(((EditButton) waitFor("EditButton", "edit2.redo"))::click);
		Edit2Body redone = waitForEditScreen(undone);
		assertEquals(1000L, redone.editSession.getDuration(), "Redo did not cut the section again");
		assertFalse(redone.redoButton.isEnabled(), "Redo stays enabled with nothing left to redo");

		// Done: the preview plays the cut recording.
		EventQueue.invokeAndWait(((EditButton) waitFor("EditButton", "edit2.done"))::click);
		for (int i = 0; i < 100 && !(Editor.getBody() instanceof Edit2PreviewBody); i++)
			Thread.sleep(100);
		assertTrue(Editor.getBody() instanceof Edit2PreviewBody, "Done did not go back to the preview: " + Editor.getBody());
		assertEquals(1000L, ((Edit2PreviewBody) Editor.getBody()).editSession.getDuration(), "the preview plays the recording without the cut");
	}

	@Test
	void playbackPausedAndResumedStopsAtTheEndAndPreviewGoesBack() throws Exception {
		Edit2Body body = openEditScreen();
		Component play = waitFor("ItemService$ItemComponent", "item.play");
		EventQueue.invokeAndWait(() -> press(play, 5, 5));
		for (int i = 0; i < 100 && (!body.isPlaying() || body.position < 300); i++)
			Thread.sleep(20);
		EventQueue.invokeAndWait(() -> press(play, 5, 5));
		for (int i = 0; i < 50 && body.isPlaying(); i++)
			Thread.sleep(20);
		assertFalse(body.isPlaying(), "Play did not pause");
		assertTrue(body.position < 1900, "the pause came too late to test a resume: " + body.position);
		Thread.sleep(300);
		EventQueue.invokeAndWait(() -> press(play, 5, 5));
		for (int i = 0; i < 100 && !body.isPlaying(); i++)
			Thread.sleep(20);
		assertTrue(body.isPlaying(), "Play did not resume");
		for (int i = 0; i < 200 && body.isPlaying(); i++)
			Thread.sleep(20);
		assertFalse(body.isPlaying(), "the edit screen still plays after the end of the recording");
		assertTrue(body.position >= 1900, "playback stopped before the end, at " + body.position);

		EventQueue.invokeAndWait(((EditButton) waitFor("EditButton", "edit2.preview"))::click);
		for (int i = 0; i < 100 && !(Editor.getBody() instanceof Edit2PreviewBody); i++)
			Thread.sleep(100);
		assertTrue(Editor.getBody() instanceof Edit2PreviewBody, "Preview did not go back to the preview: " + Editor.getBody());
	}

	@Test
	void deleteFromThePreviewRemovesTheRecordingFromTheLibrary() throws Exception {
		openPreview();
		EventQueue.invokeAndWait(((EditButton) waitFor("EditButton", "edit2preview.form.delete"))::click);
		// The confirmation's first option deletes.
		EditButton confirm = (EditButton) waitFor("EditButton", "tooltip.prompt.button");
		assertNotNull(confirm, "Delete asked no confirmation");
		EventQueue.invokeAndWait(confirm::click);
		for (int i = 0; i < 100 && !(Editor.getBody() instanceof RecordingsBody && !RecordingsBody.getItems().contains(rec)); i++)
			Thread.sleep(100);
		assertTrue(rec.isDeleted(), "the recording is not marked deleted");
		assertTrue(Editor.getBody() instanceof RecordingsBody, "Delete did not go back to the library: " + Editor.getBody());
		assertFalse(RecordingsBody.getItems().contains(rec), "the library still lists the deleted recording");
		for (int i = 0; i < 50 && findEntry(frame.getContentPane()) != null; i++)
			Thread.sleep(100);
		assertNull(findEntry(frame.getContentPane()), "the library still shows the deleted recording");
	}

	/** A two-second recording, red then blue, written as the recorder does and opened from the library in the preview. */
	private Edit2PreviewBody openPreview() throws Exception {
		savedHome = System.getProperty("user.home");
		System.setProperty("user.home", home.getPath());
		String appDir = TestDirs.appTmpDir().getPath();

		// Two seconds as the recorder writes them: red for the first second, blue for the second.
		PartnerId.setPartnerId("som");
		EditorDisplayProperties properties = new EditorDisplayProperties();
		AppSettings.initialize(properties);
		Editor.setDisplayProperties(properties);
		rec = Editor.newRecording();
		FrameWriter writer = new FrameWriter(rec.getTmpDir(), rec.getId(), new Dimension(64, 40), true, 5);
		for (int i = 0; i < 10; i++) {
			BufferedImage img = new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(i < 5 ? Color.RED : Color.BLUE);
			g.fillRect(0, 0, 64, 40);
			g.dispose();
			writer.writeFrame(new TimedImage(img, i * 200L));
		}
		writer.finish();
		new CaptureDetails(rec.getTmpDir(), rec.getId(), "", "", "", 2000L, "64x40", null, 5, 0, "").save();

		clearLibrary();
		savedTmp = System.getProperty("java.io.tmpdir");
		System.setProperty("java.io.tmpdir", home.getPath());
		EditorMain.main(new String[] { "som", "tmps=" + appDir + "," + new File(home, "tmp").getPath(), "showManager=true" });

		// Library -> preview.
		EditButton entry = null;
		for (int i = 0; i < 200 && (entry == null || entry.getWidth() == 0); i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows())
				if (w instanceof JFrame && w.isVisible()) {
					frame = (JFrame) w;
					entry = findEntry(frame.getContentPane());
				}
		}
		assertNotNull(entry, "the library shows no entry for the recording");
		EventQueue.invokeAndWait(entry::click);
		for (int i = 0; i < 100 && !(Editor.getBody() instanceof Edit2PreviewBody); i++)
			Thread.sleep(100);
		assertTrue(Editor.getBody() instanceof Edit2PreviewBody, "the recording did not open in the preview: " + Editor.getBody());
		return (Edit2PreviewBody) Editor.getBody();
	}

	/** The recording of openPreview, on the edit screen (the preview's Edit button). */
	private Edit2Body openEditScreen() throws Exception {
		openPreview();
		// The preview's form may still be rebuilding: Edit is clicked on the form that shows.
		for (int i = 0; i < 5 && !(Editor.getBody() instanceof Edit2Body); i++) {
			EditButton edit = (EditButton) waitFor("EditButton", "edit2preview.form.edit");
			assertNotNull(edit, "the preview shows no Edit button");
			EventQueue.invokeAndWait(edit::click);
			for (int j = 0; j < 20 && !(Editor.getBody() instanceof Edit2Body); j++)
				Thread.sleep(100);
		}
		return waitForEditScreen(null);
	}

	private Edit2Body waitForEditScreen(Edit2Body previous) throws Exception {
		for (int i = 0; i < 100 && !(Editor.getBody() instanceof Edit2Body && Editor.getBody() != previous); i++)
			Thread.sleep(100);
		assertTrue(Editor.getBody() instanceof Edit2Body && Editor.getBody() != previous, "the edit screen did not open: " + Editor.getBody());
		return (Edit2Body) Editor.getBody();
	}

	private static int centre(Component c) throws Exception {
		BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
		EventQueue.invokeAndWait(() -> {
			Graphics2D g = img.createGraphics();
			c.paint(g);
			g.dispose();
		});
		return img.getRGB(c.getWidth() / 2, c.getHeight() / 2) & 0xffffff;
	}

	private static void press(Component c, int x, int y) {
		for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
			c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1));
	}

	/** The first showing component of that class and name, in any window, waited for. */
	private static Component waitFor(String classPart, String name) throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				Component found = w.isShowing() ? findShowing(w, classPart, name) : null;
				if (found != null && found.getWidth() > 0)
					return found;
			}
			Thread.sleep(100);
		}
		return null;
	}

	private static Component findShowing(Component c, String classPart, String name) {
		if (c.isShowing() && c.getClass().getName().contains(classPart) && (name == null || name.equals(c.getName())))
			return c;
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				Component found = findShowing(child, classPart, name);
				if (found != null)
					return found;
			}
		return null;
	}

	private EditButton findEntry(Component c) {
		if (c instanceof EditButton && c.isShowing()) {
			LocationObject lo = ObjectButtonMapper.getLocationObject((EditButton) c);
			if (lo != null && lo.getId().equals(rec.getId()))
				return (EditButton) c;
		}
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				EditButton found = findEntry(child);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Another test may have started the editor in this JVM: each start builds its own library. */
	private static void clearLibrary() throws Exception {
		java.lang.reflect.Field cached = Editor.class.getDeclaredField("cachedRecordingsBody");
		cached.setAccessible(true);
		cached.set(null, null);
	}

	@AfterEach
	void close() throws Exception {
		if (frame != null)
			EventQueue.invokeAndWait(frame::dispose);
		if (rec != null)
			rec.delete();
		clearLibrary();
		if (savedTmp != null)
			System.setProperty("java.io.tmpdir", savedTmp);
		if (savedHome != null)
			System.setProperty("user.home", savedHome);
	}
}
