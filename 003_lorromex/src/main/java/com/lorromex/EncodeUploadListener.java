package com.lorromex;

import com.lorromex.common.EventTracker;
import com.lorromex.common.Logger;
import com.lorromex.common.TimeListener;

import java.awt.image.BufferedImage;
import java.util.List;

import javax.sound.sampled.AudioFormat;

/**
 * Reports encoding progress to the page and, once encoding ends, hands the output file to
 * whichever uploader the applet has set.
 */
class EncodeUploadListener implements TimeListener {
	int lastPercent;
	BufferedImage image;
	final UploadTask task;
	EncodeUploadListener(UploadTask task, BufferedImage image) {
		this.task = task;
		// -1 is never a computed percent, so the first onProgress call always reports.
		lastPercent = -1;
		this.image = image;
	}
	
	public void onProgress(long time) {
		// Percent of the recording already encoded; e.g. time 1500 of a 6000 ms recording gives
		// 25.
		int percent = (int) ((time * 100) / task.recording.getLengthMS());
		// Only changes go to JavaScript, so repeated ticks within the same percent send nothing.
		if (percent != lastPercent) {
			task.applet.callJs(task.description, percent + "");
			lastPercent = percent;
		}
		
	}

	public void onFinished(boolean success) {
		// The task lock is held for the whole hand-off, so the progress record and the upload
		// start happen as one step.
		synchronized (task) {
			task.progress.setEncodeTime(System.currentTimeMillis() - task.startTime);
			if (!success) {
				task.progress.setEvents(EventTracker.getTrackedEvents());
				task.progress.send();
				// "-1" tells the page the encode failed; no upload is attempted.
				task.applet.callJs(task.description, "-1");
				return;
			}
			
			AudioFormat f = task.encoder.getAudioFormat();
			if (f != null) {
				task.recording.setAudioFormat(f);
			}
			
			task.progress.setFileSize(task.encoder.getOutputFile().length());
			
			//Checkpoint -- encoded done
			task.lastTime = System.currentTimeMillis();
			try {
				List cutList = LorroMexActionApplet.getCutList(task.applet, task.recording.getCuts());
				// Exactly one uploader runs, checked in this order; Google Docs is used when all
				// the others are null.
				if (task.applet.m_upload != null) {
					task.applet.m_upload.setCutList(cutList);
					if (task.mp4) {
						// Overlay data is read only for MP4 encodes, whose encoder is cast to
						// OverlayUtils.
						task.applet.m_upload.setOverlayData(((OverlayUtils)task.encoder).getOverlayData());
					}
					task.applet.m_upload.upload(task.tag, task.recording, task.publicFlag, task.priority, task.encoder.getOutputFile(), 
							new UploadCallback(task));
					task.applet.m_upload.uploadThumbnail(image);
				} else if (task.applet.m_ytUpload!= null) {
					task.applet.m_ytUpload.setCutList(cutList);
					task.applet.m_ytUpload.upload(task.recording.getTitle(), task.recording.getDescription(),
							task.extraParam, task.durationLimit,
							task.recording, 
							task.encoder.getOutputFile(), 
							new UploadCallback(task));
				} else if (task.applet.m_vimeoUpload!= null) {
					task.applet.m_vimeoUpload.upload(task.recording.getTitle(), 0,
							task.recording, 
							task.encoder.getOutputFile(), 
							new UploadCallback(task));

				} else {
					task.applet.m_gdocUpload.setCutList(cutList);
					task.applet.m_gdocUpload.upload(task.recording.getTitle(), task.durationLimit,
							task.recording, 
							task.encoder.getOutputFile(), 
							new UploadCallback(task));					
				}
			} catch (Exception e) {
				Logger.info("Upload failed after encode.");
				if (e instanceof BadSessionException) {
					// A bad session gets an extra flag so the page can tell it apart from other
					// failures.
					task.applet.callJs(task.title, "-1", "BadSession");
				} else {
					task.applet.callJs(task.title, "-1");
				}
				Logger.exception(e);
			}
		}
	}

}
