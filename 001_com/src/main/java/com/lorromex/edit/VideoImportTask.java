/*
 * Imports a recording into an h264 file in the temp directory and reports progress in a template
 * panel. Run builds the panel and registers a close watcher whose allowsClose always returns
 * false. It then creates the encoder through the chooser, passing a listener that gets the panel,
 * token, start time and output file. Finally it shows the panel as an alert with a stop task. The
 * encoder field must be set before the panel is shown, because the panel's cancel link calls
 * finish on it.
 */
package com.lorromex.edit;

import com.lorromex.FFmpegEncoder;
import com.lorromex.common.TmpDir;
import com.lorromex.common.ResultCallback;
import com.lorromex.editor.Alerts;
import com.lorromex.editor.CloseManager;
import com.lorromex.editor.gui.TemplateHtmlPanel;
import com.lorromex.userdata.Recording;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;

import javax.swing.JPanel;

/**
 * Task to import video
 */
class VideoImportTask implements Runnable
{
	// Cancelled
	boolean cancelled;

	// Set once the import encode has ended
	boolean finished;
	
	// Import encoder
	FFmpegEncoder encoder;
	
	// Attributes
	final Recording recording;
	/**
	 * Target frame size passed to the encoder.
	 */
	final Dimension size;
	final long lengthMs;
	final TmpDir tmpDir;
	final String name;
	final ResultCallback callback;
	/**
	 * Supplies the display properties for the panel text and size, and creates the encoder.
	 */
	final VideoFileChooser chooser;
	
	// CTor
	VideoImportTask(
		VideoFileChooser chooser,
		TmpDir tmpDir, 
		String name, 
		Recording recording,
		Dimension size,
		long lengthMs,
		ResultCallback callback)
	{
		this.chooser = chooser;
		this.tmpDir = tmpDir;
		this.name = name;
		this.recording = recording;
		this.size = size;
		this.lengthMs = lengthMs;
		this.callback = callback;
	}

	/**
	 * Run task
	 */
	public void run()
	{
		// Create output file
		File file = tmpDir.getFileOfType(
			TmpDir.VideoFileType.h264, this.name);

		// Create token
		ImportCancellationToken token = new ImportCancellationToken(this);
		
		// Create template panel
		final String html = 
			this.chooser.properties.
				getText("edit2.choosevideofile", "progress.html");
		
		// Create closing panel
		TemplateHtmlPanel progressPanel = new TemplateHtmlPanel(
			html,
			new String[] { 
				"PROGRESS", "0%", 
				"INSERT_IMG_SRC", "id:" + recording.getId() },
			new ImportCancelHandler(this));
		
		// Run on thread
		final long start = System.currentTimeMillis();
			
		// Add cancellation
		CloseManager.addCloseWatcher(token);
			
		// Import
		encoder = this.chooser.createEncoder(
			recording, 
			file.getPath(), size,
			new ExportProgressListener(
				this, 
				progressPanel, 
				token, 
				start, 
				file));
	
		// Size
		final Dimension panelSize = 
			this.chooser.properties.getSize("edit2.choosevideofile.progress");
		
		// Create panel
		JPanel panel = new JPanel();
		// The panel is not opaque, so it paints no background of its own behind the progress
		// content.
		panel.setOpaque(false);
		// Caps the panel at the size configured under edit2.choosevideofile.progress.
		panel.setMaximumSize(panelSize);
		panel.setLayout(new BorderLayout());
		panel.add(progressPanel.getPanel(), BorderLayout.CENTER);
		
		// Show in text panel
		Alerts.showPanel(panel, new ExportStopTask(this));			
	}
}
