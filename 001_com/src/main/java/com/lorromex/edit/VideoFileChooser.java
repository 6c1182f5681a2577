/*
 * Lets the user pick a video, either through a plain file dialog or through a source panel with
 * recent entries and buttons for recordings, files, clipboard and stock videos. Every choice ends
 * in checkFile, which reports null at once when there is no file and otherwise inspects the file
 * on a new thread. Copies run on their own thread behind a progress panel with a cancel link.
 * createEncoder builds and starts an MP4 encoder over a recording's edited state.
 */
package com.lorromex.edit;

import com.lorromex.AudioSource2;
import com.lorromex.FFmpegEncoder;
import com.lorromex.FileVideoUtils;
import com.lorromex.FileVideoUtils.TrackType;
import com.lorromex.Native;
import com.lorromex.Native.YUVConverter;
import com.lorromex.TimedValueSource;
import com.lorromex.common.AppContext;
import com.lorromex.common.AppSettings;
import com.lorromex.common.ClipboardUtil;
import com.lorromex.common.FileChoosing;
import com.lorromex.common.Logger2;
import com.lorromex.common.ResultCallback;
import com.lorromex.common.RunnableThread;
import com.lorromex.common.StateStore;
import com.lorromex.common.TmpDir;
import com.lorromex.common.ThreadUtils;
import com.lorromex.common.ValueSink;
import com.lorromex.display.ActivationListener;
import com.lorromex.edit.display.ChooseSource;
import com.lorromex.edit.display.ChooseSource.ChooseSourceButton;
import com.lorromex.edit.display.FileSource;
import com.lorromex.edit.display.RecentListDir;
import com.lorromex.edit.display.RecentListDir.Entry;
import com.lorromex.edit.display.RecordingEntry;
import com.lorromex.editor.Alerts;
import com.lorromex.editor.Editor;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.editor.gui.TemplateHtmlPanel;
import com.lorromex.modify.ModSelections;
import com.lorromex.modify.ModifiedMedia;
import com.lorromex.userdata.Recording;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JPanel;

public class VideoFileChooser {

	EditorDisplayProperties properties;
	RecentListDir.Type listType;
	FileVideoUtils.TrackType trackType;
	/**
	 * Preference key holding the last chosen file, which browseFile passes as the dialog's
	 * starting location and overwrites after each choice.
	 */
	private String settingKey;
	Logger2 logger;
	/**
	 * False until setIncludeRecordings is called; only when it is true does the source panel offer
	 * a recordings button.
	 */
	private boolean includeRecordings;
	
	public VideoFileChooser(EditorDisplayProperties properties, RecentListDir.Type listType, FileVideoUtils.TrackType trackType, String settingKey) {
		this.properties = properties;
		this.listType = listType;
		this.trackType = trackType;
		this.settingKey = settingKey;
		this.logger = new Logger2("CHOOSE-VIDEO-FILE(" + this.trackType + ")");
	}
	
	public void setIncludeRecordings(boolean includeRecordings) {
		this.includeRecordings = includeRecordings;
	}
	
	/**
	 * Inspects a given file without any dialog; a null file yields a null result and hides the
	 * blocking alert.
	 */
	public void loadFile(File file, ResultCallback callback) {
		checkFile(file, null, null, callback, false);
	}
	
	public void chooseVideo(Dimension defaultSize, ResultCallback callback) {
		
		// With stock videos enabled the full source panel is shown; otherwise a plain file dialog
		// opens on the calling thread.
		if (AppSettings.isStockVideosEnabled()) {
			chooseFromSources(defaultSize, callback);
		}
		else {
			File file = null;
			Alerts.showAlertLater(properties.getText("edit2.choosevideofile", "alert.choosefile"));
			try {
				file = browseFile();
			}
			catch (Exception ex) {
				logger.log("Failed to browser for video file.", ex);
			}
			checkFile(file, null, null, callback, false);
		}
	}
	
