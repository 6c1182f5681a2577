/*
 * Receives the chosen clip, reserves a pending name, and exports the clip into the selections'
 * temp directory, passing the result and the clip's duration to VideoAddResultCallback. A null
 * clip only refreshes the owner's edit context. With native FFmpeg available, the export size is
 * fitted first to the edit canvas and then to the HD size, and the new name's optimized flag is
 * cleared; without it, the size stays null.
 */
package com.lorromex.edit.tools;

import com.lorromex.NativeFFmpegLoader;
import com.lorromex.VideoPlaybackTranscodeService;
import com.lorromex.common.AppConstants;
import com.lorromex.common.ImageUtils;
import com.lorromex.common.ResultCallback;
import com.lorromex.common.TimeSpan;
import com.lorromex.common.TmpDir;
import com.lorromex.edit.EditController;
import com.lorromex.edit.VideoSource;

import java.awt.Dimension;

class VideoAddCallback implements ResultCallback<VideoSource> {
	/**
	 * The context passed in at construction; the name, temp directory and canvas size come from
	 * it, while a refresh goes through the owner's own editContext.
	 */
	final EditController editContext;
	final TimeSpan selection;

	VideoAddCallback(OverlayAddVideo owner, EditController editContext, TimeSpan selection) {
		this.owner = owner;
		this.editContext = editContext;
		this.selection = selection;
	}

	@Override
	public void onResult(final VideoSource clip) {
		if (clip == null) {
			owner.editContext.refresh();
			return;
		}
		// Stored on the owner because later steps, and the export, use the same name.
		owner.videoName = editContext.getSelections().createPendingName();
		TmpDir tmpDir = editContext.getSelections().getTmpDir();

		Dimension size = null;
		if (NativeFFmpegLoader.isAvailable()){
			Dimension hdTarget = AppConstants.hdSize;
			// Has to fit within the edit canvas.
			size = clip.getSize();
			// Sizes are fitted only when a dimension exceeds the target, so a clip already within
			// both targets keeps its own size.
			Dimension editorTarget = editContext.getSize();
			if (size.width > editorTarget.width || size.height > editorTarget.height) {
				size = ImageUtils.computeFitKeepEven(size, editorTarget, true).bounds.getSize();
			}

			// Also cap at the HD size.
			if (size.width > hdTarget.width || size.height > hdTarget.height) {
				size = ImageUtils.computeFitKeepEven(size, hdTarget, true).bounds.getSize();
			}

			VideoPlaybackTranscodeService.clearOptimizedFlag(tmpDir, owner.videoName);
		}
		// Read before export and passed on as the timestamp that later sets the overlay span.
		long duration = clip.getDuration();
		clip.export(tmpDir, owner.videoName, size, new VideoAddResultCallback(this, duration));
	}

	final OverlayAddVideo owner;
}
