/*
 * Finishes a capture on the event queue once CaptureEventListener posts it with the "done"
 * arguments. It first stops the capture session. When the second argument is "0", it treats the
 * location as empty and may delete it. Otherwise it marks the location valid or invalid and acts
 * on the done type saved in the location's capture state: quick share, edit, close, or open the
 * recording. It shares the listener's doneHandled flag with QuickDoneCallbacks, and it creates
 * Editor.backupTask the first time a quick share needs it.
 */
package com.lorromex.editor;

import com.lorromex.common.AppContext;
import com.lorromex.common.Analytics;
import com.lorromex.common.CaptureState;
import com.lorromex.common.Logger3;
import com.lorromex.userdata.LocationObject;
import com.lorromex.userdata.LocationObject.Marker;
import com.lorromex.userdata.Recording;

import java.util.Map;

class CaptureDoneRunnable implements Runnable
{
	/**
	 * The event arguments as CaptureEventListener received them; index 0 is "done" and only index
	 * 1 is read here.
	 */
	final String[] doneArgs;
	final CaptureEventListener listener;
	CaptureDoneRunnable(CaptureEventListener aListener, String[] aArgs)
	{
		listener = aListener;
		doneArgs = aArgs;
	}
	
	@Override
	public void run()
	{
		// If the session does not stop, the run ends here, so the location is neither deleted nor
		// opened.
		if (!CaptureSession.stop())
		{
			return;
		}
		if (Editor.finishedLoading) // waiting to exit so exit now that the recording is done.
		{
			Logger3.info("Waiting to exit after done so starting exit.");
			// The "0" check is repeated on this path because the application closes right after
			// and never reaches the branch below.
			if (doneArgs[1].equals("0")) // nothing was recorded so remove the empty
			// package.
			{
				LocationObject loc = CaptureSession.getLocation();
				Logger3.info("Nothing recorded so deleting location object before exiting: " + loc);
				loc.deleteQuietly();
			}
			CloseManager.closeApplication(true);
			return;
		}

		// The alert panel is hidden for every done event that does not close the application here.
		Alerts.hidePanel();

		if (doneArgs[1].equals("0")) // nothing was recorded so remove the empty
		// package.
		{
			// In the recorder state the empty location is kept and the window is not raised; only
			// the doneHandled reset below still applies.
			if (Editor.displayProperties.getState() != EditorDisplayProperties.State.recorder)
			{
				LocationObject loc = CaptureSession.getLocation();
				Logger3.info("Nothing recorded so deleting location object: " + loc);
				loc.deleteQuietly();
				// user might have decided to hide main window so don't bring to
				// front.
				if (Editor.startedFromHidden && !AppContext.getMainFrame().isVisible())
				{
					Logger3
							.info("Recorder started from HIDDEN main frame so not bringing to front.");
				}
				else
				{
					// doneHandled is true when QuickDoneCallbacks.launchRecorder relaunched the
					// recorder, so the window stays where it is.
					if (!listener.doneHandled)
					{
						AppContext.bringToFront();
					}
				}
			}
			// Clearing the flag limits its effect to this one done event; the quick share window,
			// if present, is minimized instead of raised.
			if (listener.doneHandled)
			{
				listener.doneHandled = false;
				if (Editor.backupTask != null)
				{
					Editor.backupTask.minimizeWindow();
				}
			}
		}
		else
		{
			LocationObject loc = CaptureSession.getLocation();
			Logger3.info("Checking if recording is valid now that it's done.");
			if (loc.isValid())
			{
				loc.clearMarker(Marker.recording);
			}
			else
			{
				loc.setMarker(Marker.invalid);
			}
			// This path also resets the flag, so a stale value cannot suppress raising the window
			// later.
			listener.doneHandled = false;
			// Dropping the cached library body makes the next load rebuild it with the new
			// recording.
			if (Editor.cachedRecordingsBody != null)
			{
				Logger3.info("REC_BODY_CACHED - Clearing cache since new recording.");
				Editor.cachedRecordingsBody = null;
			}
			// The done type is read from the capture state stored in the location's temporary
			// directory under its id.
			CaptureState state = new CaptureState(loc.getTmpDir(), loc.getId());
			Analytics.track("AppRecorderWhatsNextUsed", "type", String.valueOf(state.getDoneType()));
			if (state.getDoneType() == CaptureState.DoneType.quick)
			{
				if (Editor.backupTask == null)
				{
					// The controller is created only when absent; QuickDoneCallbacks.onClosed and
					// expand shut it down and set it to null, so the next quick done creates a
					// fresh one.
					Editor.backupTask = new QuickShareController(Editor.displayProperties, new QuickDoneCallbacks(this));
				}
				Editor.backupTask.enqueueUpload((Recording) loc);
			}
			else if (state.getDoneType() == CaptureState.DoneType.edit)
			{	
				// If scheduleLoadComplete returns true, the recording opens straight into the
				// detail state; otherwise it opens normally and the what's-next edit alert is
				// queued.
				if (EditorDisplayProperties.scheduleLoadComplete())
				{
					Editor.openRecordingInState(EditorDisplayProperties.State.detail, loc);
				}
				else
				{
					Editor.openRecording(loc);
					Map<String, Object> props = Editor.getAlertContent("whatsnext-edit");
					if (!props.isEmpty())
					{
						Analytics.track("AppRecorderWhatsNextShowEditUpgrade", props);
					}
					Editor.showAlertLater("whatsnext-edit", new WhatsNextAlertDoneRunnable(this));
				}
				AppContext.bringToFront();
			}
			else if (state.getDoneType() == CaptureState.DoneType.close)
			{
				CloseManager.closeApplication(true);
			}
			else
			{
				// Any other done type just opens the recording and raises the window.
				Editor.openRecording(loc);
				AppContext.bringToFront();
			}
		}
	}
}
