/*
 * Owns the editor's single recorder in static state. startCapture launches a capture applet host
 * for a recording location, or calls pauseCurrentTask(true) on one that is already running, and
 * stop tears it down. While a recorder runs, location holds the recording and eventListener
 * watches its doCapture events. stop first checks whether configuration is still needed; in that
 * case it runs a settings step and a CaptureConfigApplier and returns false. The sync manager is
 * paused on launch and resumed on stop.
 */
package com.lorromex.editor;

import com.lorromex.NativeAudioHelper;
import com.lorromex.VideoPlaybackTranscodeService;
import com.lorromex.capture.BooleanProvider;
import com.lorromex.capture.CaptureApplet;
import com.lorromex.capture.CaptureConfig;
import com.lorromex.common.AppSettings;
import com.lorromex.common.AppletParamNames;
import com.lorromex.common.Logger3;
import com.lorromex.display.NeedConfig;
import com.lorromex.display.RecorderSettings;
import com.lorromex.userdata.LocationObject;
import com.lorromex.userdata.LocationObject.Marker;

import java.util.Collections;
import java.util.Map;

public class CaptureSession {
    /**
     * Set when startCapture launches a recorder and cleared only by stop; isRunning, show, abort
     * and getApplet all test it.
     */
    static AppletHost appletProcess;
    static LocationObject location;
    static EditorEventListener eventListener;
    private static EditorDisplayProperties displayProperties;
    
    /**
     * Run by RecorderStartListener when the recorder reports "showing".
     */
    static Runnable showCallback;
    private static Runnable stopCallback;

    public static void setDisplayProperties(EditorDisplayProperties props) {
        displayProperties = props;
    }
    
    public static void setShowCallback(Runnable showCallback)
    {
        CaptureSession.showCallback = showCallback;
    }

    public static void start() {
        startCapture(null, Collections.<AppletParamNames,String>emptyMap());
    }
    
    public static boolean startCapture(LocationObject loc, Map<AppletParamNames, String> extras)
    {
        // Without screen-recording permission the blocking alert is hidden, nothing starts and the
        // caller gets false.
        if (!MacScreenRecordPermission.checkScreenRecordPermission(displayProperties)) { Alerts.hideBlocking(); return false; }

        if (appletProcess == null)
        {
            // A null location makes a new recording; a location that is passed in is marked as
            // recording instead.
            if (loc == null) loc = Editor.newRecording();
            else loc.setMarker(Marker.recording);
            location = loc;
            // The recorder finds the capture's files by its id: they go in the recording's folder.
            com.lorromex.common.TmpDir.register(loc.getId(), loc.getTmpDir());

            BooleanProvider.setProvider(new RecordingEnabledSupplier());
            NeedConfig.setSettingsNeeded(false);
            
            CaptureConfig config = new CaptureConfig();
            if (!AppSettings.isMaxTimeEnabled()) {
                config.setVolume(0);
            }
            // Counts recorder launches that never reached a real recording; RecorderStartListener
            // resets it to 0 on "starting".
            int startRecorderNoStarts = (Integer) Editor.getPrefs().getValue("startRecorderNoStarts", (Object) Integer.valueOf(0));
            // Example: the counter reads 0 on the first launch and is stored as 1. If five
            // launches pass without a "starting" event, it reads 5 on the sixth launch and the
            // config is reset before launching.
            if (startRecorderNoStarts >= 5) {
                Logger3.log("WARNING: Resetting config since more than 5 recorder starts without starting an actual recording.");
                config.reset();
            }
            Editor.getPrefs().setValue("startRecorderNoStarts", startRecorderNoStarts + 1);
            Editor.getPrefs().setDirty(true);

            if (Editor.getSyncManager() != null) Editor.getSyncManager().pause();
            VideoPlaybackTranscodeService.cancelTranscode();
            // The listener is registered before the applet starts, so events sent while the
            // recorder launches can reach it.
            eventListener = new RecorderStartListener();
            EditorEventBus.register(eventListener);
            
            AppletParams appletParams = new AppletParams(new EditorDisplayProperties(displayProperties));
            appletParams.clearParam(AppletParamNames.doPlayback);
            appletParams.setParam(com.lorromex.common.AppletParamNames.captureId, location.getId());
            appletParams.setParam(com.lorromex.common.AppletParamNames.doCapture, "doCapture");
            // For each hotkey below, a value starting with "!" removes the param from the launch
            // arguments, any other value sets it, and a null value leaves the param as it was.
            if (config.getPlayHotkeyOrDefault(null) != null) {
	    		if (config.getEncoder().startsWith("!")) {
	    			appletParams.clearParam(com.lorromex.common.AppletParamNames.toggleRecordHotKey);
	    		}
	    		else {
	    			appletParams.setParam(com.lorromex.common.AppletParamNames.toggleRecordHotKey, config.getEncoder());
	    		}
            }
            if (config.getAudioDevice() != null)
            {
                if (config.getAudioDevice().startsWith("!")) {
                    appletParams.clearParam(com.lorromex.common.AppletParamNames.toggleWebcamBigHotKey);
                }
                else {
                    appletParams.setParam(com.lorromex.common.AppletParamNames.toggleWebcamBigHotKey, config.getAudioDevice());
                }
            }
            if (config.getLanguage() != null)
            {
                if (config.getLanguage().startsWith("!")) {
                    appletParams.clearParam(com.lorromex.common.AppletParamNames.addFlagHotKey);
                }
                else {
                    appletParams.setParam(com.lorromex.common.AppletParamNames.addFlagHotKey, config.getLanguage());
                }
            }

            // The annotate hotkey param is passed only when draw-and-zoom is enabled; otherwise it
            // is removed, whatever the config holds.
            if (AppSettings.isDrawAndZoomEnabled()) {
                if (config.getFileNamePattern() != null) {
                    if (config.getFileNamePattern().startsWith("!")) {
                        appletParams.clearParam(com.lorromex.common.AppletParamNames.toggleAnnotateHotKey);
                    }
                    else {
                        appletParams.setParam(com.lorromex.common.AppletParamNames.toggleAnnotateHotKey, config.getFileNamePattern());
                    }
                }
            } else {
                appletParams.clearParam(com.lorromex.common.AppletParamNames.toggleAnnotateHotKey);
            }
            
            // Extras are applied last, so they override any param set above under the same name.
            for (Map.Entry<AppletParamNames, String> extra : extras.entrySet())
            {
                appletParams.setParam(extra.getKey(), extra.getValue());
            }
            appletParams.addSkinOption("som.*.recorder.location", getTruncatedLocation());
            appletParams.addSkinOption("som.*.item.whatsnext.showmenu", String.valueOf(AppSettings.isWhatsNextEnabled()));
            appletProcess = new AppletHost(location.getTmpDir(), appletParams, "com.lorromex.capture.CaptureApplet");
            appletProcess.startApplet();
        }
        else
        {
            ((CaptureApplet)appletProcess.getApplet()).pauseCurrentTask(true);
        }
        // When a recorder was already running, loc and extras are ignored; in both cases true
        // means a recorder is up.
        return true;
    }

