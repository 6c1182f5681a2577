import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.lorromex.capture.CaptureApplet;
import com.lorromex.common.TestSession;
import com.lorromex.common.TestUi;
import com.lorromex.editor.EditorController;
import com.lorromex.editor.EditorNotifier;
import com.lorromex.editor.MessageListener;
import com.lorromex.editor.body.AppletBody;

/**
 * SOMEditorFrame started with a session: startRecording on its session channel starts the
 * recorder, and the existing state hosts the capture applet, whose doUploadLog posts the log to the
 * site.
 */
class SOMEditorFrameSessionTest {

	@RegisterExtension
	final TestSession session = new TestSession();

	@Test
	void startRecordingOnTheSessionChannelStartsTheRecorder() throws Exception {
		session.startEditorFrame("recordings");
		File port = new File(session.home(), "som-SOMEditorFrame.port");
		assertTrue(TestUi.waitUntil(port::exists, 20000), "no session channel");
		TestSession.get("http://127.0.0.1:" + Files.readString(port.toPath()).trim() + "/startRecording");
		assertTrue(TestUi.waitUntil(EditorController::isCaptureRunning, 10000), "the recorder did not start");
	}

	@Test
	void theExistingStateHostsTheCaptureApplet() throws Exception {
		session.startEditorFrame("existing");
		assertTrue(TestUi.waitUntil(() -> AppletBody.getInstance() != null && AppletBody.getApplet() instanceof CaptureApplet
				&& AppletBody.getApplet().isShowing(), 20000), "the capture applet does not show in the applet body");
	}

	@Test
	void theAppletsDoUploadLogPostsTheLogToTheSite() throws Exception {
		String site = session.standIn().getBase();
		// The page's parameter, as the skin or the user's som.properties gives it to the applet host.
		Files.writeString(new File(session.home(), "som.properties").toPath(), "som.*.applet.doUploadLog=logUploaded\n");
		BlockingQueue<String[]> page = new LinkedBlockingQueue<>();
		MessageListener callback = (function, args) -> {
			if (function.equals("logUploaded"))
				page.add(args);
		};
		EditorNotifier.addListener(callback);
		try {
			session.startEditorFrame("existing");
			String[] answer = page.poll(20, TimeUnit.SECONDS);
			assertNotNull(answer, "the applet did not call back doUploadLog");
			assertEquals("done", answer[0]);
			assertTrue(TestSession.get(site + "/feedbackLog/" + answer[1]).contains("Loading applet class"), "the site holds no log of this run");
		} finally {
			EditorNotifier.removeListener(callback);
		}
	}
}
