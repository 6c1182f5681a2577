/*
 * Turns recorder events into editor actions. For "doCapture", the first argument drives
 * Editor.capturing, and runnables are posted to the AWT event queue only when that flag changes.
 * "done" and "error" also get their own handling. For "doSOMImport", a "notsom" result shows an
 * import error.
 */
package com.lorromex.editor;

import com.lorromex.common.AppContext;
import com.lorromex.common.Logger3;
import com.lorromex.display.NeedConfig;

import java.awt.EventQueue;

final class CaptureEventListener implements EditorEventListener
{
	// set when record again is chosen from the quick share window.
	boolean doneHandled = false;

	@Override
	public void onEvent(String aEv, String... aArgs)
	{
		if (aEv.equals("doCapture"))
		{
			if (aArgs[0].equals("showing"))
			{
				NeedConfig.setSettingsNeeded(false);
			}
			// Every other first argument, including "showing", "done" and "error", takes the else
			// branch; with capturing true, "done" posts CapturePausedRunnable first and then
			// CaptureDoneRunnable.
			if (aArgs[0].equals("starting") || aArgs[0].equals("capturing"))
			{
				if (!Editor.capturing)
				{
					Editor.capturing = true;
					Editor.updateNoSleep();
					EventQueue.invokeLater(new CapturingStartedRunnable(this));
				}
			}
			else
			{
				if (Editor.capturing)
				{
					Editor.capturing = false;
					Editor.updateNoSleep();
					EventQueue.invokeLater(new CapturePausedRunnable(this));
				}
			}
			if (aArgs[0].equals("done"))
			{
				Editor.capturing = false;
				Editor.updateNoSleep();
				// The done runnable is posted whether or not capturing was set, and it keeps the
				// full argument array.
				EventQueue.invokeLater(new CaptureDoneRunnable(this, aArgs));
			}
			else if (aArgs[0].equals("error"))
			{
				// An error in the recorder state with a second argument of "0" is ignored without
				// raising the window.
				if (Editor.displayProperties.getState() == EditorDisplayProperties.State.recorder && aArgs[1].equals("0"))
				{
					Logger3.info("On recorder state and nothing captured so just return.");
					return;
				}
				AppContext.bringToFront();
			}
		}
		else if (aEv.equals("doSOMImport"))
		{
			if (aArgs[0].equals("notsom"))
			{
				Editor.showError("import.notsom");
			}
		}
	}
}
