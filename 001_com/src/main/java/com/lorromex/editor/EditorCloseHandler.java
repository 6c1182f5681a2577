/*
 * Decides whether the editor may close. allowsClose first queues the current location for backup
 * if needed, then checks running tasks, a running capture session and active cloud backups in that
 * order; the first case that applies either returns true or does its own handling and returns
 * false. The private helpers build the alert text from editor.confirmclose display keys and pass
 * the runnables to ExitChoiceListener.
 */
package com.lorromex.editor;

import com.lorromex.common.FormUtils;
import com.lorromex.common.Logger3;
import com.lorromex.editor.body.HiddenBody;
import com.lorromex.editor.body.RecorderBody;
import com.lorromex.userdata.Recording;

import java.util.Collections;
import java.util.Map;

final class EditorCloseHandler implements CloseWatcher {
	
	// Returns true if the editor may close right away; otherwise a confirmation or delayed exit has been started
	@Override
	public boolean allowsClose() {
		// The location is cast to Recording here, so needsBackup must only hold for recordings.
		if(Editor.needsBackup(Editor.currentLocation)) {
			Logger3.info((Object)("Auto adding recording to backup after editing and exiting: " + Editor.currentLocation));
			Editor.getSyncManager().addToBackup((Recording)Editor.currentLocation);
			if(Editor.viewState != EditorDisplayProperties.State.recordings) {
				Editor.refreshBody();
			}
		}
		if(Editor.hasTaskWithStatus(Editor.TaskStatus.Status.inprogress)) {
			// With tasks.cancelOnExit set, tasks are cancelled and the close proceeds without
			// asking; the default false shows the alert.
			if(!Editor.displayProperties.getBoolean("editor", "tasks.cancelOnExit", false)) {
				// Captured now so the cancel action can reopen publishing if its timer was running
				// when the alert opened.
				boolean pubRunning = PublishingDisplay.isTimerRunning();
				Logger3.info((Object)"Showing alert to make sure user wants to close even though we have tasks in progress.");
				confirmClose("tasksinprogress", new CloseBackupTask(this, pubRunning));
			}
			else {
				Logger3.info((Object)"Exiting and told to cancel any current task.");
				Editor.finishCancelledTask(false);
				return true;
			}
		}
		else if(CaptureSession.isRunning()) {
			if(Editor.currentBody instanceof RecorderBody) {
				Logger3.info((Object)"User quiting while only recorder is open so stopping recorder and exiting...");
				Editor.finishedLoading = true;
				CaptureSession.abort();
			}
			else if(Editor.currentBody instanceof HiddenBody) {
				Logger3.info((Object)"User quiting while recorder is open and main app hiding so ignoring without alert...");
			}
			else {
				Logger3.info((Object)"Showing alert to make sure user wants to close with recorder open.");
				confirmCloseWithDefault("recorderopen", new RecorderCloseTask(this), null);
			}
		}
		else {
			int backupCount;
			// Short-circuiting means countActive is only called when backups are enabled and a
			// sync manager exists, and backupCount is only assigned then.
			if(Editor.backupEnabled && Editor.syncManager != null && (backupCount = Editor.syncManager.countActive()) > 0) {
				Logger3.info((Object)("CLOUD STOP EXIT Showing alert to make sure user wants to close with backups syncing. (num: " + backupCount + ")"));
				// Yes closes now, No starts the delayed CloudExitWaiter, and cancel runs
				// CancelExitLogRunnable.
				showCloseDialog(
					"backupinprogress", "backupinprogress", 
					FormUtils.buildMap("NUM", Integer.valueOf(backupCount)), 
					new CloseWindowTask(this), new CloudExitWaiter(this), new CancelExitLogRunnable(this)
				);
			}
			else {
				return true;
			}
		}
		// Reached after any alert, the recorder abort or the ignored hidden-body case; the close
		// is refused for now.
		return false;
	}
	
	private void confirmClose(String key, Runnable onCancel) {
		confirmCloseWithDefault(key, new ExitConfirmRunnable(this), onCancel);
	}
	
	private void confirmCloseWithDefault(String key, Runnable onConfirm, Runnable onCancel) {
		// A null confirmKey takes the yes and no labels from the shared editor.confirmclose
		// section, while msg still comes from editor.confirmclose plus the key.
		showCloseDialog(key, null, Collections.emptyMap(), onConfirm, onCancel, onCancel);
	}
	
	private void showCloseDialog(String key, String confirmKey, Map map, Runnable onYes, Runnable onNo, Runnable onCancel) {
		Alerts.showChoice(
			Editor.displayProperties.getFormattedString("editor.confirmclose." + key, "msg", map),
			Editor.displayProperties.getFormattedString("editor.confirmclose" + (confirmKey != null ? "." + confirmKey : ""), "yes", map),
			Editor.displayProperties.getFormattedString("editor.confirmclose" + (confirmKey != null ? "." + confirmKey : ""), "no", map),
			false, new ExitChoiceListener(this, onCancel, key, onYes, onNo)
		);
	}
}
