/*
 * Starts the screen recorder process. It reads a partner id, optional temp dirs and key=value
 * properties from the arguments, holds a single-instance lock, and picks the first screen. That
 * screen is the manager when asked for, detail for an existing recording (with a back action to
 * the recorder), or else the recorder. Editor events go to the script side, and a shutdown hook
 * reports the exit and frees the lock.
 */
import com.lorromex.FrameFileReader;
import com.lorromex.common.AppletParamNames;
import com.lorromex.common.HttpUtil;
import com.lorromex.common.PidFileWriter;
import com.lorromex.common.PartnerId;
import com.lorromex.common.Log;
import com.lorromex.common.InstanceLock;
import com.lorromex.common.CaptureTmpDir;
import com.lorromex.common.ScriptInvoker;
import com.lorromex.common.ScriptInvokerImpl;
import com.lorromex.common.TempDirectory;
import com.lorromex.common.AppDirectories;
import com.lorromex.editor.AppletSettings;
import com.lorromex.editor.EditorDisplayProperties.State;
import com.lorromex.editor.EditorDisplaySettings;
import com.lorromex.editor.EditorController;
import com.lorromex.editor.MainFrame2;

public class ScreenRecorder {

	public static void main(String[] args) {

		Log.setAppName(ScreenRecorder.class.getName());
		
		//check args now
		if(args.length < 1 ){
			// exitApp ends the JVM, so args[0] is never read when there are no arguments.
			exitApp("incorrect_args");
		}
		
		PartnerId.setPartnerId(args[0]);
		int tmpdirindex = 1;
		// An argument like "tmps=/a,/b" makes /a the capture temp dir and /b the real temp dir,
		// and property parsing then starts at index 2. The value must hold two comma-separated
		// paths.
		if (args.length > 1 && args[1].startsWith("tmps=")) {
			String[] tmpdirs = args[1].substring(5).split(",", 2);
			AppDirectories.setTmpDir(new CaptureTmpDir(tmpdirs[0]));
			Log.info("Using args tmpdir: " + tmpdirs[0]);
			TempDirectory.setRealDir(tmpdirs[1]);
			Log.info("Using args realtmpdir: " + tmpdirs[1]);
			tmpdirindex++;
		} else {
			AppDirectories.setTmpDir(CaptureTmpDir.defaultInstance());
		}

		// The lock is keyed by class name, so a second recorder process finds it held and exits
		// with "already_locked".
		final InstanceLock lock = new InstanceLock(ScreenRecorder.class.getName());
		if (!lock.acquire()) {
			Log.warn("Bailing since lock is already locked: " + ScreenRecorder.class.getName());
			exitApp("already_locked");
		}
		if(!EditorDisplaySettings.hasSavedProperties()){
			Log.warn("No skin properites found!!!!!");
			exitApp("no_skin");
		}

		PidFileWriter.writePidFile(ScreenRecorder.class.getName());

		try {
			HttpUtil.loadProxyState();
		} catch (Exception err) {
			Log.error("Failed to load proxy state.", err);
		}

		final EditorDisplaySettings initialSettings = new EditorDisplaySettings();

		//check the args starting after the tmp dir specifier
		boolean showManager = false;
		for (int a = tmpdirindex; a < args.length; a++) {
			Log.info("Adding property from args: " + args[a]);
			// Each argument splits at its first '=' with spaces around it trimmed; for example,
			// "showManager = TRUE" gives ["showManager", "TRUE"]. Every argument must contain '='.
			String[] vals = args[a].split("\\s*=\\s*", 2);
			// showManager=true, in any case, only sets the flag and is not stored as a property.
			if(vals[0].equalsIgnoreCase("showManager") && vals[1].equalsIgnoreCase("true")){
				showManager=true;
			}else{
				initialSettings.setProperty(vals[0], vals[1]);
			}
		}

		//clear out screencasts previously marked as deleted
		try {
			Log.info("Clearing any previously deleted screencasts before checking for existing.");
			// This runs before the existing-recording check below; a failure is logged and startup
			// goes on.
			CaptureTmpDir.clearDeleted();
		} catch (Exception err) {
			Log.error("Failed to remove previous screencasts.", err);
		}
		
		if(showManager){
			Log.info("Told to show manager at startup.");
			initialSettings.setState(State.recordings);
		}else{
			String recordingId = initialSettings.getProperty("recorderbody", "captureId");
			if(recordingId!=null){
				// The capture is copied into the temp dir before its existence is checked.
				CaptureTmpDir.copyCapture(recordingId, AppDirectories.getTmpDir());
			}
			//no existing capture
			if (recordingId == null || !FrameFileReader.exists2(recordingId)) {
				Log.info("NO existing recording so going to recorder for id: " + recordingId);
				initialSettings.setState(State.recorder);
			} else {
				Log.info("Found existing recording so going to detail for id: " + recordingId);
				// Going back from detail returns to recorder state through DetailBackHandler.
				EditorController.pushBackState(new DetailBackHandler(recordingId,initialSettings));
				// Wraps the same settings and sets captureId and doPlayback for this recording.
				AppletSettings playbackSettings = new AppletSettings(initialSettings);
				playbackSettings.setParam(AppletParamNames.captureId, recordingId);
				playbackSettings.setParam(AppletParamNames.doPlayback, AppletParamNames.doPlayback.name());
				initialSettings.setState(State.detail);
			}
		}
		final ScriptInvoker webScriptInvoker = new ScriptInvokerImpl();
		EditorController.addTaskListener(new EditorEventForwarder(webScriptInvoker));
		// ExitTask runs at JVM exit, reporting onExit and releasing the lock acquired above.
		Runtime.getRuntime().addShutdownHook(new Thread(new ExitTask(webScriptInvoker,lock)));

		// The encoders ask it whether the native encoder library is in use (ffmpeg.native.*),
		// as EditorMain's and SOMEditorFrame's starts set it.
		com.lorromex.NativeFFmpegLoader.init2(initialSettings);

		try {
			// A failure here is only logged, and main then returns.
			MainFrame2.showMainFrame(initialSettings);
		} catch (Exception err) {
			Log.error("Failed to start EditorFrame.", err);
		}

	}
	
	/**
	 * Reports the reason to the script side as onExit, then ends the JVM with status -1.
	 */
	private static void exitApp(String reason){
		ScriptInvoker scriptInvoker = new ScriptInvokerImpl();
		scriptInvoker.invoke("onExit", reason);
		System.exit(-1);
	}

	

}
