/*
 * Shows the paused alert and, in the recordings view, resets the variant to null, which clears the
 * recording variant that CapturingStartedRunnable sets.
 */
package com.lorromex.editor;

class CapturePausedRunnable implements Runnable
{
	final CaptureEventListener listener;
	
	CapturePausedRunnable(CaptureEventListener aListener)
	{
		listener = aListener;
	}
	
	@Override
	public void run()
	{
		Editor.showAlert("startrecord.paused");
		if (Editor.displayProperties.getState() == EditorDisplayProperties.State.recordings)
		{
			Editor.displayProperties.setStateAndVariant(EditorDisplayProperties.State.recordings, null);
		}
	}
}
