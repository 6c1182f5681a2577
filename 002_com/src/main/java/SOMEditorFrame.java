import com.lorromex.RecordingInfo;
import com.lorromex.common.ScriptInvoker;
import com.lorromex.common.ScriptInvokerImpl;
import com.lorromex.common.AppletParamNames;
import com.lorromex.common.HttpUtil;
import com.lorromex.common.PidFileWriter;
import com.lorromex.common.ScreenShotSession;
import com.lorromex.common.PartnerId;
import com.lorromex.common.Log;
import com.lorromex.common.InstanceLock;
import com.lorromex.common.CaptureTmpDir;
import com.lorromex.common.TempDirectory;
import com.lorromex.common.ProcessNames;
import com.lorromex.common.AppDirectories;
import com.lorromex.editor.AppletSettings;
import com.lorromex.editor.EditorDisplayProperties.State;
import com.lorromex.editor.EditorDisplaySettings;
import com.lorromex.editor.EditorController;
import com.lorromex.editor.MainFrame2;
import com.lorromex.editor.SomSession;
import com.lorromex.tray.information.Screenshot;

import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.io.File;

/**
 * Editor entry point. Argument positions: 0 session token or tmp dir, 1 email or real tmp dir, 2
 * start state, 3 tmp dir or shot id, 4 real tmp dir, 5 and on key=value properties.
 */
public class SOMEditorFrame {

	/**
	 * Static so CommandHandler can release it when an exit command arrives.
	 */
	static InstanceLock lock;

