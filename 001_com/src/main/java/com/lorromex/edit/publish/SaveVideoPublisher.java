/*
 * Publish task that writes the edited video to a local file instead of uploading it. The encoder
 * is a GIF exporter for the gif save type and an FFmpeg encoder named after the save type
 * otherwise; either way its output is set to the file's path. On finish, the path and the file
 * name become the video id and title. There is no uploader: createUploader throws, and the account
 * name is null.
 */
package com.lorromex.edit.publish;

import com.lorromex.FFmpegEncoder;
import com.lorromex.GifExporter;
import com.lorromex.UploadTarget;
import com.lorromex.common.ErrorStore;
import com.lorromex.common.TimeSpan;
import com.lorromex.common.encoder.Encoder;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.editor.PathHistory;
import com.lorromex.editor.TaskFileSaveOptions;
import com.lorromex.userdata.LocationObject;

import java.io.File;

import javax.swing.JPanel;

class SaveVideoPublisher extends PublishTask2 {

  EditorDisplayProperties properties;
  /**
   * Selects the encoder and the publish type key. It must be set before createEncoder or
   * getPublishTypeKey, which both dereference it.
   */
  SaveVideo.SaveType saveType;
	File file;
  FFmpegEncoder.Quality quality;

  public SaveVideoPublisher(
      File file,
      PublishType publishType,
      EditorDisplayProperties cfg,
      LocationObject locObj,
      long secsFromUtcToLocal,
      TimeSpan playableClips) {

    this.file = file;

    init(publishType, cfg, locObj, secsFromUtcToLocal, playableClips);
  }

	@Override
	protected String getPublishTypeKey() {
		// The key is "export-" plus the save type's name; for example, the gif type gives
		// "export-gif".
		return "export-" + saveType.name();
	}

	@Override
	public String getPublishName() {
		return file.getName();
	}

	@Override
	protected Encoder createEncoder() {
		// Fails fast when the target folder is missing: the message is recorded in ErrorStore and
		// then thrown, so no encoder is built.
		if (!file.getParentFile().exists()) {
			String errMsg = "Folder Doesn't exist: " + file.getParent();
			ErrorStore.setError(errMsg);
			throw new RuntimeException(errMsg);
		}

		Encoder encoder;

		if (saveType == SaveVideo.SaveType.gif) {
			encoder = new GifExporter(7);
		} else {
			encoder = new FFmpegEncoder(properties, saveType.name());
			// Quality is optional; when it is null, setQuality is not called.
			if (quality != null) {
				((FFmpegEncoder)encoder).setQuality(quality);
			}
		}
		encoder.setOutputName(file.getPath());
		return encoder;
	}

	@Override
	protected UploadTarget createUploader() {
		// Never expected to run for local saves; reaching it throws.
		throw new IllegalStateException(
			"SaveVideo doesn't do upload so this shouldn't be called!");
	}

	@Override
	protected void finishUpload() {
		videoId = file.getPath();
		publishTitle = file.getName();
	}

	@Override
	protected String getFolderName() {
		return file.getParentFile().getPath();
	}

	@Override
	protected String getAccountName() {
		return null;
	}


	@Override
	public PathHistory getStatusIcon() {
		// The saved-file options appear only when progress is exactly 100; before that there is no
		// status icon.
		return (getProgress() == 100)
				? new TaskFileSaveOptions(properties, file)
				: null;
	}

	@Override
	public JPanel getPanel() {
		return null;
	}

}
