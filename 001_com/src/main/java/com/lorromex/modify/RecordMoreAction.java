/*
 * Runs a capture session that records more into a named section, set up from the editor context
 * and a fresh CaptureConfig. The session reports through RecorderStatusListener into a shared
 * Pair, and the first value of that Pair becomes the result. When configuration is flagged as
 * needed afterwards, the code either waits for the driver thread or shows a settings dialog,
 * clears the flag and runs the whole recording again. Any exception is logged and returns false.
 */
package com.lorromex.modify;

import com.lorromex.NativeAudioHelper;
import com.lorromex.capture.CaptureConfig;
import com.lorromex.capture.ConfigService;
import com.lorromex.capture.session.CaptureSession;
import com.lorromex.common.AppConstants;
import com.lorromex.common.Log;
import com.lorromex.common.Pair;
import com.lorromex.common.ThreadUtils;
import com.lorromex.common.TmpDir;
import com.lorromex.display.NeedConfig;
import com.lorromex.display.RecorderSettings;
import com.lorromex.display.ScreencastFrameDisplay;

import java.awt.Dimension;

public class RecordMoreAction implements SectionFilter {

	@Override
	public boolean isApplicable(EditorContext context) {
		// Running the recording is the applicability check itself; the context index is used as
		// the camera type, and no start callback is given.
		return recordMore(
				context.getTempDir(), 
				context.getName(), 
				context.getCanvasSize(), 
				context.getIndex(), 
				context.getDelayMS(), 
				context.getFrameDisplay(),
				null);
	}
	
	public static boolean recordMore(TmpDir tmpDir, String name, Dimension sz, 
		int camType, long delayMS, ScreencastFrameDisplay frameDisplay, Runnable onStarted) {
		Log.info("Starting to record more with size: " + sz);
		try {
			frameDisplay.setStage(1);
			
			frameDisplay.setProperty("som.*.captureframe.usecapturesize", "true");
					
			// The Pair starts as true, and only onSaved overwrites it, so a session that never
			// saves still returns true.
			Pair lastResult = new Pair(true, true);
			CaptureSession session = new CaptureSession(tmpDir, name, "", camType, delayMS, sz, AppConstants.maxCanvasSize, false, new RecorderStatusListener(lastResult));
			if(onStarted != null)
				session.setOnStarted(onStarted);
			session.setFrameDisplay(frameDisplay);
			session.setSplitTracks(false);
			session.setTrackMouse(true);
			session.setMode(3);
			session.setTargetSize(null);
			
			ConfigService config = new CaptureConfig();
			// Each config string is handed to the session only when it does not start with "!".
			if(!config.getEncoder().startsWith("!")) {
				session.setVideoOptions(config.getEncoder());
			}
			
			if(!config.getFileNamePattern().startsWith("!")) {
				session.setAudioOptions(config.getFileNamePattern());
			}
			
			if(!config.getAudioDevice().startsWith("!")) {
				session.setOverlayOptions(config.getAudioDevice());
			}
			
			if(!config.getLanguage().startsWith("!")) {
				session.setCursorOptions(config.getLanguage());
			}
			session.setConfig(config);
			
			session.run();
	
			if(NeedConfig.isConfigNeeded()) {
				if(NeedConfig.needsAudioDriver()) {
					try {
						ThreadUtils.joinThread(NativeAudioHelper.startDriverThread(null));
						config.setCursorVisible(true);
					} catch(Exception e) {
						Log.error("Failed to check if driver is ready.", e);
					}					
				} else {
					RecorderSettings settings = new RecorderSettings(config, "recmorerecorderoptions", frameDisplay);
					settings.showDialog();
				}
				// The flag is cleared before the retry so the recursive call does not re-enter
				// this branch unless the new session sets the flag again; the retry drops the
				// start callback.
				NeedConfig.setSettingsNeeded(false);
				
				return recordMore(tmpDir, name, sz, camType, delayMS, frameDisplay, null); //re-try this option again right now so we catch the re-config
			}
				
			return ((Boolean)lastResult.getFirst()).booleanValue();
		} catch(Exception e) {
			Log.error("Failed to record more.", e);
			return false;
		}
	}

}
