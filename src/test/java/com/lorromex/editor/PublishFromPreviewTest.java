package com.lorromex.editor;

import static com.lorromex.common.TestUi.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;


import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.lorromex.common.TestSession;
import com.lorromex.display.EditButton;
import com.lorromex.display.MenuControl;
import com.lorromex.display.MenuEntry;
import com.lorromex.userdata.LocationObject;
import com.lorromex.userdata.Recording;

import standin.StandInServer;

/**
 * Sign in and publish from the preview, against the stand-in server: the service is picked in
 * the chooser ("Add an account..." first offers those without an account), its sign-in panel
 * sends the browser to the stand-in's sign-in page, where the user signs in; the recording is
 * encoded and published, and the task menu's "Open link" gives the link where the stand-in serves
 * the encoded video (TestSession's browser signs in on the stand-in's page). Published to the
 * site, a recording with microphone audio carries its sound.
 */
class PublishFromPreviewTest {

	/** One for the class, not session.standIn()'s for each test: the services' addresses are read once, when their classes load. */
	private static StandInServer standIn;

	@RegisterExtension
	final TestSession session = new TestSession();
	private LocationObject rec;
	private boolean micAudio;

	@BeforeAll
	static void startStandIn() throws IOException {
		standIn = StandInServer.start(0);
	}

	@AfterAll
	static void stopStandIn() {
		standIn.stop();
	}

	@BeforeEach
	void pointAtStandIn() {
		standIn.settings().forEach(session::set);
		session.setSite(standIn.getBase());
		new File(session.home(), "tmp").mkdirs();
	}

	@Test
	void toTheSiteWithTheMicrophonesSound() throws Exception {
		micAudio = true;
		String link = publish("Our site", "site tester", "Searchable", "everyone");
		assertTrue(link.startsWith(standIn.getBase() + "/u/"), link);
		assertVideo(link);
		// The recording's microphone is heard in the published video: its audio holds the tone.
		File video = new File(session.home(), "published.mp4");
		try (InputStream in = new URL(link).openStream()) {
			Files.copy(in, video.toPath());
		}
		String volume = TestSession.run("ffmpeg", "-i", video.getPath(), "-map", "0:a", "-af", "volumedetect", "-f", "null", "-");
		Matcher mean = Pattern.compile("mean_volume: (-?[0-9.]+) dB").matcher(volume);
		assertTrue(mean.find() && Double.parseDouble(mean.group(1)) > -30, "the published video is silent: " + volume);
	}

	/**
	 * Captions made by speech to text (of the mic's sound from 0.6 to 1 s) and chosen in YouTube's
	 * form are drawn into the uploaded video, in a band under the picture while they show; with
	 * none chosen, the video has no band. (One test: the YouTube account, once signed in, stays for
	 * the class.)
	 */
	@Test
	void toYouTubeWithTheChosenCaptions() throws Exception {
		rec = session.newRecording(TestSession.image(64, 40, Color.RED), TestSession.image(64, 40, Color.BLUE));
		TestSession.micAudio(rec, 600, 1000);
		session.start(EditorMain.class.getName(), "showManager=true");
		TestSession.openEditScreen(rec);
		String name = TestSession.speechToTextCaptions(rec);

		signIn("YouTube", "yt@tester");
		for (boolean chosen : new boolean[] { true, false }) {
			// A click in the Captions row's list chooses the captions, or takes them off.
			if ((find(button("Captions: " + name, null)) != null) != chosen) {
				clickLater(waitFor(button("Captions:", null)));
				clickLater(waitFor(button(name, "edit2.sidebar.publishing.captions.option")));
			}
			assertTrue(waitUntil(() -> (find(button("Captions: " + name, null)) != null) == chosen, 5000), "the Captions row did not take the captions " + chosen);
			String link = save();
			assertVideo(link);
			File video = new File(session.home(), "youtube-" + chosen + ".mp4");
			try (InputStream in = new URL(link).openStream()) {
				Files.copy(in, video.toPath());
			}
			String size = TestSession.run("ffprobe", "-v", "error", "-show_entries", "stream=width,height", "-of", "csv=p=0", video.getPath()).trim();
			if (chosen) {
				// The band of 82 pixels under the picture shows the caption while it shows (0.6 to 1 s), and nothing after.
				assertEquals("64,122", size, "the chosen captions did not go with the upload");
				assertTrue(bandText(video, "0.8") > 20, "the caption is not in the band at 0.8 s");
				assertEquals(0, bandText(video, "1.6"), "the band shows a caption at 1.6 s");
			} else
				assertEquals("64,40", size, "captions went with the upload though none was chosen");
		}
	}

