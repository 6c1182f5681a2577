package com.lorromex;

import com.lorromex.common.EventTracker;
import com.lorromex.common.Logger;
import com.lorromex.common.TimelineProgressListener;

import java.awt.image.BufferedImage;
import java.util.List;

import javax.sound.sampled.AudioFormat;

/**
 * Reports encoding progress to the page and, once encoding ends, hands the output file to
 * whichever uploader the applet has set.
 */
class EncodeUploadListener implements TimelineProgressListener {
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
		int percent = (int) ((time * 100) / task.capture.getDurationMS());
		// Only changes go to JavaScript, so repeated ticks within the same percent send nothing.
		if (percent != lastPercent) {
			task.applet.callJs(task.description, percent + "");
			lastPercent = percent;
		}
		
	}

	public void onDone(boolean success) {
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
				task.progress.setAudio(f);
			}
			
			task.progress.setFileSize(task.encoder.getOutputFile().length());
			
			//Checkpoint -- encoded done
			task.lastTime = System.currentTimeMillis();
			try {
				List cutList = task.capture.getCaptionFiles();
				// Exactly one uploader runs, checked in this order; Google Docs is used when all
				// the others are null.
				if (task.applet.m_upload != null) {
					task.applet.m_upload.setMetadata(cutList);
					task.applet.m_upload.setThumbnail(image);
					task.applet.m_upload.start(task.tag, task.capture, task.publicFlag, task.priority, task.encoder.getOutputFile(), 
							new UploadTaskCallback(task));
				} else if (task.applet.m_ytUpload!= null) {
					task.applet.m_ytUpload.setCaptions(cutList);
					task.applet.m_ytUpload.start(task.applet.m_ytUser, task.capture.getTitle(), task.capture.getDescription(),
							task.capture.getTags(), task.extraParam,
							new String[] { "public", "unlisted", "private" }[task.durationLimit], 
							task.encoder.getOutputFile(), 
							new UploadTaskCallback(task));
				} else if (task.applet.m_vimeoUpload!= null) {
					task.applet.m_vimeoUpload.start(task.capture.getTitle(), 0,
							task.capture, 
							task.encoder.getOutputFile(), 
							new UploadTaskCallback(task));

				} else {
					task.applet.m_gdocUpload.setParts(cutList);
					task.applet.m_gdocUpload.start(task.capture.getTitle(), task.durationLimit,
							task.capture, 
							task.encoder.getOutputFile(), 
							new UploadTaskCallback(task));					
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