	public static void main(String[] args) {
		try {

			boolean autosave = false;

			final ScriptInvoker webScriptInvoker = new ScriptInvokerImpl();

			Log.setAppName(SOMEditorFrame.class.getName());
			PartnerId.setPartnerId("som");

			// With five or more args, args[3] is the tmp dir; in the shot state the same args[3]
			// is also read as the shot id below.
			if (args.length > 4) {
				// look for a tmp dir of args[3]
				AppDirectories.setTmpDir(new CaptureTmpDir(args[3]));
				Log.info("Using args tmpdir: " + args[3]);
				TempDirectory.setRealDir(args[4]);
				Log.info("Using args realtmpdir: " + args[4]);
			} else {
				// Only exactly two args with args[0] an existing path are read as tmp dirs;
				// anything else uses the default.
				if (args.length == 2 && new File(args[0]).exists()) {
					AppDirectories.setTmpDir(new CaptureTmpDir(args[0]));
					Log.info("Using tmpdir from args: " + args[0]);
					TempDirectory.setRealDir(args[1]);
					Log.info("Using args realtmpdir: " + args[1]);
				} else {
					AppDirectories.setTmpDir(CaptureTmpDir.defaultInstance());
				}
			}

			// An args[0] that is not an existing path is a session token whose last character is
			// the up flag: "abc1" gives session "abc" and up true. The token needs args[1]; a
			// single arg or an empty token throws and exits with status 1 through the outer catch.
			if (args.length > 0 && (!new File(args[0]).exists())) {
				SomSession.setSession(args[0].substring(0, args[0].length() - 1));
				SomSession.setUp(args[0].endsWith("1"));
				SomSession.setEmail(args[1]);
				com.lorromex.editor.Editor.startSession();
			} else {
				Log.info("No args so not setting up som session.");
			}

			// Screenshot runs take a different lock name, so they do not contend with a running
			// editor.
			String lockPrefix = ProcessNames.EDITOR_PROCESS;

			// could be a screenshot loading
			if (args.length > 2 && args[2].equals(State.shot.name())) {
				lockPrefix = ProcessNames.SHOT_PROCESS;
			}

			lock = new InstanceLock(lockPrefix);
			// A second instance with the same lock name logs and exits with status 1.
			if (!lock.acquire()) {
				Log.info("Bailing since lock is already locked: " + lockPrefix);
				System.exit(1);
				return;
			}

			// The pid file is written only once the lock is held.
			PidFileWriter.writePidFile(lockPrefix);

			// A proxy load failure is only logged, and startup continues.
			try {
				HttpUtil.loadProxyState();
			} catch (Exception err) {
				Log.error("Failed to load proxy state.", err);
			}

			final EditorDisplaySettings initialSettings = new EditorDisplaySettings();

			// only allow actions if we have an som session
			initialSettings.setEnabled(SomSession.isUp());

			// if there wasn't a session passed, then we are running standalone and we are
			// to open a sample capture and set up a handler for done with it
			if (!SomSession.isUp()) {
				// make sure we have the default capture in progress dir
				CaptureTmpDir.copyCapture("default", AppDirectories.getTmpDir());
				// The copy may bring nothing valid. In that case stale files are removed and the
				// recorder opens instead of playback.
				boolean defaultExists = RecordingInfo.isValidPath("default");
				if (!defaultExists) {
					// remove any stale default one from progress dir
					AppDirectories.getTmpDir();
					CaptureTmpDir.removeCapture("default");
					initialSettings.setState(State.recorder);
				} else {
					webScriptInvoker.invoke("doCapture", "showing", "exists");

					AppletSettings playbackSettings = new AppletSettings(initialSettings);
					playbackSettings.setParam(AppletParamNames.captureId, "default");
					playbackSettings.setParam(AppletParamNames.doPlayback, AppletParamNames.doPlayback.name());

					initialSettings.setState(State.existing);
				}

				EditorController.registerStateHandler("default:", new ButtonActionListener());
			} else {
				// args[2] must be a State constant name. An unknown name throws and exits with
				// status 1; an empty one keeps the default state.
				if (args.length > 2 && args[2].length() > 0) {
					initialSettings.setState(State.valueOf(args[2]));
				}
				if (initialSettings.getState() == State.shot) {
					// The shot editor keeps its images in ScreenshotDir, set up as the app's start does.
					Screenshot.registerCleanup(initialSettings);

					// The shot state requires args[3]. The value "TAKE_SHOT" captures and saves a
					// new screenshot of the screen and uses its id.
					String shotid = args[3];

					if (shotid.equals("TAKE_SHOT")) {
						Log.info("Taking screenshot since we're told to do that on startup.");
						Screenshot screenshot = new Screenshot(null, new Robot().createScreenCapture(new Rectangle(Toolkit.getDefaultToolkit().getScreenSize())));

						shotid = screenshot.getKey();
					}
					// An unknown shot id ends the process with status 1.
					if (!Screenshot.exists(shotid)) {
						Log.warn("No screen shot with id passed in args: " + shotid);
						System.exit(1);
					}
					// A ready shot opens in shotReady, and the pushed back action returns to the
					// shot state.
					if (new ScreenShotSession(shotid).isReady()) {
						initialSettings.setState(State.shotReady);
						EditorController.pushBackState(new ShotCallback(initialSettings));
					}
					Log.info("Adding screenshot id from args: " + shotid);
					initialSettings.setProperty("som.*.screenshot.id", shotid);
					MainFrame2.disableClose();
				}
			}

			// Each arg splits at its first '=' with surrounding spaces dropped: "a.b = c=d" sets
			// "a.b" to "c=d". An arg without '=' throws and exits with status 1.
			for (int a = 5; a < args.length; a++) {
				Log.info("Adding property from args: " + args[a]);
				String[] vals = args[a].split("\\s*=\\s*", 2);
				initialSettings.setProperty(vals[0], vals[1]);
			}

			// A failed session listener is logged only, and the editor still opens.
			try {
				SomSession.init();
			} catch (Exception err) {
				Log.error("Failed to start listener for SOMSession but continuing anyway!", err);
			}

			SomSession.addListener(new CommandHandler(initialSettings));
			EditorController.addTaskListener(new SessionEventForwarder(webScriptInvoker));

			// On any JVM exit the page script gets onExit.
			Runtime.getRuntime().addShutdownHook(new Thread(new ExitHook(webScriptInvoker)));

			// The encoders ask it whether the native encoder library is in use (ffmpeg.native.*),
			// as EditorMain's start sets it.
			com.lorromex.NativeFFmpegLoader.init2(initialSettings);

			// If the main frame cannot be shown, the process exits with status 1.
			try {
				MainFrame2.showMainFrame(initialSettings, autosave);
			} catch (Exception err) {
				Log.error("Failed to start EditorFrame.", err);
				System.exit(1);
			}

		} catch (Exception err) {
			Log.error("Error in SOMEditorFrame main so bailing.", err);
			System.exit(1);
		}

	}
}
