/*
 * Encodes the current edit into an MP4 file at the path held by CustomSaveVideoPublisher instead
 * of uploading it. The publisher's outputFile gives the task its name, the encoder's output path,
 * the result ID and the title, so that file must be set before the task is created and used. The
 * constructor hands init the current undo point ID and the time span. Once progress reaches 100,
 * the status icon becomes a file-save entry for the written file.
 */
package com.lorromex.edit.publish;

import com.lorromex.FFmpegEncoder;
import com.lorromex.UploadTarget;
import com.lorromex.common.TimeSpan;
import com.lorromex.common.encoder.Encoder;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.editor.PathHistory;
import com.lorromex.editor.TaskFileSaveOptions;
import com.lorromex.modify.ModSelections;
import com.lorromex.userdata.LocationObject;

import javax.swing.JPanel;

class CustomSaveVideoTask extends PublishTask2
{
	CustomSaveVideoTask(CustomSaveVideoPublisher publisher, EditorDisplayProperties properties,
						LocationObject location, ModSelections selections,
						TimeSpan timeSpan)
	{
		this.publisher = publisher;
		this.properties = properties;
		this.location = location;
		this.selections = selections;
		this.taskCallback = timeSpan;
		// The undo point ID is read now, so the task encodes the edit as it stands when the task
		// is built.
		this.init(PublishType.customSaveVideo, properties, location,
			selections.getCurrentUndoPoint().getId(), timeSpan);
	}

	final EditorDisplayProperties properties;
	final LocationObject location;
	final CustomSaveVideoPublisher publisher;
	final ModSelections selections;
	final TimeSpan taskCallback;

	@Override
	public String getPublishName() { return publisher.outputFile.getName(); }

	@Override
	public PathHistory getStatusIcon()
	{
		int progress = getProgress();
		// Nothing is shown until progress is exactly 100; only then does it point at the saved
		// file.
		if (progress != 100)
			return null;
		else
			return new TaskFileSaveOptions(displayProperties, publisher.outputFile);
	}

	/**
	 * This is just a simple workspace page, no special panel.
	 */
	@Override
	public JPanel getPanel() { return null; }

	@Override
	protected Encoder createEncoder()
	{
		// The FFmpeg encoder is set to the "mp4" format and writes straight to the publisher's
		// chosen path.
		FFmpegEncoder mp4Encoder = new FFmpegEncoder(displayProperties, "mp4");
		mp4Encoder.setOutputName(publisher.outputFile.getPath());
		return mp4Encoder;
	}

	@Override
	protected UploadTarget createUploader()
	{
		throw new IllegalStateException("SaveVideo doesn't do upload so this shouldn't be called!");
	}
	
	@Override
	protected void finishUpload()
	{
		// The full path serves as the video ID and the bare name as the title; for example,
		// /videos/clip.mp4 gives the title clip.mp4.
		videoId = publisher.outputFile.getPath();
		publishTitle = publisher.outputFile.getName();
	}

	@Override
	protected String getAccountName() {
		return null;
	}
}