	@Test
	void toVimeo() throws Exception {
		assertVideo(publish("Vimeo", "vimeo tester", "Privacy", "Me"));
	}

	@Test
	void toGoogleDrive() throws Exception {
		String link = publish("Google Drive", "drive@tester");
		// The stand-in serves it under the title and type the upload gave: a video's.
		URLConnection drive = new URL(link).openConnection();
		assertEquals("video/mp4", drive.getContentType());
		assertEquals("attachment; filename=\"" + ((Recording) rec).getName() + ".mp4\"", drive.getHeaderField("Content-Disposition"));
		assertVideo(link);
	}

	@Test
	void toDropboxUnderTheRecordingsName() throws Exception {
		String link = publish("Dropbox", "dropbox tester");
		// No title was typed: the form offers the recording's name, and the file has it.
		String name = URLEncoder.encode(((Recording) rec).getName(), StandardCharsets.UTF_8).replace("+", "%20");
		assertTrue(link.endsWith("/" + name + ".mp4"), link);
		assertVideo(link);
	}

	@Test
	void toBox() throws Exception {
		assertVideo(publish("Box", "box@tester", "Sharing", "Company"));
	}

	/** With a site channel's id given, the preview shows the channel's form, whose Submit publishes to the site with the given session. */
	@Test
	void toASiteChannelFromItsForm() throws Exception {
		rec = session.newRecording(TestSession.image(64, 40, Color.RED), TestSession.image(64, 40, Color.BLUE));
		session.start(EditorMain.class.getName(), "showManager=true", "som.*.upload.channel.id=ch1",
				"som.*.upload.user.session=" + TestSession.signIn(standIn.getBase()));
		TestSession.openInPreview(rec);
		clickLater(waitFor(button(null, "edit2preview.form.submit")));
		waitUntil(() -> Editor.currentTask != null && Editor.currentTask.status.ordinal() > Editor.TaskStatus.Status.inprogress.ordinal(), 60000);
		assertNotNull(Editor.currentTask, "Submit started no task");
		assertEquals(Editor.TaskStatus.Status.completed, Editor.currentTask.status, String.valueOf(Editor.currentTask.task.getErrorText()));
		clickLater(clickFor(button(null, "editor.header.task.progress"), entry("Open link")));
		String link = session.opened();
		assertTrue(link.startsWith(standIn.getBase() + "/u/"), link);
		assertVideo(link);
	}

	/** What the link serves: an MP4 video. */
	private static void assertVideo(String link) throws IOException {
		assertTrue(link.startsWith(standIn.getBase()), link);
		byte[] video;
		try (InputStream in = new URL(link).openStream()) {
			video = in.readAllBytes();
		}
		assertTrue(video.length > 1000 && new String(video, 4, 4, StandardCharsets.ISO_8859_1).equals("ftyp"), "no MP4 at " + link);
	}

	/**
	 * A new recording opened in the preview; the service picked and signed in to as account; the
	 * recording published under the title the form offers (none typed), with pick's choice (a menu's
	 * title, the choice) when given; the link the task menu opens.
	 */
	private String publish(String service, String account, String... pick) throws Exception {
		rec = session.newRecording(TestSession.image(64, 40, Color.RED), TestSession.image(64, 40, Color.BLUE));
		if (micAudio)
			TestSession.micAudio(rec);
		session.start(EditorMain.class.getName(), "showManager=true");
		TestSession.openInPreview(rec);
		signIn(service, account, pick);
		return save();
	}

