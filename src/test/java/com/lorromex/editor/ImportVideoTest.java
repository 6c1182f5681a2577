package com.lorromex.editor;

import static com.lorromex.common.TestUi.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.lorromex.JPlayImageContainer;
import com.lorromex.common.TempPaths;
import com.lorromex.common.TestSession;
import com.lorromex.display.EditButton;
import com.lorromex.editor.body.Edit2Body;
import com.lorromex.editor.body.Edit2PreviewBody;
import com.lorromex.editor.body.Edit2ScriptBody;
import com.lorromex.userdata.LocationObject;

import standin.StandInServer;

/**
 * Video import, from the start: a video file picked with the library's Import is imported with
 * the encoder program, the stand-in server's ffmpeg, as a recording of its own name, opens in the
 * preview and shows its picture; its sound is the recording's audio.
 */
class ImportVideoTest {

	private static final int RED = 0xff0000, GREEN = 0x00ff00, BLUE = 0x0000ff;

	/** One for the class, not session.standIn()'s for each test: the encoders' addresses are read once, when their class loads. */
	private static StandInServer standIn;

	@RegisterExtension
	final TestSession session = new TestSession();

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
	}

	@Test
	void videoFileIsImportedAsARecordingAndOpens() throws Exception {
		// Two seconds of red with a 440 Hz tone.
		File clip = new File(session.home(), "clip.mp4");
		TestSession.run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "color=c=red:s=64x48:r=10:d=2", "-f", "lavfi", "-i",
				"sine=frequency=440:duration=2", "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest", clip.getPath());
		LocationObject rec = importFromLibrary(clip, "clip");
		assertEquals("clip", rec.getDirName(), "the preview did not open the imported video");
		assertArrayEquals(new String[] { "clip" }, rec.getDir().getParentFile().list(), "the import left other folders");

		assertShowsRed();
		int crossings = TestSession.toneCrossings(rec);
		assertTrue(Math.abs(crossings - 880) < 40, "the recording's audio is not the video's tone: " + crossings + " zero crossings");
	}

	/**
	 * A .webm file goes through the webm encoder program, the stand-in's ffmpeg too, and opens the
	 * same way; one with Vorbis sound, which the importer leaves out, is refused first, saying why.
	 */
	@Test
	void webmFileIsImportedWithTheWebmEncoder() throws Exception {
		File vorbis = new File(session.home(), "vorbis.webm");
		TestSession.run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "color=c=red:s=64x48:r=10:d=2", "-f", "lavfi", "-i",
				"sine=frequency=440:duration=2", "-c:v", "libvpx", "-c:a", "libvorbis", "-shortest", vorbis.getPath());
		startLibrary();
		clickLater(waitFor(is(EditButton.class, "editor.librarytop.import")));
		choose(vorbis);
		// Its task fails, and the task's menu says why.
		click(waitFor(button("failed", "editor.header.task.progress")));
		assertNotNull(waitFor(button("sound type can't be used", null)), "the failed import does not say why");
		click(waitFor(button("failed", "editor.header.task.progress")));

		File clip = new File(session.home(), "webclip.webm");
		TestSession.run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "color=c=red:s=64x48:r=10:d=2", "-f", "lavfi", "-i",
				"sine=frequency=440:duration=2", "-c:v", "libvpx", "-c:a", "libopus", "-shortest", clip.getPath());
		LocationObject rec = TestSession.importInLibrary(clip, "webclip");
		try {
			assertEquals("webclip", rec.getDirName(), "the preview did not open the imported video");
			assertShowsRed();
			int crossings = TestSession.toneCrossings(rec);
			assertTrue(Math.abs(crossings - 880) < 40, "the recording's audio is not the video's tone: " + crossings + " zero crossings");
		} finally {
			rec.delete();
		}
	}

	/**
	 * An imported video is exported (Video File, MP4) as the edit screen shows it, with its sound:
	 * as imported, and with its first second cut; the frames are read back with ffmpeg.
	 */
	@Test
	void importedVideoIsExportedAsTheEditScreenShowsIt() throws Exception {
		// Red, green, blue, two seconds each, with a 660 Hz tone.
		File clip = new File(session.home(), "rgb.mp4");
		TestSession.run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "color=c=red:s=64x48:r=10:d=2", "-f", "lavfi", "-i",
				"color=c=lime:s=64x48:r=10:d=2", "-f", "lavfi", "-i", "color=c=blue:s=64x48:r=10:d=2", "-f", "lavfi", "-i",
				"sine=frequency=660:duration=6", "-filter_complex", "[0:v][1:v][2:v]concat=n=3[v]", "-map", "[v]", "-map", "3:a",
				"-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", clip.getPath());
		LocationObject rec = importFromLibrary(clip, "rgb");
		try {
			assertFrames(export(new File(session.home(), "videos")), 6.0, "0.5", RED, "2.5", GREEN, "4.5", BLUE);

			// The first second cut on the edit screen: red for a second, green from 1 s, blue from 3 s.
			link("change-state:recordings");
			Edit2Body body = TestSession.openEditScreen(rec);
			// Its end, 100 ms past its last frame, shows that frame.
			Component shown = waitFor(is(JPlayImageContainer.class, null));
			TestSession.playheadTo(6000);
			assertTrue(waitUntil(() -> TestSession.isNear(centre(shown), BLUE), 5000), "the edit screen does not show blue at its end: " + Integer.toHexString(centre(shown)));
			TestSession.playheadTo(1000);
			click(waitFor(is(EditButton.class, "edit2.select.tostart")));
			click(waitFor(is(EditButton.class, "cut")));
			click(waitFor(is(EditButton.class, "edit2.tool.ok")));
			TestSession.waitForBody(Edit2Body.class, body, "the edit screen did not open on the cut video");
			TestSession.playheadTo(3400);
			Component picture = waitFor(is(JPlayImageContainer.class, null));
			waitUntil(() -> TestSession.isNear(centre(picture), BLUE), 5000);
			assertTrue(TestSession.isNear(centre(picture), BLUE), "the edit screen does not show blue at 3.4 s: " + Integer.toHexString(centre(picture)));
			click(waitFor(is(EditButton.class, "edit2.done")));
			TestSession.waitForBody(Edit2PreviewBody.class, null, "Done did not go back to the preview");
			assertFrames(export(new File(session.home(), "videos")), 5.0, "0.5", RED, "1.5", GREEN, "2.5", GREEN, "3.5", BLUE);
		} finally {
			rec.delete();
		}
	}

	/**
	 * A full HD video needs optimizing for playback: it plays in the preview, and the script screen's
	 * optimizing (the native decoder's stand-in reading it) puts its chunks in the cache folder.
	 */
	@Test
	void fullHdVideoIsOptimizedIntoTheCache() throws Exception {
		File clip = new File(session.home(), "fullhd.mp4");
		TestSession.run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "color=c=red:s=1920x1080:r=10:d=2", "-f", "lavfi", "-i",
				"sine=frequency=440:duration=2", "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest", clip.getPath());
		LocationObject rec = importFromLibrary(clip, "fullhd");
		try {
			assertShowsRed();

			for (int i = 0; i < 5 && !(Editor.getBody() instanceof Edit2Body); i++) {
				click(waitFor(enabled(EditButton.class, "edit2preview.form.edit")));
				waitUntil(() -> Editor.getBody() instanceof Edit2Body, 2000);
			}
			TestSession.waitForBody(Edit2Body.class, null, "the edit screen did not open");
			click(waitFor(is(EditButton.class, "edit2.script")));
			TestSession.waitForBody(Edit2ScriptBody.class, null, "Script did not open the script screen");
			File cache = new File(TempPaths.getPath() + "vtps");
			waitUntil(() -> chunks(cache).length > 0, 40000);
			File[] chunks = chunks(cache);
			assertTrue(chunks.length > 0, "the cache folder holds no chunks: " + Arrays.toString(cache.list()));
			assertTrue(TestSession.run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", chunks[0].getPath()).contains("video"),
					"the chunk holds no video");
		} finally {
			rec.delete();
		}
	}

	/** The preview's Video File form: the folder (kept from the first time), Type: MP4, Save; the file once the export completed. */
	private static File export(File folder) throws Exception {
		clickLater(waitFor(button("Video File", null)));
		waitUntil(() -> find(button(null, "edit2preview.pro.form.loading")) == null, 10000);
		if (!waitUntil(() -> find(button("Folder: " + folder.getName(), null)) != null, 3000))
			TestSession.chooseExportFolder(folder);
		if (find(button("Type: MP4", null)) == null) {
			clickLater(waitFor(button("Type: ", null)));
			clickLater(waitFor(button("MP4", "edit2.sidebar.publishing.select.entry")));
		}
		assertNotNull(waitFor(button("Type: MP4", null)), "the form does not show Type: MP4");
		ExportVideoTest.saveExport("export", 60000);
		File[] files = folder.listFiles((dir, name) -> name.endsWith(".mp4"));
		assertEquals(1, files.length, "the export wrote no MP4");
		return files[0];
	}

	/** The file lasts seconds, has sound, and its frame at each time (in seconds) is near the colour after it. */
	private static void assertFrames(File file, double seconds, Object... timesAndColours) throws Exception {
		String probe = TestSession.run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type:format=duration", "-of", "flat", file.getPath());
		assertTrue(probe.contains("\"audio\""), file.getName() + " has no sound: " + probe);
		Matcher duration = Pattern.compile("format.duration=\"([0-9.]+)\"").matcher(probe);
		assertTrue(duration.find() && Math.abs(Double.parseDouble(duration.group(1)) - seconds) < 0.2, file.getName() + ": " + probe);
		StringBuilder seen = new StringBuilder();
		boolean right = true;
		for (int i = 0; i < timesAndColours.length; i += 2) {
			int rgb = TestSession.frameAt(file, (String) timesAndColours[i]) & 0xffffff;
			right &= TestSession.isNear(rgb, (Integer) timesAndColours[i + 1]);
			seen.append(' ').append(timesAndColours[i]).append("s:").append(Integer.toHexString(rgb));
		}
		assertTrue(right, file.getParentFile().getName() + "/" + file.getName() + " shows" + seen);
		file.delete();
	}

	/** The finished chunks of the playback cache (those still written are named "writing-..."). */
	private static File[] chunks(File cache) {
		File[] files = cache.listFiles((dir, name) -> name.startsWith("vpts-"));
		return files == null ? new File[0] : files;
	}

	private static boolean isRed(int rgb) {
		return (rgb >> 16) > 200 && (rgb >> 8 & 255) < 60 && (rgb & 255) < 60;
	}

	private static int centre(Component c) {
		return pixel(c, c.getWidth() / 2, c.getHeight() / 2);
	}

	private static int pixel(Component c, int x, int y) {
		try {
			return paint(c).getRGB(x, y) & 0xffffff;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The editor started with its library, the clip imported from the library's Import: its recording, open in the preview. */
	private LocationObject importFromLibrary(File clip, String name) throws Exception {
		startLibrary();
		return TestSession.importInLibrary(clip, name);
	}

	/** The editor started with its library. */
	private void startLibrary() throws Exception {
		session.start(EditorMain.class.getName(), "showManager=true");
		assertTrue(waitUntil(() -> Editor.getBody() != null, 20000), "the editor shows no screen");
	}

	/** The preview shows the red picture of the imported clip, its first picture's top left corner too. */
	private static void assertShowsRed() throws InterruptedException {
		JPlayImageContainer picture = (JPlayImageContainer) waitFor(is(JPlayImageContainer.class, null));
		waitUntil(() -> isRed(centre(picture)), 10000);
		assertTrue(isRed(centre(picture)), "the preview does not show the video's picture: " + Integer.toHexString(centre(picture)));
		Rectangle shown = picture.getScaledBounds();
		assertTrue(isRed(pixel(picture, shown.x + 1, shown.y + 1)), "the first picture's top left corner is not the video's: " + Integer.toHexString(pixel(picture, shown.x + 1, shown.y + 1)));
	}
}
