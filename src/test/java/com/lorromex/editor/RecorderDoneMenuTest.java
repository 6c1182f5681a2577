package com.lorromex.editor;

import static com.lorromex.common.TestUi.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.lorromex.PreviewPlayImageContainer;
import com.lorromex.capture.AnnotationPlayImageContainer;
import com.lorromex.capture.CaptureConfig;
import com.lorromex.common.AppSettings;
import com.lorromex.common.HotKeyFormatter;
import com.lorromex.common.Logger3;
import com.lorromex.common.TestSession;
import com.lorromex.display.ChooseHotKey;
import com.lorromex.display.ControlFrameV2;
import com.lorromex.display.EditButton;
import com.lorromex.display.ItemService;
import com.lorromex.display.MenuControl;
import com.lorromex.display.MenuEntry;
import com.lorromex.display.RecorderSettings;
import com.lorromex.editor.body.Edit2Body;
import com.lorromex.editor.body.Edit2PreviewBody;
import com.lorromex.editor.body.RecordingsBody;
import com.lorromex.userdata.LocationObject;
import com.lorromex.userdata.Recording;

/**
 * The editor app's recorder bar, ControlFrameV2: ready, it shows its settings menu with the record
 * options (microphone, computer audio, webcam); Rec, Draw & Zoom (its item opens the drawing layer,
 * the annotate hot key closes it), Pause, Rec, Pause, then its Done menu asks
 * what is next, and Preview opens the whole recording in the preview.
 */
class RecorderDoneMenuTest {

	@RegisterExtension
	final TestSession session = new TestSession();

	@Test
	void recordPauseThenTheDoneMenusPreviewOpensTheRecording() throws Exception {
		// Not red: after a countdown the recorder drops frames of its flash colour, red, until one is not.
		screen(Color.BLUE);
		// The annotate hot key (ALT-M), in the settings the tests share.
		String setting = new CaptureConfig().getFileNamePattern();
		new CaptureConfig().setFileNamePattern("ALT-M");
		try {
			recordDrawAndPause();
		} finally {
			new CaptureConfig().setFileNamePattern(setting);
		}
	}

	private void recordDrawAndPause() throws Exception {
		session.start(EditorMain.class.getName());
		Window[] bar = new Window[1];
		assertTrue(TestSession.controlBar(bar) instanceof ControlFrameV2, "the editor app's bar is not ControlFrameV2");
		for (String option : new String[] { "Microphone", "Computer audio", "Webcam" })
			assertNotNull(waitFor(button(option, "item.settings.menu.entry.top").or(button(option, "item.settings.menu.entry.middle"))
					.or(button(option, "item.settings.menu.entry.bottom"))), "the settings menu offers no " + option);

		// Its x closes it.
		click(find(is(EditButton.class, "item.settings.menu.titlebar.action")));
		assertTrue(waitUntil(() -> find(button("Microphone", null)) == null, 5000), "the settings menu stays open");

		// Rec, Pause, Rec again, Pause: the Done menu is on the paused bar.
		TestSession.clickFirstItem();
		TestSession.recorded(1500);
		// Draw & Zoom: its item pauses and opens the drawing layer; the annotate hot key, pressed
		// on the X server, closes it and recording goes on.
		click(waitFor(is(ItemService.ItemComponent.class, "item.drawzoom")));
		assertNotNull(waitFor(is(AnnotationPlayImageContainer.class, null)), "Draw opened no drawing layer");
		assertNotNull(find(is(ItemService.ItemComponent.class, "item.rec2")), "Draw did not pause the recording");
		TestSession.pressHotKey("ALT-M");
		assertTrue(waitUntil(() -> find(is(AnnotationPlayImageContainer.class, null)) == null, 5000), "the hot key did not close the layer");
		assertNotNull(waitFor(is(ItemService.ItemComponent.class, "item.pause")), "closing the layer did not go on recording");
		Thread.sleep(200);
		TestSession.clickFirstItem();
		Thread.sleep(500);
		TestSession.clickFirstItem();
		TestSession.recorded(3000);
		TestSession.clickFirstItem();
		assertFalse(String.valueOf(Logger3.getLastError()).contains("PlayPauseStateTask"), Logger3.getLastError());
		LocationObject rec = CaptureSession.getLocation();
		session.track(rec);
		// The paused bar's Done (the bar takes a click within 100 ms of the last one as a repeat).
		Component done = waitFor(is(ItemService.ItemComponent.class, "item.whatsnext"));
		Thread.sleep(200);
		click(done);
		assertNotNull(waitFor(button("Preview", "item.whatsnext.menu.entry")), "Done shows no menu of what is next");
		for (String option : new String[] { "Edit", "Quick share", "Close" })
			assertNotNull(find(button(option, "item.whatsnext.menu.entry")), "the Done menu offers no " + option);
		click(find(button("Preview", "item.whatsnext.menu.entry")));

		waitUntil(() -> Editor.getBody() instanceof Edit2PreviewBody && find(is(PreviewPlayImageContainer.class, null)) != null, 15000);
		assertNotNull(find(is(PreviewPlayImageContainer.class, null)), "Preview did not open the recording: " + Editor.getBody());
		assertSame(rec, Editor.getCurrentLocation());
		assertTrue(rec.isValid(), "the recording has no frames");
		long duration = ((Recording) rec).getDuration();
		assertTrue(duration >= 2500 && duration < 6000, "duration " + duration);
	}