    public static void show() {
    	if (!isRunning()) {
    		return;
    	}
        ((CaptureApplet)appletProcess.getApplet()).pauseCurrentTask(true);
    }
    
    public static void abort() {
    	// Stops only the current task. appletProcess stays set, so the session still counts as
    	// running until stop is called.
    	if (!isRunning()) {
    		return;
    	}
        ((CaptureApplet)appletProcess.getApplet()).stopCurrentTask();        
    }
    
    /** The running capture applet, or null when no recorder runs. */
    public static CaptureApplet getApplet() {
        return appletProcess == null ? null : (CaptureApplet) appletProcess.getApplet();
    }

    public static boolean isRunning() {
    	return appletProcess != null;
    }

    public static LocationObject getLocation() {
        return location;
    }

    public static boolean stop() {
        
        // While configuration is still needed, stop runs the settings path instead of stopping. If
        // an audio driver is needed, the driver thread gets a DeferredStart that later applies the
        // config on the event thread; otherwise the options dialog is shown and the config is
        // applied right away. The recorder keeps running and false is returned.
        if (NeedConfig.isConfigNeeded())
        {
            CaptureConfig config = new CaptureConfig();
            Runnable task = new CaptureConfigApplier(config);
            if (NeedConfig.needsAudioDriver())
            {
                NativeAudioHelper.startDriverThread(new DeferredStart(config, task));
            }
            else
            {
                new RecorderSettings(config, "recorderoptions", displayProperties).showDialog();
                task.run();
            }
            return false;
        }
        
        // The provider is reset, the applet stopped and appletProcess cleared before the callback
        // runs and sync resumes, so isRunning is already false at those points.
        BooleanProvider.resetProvider();
        appletProcess.stopApplet();
        appletProcess = null;
        if (stopCallback != null)
            stopCallback.run();
        if (Editor.getSyncManager() != null) Editor.getSyncManager().resume();

        return true;
        
    }
    
    static String getTruncatedLocation() {
        String loc = Editor.getLocationPath();
        // A path over 20 characters keeps its first 17 characters and gains "...", giving exactly
        // 20; a 25-character path becomes 17 characters plus the ellipsis.
        if (loc.length() > 20) {
            loc = loc.substring(0, 17) + "...";
        }
        return loc;
    }
}