	/**
	 * Maps a recent-list entry to its source: FileSource to FileVideoSource and RecordingEntry to
	 * UserDataVideoSource; any other entry type throws.
	 */
	VideoSource createEntryHandler(RecentListDir.Entry entry) {
		
		if (entry instanceof FileSource) {
			return new FileVideoSource(this, ((FileSource)entry).getFile());
		}
		else if (entry instanceof RecordingEntry) {
			return new UserDataVideoSource(this, ((RecordingEntry)entry).getRecording());
		}
		else {
			throw new RuntimeException("No way to handle entry: " + entry);
		}
	}
	
	void copyFile(final File file, final TmpDir tmpDir, final String alternateExtension, final Dimension defaultSize, ResultCallback callback) {
		// The thread is created first because both the cancel link and the ThreadCancelTask need
		// it, and it is started only after the panel is shown.
		final RunnableThread copyThread = ThreadUtils.createThread("ChooseVideoFile-CopyFile");
		String html = properties.getText("edit2.choosevideofile", "progress.html");
		// The template starts with PROGRESS as 0% and INSERT_IMG_SRC as "video:" plus the file
		// path.
		TemplateHtmlPanel panel = new TemplateHtmlPanel(html, new String[] {"PROGRESS", "0%", "INSERT_IMG_SRC", "video:" + file.getPath()}, new CopyCancelListener(this, copyThread));
		Dimension size = properties.getSize("edit2.choosevideofile.progress");
		JPanel outer = new JPanel();
		outer.setOpaque(false);
		outer.setMaximumSize(size);
		outer.setLayout(new BorderLayout());
		outer.add(panel.getPanel(), BorderLayout.CENTER);
		Alerts.showPanel(outer, new ThreadCancelTask(this, copyThread, callback));
		copyThread.startWithTarget(new VideoCopyTask(this, file, tmpDir, alternateExtension, defaultSize, panel, callback));
	}
	
	final void runImport(Recording recording, TmpDir tmpDir, final String alternateExtension, final Dimension defaultSize, long starRate, ResultCallback callback) {
		
		// Runs the import on the caller's thread; unlike copyFile and checkFile it starts no
		// thread of its own.
		new VideoImportTask(this, tmpDir, alternateExtension, recording, defaultSize, starRate, callback).run();
	}
	
	final void chooseFromSources(Dimension defaultSize, ResultCallback callback) {
		
		// One flag shared by the list listener, every button handler and the ChooseCompletion that
		// runs when the panel closes; once the flag is set, closing no longer reports a null
		// result.
		final AtomicBoolean wasInterrupted = new AtomicBoolean(false);
		// The clipboard button is still created when the clipboard holds no file with a video
		// extension, but with id clipboard_disabled and a null file.
		File clipFile = ClipboardUtil.getClipboardFileWithExtension(AppSettings.getVideoTypes());
		RecentListDir dir = this.listType.getDir();
		ChooseSource panel = new RecentListChooserListener(this, properties, dir, wasInterrupted, defaultSize, callback);
		ArrayList buttons = new ArrayList();
		
		// Button order is recordings (only when enabled), then files, clipboard and stock.
		if (includeRecordings) {
			buttons.add(createSourceButton("recordings", new RecordingsChooseButtonHandler(this, wasInterrupted, callback, dir)));
		}
		
		buttons.addAll(Arrays.asList(new ChooseSource.ChooseSourceButton [] {createSourceButton("files", new BrowseFileButtonHandler(this, wasInterrupted, dir, callback)),
				createSourceButton(clipFile != null ? "clipboard" : "clipboard_disabled", new ClipboardButtonHandler(this, wasInterrupted, clipFile, dir, callback)),
				createSourceButton("stock", new StockFileButtonHandler(this, wasInterrupted, dir, defaultSize, callback))})
		);
		
		Alerts.showPanel(panel.createPanel("video", dir, (ChooseSource.ChooseSourceButton [])buttons.toArray(new ChooseSource.ChooseSourceButton [0])), new ChooseCompletion(this, wasInterrupted, callback));
	}
	
	private ChooseSource.ChooseSourceButton createSourceButton(String id, ActivationListener listener) {
		return new ChooseSource.ChooseSourceButton(properties, "video", id, listener);
	}
	
