/*
 * Starts and cancels an export for the side panel. start builds applet settings, fills in a
 * default output path when none is given, and copies each property onto its export parameter. It
 * then runs an ActionApplet loader on a new thread stored on the body, and progress reaches the
 * listener through EncodeProgressCallback. cancel interrupts that thread, so start must run first.
 */
package com.lorromex.editor.body;

import com.lorromex.SidePanel;
import com.lorromex.common.AppletParamNames;
import com.lorromex.common.CaptureTmpDir;
import com.lorromex.common.Log;
import com.lorromex.editor.AppletLoader;
import com.lorromex.editor.AppletSettings;
import com.lorromex.editor.EditorDisplaySettings;

import java.awt.EventQueue;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

class SidePanelEncoder implements SidePanel.Encoder
{

	/**
	 * setProperties replaces the whole map, and start may add encodeFilePath to whichever map is
	 * current.
	 */
	Map properties;
	final SidePanelApplication application;

	SidePanelEncoder(SidePanelApplication sidePanelApplication)
	{
		application = sidePanelApplication;
		properties = new HashMap();
	}

	public void setProperties(Map map)
	{
		properties = map;
	}

	public void start(SidePanel.Encoder.Listener listener)
	{
		try
		{
			Log.info("==== Got encode start from side panel.");
			// Cleared on every start so that an earlier cancel doesn't carry over.
			application.body.cancelled = false;
			AppletSettings appletSettings = new AppletSettings(new EditorDisplaySettings(application.body.settings));
			if (!properties.containsKey("encodeFilePath"))
			{
				String fileType = appletSettings.getParam(AppletParamNames.exportFileType);
				if (fileType == null)
					fileType = "mp4";
				// The default path is the id's temp directory, then the id, ".encode." and the
				// lower-cased type, so id "abc" with type "MP4" ends in "abc.encode.mp4".
				properties.put("encodeFilePath", (new StringBuilder()).append(CaptureTmpDir.forId(application.tempPath).getDirectory()).append(application.tempPath).append(".encode.").append(fileType.toLowerCase()).toString());
			}
			Set set = properties.entrySet();
			Iterator iterator = set.iterator();
			do
			{
				if (!iterator.hasNext())
					break;
				java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
				try
				{
					// encoder keys map onto the matching export parameters
					String key = (String)entry.getKey();
					// Only the first "encode" is replaced, so encodeFilePath becomes
					// exportFilePath. valueOf throws for any name with no parameter, and that
					// entry alone is logged and skipped.
					if (key.startsWith("encode"))
						key = key.replaceFirst("encode", "export");
					appletSettings.setParam(AppletParamNames.valueOf(key), (String)entry.getValue());
				}
				catch (Exception exception)
				{
					Log.warn((new StringBuilder()).append("Failed to set encoder property: ").append((String)entry.getKey()).toString());
				}
			} while (true);
			appletSettings.setParam(AppletParamNames.doExport, AppletParamNames.doExport.name());
			AppletLoader appletLoader = new AppletLoader(appletSettings, Class.forName("com.lorromex.capture.ActionApplet"), new EncodeProgressCallback(this, listener));
			application.body.encodeThread = new Thread(new AppletRunner(this, appletLoader));
			application.body.encodeThread.start();
		}
		catch (Exception e)
		{
			Log.error("Error trying to start encode.", e);
			// Any failure during setup is logged, and the listener is told later on the event
			// queue.
			EventQueue.invokeLater(new EncoderErrorNotifier(this, listener));
		}
	}

	public void cancel()
	{
		Log.info("==== Got encode cancel from side panel.");
		application.body.cancelled = true;
		application.body.encodeThread.interrupt();
	}
}