	/**
	 * The Done menu's Edit opens the recording in the edit screen, for a user the editor takes as
	 * signed in (EditorDisplayProperties' pro, which showManager=true sets): from the library's Record.
	 */
	@Test
	void theDoneMenusEditOpensTheEditScreen() throws Exception {
		screen(Color.BLUE);
		session.start(EditorMain.class.getName(), "showManager=true");
		TestSession.waitForBody(RecordingsBody.class, null, "the library did not open");
		link("change-state:recorder");
		LocationObject rec = recordAndChoose("Edit");
		TestSession.waitForBody(Edit2Body.class, null, "Edit did not open the edit screen");
		assertSame(rec, Editor.getCurrentLocation());
	}

	/**
	 * Signed in on the stand-in site (the preview's publish panel, its browser sign-in), the Done
	 * menu's Quick share uploads the recording and its window gets the link, which serves the video.
	 */
	@Test
	void theDoneMenusQuickShareUploadsAndGivesALinkThatServesTheVideo() throws Exception {
		standin.StandInServer site = session.standIn();
		new File(session.home(), "tmp").mkdirs();
		// Signed in to the site as the preview's publish panel has the user do it.
		LocationObject other = session.newRecording(TestSession.image(64, 40, Color.RED), TestSession.image(64, 40, Color.BLUE));
		screen(Color.BLUE);
		session.start(EditorMain.class.getName(), "showManager=true");
		TestSession.openInPreview(other);
		clickLater(waitFor(entry("Our site")));
		click(waitFor(formButton("Sign in")));
		assertNotNull(waitFor(formButton("Open the page again")), "the panel does not wait for the browser");
		TestSession.browse(session.opened(), "quick sharer");
		click(waitFor(formButton("Continue")));
		link("change-state:recordings");
		TestSession.waitForBody(RecordingsBody.class, null, "the preview has no way back to the library");
		link("change-state:recorder");
		recordAndChoose("Quick share");
		assertTrue(waitUntil(() -> Editor.backupTask != null && !Editor.backupTask.tasks.isEmpty() && Editor.backupTask.tasks.get(0).url != null, 40000),
				"Quick share gave no link");
		String link = Editor.backupTask.tasks.get(0).url;
		assertTrue(link.startsWith(site.getBase()), link);
		try (InputStream in = new URL(link).openStream()) {
			byte[] video = in.readAllBytes();
			assertTrue(video.length > 1000 && new String(video, 4, 4, StandardCharsets.ISO_8859_1).equals("ftyp"), "no MP4 at " + link);
		}
	}

	/**
	 * Quick share of a take past the account's limit (as a check of the site would give it, here a
	 * second): the Done menu shows the too-long tip and throws nothing.
	 */
	@Test
	void quickShareOfATakePastTheLimitShowsTheTooLongTip() throws Exception {
		long limit = AppSettings.getTimeoutMillis();
		try {
			screen(Color.BLUE);
			session.start(EditorMain.class.getName());
			TestSession.controlBar(new Window[1]);
			AppSettings.setTimeoutMillis(1000);
			recordAndChoose("Quick share");
			assertNotNull(waitFor(withText("Too long for quick share")), "Quick share shows no too-long tip");
			assertEquals(List.of(), session.failedEvents());
			// The menu stays: Preview ends the take.
			click(waitFor(button("Preview", "item.whatsnext.menu.entry")));
			TestSession.waitForBody(Edit2PreviewBody.class, null, "Preview did not open the recording");
		} finally {
			AppSettings.setTimeoutMillis(limit);
		}
	}

