package com.lorromex.modify;

import com.lorromex.capture.ConfigService;
import com.lorromex.capture.CaptureConfig;
import com.lorromex.capture.tasks.BaseCaptureTask;
import com.lorromex.common.Logger;
import com.lorromex.display.DisplayState;
import com.lorromex.display.RecorderSettings;

import java.awt.Dimension;

/**
 * Modifier to record more content for a section
 */
public class RecordMoreModifier implements SectionFilter {
	private ModSection settings;
	boolean recordingSucceeded;
	
	/**
	 * Runs a capture for the section and returns recordingSucceeded. RecordMoreListener receives
	 * this object, so it can set that flag.
	 */
	public boolean isApplicable(ModSection modSection) {
		settings = modSection;
		// Reset before each attempt so a previous result never carries over.
		recordingSucceeded = false;
		
		Logger.info((Object) ("Starting to record more with size: " + settings.getSize()));
		// Any exception during capture makes this return false.
		try {
			settings.getPreferences().set("som.*.captureframe.usecapturesize", "true");
			BaseCaptureTask captureTask = new BaseCaptureTask(settings.getName(), "", settings.getFrameRate(), settings.getMaxDurationMs(), settings.getSize(), new Dimension(2000, 2000), false, new RecordMoreListener(this));
			captureTask.setPreferences(settings.getPreferences());
			captureTask.setResumed(false);
			captureTask.setTrackMouse(true);
			captureTask.withQuality(3);
			captureTask.withSize(null);
			ConfigService options = new CaptureConfig();
			// Names starting with "!" are not passed to the capture task.
			if (!options.getAudioDevice().startsWith("!"))
				captureTask.withMicName(options.getAudioDevice());
			if (!options.getVideoDevice().startsWith("!"))
				captureTask.withInputName(options.getVideoDevice());
			captureTask.run();
			
			// When the display is left pending, the flag is cleared, recorder settings are shown,
			// and the whole capture runs again for the same section.
			if (DisplayState.isPending()) {
				DisplayState.setPending(false);
				// show the recorder settings, then record again
				new RecorderSettings(options, "recmorerecorderoptions", settings.getPreferences()).showDialog();
				return isApplicable(modSection);
			}
			return recordingSucceeded;
		} catch (Exception e) {
			Logger.error("Recording more failed.", e);
		}
		return false;
	}
}
