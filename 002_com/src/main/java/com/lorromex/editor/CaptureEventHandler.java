/*
 * Follows capture status events and keeps a capturing flag so that each start queues one
 * RecordingsStateTask and each end queues one RecordingsRefresh. A "done" status also queues a
 * ScriptCloseRunnable with the event arguments. An SOM import reported as "notsom" shows an error
 * dialog.
 */
package com.lorromex.editor;

import java.awt.EventQueue;

class CaptureEventHandler implements EditorEventListener
{
	boolean capturing = false;

	public void onEvent(String command, String... args)
	{
		if (command.equals("doCapture"))
		{
			// "starting" and "capturing" both mean active. Any other status, "done" included, ends
			// an active capture. args must hold at least one element.
			if (args[0].equals("starting") || args[0].equals("capturing"))
			{
				if (!capturing)
				{
					capturing = true;
					EventQueue.invokeLater(new RecordingsStateTask(this));
				}
			}
			else if (capturing)
			{
				capturing = false;
				EventQueue.invokeLater(new RecordingsRefresh(this));
			}

			if (args[0].equals("done"))
			{
				EventQueue.invokeLater(new ScriptCloseRunnable(this, args));
			}
		}
		else if (command.equals("doSOMImport"))
		{
			if (args[0].equals("notsom"))
			{
				EditorController.showMessageDialog("Sorry file doesn't look like an exported SOM file.");
			}
		}
	}
}