	/**
	 * The settings menu's More settings: the recorder's settings dialog (no maximum time at the
	 * free level) shows the rows the recorder reads; its pause hot key set anew and Count Down Off,
	 * OK; the recorder comes back, records without a countdown, the new key pauses it and its Done menu's Edit opens the recording in the
	 * preview, with the alert for a user who isn't signed in.
	 */
	@Test
	void moreSettingsBringsTheRecorderBack() throws Exception {
		int setting = new CaptureConfig().getVolume();
		String pauseKey = new CaptureConfig().getEncoder();
		boolean countDown = new CaptureConfig().isRecordClicks();
		try {
			screen(Color.BLUE);
			// Not signed in, as a new process starts (a test before may have left the editor taking the user as signed in).
			new EditorDisplayProperties().setPro(false);
			session.start(EditorMain.class.getName());
			Object bar = TestSession.controlBar(new Window[1]);
			session.track(CaptureSession.getLocation());
			clickLater(waitFor(is(EditButton.class, "item.settings.menu.showsettings")));
			JButton ok = (JButton) waitFor(formButton("OK")
					.and(c -> SwingUtilities.getWindowAncestor(c) instanceof RecorderSettings));
			assertNotNull(ok, "More settings shows no settings");
			for (String row : new String[] { "Pause Hotkey", "Count Down", "On Done" })
				assertNotNull(find(withText(row)), "More settings shows no " + row);
			assertNotNull(find(is(JLabel.class, null).and(c -> "Hotkey".equals(((JLabel) c).getText()))), "More settings shows no Draw & Zoom hot key");
			// Count Down Off (its second choice): the recorder that comes back records at once.
			JComboBox<?> off = (JComboBox<?>) ((JLabel) find(withText("Count Down"))).getLabelFor();
			EventQueue.invokeAndWait(() -> off.setSelectedIndex(1));
			JComboBox<?> pause = (JComboBox<?>) ((JLabel) find(withText("Pause Hotkey"))).getLabelFor();
			EventQueue.invokeLater(() -> pause.setSelectedIndex(2));
			JTextField key = (JTextField) waitFor(is(JTextField.class, null).and(c -> SwingUtilities.getWindowAncestor(c) instanceof ChooseHotKey));
			EventQueue.invokeAndWait(() -> key.setText(HotKeyFormatter.toDisplayText("SHIFT-ALT-K")));
			JButton keyOk = (JButton) find(formButton("OK").and(c -> SwingUtilities.getWindowAncestor(c) instanceof ChooseHotKey));
			EventQueue.invokeLater(keyOk::doClick);
			assertTrue(waitUntil(() -> find(is(ChooseHotKey.class, null)) == null, 5000), "the hot key's box stays");
			EventQueue.invokeLater(ok::doClick);

			assertTrue(waitUntil(() -> {
				try {
					Object now = TestSession.controlBar();
					return now != null && now != bar;
				} catch (Exception e) {
					return false;
				}
			}, 30000), "the recorder did not come back after its settings");
			// The recorder ends as a user ends it: its Done menu's Edit, for a user who isn't signed
			// in, opens the preview with an alert that says why.
			assertEquals("SHIFT-ALT-K", new CaptureConfig().getEncoder(), "the pause hot key is not kept");
			recordAndChoose("Edit", "SHIFT-ALT-K");
			TestSession.waitForBody(Edit2PreviewBody.class, null, "Edit did not open the preview");
			assertNotNull(waitFor(withText("Sign in to edit")), "Edit shows no alert in the preview");
			click(waitFor(is(EditButton.class, "alertpanel.close")));
			assertTrue(waitUntil(() -> find(withText("Sign in to edit")) == null, 5000), "the alert does not close");
		} finally {
			new CaptureConfig().setVolume(setting);
			new CaptureConfig().setEncoder(pauseKey);
			new CaptureConfig().setRecordClicks(countDown);
		}
	}

	/**
	 * Record more's bar (skin profile 1, where the maximum time is enabled): its settings menu's
	 * maximum time menu sets 0 h 1 min, which the bar shows and stops the capture at (a minute, so
	 * not waited for here); the ready bar's Done returns to the edit screen.
	 */
	@Test
	void recordMoresMaximumTimeMenuSetsTheTime() throws Exception {
		int setting = new CaptureConfig().getVolume();
		try {
			LocationObject rec = session.newRecording(TestSession.image(400, 300, Color.BLUE), TestSession.image(400, 300, Color.BLUE));
			session.start(EditorMain.class.getName(), "showManager=true");
			Edit2Body body = TestSession.openEditScreen(rec);
			screen(Color.GREEN);
			click(waitFor(is(EditButton.class, "recmore")));
			click(waitFor(enabled(EditButton.class, "maxtime.button.top")));
			Component hours = waitFor(is(JSpinner.class, null));
			assertNotNull(hours, "the maximum time menu does not open");
			List<Component> spinners = all(SwingUtilities.getWindowAncestor(hours), c -> c instanceof JSpinner);
			EventQueue.invokeAndWait(() -> {
				((JSpinner) spinners.get(0)).setValue(0);
				((JSpinner) spinners.get(1)).setValue(1);
			});
			click(waitFor(is(EditButton.class, "maxtime.menu.titlebar.action")));
			assertNotNull(waitFor(button("00:01:00", "maxtime.button.top")), "the settings menu does not show the maximum time");

			// The ready bar's Done leaves Record more, back to the edit screen.
			click(waitFor(is(EditButton.class, "item.settings.menu.titlebar.action")));
			click(waitFor(is(ItemService.ItemComponent.class, "item.done")));
			assertTrue(waitUntil(() -> find(is(ItemService.ItemComponent.class, "item.rec2")) == null, 10000), "the bar stays");
			assertSame(body, Editor.getBody());
		} finally {
			new CaptureConfig().setVolume(setting);
		}
	}

