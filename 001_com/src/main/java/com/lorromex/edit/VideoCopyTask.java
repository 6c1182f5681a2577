package com.lorromex.edit;

import com.lorromex.FileVideoUtils;
import com.lorromex.common.ResultCallback;
import com.lorromex.common.TmpDir;
import com.lorromex.editor.CloseManager;
import com.lorromex.editor.gui.TemplateHtmlPanel;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.io.File;

/**
 * Task copies a video file and notifies 
 */
class VideoCopyTask implements Runnable
{
	// Handles
	final File file;
	final TmpDir tmpDir;
	final String name;
	final Dimension size;
	final ResultCallback callback;
	
	// Flag
	boolean copied;
	/**
	 * The progress listener can also set failed on a negative percent, so failed and copied may
	 * both be true.
	 */
	boolean failed;
	final TemplateHtmlPanel progressPanel;
	final VideoFileChooser chooser;

	/**
	 * Constructor
	 * 
	 * @param chooser
	 * @param file
	 * @param tmpDir
	 * @param name
	 * @param size
	 * @param progressPanel
	 * @param callback
	 */
	VideoCopyTask(
		VideoFileChooser chooser,
		File file, 
		TmpDir tmpDir, 
		String name, 
		Dimension size,
		TemplateHtmlPanel progressPanel,
		ResultCallback callback)
	{
		this.chooser = chooser;
		this.file = file;
		this.tmpDir = tmpDir;
		this.name = name;
		this.size = size;
		this.progressPanel = progressPanel;
		this.callback = callback;
		
		copied = false;
		failed = false;
	}
	
	/**
	 * Copy the video file
	 */
	public void run()
	{
		// The token blocks closing for the whole copy and is removed after success or failure.
		CopyCancellationToken token = new CopyCancellationToken(this);
		try
		{
			// Add cancellation
			CloseManager.addCloseWatcher(token);
			
			// Run on thread
			long start = System.currentTimeMillis();
			
			// Copy with listener
			FileVideoUtils.importVideoResized(
				file, tmpDir, name, 
				size, 
				chooser.trackType,
				new CopyProgressListener(this));
			// Set only after importVideoResized returns without throwing.
			this.copied = true;
			
			// Log timing
			this.chooser.logger.log("Copy took: " + (System.currentTimeMillis() - start) + "ms");
		}
		catch (Throwable ex)
		{
			// Throwable is caught so watcher removal and the finish task still run after errors.
			this.chooser.logger.log("Failed to copy video file", ex);
			
			// Tell listener about it
			failed = true;
			
			// Signal failure
			String error = 
				this.chooser.properties.getTextOr(
					"edit2.choosevideofile.progress",
					"error", "Error!");
			// The error text stays in the panel; CopyFinishedTask leaves it visible when failed is
			// set.
			progressPanel.getReplacements().put("PROGRESS", error);
			progressPanel.refresh();
		}
		
		// Remove watcher
		CloseManager.removeCloseWatcher(token);

		// Hide alert
		EventQueue.invokeLater(new CopyFinishedTask(this));
	}
}
