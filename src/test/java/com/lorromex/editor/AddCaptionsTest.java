package com.lorromex.editor;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JTextArea;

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
import com.lorromex.editor.body.Edit2Body;
import com.lorromex.editor.body.Edit2CaptionsBody;
import com.lorromex.editor.body.Edit2PreviewBody;
import com.lorromex.modify.ModCaptions;
import com.lorromex.modify.ModSelections;
import com.lorromex.userdata.LocationObject;
import com.lorromex.userdata.ObjectButtonMapper;

/**
 * Captions, from the start: a recording opened from the library goes to the edit screen, gets a new
 * empty captions track whose caption is typed in the captions screen, and Done keeps it with the
 * recording; the preview then draws the caption over the played frame.
 */
class AddCaptionsTest {

	@TempDir
	File home;
	private String savedHome, savedTmp;
	private JFrame frame;
	private LocationObject rec;

	@Test
	void captionTypedInTheCaptionsScreenIsSavedAndDrawnInPlayback() throws Exception {
		savedHome = System.getProperty("user.home");
		System.setProperty("user.home", home.getPath());
		String appDir = TestDirs.appTmpDir().getPath();
		PartnerId.setPartnerId("som");
		EditorDisplayProperties properties = new EditorDisplayProperties();
		AppSettings.initialize(properties);
		Editor.setDisplayProperties(properties);
		rec = Editor.newRecording();
		FrameWriter writer = new FrameWriter(rec.getTmpDir(), rec.getId(), new Dimension(64, 40), true, 5);
		for (int i = 0; i < 10; i++) {
			BufferedImage img = new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(Color.RED);
			g.fillRect(0, 0, 64, 40);
			g.dispose();
			writer.writeFrame(new TimedImage(img, i * 200L));
		}
		writer.finish();
		new CaptureDetails(rec.getTmpDir(), rec.getId(), "", "", "", 2000L, "64x40", null, 5, 0, "").save();
		Editor.cachedRecordingsBody = null;
		savedTmp = System.getProperty("java.io.tmpdir");
		System.setProperty("java.io.tmpdir", home.getPath());
		EditorMain.main(new String[] { "som", "tmps=" + appDir + "," + new File(home, "tmp").getPath(), "showManager=true" });

		// Library -> preview -> edit screen.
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
		EditButton edit = (EditButton) waitFor(EditButton.class, "edit2preview.form.edit", true);
		assertNotNull(edit, "the preview shows no enabled Edit button");
		EventQueue.invokeAndWait(edit::click);
		waitForBody(Edit2Body.class);

		// Captions -> start with empty captions -> Start.
		EditButton captions = (EditButton) waitFor(EditButton.class, "edit2.sidebar.captions", true);
		assertNotNull(captions, "the edit screen shows no Captions button");
		EventQueue.invokeAndWait(captions::click);
		String emptyTitle = properties.getText("edit2.captions.menu.addnew.startwith.empty", "title");
		EditButton empty = null;
		for (int i = 0; i < 50 && empty == null; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows())
				if (w.isShowing())
					for (Component c : all(w, EditButton.class, "edit2.captions.menu.addnew.startwith"))
						if (emptyTitle.equals(((EditButton) c).getReplacements().get("NAME")))
							empty = (EditButton) c;
		}
		assertNotNull(empty, "the captions menu offers no empty captions");
		EventQueue.invokeAndWait(empty::click);
		EditButton start = (EditButton) waitFor(EditButton.class, "edit2.captions.menu.addnew.start", true);
		EventQueue.invokeAndWait(start::click);
		waitForBody(Edit2CaptionsBody.class);

		// The caption is typed into the first (only) section, then Done.
		JTextArea text = (JTextArea) waitFor(JTextArea.class, null, true);
		assertNotNull(text, "the captions screen shows no caption to type in");
		EventQueue.invokeAndWait(() -> {
			for (FocusListener l : text.getFocusListeners())
				l.focusGained(new FocusEvent(text, FocusEvent.FOCUS_GAINED));
			text.replaceSelection("Hello captions");
		});
		EditButton done = (EditButton) waitFor(EditButton.class, "edit2.sidebar.done", true);
		EventQueue.invokeAndWait(done::click);
		waitForBody(Edit2Body.class);

		// Saved with the recording.
		List saved = ModSelections.openReadOnly(rec.getTmpDir(), rec.getId()).getCaptions();
		assertEquals(1, saved.size(), "the captions were not saved with the recording");
		assertEquals("Hello captions", ((ModCaptions) saved.get(0)).getSection(0).getText());

		// Drawn over the played frame in the preview.
		Editor.openRecordingInState(EditorDisplayProperties.State.preview, rec);
		waitForBody(Edit2PreviewBody.class);
		Component screen = waitFor(com.lorromex.PreviewPlayImageContainer.class, null, true);
		assertNotNull(screen, "the preview shows no picture area");
		int white = 0;
		for (int i = 0; i < 50 && white < 20; i++) {
			Thread.sleep(100);
			BufferedImage shot = new BufferedImage(screen.getWidth(), screen.getHeight(), BufferedImage.TYPE_INT_RGB);
			EventQueue.invokeAndWait(() -> {
				Graphics2D g = shot.createGraphics();
				screen.paint(g);
				g.dispose();
			});
			white = 0;
			for (int y = 0; y < shot.getHeight(); y++)
				for (int x = 0; x < shot.getWidth(); x++)
					if ((shot.getRGB(x, y) & 0xffffff) == 0xffffff)
						white++;
		}
		assertTrue(white >= 20, "the caption is not drawn over the frame");
	}

	private void waitForBody(Class<?> type) throws InterruptedException {
		for (int i = 0; i < 100 && !type.isInstance(Editor.getBody()); i++)
			Thread.sleep(100);
		assertTrue(type.isInstance(Editor.getBody()), "expected " + type.getSimpleName() + " but the body is " + Editor.getBody());
	}

	private static Component waitFor(Class<?> type, String name, boolean enabled) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows())
				if (w.isShowing())
					for (Component c : all(w, type, name))
						if (!enabled || c.isEnabled())
							return c;
			Thread.sleep(100);
		}
		return null;
	}

	private static List<Component> all(Component c, Class<?> type, String name) {
		List<Component> found = new java.util.ArrayList<>();
		if (c.isShowing() && type.isInstance(c) && (name == null || name.equals(c.getName())))
			found.add(c);
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				found.addAll(all(child, type, name));
		return found;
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

	@AfterEach
	void close() throws Exception {
		for (Window w : Window.getWindows())
			if (w.isShowing() && w != frame)
				EventQueue.invokeAndWait(w::dispose);
		if (frame != null)
			EventQueue.invokeAndWait(frame::dispose);
		if (rec != null)
			rec.delete();
		Editor.cachedRecordingsBody = null;
		if (savedTmp != null)
			System.setProperty("java.io.tmpdir", savedTmp);
		if (savedHome != null)
			System.setProperty("user.home", savedHome);
	}
}