	/** The Done menu's Close ends the app (the program's exit handler, here only recorded). */
	@Test
	void theDoneMenusCloseEndsTheApp() throws Exception {
		screen(Color.BLUE);
		session.start(EditorMain.class.getName());
		TestSession.controlBar(new Window[1]);
		boolean[] exited = new boolean[1];
		// In place of the one the start sets (the editor's exit, System.exit).
		CloseManager.setExitHandler(() -> exited[0] = true);
		try {
			recordAndChoose("Close");
			assertTrue(waitUntil(() -> exited[0], 20000), "Close does not end the app");
		} finally {
			CloseManager.setExitHandler(() -> {
			});
		}
	}

	/**
	 * The ready bar's Done, nothing recorded: the empty recording is deleted and the app ends
	 * (System.exit, which a security manager here turns into an exception the test keeps).
	 */
	@Test
	@SuppressWarnings("removal")
	void doneWithNothingRecordedDeletesTheEmptyRecordingAndEnds() throws Exception {
		screen(Color.BLUE);
		session.start(EditorMain.class.getName());
		TestSession.controlBar(new Window[1]);
		LocationObject rec = CaptureSession.getLocation();
		session.track(rec);
		assertTrue(rec.getDir().exists(), "the recorder made no recording");
		click(waitFor(is(EditButton.class, "item.settings.menu.titlebar.action")));
		ExitCatcher exit = new ExitCatcher();
		System.setSecurityManager(exit);
		try {
			click(waitFor(is(ItemService.ItemComponent.class, "item.done")));
			assertTrue(waitUntil(() -> exit.status != null, 20000), "Done with nothing recorded does not end the app");
		} finally {
			System.setSecurityManager(null);
		}
		assertEquals(0, exit.status.intValue());
		assertFalse(rec.getDir().exists(), "the empty recording is kept");
		assertFalse(String.valueOf(exit.lastError).contains("Failed to delete recording"), exit.lastError);
	}

	/** System.exit made an exception, its status and the last error logged before it kept: the test's JVM stays. */
	@SuppressWarnings("removal")
	private static final class ExitCatcher extends SecurityManager {
		volatile Integer status;
		volatile String lastError;

		@Override
		public void checkPermission(Permission perm) {
		}

		@Override
		public void checkPermission(Permission perm, Object context) {
		}

		@Override
		public void checkExit(int code) {
			lastError = Logger3.getLastError();
			status = code;
			throw new SecurityException("exit " + code);
		}
	}

	/** A menu's entry (the publish chooser's) whose title holds title. */
	private static Predicate<Component> entry(String title) {
		return is(EditButton.class, null).and(c -> {
			Object entry = ((EditButton) c).getClientProperty(MenuControl.class.getName() + "#entry");
			return entry instanceof MenuEntry && ((MenuEntry) entry).getTitle().contains(title);
		});
	}


	/** On the recorder's bar: its settings menu closed, Rec (counted down when Count Down is On), Pause, then the Done menu's entry. */
	private LocationObject recordAndChoose(String entry) throws Exception {
		return recordAndChoose(entry, null);
	}

	/** recordAndChoose(entry), paused by the hot key pauseKey when it is not null. */
	private LocationObject recordAndChoose(String entry, String pauseKey) throws Exception {
		TestSession.controlBar(new Window[1]);
		click(waitFor(is(EditButton.class, "item.settings.menu.titlebar.action")));
		TestSession.clickFirstItem();
		// With More settings' Count Down On (as it starts) the bar gives way to the countdown over the capture area; Off, it records at once.
		assertEquals(new CaptureConfig().isRecordClicks(), waitUntil(() -> Arrays.stream(Window.getWindows())
				.anyMatch(w -> w.isShowing() && w.getBounds().equals(new CaptureConfig().getRegion())), 2000), "the recorder does not count down as Count Down says");
		TestSession.recorded(1500);
		if (pauseKey == null)
			TestSession.clickFirstItem();
		else
			TestSession.pressHotKey(pauseKey);
		LocationObject rec = CaptureSession.getLocation();
		session.track(rec);
		Component done = waitFor(is(ItemService.ItemComponent.class, "item.whatsnext"));
		assertNotNull(done, "the bar does not pause");
		Thread.sleep(200);
		click(done);
		click(waitFor(button(entry, "item.whatsnext.menu.entry")));
		return rec;
	}
}
