package com.lorromex.edit.tools;

import com.lorromex.common.AwtGlobalState;
import com.lorromex.common.Logger3;
import com.lorromex.common.TimeSpan;
import com.lorromex.display.ScreencastFrameDisplay;
import com.lorromex.edit.EditController;
import com.lorromex.edit.OverlayedSelection;
import com.lorromex.edit.overlay.overlays.HandleOverlay;
import com.lorromex.editor.CloseManager;
import com.lorromex.editor.gui.WrapperPanelForm;
import com.lorromex.modify.AudioEditSource;
import com.lorromex.modify.ModSelectedAudioEditor;
import com.lorromex.modify.OverlayActionHolder;

import java.awt.EventQueue;
import java.util.List;

/**
 * Runs narration setup over the range, then always hands back to the event thread, where onDone
 * runs.
 */
class ReplaceAudioTask implements Runnable {
	
	/** The edit. */
	final EditController edit;

	/** The file name. */
	final String fileName;
	
	/** The range. */
	final TimeSpan range;
	
	/** The parent. */
	final WrapperPanelForm parent;
	
	/** The on done. */
	final Runnable onDone;
	
	/** The audio. */
	final ReplaceAudio audio;

	/**
	 * Instantiates a new replace audio task.
	 *
	 * @param audio the audio
	 * @param edit the edit
	 * @param fileName the file name
	 * @param range the range
	 * @param parent the parent
	 * @param onDone the on done
	 */
	ReplaceAudioTask(ReplaceAudio audio, EditController edit,
			String fileName, TimeSpan range, WrapperPanelForm parent,
			Runnable onDone) {
		this.audio = audio;
		this.edit = edit;
		this.fileName = fileName;
		this.range = range;
		this.parent = parent;
		this.onDone = onDone;
	}

	/**
	 * run
	 * 
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// save and restore the global state around the audio recording
	
		NotCancelledReplace neverCancelled = new NotCancelledReplace(this);
		// Global AWT state is saved before any change. It is restored after the try, even when
		// setup throws, since the exception is caught first.
		List saved = AwtGlobalState.saveGlobalState();
		try {
			ScreencastFrameDisplay preview = new ScreencastFrameDisplay();
			preview.setStateAndVariant(
					ScreencastFrameDisplay.State.setup,
					ScreencastFrameDisplay.Exceptional.narration);
			// Overlay actions stay enabled until ReplaceAudioDoneTask disables them.
			OverlayActionHolder.setEnabled(true);
			// Looping is turned back on after the try; high quality is not reset here.
			edit.setLooping(false);
			edit.setHighQuality(true);// no loop mode - highq mode
			// The video size is stored under the file name before the editor starts.
			AudioEditSource.setVideoSize(audio.editController.getSelections()
					.getTmpDir(), fileName, edit.getVideoSize());
			ModSelectedAudioEditor setup = new ModSelectedAudioEditor();
			HandleOverlay overlay = OverlayedSelection.getScreenOverlay(edit);
			// Points go in through adjustPoint and back out through restorePoint.
			setup.setPointMapper(new StartPointMapper(this, overlay));
			setup.setFrameMapper(new EndPointMapper(this, overlay));
			// A false result sets audio.replaced, which selects the branch after restore.
			if (!setup.isApplicable(new ReplaceAudioSettings(
					this, preview))) {
				audio.replaced = true;
			}
		} catch (Exception ex) {
			Logger3.error("Failed to replace audio.", ex);
		}
		edit.setLooping(true);
		AwtGlobalState.restoreGlobalState(saved);
		CloseManager.removeCloseWatcher(neverCancelled);
		if (audio.replaced) {
			Logger3.info("Audio replace cancelled so deleting this edit to cancel...");
			AudioEditSource source = new AudioEditSource(audio.editController
					.getSelections());
			source.hasContent(fileName);
		}
		// Queued on every path, including failure.
		EventQueue.invokeLater(new ReplaceAudioDoneTask(this));
	}
}