	/**
	 * From the preview: the service picked and signed in to as account, its form loaded, with
	 * pick's choice (a menu's title, the choice) when given.
	 */
	private void signIn(String service, String account, String... pick) throws Exception {
		if (!service.equals("Our site"))
			clickFor(entry("Add an account"), entry(service));
		clickLater(waitFor(entry(service)));
		click(waitFor(formButton("Sign in")));
		// The panel says to sign in in the browser; there the user signs in.
		assertNotNull(waitFor(formButton("Open the page again")), "the panel does not wait for the browser");
		TestSession.browse(session.opened(), account);
		click(waitFor(formButton("Continue")));

		// Save, the title left as the form offers it.
		assertNotNull(waitFor(button(null, "edit2preview.pro.form.startpublish")), "the form shows no Save");
		waitUntil(() -> find(button(null, "edit2preview.pro.form.loading")) == null, 10000);
		Thread.sleep(500);
		if (pick.length > 0) {
			// The form's choice menu (pick: its title, a choice) offers its choices; the one picked shows.
			clickLater(clickFor(button(pick[0] + ":", null), entry(pick[1])));
			assertNotNull(waitFor(button(pick[0] + ": " + pick[1], null)), "the picked " + pick[0] + " does not show");
		}
	}

	/** The form's Save: the link the task menu opens once its task has completed. */
	private String save() throws Exception {
		Object before = Editor.currentTask;
		clickLater(waitFor(button(null, "edit2preview.pro.form.startpublish")));
		waitUntil(() -> Editor.currentTask != null && Editor.currentTask != before && Editor.currentTask.status.ordinal() > Editor.TaskStatus.Status.inprogress.ordinal(), 60000);
		assertTrue(Editor.currentTask != null && Editor.currentTask != before, "Save started no task");
		assertEquals(Editor.TaskStatus.Status.completed, Editor.currentTask.status, String.valueOf(Editor.currentTask.task.getErrorText()));

		clickLater(clickFor(button(null, "editor.header.task.progress"), entry("Open link")));
		return session.opened();
	}

	/**
	 * Clicks what target finds until next shows (a click on a menu that is being built again is
	 * lost; a list built again after the click can take seconds, its endpoints waited for); what
	 * next finds.
	 */
	private static Component clickFor(Predicate<Component> target, Predicate<Component> next) throws Exception {
		Component[] found = new Component[1];
		for (int i = 0; i < 10; i++) {
			waitUntil(() -> (found[0] = find(next)) != null || find(target) != null, 20000);
			if (found[0] != null)
				return found[0];
			clickLater(waitFor(target));
			if (waitUntil(() -> (found[0] = find(next)) != null, 3000))
				return found[0];
		}
		return fail("nothing showed after the click");
	}

	/** The light pixels (green, as the white text has and the red and blue pictures have not) of the band under the picture (below its 40 rows) in video's frame at time (in seconds). */
	private static int bandText(File video, String time) throws Exception {
		File png = new File(video.getParentFile(), "band.png");
		TestSession.run("ffmpeg", "-v", "error", "-y", "-ss", time, "-i", video.getPath(), "-frames:v", "1", png.getPath());
		BufferedImage frame = ImageIO.read(png);
		int light = 0;
		for (int y = 40; y < frame.getHeight(); y++)
			for (int x = 0; x < frame.getWidth(); x++)
				if ((frame.getRGB(x, y) >> 8 & 0xff) > 160)
					light++;
		return light;
	}

	/** A menu's entry (the chooser's, the task menu's) whose title holds title. */
	private static Predicate<Component> entry(String title) {
		return is(EditButton.class, null).and(c -> {
			Object entry = ((EditButton) c).getClientProperty(MenuControl.class.getName() + "#entry");
			return entry instanceof MenuEntry && ((MenuEntry) entry).getTitle().contains(title);
		});
	}

}