	 /**
	  * Null means nothing was chosen: the callback gets null at once and, unless keepWorkToUser is
	  * true, the blocking alert is hidden. Otherwise ChooseVideoTask receives the callback and
	  * inspects the file on a new thread.
	  */
	 void checkFile(File sourceFile, RecentListDir list, RecentListDir.Entry.Type entryType, ResultCallback callback, boolean keepWorkToUser) {
		
		if (sourceFile == null) {
			callback.onResult(null);
			if (!keepWorkToUser) {
				Alerts.hideBlocking();
			}
			return;
		}
		
		logger.info("file", sourceFile.getPath());
		Alerts.showAlertLater(properties.getText("edit2.choosevideofile", "alert.inspecting"));
		ThreadUtils.startThread("ChooseVideoFile-CheckFile", new ChooseVideoTask(this, sourceFile, callback, list, entryType));
	}
	
	final File browseFile() {
		
		StateStore props = Editor.getPrefs();
		String title = properties.getText("editor.insert.video", "title", "Choose video...");
		String desc = properties.getText("editor.insert.video", "filter.desc", "Video Files");
		String typesText = properties.formatText("editor.insert.video", "types");
		// Suffixes come from the comma-separated types text split as written, e.g. "mp4,mov" gives
		// two; when there is no text, the application's video types are used.
		String [] suffixes = typesText == null ? AppSettings.getVideoTypes() : typesText.split(",");
		File initialDir = (File)props.get(settingKey);

		File file = FileChoosing.chooseFile(AppContext.getActiveWindow(), title, desc, suffixes, null, initialDir);
		
		// Cancelling leaves the stored preference unchanged.
		if (file == null) {
			logger.log((Object) "No video file selected.");
			return null;
		}
		
		// The choice is saved at once, so the next dialog starts from it.
		props.put(settingKey, file);
		props.save();
		return file;
	}
	
	/**
	 * Returns an encoder that has already been started, so callers must not set it up again.
	 */
	final FFmpegEncoder createEncoder(Recording recording, String alternateExtension, Dimension defaultSize, ValueSink progressListener) {
		
		// Edits come from the recording's ModSelections, created if absent and wrapped as
		// ModifiedMedia; the EditController then supplies the size, the frame rate and the frame
		// provider.
		ModSelections selections = ModSelections.getOrCreate(recording.getTmpDir(), recording.getId());
		EditController editCtx = EditController.forContext(new ModifiedMedia(recording.getId(), selections));
		Dimension size = editCtx.getSize();
		final TimedValueSource frameAccess = editCtx.getVideoProvider();
		FrameSourceAdapter frameSource = new FrameSourceAdapter(this, size, frameAccess);
		// One YUV converter is shared by the frame supplier and the position listener passed to
		// start.
		final Native.YUVConverter yuvConverter = Native.createYUVConverter();
		ConvertedFrameSupplier frameSupplier = new ConvertedFrameSupplier(this, size, editCtx, yuvConverter);
		
		FFmpegEncoder encoder = new FFmpegEncoder(properties, "mp4");
		encoder.setOutputName(alternateExtension);
		encoder.setFrameRate(editCtx.getFrameRate());
		encoder.setFrameSource(frameSource);
		encoder.setSupplier(frameSupplier);
		encoder.setLimitDuration(true);
		
		// Audio is added only when the edit has an audio provider and an active track; otherwise the
		// output is silent.
		if (editCtx.getCursorProvider() != null && selections.getAudioSettings().hasAnyActive()) {
			encoder.setAudioSource((AudioSource2)editCtx.getCursorProvider().valueAt(0L));
		}
		else {
			encoder.setAudioDisabled(true);
		}
		
		// Output size is defaultSize when given, otherwise the edit's own size, and the
		// recording's duration is passed along.
		encoder.start(recording.getTmpDir(), recording.getId(), recording.getDuration(), defaultSize != null ? defaultSize : size, new ConvertingPositionListener(this, progressListener, yuvConverter));

		return encoder;
	}
}
