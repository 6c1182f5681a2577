package com.lorromex.editor.body;

import com.lorromex.SidePanel;
import com.lorromex.common.AppletEventListener;
import com.lorromex.common.AppletParamNames;
import com.lorromex.common.Log;

import java.awt.EventQueue;

/**
 * Hears the export applet run for the side panel. An "error" status of the export is passed to the
 * panel's listener on the event thread, unless the encode was cancelled first.
 */
class EncodeProgressCallback implements AppletEventListener
{

	final SidePanelEncoder encoder;
	final SidePanel.Encoder.Listener listener;

	EncodeProgressCallback(SidePanelEncoder encoder, SidePanel.Encoder.Listener listener)
	{
		this.encoder = encoder;
		this.listener = listener;
	}

	public Object runCommand(String function, String... args)
	{
		if (!function.equals(AppletParamNames.doExport.name()) || args.length == 0)
			return null;
		Log.info("==== Encode status for side panel: " + args[0]);
		if (args[0].equals("error") && !encoder.application.body.cancelled)
			EventQueue.invokeLater(new EncoderErrorNotifier(encoder, listener));
		return null;
	}
}
