/*
 * Runs one video export on the calling thread and reports failures to the page through callJs with
 * the export id. Without a preset save path it asks the user with a save dialog and reports -2 if
 * no choice is made. It then takes the export name from the parsed modifications, configures a
 * VideoExporter from the applet's current settings and the first caption file, and runs it with a
 * progress listener. The thread that entered run is recorded so that cancel can interrupt it.
 */
package com.lorromex;

import com.lorromex.common.Log;
import com.lorromex.export.VideoExporter;
import com.lorromex.modify.ModDescriptor;
import com.lorromex.modify.ModStringParser;

import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

class VideoExportTask
implements Runnable {

	public VideoExportTask(LorroMexActionApplet applet, String exportName, String exportDir, String captureDir, int audioBitRate, String audioCaptureName, String audioRate, Dimension exportDim, List modifications, String exportId)
	{
		this.status = -1;

		this.exportName = exportName;
		this.sourcePath = exportDir;
		this.destinationPath = captureDir;
		this.quality = audioBitRate;
		this.encoding = audioCaptureName;
		this.format = audioRate;
		this.dimension = exportDim;
		// Modifications are kept only when the applet's export-with-notes setting is on at
		// construction; otherwise null is passed to the exporter.
		this.notes = applet.m_exportWithNotes ? modifications : null;
		this.exportId = exportId;
		this.applet = applet;
	}


	public void setSavePath(String filePath)
	{
		savePath = filePath;
	}

    public void run()
	{
		// Recorded before any work so that cancel can reach this thread during the dialog or the
		// export.
		thread = Thread.currentThread();
		try
		{
			Log.info((Object) "Running export task.");
			if (savePath == null)
			{
				Frame frame = new Frame();
				FileDialog dialog = null;
				try
				{
					dialog = new FileDialog(frame, "Choose where to export your screencast.", FileDialog.SAVE);
					dialog.setAlwaysOnTop(true);
					dialog.setVisible(true);
				} finally
				{
					if(dialog != null)
					{
						dialog.dispose();
					}
					frame.dispose();
				}
				// A null directory or file means the dialog was closed without a choice, so -2 is
				// reported and nothing is exported.
				if((dialog.getDirectory() == null) || (dialog.getFile() == null))
				{
					applet.callJs(exportId, new String[] {
						String.valueOf(-2)
					});
					return;
				}
				savePath = dialog.getDirectory() + dialog.getFile();
			}
			Log.info((Object) ("Save as path:" + savePath));
			String usedCaptureName = exportName;
			ModStringParser parser = new ModStringParser();

			// The last modification's name is used for the export
			ModDescriptor md;
			// If parsing yields no modifications, the raw export name is kept.
			for(Iterator it = parser.parseModifications(exportName).iterator(); it.hasNext(); usedCaptureName = md.name)
			{
				md = (ModDescriptor)it.next();
			}

			Log.info((Object) ("Using export name:" + usedCaptureName));
			VideoExporter exporter = new VideoExporter();
			List details = applet.findCaptureDetails(exportName).getCaptionFiles();
			// Only the first caption file is passed; any others are ignored.
			if(!details.isEmpty())
			{
				exporter.setCaptionFile((String)details.get(0));
			}
			exporter.setCaptions(applet.m_cutMod);
			exporter.setMarkPositions(applet.m_cutMarkPositions);

			exporter.setColor(applet.m_backgroundColor);
			exporter.setIncludeMouse(applet.m_backgroundShowShadow);
			exporter.setZoomed(applet.m_backgroundStretch);

			// A false result reports -1 to the page, and so does an exception, which is also
			// logged.
			if(!exporter.export(format, usedCaptureName, sourcePath, destinationPath, quality, savePath, encoding, dimension, notes, applet.m_exportWithMouse, applet.m_exportWithClicks, applet.m_exportWithHalo, applet.m_exportWithOutAudio, applet.m_exportWithOutWebCam, applet.m_webCamState, new ExportProgressListener(this, exporter)))
			{
				applet.callJs(exportId, new String[] {
					String.valueOf(-1)
				});
			}
		}
		catch(Exception e)
		{
			Log.error(e);
			// The callback is wrapped so that a failure while reporting is logged instead of
			// escaping the thread.
			try
			{
				applet.callJs(exportId, new String[] {
					String.valueOf(-1)
				});
			}
			catch(Exception callbackError)
			{
				Log.error(callbackError);
			}
		}
	}

	public void onFinished()
	{
	}

	/** Stops a running export: the exporter's wait is interrupted and it stops its encoder. */
	public void cancel()
	{
		Thread running = thread;
		if(running != null)
			running.interrupt();
	}

	private Dimension dimension;
	private String exportName;
	private String sourcePath;
	private String destinationPath;
	private int quality;
	private String encoding;
	private String format;
	String exportId;
	int status;
	private List notes;
	final LorroMexActionApplet applet;
	private String savePath;
	private volatile Thread thread;
}
