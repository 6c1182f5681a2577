/*
 * Shows the capturing alert and, when the recordings view is current, switches it to the recording
 * variant so the library reflects the running capture.
 */
package com.lorromex.editor;

class CapturingStartedRunnable implements Runnable
{
	final CaptureEventListener listener;
	
	CapturingStartedRunnable(CaptureEventListener aListener)
	{
		listener = aListener;
	}
	
	@Override
	public void run()
	{
		Editor.showAlert("startrecord.capturing");
		// Other states only get the alert; the variant is reset by CapturePausedRunnable.
		if (Editor.displayProperties.getState() == EditorDisplayProperties.State.recordings)
		{
			Editor.displayProperties.setStateAndVariant(EditorDisplayProperties.State.recordings, EditorDisplayProperties.Exceptional.recording);
		}
	}
}
