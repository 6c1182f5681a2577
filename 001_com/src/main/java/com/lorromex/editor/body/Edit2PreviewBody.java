/*
 * Runs the preview screen shown after a recording, where the user plays back the trimmed capture
 * and picks how to publish it. buildBody loads the recording's saved selections into an
 * EditController and registers global key, button and alert listeners. startPreview restores the
 * trimmed selection and builds the EditControls timeline. buildPlayLayout picks a header and
 * publish form from the available publisher, then creates the MediaPlayer from the edit session's
 * providers, starting at the position startPreview set. Every seek goes through the single
 * seekQueue, and seekPending, pendingRestart and position tie seeking to resuming play;
 * releaseBody undoes the registrations, commits the session and stores the selection back on the
 * recording.
 */
package com.lorromex.editor.body;

import com.lorromex.CaptureDetails;
import com.lorromex.CustomPublishBasicUploadWithSelect;
import com.lorromex.EmptyFrameSource;
import com.lorromex.FrameSource2;
import com.lorromex.MediaPlayer;
import com.lorromex.MouseState;
import com.lorromex.PreviewPlayImageContainer;
import com.lorromex.TimedImage;
import com.lorromex.TimedValue;
import com.lorromex.TimedValueSource;
import com.lorromex.cloud.DownloadSpansInProgress;
import com.lorromex.cloud.sync.SyncManager;
import com.lorromex.common.AppConstants;
import com.lorromex.common.AppContext;
import com.lorromex.common.AppSettings;
import com.lorromex.common.AppletLifecycleRegistry;
import com.lorromex.common.AwtGlobalState;
import com.lorromex.common.DelayedRunner;
import com.lorromex.common.FormUtils;
import com.lorromex.common.Logger3;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.ResultCallback;
import com.lorromex.common.SpanHolder;
import com.lorromex.common.TaskQueue;
import com.lorromex.common.TimeFormatter;
import com.lorromex.common.TimeSpan;
import com.lorromex.common.UndoableTextField;
import com.lorromex.common.ValueSink;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.DisplayProperties;
import com.lorromex.display.DisplayRegistration;
import com.lorromex.display.EditButton;
import com.lorromex.display.FloatingWindow;
import com.lorromex.display.HtmlFloatingWindow;
import com.lorromex.display.HtmlPane;
import com.lorromex.display.MenuControl;
import com.lorromex.display.PositionSpec;
import com.lorromex.display.ScreencastFrameDisplay;
import com.lorromex.display.ScreencastFrameDisplay.Exceptional;
import com.lorromex.display.ScreencastFrameDisplay.State;
import com.lorromex.edit.AudioSelectionController;
import com.lorromex.edit.EditController;
import com.lorromex.edit.EditControls;
import com.lorromex.edit.OverlayedSelection;
import com.lorromex.edit.display.MenuBarControl;
import com.lorromex.edit.display.PublishOptions;
import com.lorromex.edit.display.PublishOptionsPanel;
import com.lorromex.edit.overlay.Timeline;
import com.lorromex.edit.overlay.overlays.BackgroundOverlay;
import com.lorromex.edit.publish.CustomPublisher;
import com.lorromex.edit.publish.FolderPublisher;
import com.lorromex.edit.publish.PublishTask2;
import com.lorromex.edit.publish.PublishType;
import com.lorromex.edit.publish.PublishWindow;
import com.lorromex.edit.publish.Publisher;
import com.lorromex.edit.publish.SOMChannel;
import com.lorromex.editor.Alerts;
import com.lorromex.editor.Body;
import com.lorromex.editor.BooleanCallback;
import com.lorromex.editor.CloseManager;
import com.lorromex.editor.CloseWatcher;
import com.lorromex.editor.Editor;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.editor.ProPageEndpoints;
import com.lorromex.editor.ProxyChecker;
import com.lorromex.editor.PublishEndpoints;
import com.lorromex.editor.UnloadResponse;
import com.lorromex.editor.WatermarkHelper;
import com.lorromex.modify.ModCaptions;
import com.lorromex.modify.ModSelectedProcessAudioEditor;
import com.lorromex.modify.ModSelections;
import com.lorromex.modify.ModifiedMedia;
import com.lorromex.userdata.LocationObject;
import com.lorromex.userdata.Recording;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Fields such as position, playSpeed, timeline, frameDisplay, editSession, recording and
 * properties are used here but not declared, so they come from Edit2BaseBody or above it.
 */
public class Edit2PreviewBody extends Edit2BaseBody {

	/**
	 * Holds the header in NORTH and the play area in CENTER, and is also the parent handed to the
	 * EditControls timeline.
	 */
	JPanel							contentPanel;
	/**
	 * One per-recording store, shared with the ModifiedMedia, the AudioSelectionController and the
	 * captions lookups; releaseBody drops it and evicts the cache.
	 */
	ModSelections					selections;
	PreviewPlayImageContainer		playContainer;
	MediaPlayer						playback;
	private ValueSink					positionListener;
	/**
	 * alignToFrame pushes every aligned seek position here, so it has to be set before the first
	 * seek.
	 */
	ValueSink					positionTracker;

	/**
	 * Frame clock at AppConstants.frameRate, used to snap every seek and pause position to a frame
	 * boundary.
	 */
	Timeline						frameSnapper;
	
	/**
	 * Set when a seek interrupts playback; updatePlaybackPosition resumes play when it finds it
	 * set, and hideTooltip clears it.
	 */
	boolean							seekPending;
	/**
	 * Set by resumePlayback when there is no time left to play; seekInternal treats it like
	 * playing, so the next seek marks seekPending and play resumes afterwards.
	 */
	private boolean						pendingRestart = false;
	/**
	 * Single queue named "playSeek", so seek and load tasks run one after another in the order
	 * they are added.
	 */
	TaskQueue						seekQueue;
	/**
	 * Current publisher; its type drives the sidebar, caption support and watermarking, and
	 * setPublisher resets the one it replaces.
	 */
	Publisher						publisher;
	/**
	 * Uploadable publisher kept while the proxy check runs before its task; releaseBody resets it.
	 */
	Publisher						uploadPublisher;
	
	boolean 						showFormOnStart = true;
	PublishTask2				publishTask;
	JPanel							formPanel;
	private JPanel						optionsPanel;
	private JPanel						openH264Panel;
	private JPanel						htmlNotifyPane;
	PublishOptionsPanel 			sidebarPublishing;
	private JPanel						loadingPanel;
	private EditButton					startPublishButton;
	JTextField						nameField;
	private KeyListener					keyListener;
	boolean				busy;
	

	FloatingWindow					floatingWindow;
	CloseWatcher				overlayListener;

	/**
	 * Copied into resumeAfterSeek by each seekAndPlay.
	 */
	boolean							autoPlayEnabled = true;
	boolean							suppressed = false;
	Timer							playTimer2;
	Timer							busyTimer;
	/**
	 * Given to scheduleVisibility at the end of hideTooltip, so the view is shown again only when
	 * auto play was enabled at the last seekAndPlay.
	 */
	private boolean							resumeAfterSeek;
	/**
	 * Start of the selection; resumePlayback uses selectionStart + selectionEnd as the point where
	 * play stops.
	 */
	long							selectionStart;
	/**
	 * releaseBody stores the selection back on the recording only when this differs from the full
	 * duration.
	 */
	long							selectionEnd;
	private ActivationListener			displayListener;
	HtmlFloatingWindow				positionBarWindow;
	private BooleanCallback			editorObserver;
	boolean							closing;
	/**
	 * Config key of the form chosen in buildPlayLayout; while it is set, createCustomPanel leaves
	 * out the button row.
	 */
	String							formKey;
	/**
	 * Set by showFormPanel; while true, reportDecodeFailure leaves out the "more" button.
	 */
	boolean							formVisible;
	boolean							redoAllowed;
	AudioSelectionController		overlayController;
	boolean							mouseReaderReady = true;
	EditButton						deleteButton;
	MenuControl						proMenu;
	MenuControl						publishMenu;
	
	long					prevSelectionStart;
	long					prevSelectionEnd;
	List							captionList;
	Runnable						pendingAction;
	/**
	 * Captions id read from the recording; findCaptionIndex matches it against the captions in
	 * selections.
	 */
	String							selectedCaptionId = null;
	boolean							backupStarted;
	private ResultCallback 			syncListener;
	Timer 							syncTimer;
	MenuBarControl 					backupMenuBar;
	/**
	 * synced, uploading and wrongAccess are taken from the sync state in createBackupMenu and read
	 * by getBackupState.
	 */
	boolean							backupEnabled;
	boolean							synced;
	boolean							uploading;
	boolean							wrongAccess;
	DisplayRegistration				watermarkWindow;
	/**
	 * Its being on screen makes getUnloadResponse block leaving with an alert.
	 */
	JPanel screenshotPanel;

	@Override
	public void buildBody(JPanel container) {
		// Every property lookup in this body is keyed under this prefix, so it must be set before
		// any EditButton is built.
		configPrefix = "edit2preview";
		AppletLifecycleRegistry.register(this);
		recording = (Recording) Editor.getCurrentLocation();
		// Created disabled, before anything can queue a seek.
		seekQueue = new TaskQueue("playSeek");
		seekQueue.setEnabled(false);
		recording.setMarker(LocationObject.Marker.recording);
		// Reuses the cached selections for this recording; releaseBody evicts them with the same
		// tmp dir and id.
		selections = ModSelections.getOrCreate(recording.getTmpDir(), recording.getId());
		selectedCaptionId = recording.generateId().getShowCaptionsInPreviewId();
		ModifiedMedia data = new ModifiedMedia(recording.getId(), selections);
		editSession = new EditController(data);
		editSession.setHighQuality(true);
		// Runs before any UI is built, so mouseReaderReady is known from the start.
		checkMouseReader(data);
		contentPanel = new JPanel(new BorderLayout(0, 0));
		contentPanel.setOpaque(false);
		EditButton button = EditButton.createIfDefined(properties, configPrefix + ".headerdecoration");
		container.setLayout(new BorderLayout(0, 0));
		if(button != null) {
			container.add(button, BorderLayout.NORTH);
		}
		container.add(FormUtils.withPadding(contentPanel, 0, 0, 5, 0), BorderLayout.CENTER);
		container.revalidate();
		// Queued, so the save check runs after the layout above has been revalidated.
		EventQueue.invokeLater(new SaveCheckTask(this));
		// The listener is kept in a field so releaseBody can remove the same instance.
		AwtGlobalState.addKeyListener(keyListener = new BodyKeyListener(this));
		// Both timers are only created here, at 5000 ms and 300 ms; releaseBody stops them.
		playTimer2 = new Timer(1000 * 5, new AutoSaveListener(this));
		busyTimer = new Timer(300, new PreviewVisibilityTimerListener(this));
		// The button and alert listeners are global, so releaseBody has to remove them or they
		// would outlive this body.
		EditButton.addGlobalListener(displayListener = new EditButtonListener(this));
		Alerts.addListener(editorObserver = new SelectionChangeListener(this));
	}

	@Override
	public void releaseBody() {
		super.releaseBody();
		// Set before teardown so code running during the release can see the body is closing.
		closing = true;
		// The sync listener and its poll timer exist only when createBackupMenu built the backup
		// menu.
		if (syncListener != null) {
			Editor.getSyncManager().unwatch(syncListener);
			syncListener = null;
		}
		if (syncTimer != null) {
			syncTimer.stop();
			syncTimer = null;
		}
		ProxyChecker.stopCheck(); 
		if(editorObserver != null) {
			Alerts.removeListener(editorObserver);
		}
		EditButton.removeGlobalListener(displayListener);
		if (overlayListener != null) {
			CloseManager.removeCloseWatcher(overlayListener);
			overlayListener = null;
		}
		if(seekQueue != null) {
			seekQueue.shutdown();
			seekQueue = null;
		}
		if(playTimer2 != null) {
			playTimer2.stop();
			playTimer2 = null;
			
		}
		if(busyTimer != null) {
			busyTimer.stop();
			busyTimer = null;
		}
		// Closes every floating window first, so none still points at components released below.
		Editor.getWindowManager().closeAll();	
		AwtGlobalState.removeKeyListener(keyListener);
		if(floatingWindow != null) {
			floatingWindow.destroy();
			floatingWindow = null;
		}
		if(positionBarWindow != null) {
			positionBarWindow.destroy();
			positionBarWindow = null;
		}
		// frameDisplay is null when startPreview never ran; playback is stopped only when the
		// display is in play state.
		if(frameDisplay != null && frameDisplay.getState() == State.play) {
			playback.stop();
		}
		if(timeline != null) {
			timeline.stop();
			timeline = null;
		}
		if(publisher != null) {
			publisher.reset();
			publisher.setObserver((PublishWindow)null);
			publisher = null;
		}
		if(uploadPublisher != null) {
			uploadPublisher.reset();
			uploadPublisher = null;
		}
		// A selection shorter than the recording is stored on the recording; a full-length one or
		// a missing session resets it. With a duration of 60000, selectionEnd 30000 stores the
		// span, while selectionEnd 60000 calls resetInfo.
		if(editSession != null && selectionEnd != editSession.getDuration()) {
			recording.setCaptureState(new SpanHolder(selectionStart, selectionEnd));
		} else {
			recording.resetInfo();
		}
		if(overlayController != null) {
			overlayController.cancel();
		}
		publishTask = null;
		playback = null;
		playContainer = null;
		selections = null;
		// The session is committed before the selections cache is evicted below.
		if(editSession != null) {
			editSession.commit();
			editSession = null;
		}
		//Evict unused caches
		ModSelections.evict(recording.getTmpDir(), recording.getId());
		// The mark set when the preview opened goes with it, so the library lists the recording.
		recording.clearMarker(LocationObject.Marker.recording);
		AppletLifecycleRegistry.unregister(this);
		FloatingWindow.closeAllWindows();
		screenshotPanel = null;
	}



	final void startPreview() {
		// The new display starts in pause, so nothing plays until a seek or Play.
		frameDisplay = new ScreencastFrameDisplay();
		setDisplayState(State.pause);
		frameSnapper = new Timeline();
		frameSnapper.setFrameRate(AppConstants.frameRate);
		TimeSpan selection = recording.getCaptureState(null);
		// A saved selection is kept only when its end is over 1000, its start is inside the
		// recording and start + end fits in the duration. With duration 60000, start 5000 and end
		// 20000 pass (25000 <= 60000) and give selectionEnd = 20000; an end of 800 or a null
		// selection falls back to the whole recording.
		if(selection != null && selection.getEnd() > 1000 && selection.getStart() < editSession.getDuration() && (selection.getStart() + selection.getEnd()) <= editSession.getDuration()) {
			selectionStart = selection.getStart();
			selectionEnd = Math.min(selection.getEnd(), editSession.getDuration());
		} else {
			selectionStart = 0;
			selectionEnd = editSession.getDuration();
		}
		// Playback starts at the selection start; buildPlayLayout hands this position to the
		// MediaPlayer.
		position = selectionStart;
		timeline = new EditControls("edit2preview", 
				contentPanel, frameDisplay, 
				position, editSession.getDuration(), frameSnapper,
				new PreviewPlayerControl(this));
		timeline.setAudioSpanListener(new ItemsListener(this));
		// The overlay controller is built over the same selections and edit session, then
		// registered as the selection provider and the timeline's audio source, so all three work
		// on one set of selections.
		overlayController = new AudioSelectionController(selections.getTmpDir(), selections.getName3(), frameSnapper.getFrameRate(), selections, editSession);
		overlayController.setOverlayedSelections(editSession.getOverlayedSelections());
		selections.getAudioSettings().setSelectionProvider(overlayController);
		timeline.setHideWaveform(true);
		timeline.setSelectionActive(true);
		timeline.setAudioSource(overlayController);
		// Music and captions lanes are switched on only when a music source or the selected
		// captions exist.
		if(ModSelectedProcessAudioEditor.getMusicSource(selections) != null) {
			timeline.setMusicEnabled(true);
		}
		if (findCaptionIndex() != -1) {
			timeline.setCaptionsEnabled(true);
		}
		TimeRangeProvider schedule = new TimeRangeProvider(this);
		timeline.scheduleEdit("previewpublish", schedule, false, false, true, null, false);
		timeline.setOnDone(new PreviewUpdateTask(this));
		// Queued so the captions warning check runs after the timeline is set up.
		EventQueue.invokeLater(new CaptionsWarningTask(this));
	}

	 final void buildPlayLayout() {
		playContainer = new PreviewPlayImageContainer();
		playContainer.setResizeListener(new PlaybackTickHandler(this));
		formPanel = FormUtils.createVerticalPanel();
		// A channel publisher is created here only to ask whether an upload state exists and to
		// read its labels; its "CHANNEL_NAME" placeholder is replaced with the channel label.
		SOMChannel pub = (SOMChannel) PublishType.somChannelUpload.createPublisher();
		pub.setProperties(properties);
		pub.setLocation(recording);
		JPanel content;
		// Four layouts, checked in order: a channel with upload state, a custom publisher, a
		// finished schedule load (name field, optional backup menu and the pro form), and
		// otherwise the non-pro form.
		if(pub.hasUploadState()) {
			String text = pub.getRecordingLabel().replace("CHANNEL_NAME", pub.getChannelLabel());
			EditButton header = new EditButton(properties, configPrefix + ".header", FormUtils.mapOf("HEADER", text));
			content = header;
			formPanel.add(wrapInForm(createChannelPanel()));
		} else if(CustomPublisher.isCustomPublisherAvailable()) {
			EditButton header = new EditButton(properties, configPrefix + ".header", FormUtils.mapOf("HEADER", AppSettings.getPreviewTitle()));
			content = header;
			// With a select or a save-video offer the custom form is shown, and OAuth is set up
			// only when there is a select; otherwise the custom panel goes inline.
			if(CustomPublishBasicUploadWithSelect.hasSelect() || AppSettings.isOfferSaveVideo()) {
				if(CustomPublishBasicUploadWithSelect.hasSelect()) {
					CustomPublishBasicUploadWithSelect.setupOAuth();
				}
				formKey = configPrefix + ".custom.form";
				showForm();
			} else {
				formPanel.add(wrapInForm(createCustomPanel()));
			}
		} else if(EditorDisplayProperties.scheduleLoadComplete()) {
			JPanel namePanel = FormUtils.wrapWithMargin(createNameField(), properties.getMargin("edit2.topbar.namefield"));
			content = FormUtils.createBorderPanel();
			content.add(namePanel, BorderLayout.CENTER);
			if(Editor.isBackupEnabled()) {
				content.add(createBackupMenu(), BorderLayout.EAST);
			}
			formKey = configPrefix + ".pro.form";
			showForm();
		} else {
			EditButton header = new EditButton(properties, configPrefix + ".header", FormUtils.mapOf("HEADER", AppSettings.getPreviewTitle()));
			content = header;
			formKey = configPrefix + ".nonpro.form";
			showForm();
		}
		int rowHeight = 27;
		int spacing = 5;
		// Queued so the preview window opens after this layout has been added and validated.
		EventQueue.invokeLater(new PreviewWindowOpener(this));
		DisplayProperties.Margin playX = properties.getMargin(configPrefix + ".play");
		JPanel center = FormUtils.wrapWithMargin(this.playContainer, playX);
		contentPanel.add(content, BorderLayout.NORTH);
		contentPanel.add(center, BorderLayout.CENTER);
		contentPanel.validate();
		// The position listener has to exist before the MediaPlayer, which takes it in its
		// constructor.
		positionListener = new PreviewPositionListener(this);
		PreviewUpdateIgnorer throttledListener = new PreviewUpdateIgnorer(this);
		playback = new MediaPlayer(recording.getTmpDir(), recording.getId(), playContainer.createDrawer(), throttledListener, positionListener, this.position);
		playback.setSyncVideo(false);
		playback.setCallback(new PreviewSeekListener(this));
		// rebuildEditTimeline sets these same four providers after replacing the session, so the
		// two places must stay in step.
		playback.setAudioSource(editSession.getCursorProvider());
		playback.setVideoFactory(createOverlayDisplay());
		playback.setOverlayFactory(editSession.getAudioProvider());
		playback.setAnnotationFactory(editSession.getOverlayProvider());
		
		// If the first seek fails, a black HD frame is pushed at time 0 so the display still shows
		// something, and any error from that is ignored so onLoadFailed runs either way.
		try {
			playback.seekTo(this.position);
		} catch (Exception e2) {
			try {
				BufferedImage b = new BufferedImage(AppConstants.hdSize.width, AppConstants.hdSize.height, BufferedImage.TYPE_INT_RGB);
				//draw a black background
				Graphics2D g = (Graphics2D) b.getGraphics();
				g.setColor(Color.black);
				g.fillRect(0, 0, b.getWidth(), b.getHeight());
				playback.seekWithFrames(0, new TimedImage(b, 0), null);
			} catch (Exception e3) {
				//ignore
			}
			onLoadFailed(e2);
		}
	}

	/** The recording could not be shown: the error is logged and the user is told. */
	void onLoadFailed(Exception e) {
		Logger3.error("Failed to load recording for preview: " + recording.getId(), e);
		Alerts.showAlertLater("Sorry, this recording could not be loaded.");
	}

	/**
	 * Takes a snapshot of the sync state into the flags, builds the menu bar, watches the
	 * recording for sync changes (releaseBody unwatches) and adds a spinner painter from the
	 * progress image.
	 */
	private JPanel createBackupMenu() {
		com.lorromex.cloud.sync.SyncManager.State state = Editor.getSyncManager().getState(recording);
		synced = state.isBackedUp();
		uploading = state == com.lorromex.cloud.sync.SyncManager.State.uploading;
		wrongAccess = state == com.lorromex.cloud.sync.SyncManager.State.wrongaccess;
		backupMenuBar = new MenuBarControl(properties, configPrefix + ".backupmenu", "header", getBackupMenuValues(), new BackupMenuItem(this));
		Editor.getSyncManager().watch(recording, syncListener = new SyncStateListener(this));
		BufferedImage progress = properties.getImageResource("edit2preview.backupmenu.title", "progress");
		PositionSpec progressPosition = properties.getPosition("edit2preview.backupmenu.title.progress");
		backupMenuBar.getEditButton().addPainter(new SpinnerPainter(this, progress, progressPosition));
		refreshBackupMenu();
		return backupMenuBar;
	}

	/**
	 * Without a backup menu this does nothing; otherwise the menu values are rebuilt on each call
	 * and one 30 ms poll timer is started once, with the non-null syncTimer as the guard.
	 */
	final void refreshBackupMenu() {
		if (backupMenuBar == null) {
			return;
		}
		backupMenuBar.setButtonMap(getBackupMenuValues());
		if(syncTimer != null) {
			return;
		}
		syncTimer = new Timer(30, new SyncPollListener(this));
		syncTimer.start();
	}

	/**
	 * Checks in order: wrong access; synced without granted access; synced with a live error
	 * state; synced and uploading; an error while synced or a disconnected state; otherwise add or
	 * remove backup. The flags come from fields while state is queried live, so the two can
	 * differ.
	 */
	final String getBackupState() {
		SyncManager.State state = Editor.getSyncManager().getState(recording);
		if(wrongAccess) {
			return "wrongaccess";
		}
		if(synced && Editor.getSyncManager().getAccessState() != SyncManager.AccessState.Granted) {
			return "error";
		}
		if(synced && Editor.getSyncManager().getState(recording).isError()) {
			return "error";
		}
		if(synced && uploading) {
			return "uploading";
		}
		if((synced && state.isError()) || state == SyncManager.State.disconnected) {
			return "error";
		}
		return synced ? "removebackup" : "addbackup";
	}

	/**
	 * The state string picks property keys; for "error" the image comes from
	 * "backupmenu.title.error.img" and the tooltip from "backupmenu.tooltip.error.text".
	 */
	final Map getBackupMenuValues() {
		String state = this.getBackupState();
		String labelText = properties.getText(configPrefix, "backupmenu.title.text");
		String img = properties.getText(configPrefix, "backupmenu.title." + state + ".img");
		String tooltip =properties.getText(configPrefix, "backupmenu.tooltip." + state + ".text");
		String syncedAgo =TimeFormatter.formatTimeAgo(Editor.getSyncManager().getLastModified(recording));
		// The display name is cut to 25 characters, and a null becomes an empty string in the map.
		String displayName = FormUtils.truncate(Editor.getSyncManager().getAccessId(), 25);
		return FormUtils.mapOf("IMG", img,
				"TITLE", labelText, 
				"ACTION_TOOLTIP", tooltip,
				"SYNCED_AGO", syncedAgo,
				"DISPLAY_NAME", displayName == null ? "" : displayName);
	}

	/**
	 * An EmptyFrameSource means no mouse data. Otherwise the first frame is read, then up to 10
	 * more while frames are invalid; running out of frames (null) marks the reader not ready.
	 * Three invalid frames followed by a valid one keep it ready, and so do eleven invalid ones in
	 * a row.
	 */
	private void checkMouseReader(ModifiedMedia data) {
		mouseReaderReady = true;//assume it's working to start with
		try {
			FrameSource2 reader = data.getFirstMouseFrame();
			try {
			if(reader instanceof EmptyFrameSource) {
				mouseReaderReady = false;
			} else {
				// Check for several invalid mouse events before concluding it is not working
				int MAX_ATTEMPTS = 10;
				TimedValue frame = reader.nextFrame();
				while (MAX_ATTEMPTS-- > 0 && frame != null && ((MouseState) frame.getValue()).isInvalid()) {
					frame = reader.nextFrame();
				}
				if (frame == null) {
					mouseReaderReady = false;
				}
			}
			} finally {
				// Closed in finally so the reader is released whether or not the checks throw.
				reader.close();
			}
		} catch(Exception e) {
			// Any failure leaves mouseReaderReady true, as set above.
			Logger3.error("Failed to check if mouse reader is setup so assuming it is.", e);
		}
	}

	/**
	 * Places a floating window with the watermark text over the bottom of the displayed image. The
	 * image size is scaled by the container scale: with scale 0.5 a 1920x1080 image gives 960x540,
	 * and the window's y is the screen y plus the scaled height minus 540.
	 */
	final void updateWatermark() {
		DisplayRegistration newWindow = null;
		if(WatermarkHelper.shouldAlwaysShowWatermark()) {
			return;
		}
		if(editSession == null) {
			return;
		}
		Image image = editSession.getImage();
		if(image != null) {
			float scale = playContainer.getScale();
			Dimension bounds = new Dimension((int)(image.getWidth(null) * scale), (int)(image.getHeight(null) * scale));
			Rectangle displayBounds = new Rectangle(playContainer.getScaledBounds());
			Point playLocation = playContainer.getLocationOnScreen();
			displayBounds.x += playLocation.x;
			displayBounds.y += playLocation.y + displayBounds.height - bounds.height;
			displayBounds.height = bounds.height;
			displayBounds.width = bounds.width;
			newWindow = Editor.getWindowManager().openFloatingWindow(
					properties.formatText(configPrefix, "tooltip.watermark"), playContainer, displayBounds, 0, null, null);
			// watermarkWindow is replaced only when the opened window has a component.
			if(newWindow.getComponent() != null) {
				watermarkWindow = newWindow;
			}
		}
	}
	
	final void showForm() {
		showFormPanel(false);
	}
	
	/**
	 * The form is shown through RefreshButtonsRunnable, after any floating window has been hidden.
	 */
	void showFormPanel(boolean animated) {
		formVisible = animated;
		// The "more" click opens the full list: the types that need an account are offered too.
		upgraded |= animated;
		runAfterHide(new RefreshButtonsRunnable(this));
	}
	
	/**
	 * The "choose again" button starts disabled; the publish panel for the type is shown once any
	 * floating window is hidden.
	 */
	void showChooseAgain(final PublishType type, final String formKey) {
		EditButton button = new EditButton(properties, configPrefix + ".form.chooseagain", new ChooseAgainListener(this))
		.setEnabledState(false);
		runAfterHide(new PublishPanelRunnable(this, type, formKey, button));
	}
	
	/**
	 * With no floating window the runnable runs at once; otherwise the window is hidden and
	 * RunThenShowRunnable runs 300 ms later.
	 */
	private void runAfterHide(Runnable runnable) {
		if(floatingWindow == null) {
			runnable.run();
		} else {
			floatingWindow.setVisible(false);
			DelayedRunner.runAfterDelay(300, new RunThenShowRunnable(this, runnable));
		}
	}
		
	JPanel wrapInForm(JPanel panel2) {
		return createFormBody(panel2, properties, configPrefix);
	}

	/**
	 * Static so it can be used without a body. Both settings are read under "<prefix>.form.body"
	 * and either may be null: the color fills the panel, then the image is drawn at the top,
	 * stretched to the panel width at its own height.
	 */
	public static JPanel createFormBody(JPanel panel2, EditorDisplayProperties properties, String configPrefix) {
		String key = configPrefix + ".form.body";
		final BufferedImage image = properties.getImageResource(key, "image");
		final Color color = properties.getColor(key, "color");
		JPanel bodyPanel = new JPanel(new BorderLayout(0, 0)) {
			{
				setOpaque(false);
			}
			@Override
			protected void paintComponent(Graphics g) {
				if (color != null) {
					g.setColor(color);
					g.fillRect(0, 0, getWidth(), getHeight());
				}
				if (image != null) {
					g.drawImage(image, 0, 0, getWidth(), image.getHeight(null), null);
				}
			}
		};
		if(panel2 != null) {
			bodyPanel.add(panel2, BorderLayout.CENTER);
		}
		return bodyPanel;
	}

	private JPanel createNameField() {
		// An insert that would leave the field holding exactly one space, such as Space in an
		// empty field, is not inserted and calls timeline.syncPlaybackState instead; "a" followed
		// by a space is inserted as usual, and null text is ignored.
		PlainDocument doc = new PlainDocument() {

			@Override
			public void insertString(final int offs, final String str,
					final AttributeSet a) throws BadLocationException {
				if (str == null) {
					return;
				}
				String cur = getText(0, getLength());
				String check = cur.substring(0, offs) + str + cur.substring(offs);
				if(check.equals(" ")) {
					timeline.syncPlaybackState();
					return;
				}
				super.insertString(offs, str, a);
			}
		};
		nameField = new UndoableTextField("", doc);
		// The listener is attached by its constructor; the instance is not kept.
		new NameFieldListener(this, nameField, properties, recording);
		JPanel field = FormUtils.createBorderPanel();
		field.add(nameField, BorderLayout.CENTER);
		return field;
	}
	
	/**
	 * Queued on the event thread, so callers on any thread can use it.
	 */
	void scheduleVisibility(boolean visible) {
		EventQueue.invokeLater(new BodyVisibilityRunnable(this, visible));
	}
	
	/**
	 * Returns a 1x1 anchor at the bottom-right corner of the play container, moved by the margins.
	 * A container at (100,50) sized 800x450 with left 10 and top -20 gives (910,480).
	 */
	final Rectangle getFormWindowBounds() {
		DisplayProperties.Margin p = properties.getMargin(configPrefix + ".form.window");
		Rectangle anchor = new Rectangle(playContainer.getLocationOnScreen(), playContainer.getSize());
		anchor.x += anchor.width + p.getLeft();
		anchor.y += anchor.height + p.getTop();
		anchor.width = 1;
		anchor.height = 1;
		return anchor;
	}
	
	/**
	 * Same anchor as getFormWindowBounds, using the new-feature tooltip margins.
	 */
	final Rectangle getNewFeatureBounds() {
		DisplayProperties.Margin p = properties.getMargin("edit2.music.menu.newfeature.tooltip");
		Rectangle anchor = new Rectangle(playContainer.getLocationOnScreen(), playContainer.getSize());
		anchor.x += anchor.width + p.getLeft();
		anchor.y += anchor.height + p.getTop();
		anchor.width = 1;
		anchor.height = 1;
		return anchor;
	}

	/**
	 * Builds the publish chooser menu; the listener gets the found flag. The "more" button is
	 * added only when found is set, the endpoints offer more than one type, the form is not
	 * visible and the button's html is defined.
	 */
	JPanel reportDecodeFailure(final String configPrefix) {
		JPanel innerPanel = FormUtils.createVerticalPanel();
		final AtomicBoolean found = new AtomicBoolean(false);
		PublishEndpoints p = ProPageEndpoints.getEndpoints();
		MenuControl.populateContainer(innerPanel, properties, configPrefix + ".publishchooser", 
				null, 
				new PublishMenuListener(this, p, found, configPrefix), 
				null, 
				Collections.emptyMap(), 
				"",
				null,
				null);
		JPanel subPanel;
		if(found.get() && !p.isSingleType() && !formVisible && EditButton.hasEditButtonHtml(properties, configPrefix + ".morebutton")) {
			EditButton btn = new EditButton(properties, configPrefix + ".morebutton", new PublishCallbackListener(this));
			DisplayProperties.Margin pos = properties.getMargin(configPrefix + ".morebutton");
			subPanel = FormUtils.wrapWithMargin(btn, pos);
		} else {
			subPanel = null;
		}
		return buildPanel(configPrefix, "choosepanel", subPanel, innerPanel);
	}

	/**
	 * Builds header, options, loading indicator, start button and optional notices. The options
	 * panel stays empty until refreshPublishSidebar fills it; the loading and start fields are
	 * replaced on each call, so later calls act on the newest panel.
	 */
	JPanel createPublishPanel(final PublishType type, final String configPrefix) {
		JPanel panel = FormUtils.createVerticalPanel();
		optionsPanel = FormUtils.createBorderPanel();
		EditButton loading = new EditButton(properties, configPrefix + ".loading");
		startPublishButton = new EditButton(properties, configPrefix + ".startpublish", new StartPublishListener(this));
		startPublishButton.setEnabledState(false);
		EditButton openH264Notify = EditButton.createIfDefinedWithListener(properties, configPrefix + ".notify.openh264", null);
		if(openH264Notify != null) {
			openH264Panel = FormUtils.createBorderPanel();
			openH264Panel.add(openH264Notify, BorderLayout.CENTER);
			openH264Panel.setVisible(false);
		}
		String notifyLabel = type.name();
		htmlNotifyPane = null;
		// The notice text is looked up under the body's own prefix, keyed by the type name, not
		// under the parameter.
		String htmlNotifyLabel = properties.formatText(this.configPrefix, "notify." + notifyLabel + ".html");
		if(htmlNotifyLabel != null) {
			htmlNotifyPane = new HtmlPane(htmlNotifyLabel);
			htmlNotifyPane.setVisible(false);
		}
		// startPublisher is called before the panel is assembled; PublishTypeRunnable is the
		// callback passed for when the publisher loads.
		startPublisher(type, new PublishTypeRunnable(this, type));
		new EditButton(properties, configPrefix + ".toptext").setEnabled(false);
		EditButton headerPanel = new EditButton(properties, configPrefix + ".toptext");
		headerPanel.setEnabled(false);
		panel.add(headerPanel);
		panel.add(FormUtils.wrapWithMargin(optionsPanel, properties.getMargin(configPrefix + ".options")));
		panel.add(loadingPanel = FormUtils.wrapWithMargin(loading, properties.getMargin(configPrefix + ".loading")));
		panel.add(FormUtils.wrapWithMargin(startPublishButton, properties.getMargin(configPrefix + ".startpublish")));
		if(htmlNotifyPane != null) {
			panel.add(htmlNotifyPane);
		}
		if(openH264Panel != null) {
			panel.add(openH264Panel);
		}
		
		// Starts with the loading indicator showing and the start button hidden.
		setLoadingVisible(true);
		return buildPanel(configPrefix, "publishpanel", null, panel, 
				"PUBLISH_TITLE", type.getTitle(properties), 
				"PUBLISH_ICON",  type.getKey());
	}
	
	/**
	 * Loading and start are shown one at a time; this needs createPublishPanel to have set
	 * loadingPanel and startPublishButton.
	 */
	void setLoadingVisible(boolean loading) {
		loadingPanel.setVisible(loading);
		setStartVisible(!loading);
	}

	private void setStartVisible(boolean showStart) {
		startPublishButton.setVisible(showStart);
	}
	
	/**
	 * Rebuilds the sidebar for the current publisher on each call: it remembers whether the old
	 * menu was open, closes it, builds a new panel, and for a folder publisher adds a "type"
	 * select that runs PreviewResetTask.
	 */
	final void refreshPublishSidebar() {
		if(publisher == null) {
			return;
		}
		boolean menuWasOpen = false;
		if(sidebarPublishing != null) {
			menuWasOpen = sidebarPublishing.getMenuBar() != null && sidebarPublishing.getMenuBar().isMenuOpen();
			sidebarPublishing.closeActive();
			sidebarPublishing = null;
		}
		sidebarPublishing = new PublishOptionsPanel(properties, "edit2.sidebar.publishing", publisher.getType());
		if(publisher instanceof FolderPublisher) {
			sidebarPublishing.addSelectMenu("type", (FolderPublisher)publisher, new PreviewResetTask(this));
		}
		publisher.applyOptions(sidebarPublishing);
		// The start button shows only when the publisher is available.
		setStartVisible(publisher.isAvailable());
		optionsPanel.removeAll();
		optionsPanel.add(sidebarPublishing.getPanel(), BorderLayout.CENTER);
		optionsPanel.revalidate();
		// The menu is reopened later, after the new panel has been revalidated.
		if(menuWasOpen) {
			EventQueue.invokeLater(new PublishingMenuReopenTask(this));
		}
		// The openh264 notice follows publisher.isReady, the html notice is always shown, and
		// PreviewStopTask is queued whenever either notice exists.
		if(openH264Panel != null || htmlNotifyPane != null) {
			if(openH264Panel != null)
				openH264Panel.setVisible(publisher.isReady());
			if(htmlNotifyPane != null) 
				htmlNotifyPane.setVisible(true);
			EventQueue.invokeLater(new PreviewStopTask(this));
		}
	}
	
	private JPanel createChannelPanel() {
		JPanel panel;
		final PublishType type = PublishType.somChannelUpload;
		PublishOptions sidebar = new PublishOptions(properties, "edit2.sidebar.publishing", type);
		sidebar.setEnabled(true);
		// For this type startPublisher sets the publisher directly, so publisher is ready for the
		// next line.
		startPublisher(type, (Runnable)null);
		publisher.applyOptions(sidebar);
		SOMChannel channel = (SOMChannel) publisher;
		// The session is given the required-field tooltip text from the form properties.
		channel.setSession(properties.formatText(configPrefix + ".form", "required.tooltip"));
		EditButton submitButton = new EditButton(properties, configPrefix + ".form.submit", new EditPreviewButtonListener(this));
		panel = FormUtils.createVerticalPanel();
		JComponent optionsLayout = FormUtils.wrapWithMargin(sidebar.getPanel(), properties.getMargin(configPrefix + ".form"));
		panel.add(optionsLayout);
		panel.add(FormUtils.wrapWithMargin(submitButton, properties.getMargin(configPrefix + ".form.submit")));
		panel.add(createButtonRow());
		return panel;
	}

	final JPanel createCustomPanel() {
		JPanel panel;
		final PublishType type = PublishType.customUpload;
		PublishOptions sidebar = new PublishOptions(properties, "edit2.sidebar.publishing", type);
		// As with the channel panel, the custom upload type sets publisher at once; its settings
		// are applied later through PreviewSettingsApplier.
		startPublisher(type, (Runnable)null);
		publisher.applyOptions(sidebar);
		final CustomPublisher publisher = (CustomPublisher) this.publisher;
		EventQueue.invokeLater(new PreviewSettingsApplier(this, publisher));
		EditButton submitButton = new EditButton(properties, configPrefix + ".form.submit", new PreviewEditActionListener(this));
		panel = FormUtils.createVerticalPanel();
		EditButton header = new EditButton(properties, configPrefix + ".form.header");
		header.setEnabled(false);
		panel.add(header);
		JComponent optionsLayout = FormUtils.wrapWithMargin(sidebar.getPanel(), properties.getMargin(configPrefix + ".form"));
		panel.add(optionsLayout);
		panel.add(FormUtils.wrapWithMargin(submitButton, properties.getMargin(configPrefix + ".form.submit")));
		// buildPlayLayout reaches this only when no form key was set on that path, so the inline
		// panel carries its own button row.
		if(formKey == null) {
			panel.add(createButtonRow());
		}
		return panel;
	}
	
	/**
	 * Walks the tree recursively and adds a key-release listener to each JTextArea; text areas are
	 * not descended into.
	 */
	private void addKeyListeners(Container panel) {
		for(Component c : panel.getComponents()) {
			if(c instanceof JTextArea) {
				c.addKeyListener(new PreviewKeyReleaseListener(this));
			} else if(c instanceof Container) {
				addKeyListeners((Container) c);
			}
		}
	}

	final boolean isProOrEditable() {
		return EditorDisplayProperties.scheduleLoadComplete() || AppSettings.isEditingEnabled();
	}

	/**
	 * The learn-more tooltip counts only when it is non-null, non-empty and not the text "false".
	 */
	final JPanel createButtonRow() {
		JPanel buttonRow;
		String learnMoreTooltip = properties.formatText(configPrefix, "tooltip.editwithpro");
		boolean showLearnAboutPro = learnMoreTooltip != null && !learnMoreTooltip.isEmpty() && !learnMoreTooltip.equals("false");
		boolean requireCancel = properties.getBoolean(configPrefix, "requirecancel", Boolean.valueOf(false));
		// The edit button is active only when the user is neither pro nor allowed to edit; with
		// learn-more text, its rollover goes through ActiveDisplayFilter.
		EditButton editButton = new EditButton(properties, configPrefix + ".form.edit", new EditRecordingButtonHandler(this, showLearnAboutPro, learnMoreTooltip))
			.setEnabledState(false)
			.setActive(!isProOrEditable());
		if(!isProOrEditable() && showLearnAboutPro) {
			editButton.setCheckRolloverOkGetter(new ActiveDisplayFilter(this));
		}
		EditButton redoButton = new EditButton(properties, configPrefix + ".form.redo", new RedoRecordingButtonHandler(this))
			.setEnabledState(false);
		EditButton	cancelButton = new EditButton(properties, configPrefix + ".form.cancel", new CancelRecordingButtonHandler(this, requireCancel))
				.setEnabledState(false);
		deleteButton = new EditButton(properties, configPrefix + ".form.delete", new DeleteRecordingButtonHandler(this))
			.setEnabledState(false);
		// With one row set, GridLayout works out the columns from how many buttons are added, so
		// two or three buttons share the width equally.
		buttonRow = new JPanel(new GridLayout(1, 3));
		buttonRow.setOpaque(false);
		// Edit shows when editing is possible or learn-more text exists; redo when not pro, when
		// redo is allowed or when alwaysShowRedo is set; delete when pro and cancel is not
		// required, else cancel.
		if(isProOrEditable() || showLearnAboutPro) {
			buttonRow.add(editButton);
		}
		boolean alwaysShowRedo = properties.getBoolean(configPrefix, "alwaysShowRedo", Boolean.valueOf(false));
		if(!EditorDisplayProperties.scheduleLoadComplete() || redoAllowed || alwaysShowRedo) {
			buttonRow.add(redoButton);
		}
		if(EditorDisplayProperties.scheduleLoadComplete() && !requireCancel) {
			buttonRow.add(deleteButton);
		} else {
			buttonRow.add(cancelButton);
		}
		return FormUtils.wrapWithMargin(buttonRow, properties.getMargin(configPrefix + ".form.buttons"));
	}
	
	/**
	 * params are key and value pairs, such as "PUBLISH_TITLE" and the type title, turned into the
	 * map used to resolve "<prefix>.<layoutChild>" "title". With a subPanel, the header goes
	 * CENTER and the subPanel EAST.
	 */
	private JPanel buildPanel(final String configPrefix, String layoutChild, JComponent subPanel, JPanel panel, Object... params) {
		JComponent headerPanel;
		String heading = properties.resolveValue(configPrefix + "." + layoutChild, "title", "", FormUtils.mapOf(params));
		Map headerMap = FormUtils.mapOf("TITLE", heading);
		EditButton header = new EditButton(properties, configPrefix + ".header", headerMap);
		header.setEnabled(false);
		headerPanel = header;
		if(subPanel != null) {
			headerPanel = FormUtils.createBorderPanel();
			headerPanel.add(header, BorderLayout.CENTER);
			headerPanel.add(subPanel, BorderLayout.EAST);
		}
		DisplayProperties.Margin margin = properties.getMargin(configPrefix);
		JPanel layout = FormUtils.createBorderPanel();
		layout.add(headerPanel, BorderLayout.NORTH);
		layout.add(FormUtils.wrapWithMargin(panel, margin), BorderLayout.CENTER);
		return layout;
	}

	final void restartPlay() {
		// As the edit screen's Play, a Play at the end plays from the start.
		if(position + 100 > selectionStart + selectionEnd)
			seekTo(selectionStart, false);
		seekAndPlay(-1);
	}
	
	/**
	 * Floating windows are closed and the view hidden, then the seek is queued behind any earlier
	 * ones; resumeAfterSeek records whether the view comes back when playback pauses.
	 */
	private void seekAndPlay(long position) {
		Editor.getWindowManager().closeAll();
		resumeAfterSeek = autoPlayEnabled;
		scheduleVisibility(false);
		seekQueue.add(new SeekPositionTask(this, position));
	}

	@Override
	protected void hideTooltip() {
		super.hideTooltip();
		playback.stop();
		playback.setEndPosition(-1);
		playSpeed = 1.0F;
		setDisplayState(State.pause);
		seekPending = false;
		long secondsPos = position;
		long endPos = frameSnapper.alignToFrame(secondsPos, false);
		Logger3.debug("Resetting to frame boundary after pause: " + endPos + " (real pos: " + position + ")");
		position = endPos;
		playback.seekTo(position);
		scheduleVisibility(resumeAfterSeek);
	}

	@Override
	protected void seekTo(long position, boolean fromDisplay) {
		scheduleVisibility(false);
		seekInternal(position, fromDisplay, null);
	}

	/**
	 * Seeking while playing or awaiting a restart pauses and sets seekPending, so the seek's
	 * position update resumes play. The aligned position is set at once, while the load itself
	 * waits its turn in seekQueue.
	 */
	private void seekInternal(long position, boolean fromDisplay, ResultCallback callback) {
		if(pendingRestart || playback.isPlaying()) {
			seekPending = true;
			playback.pause();
		}
		long alignedPos = alignToFrame(position, fromDisplay);
		PreviewLoadTask task = new PreviewLoadTask(this, fromDisplay, callback, alignedPos);
		seekQueue.add(task);
	}

	/**
	 * fromDisplay plays no part in the alignment; position and the tracker are updated before the
	 * queued load runs.
	 */
	private long alignToFrame(long p, boolean fromDisplay) {
		long pos = frameSnapper.alignToFrame(p, false);
		position = pos;
		positionTracker.onLongValue(pos);
		return pos;
	}

	/**
	 * When the player is already at the position only a redraw is needed; if the audio seek fails,
	 * startSeek takes over.
	 */
	void setPlayPosition(long position) {
		if(playback.getCurrentPosition() == position) {
			this.playContainer.onResize();
		} else {
			try {
				playback.seekWithAudio(position, 0);
			} catch (Exception e) {
				startSeek();
			}
		}
	}

	/**
	 * stay keeps a pending resume waiting; otherwise an interrupted playback resumes and the flag
	 * is cleared.
	 */
	final void updatePlaybackPosition(long pos, boolean stay) {
		positionListener.onLongValue(pos);
		if(!stay) {
			if(seekPending) {
				resumePlayback();
			}
			seekPending = false;
		}
	}
	
	/**
	 * The play length is (selectionStart + selectionEnd) - position: start 5000, end 20000 and
	 * position 10000 give 15000. While a matching download is in progress, a gap of 4000 lowers
	 * this to 4000, and a gap of 0 with no pending seek returns without playing.
	 */
	final void resumePlayback() {
		pendingRestart = false;
		long normalEnd = selectionEnd + selectionStart;
		long maxDuration = normalEnd - position;
		DownloadSpansInProgress progress = getActiveProgress();
		if(progress != null) {
			long gap = Math.max(0, progress.findFirstGap(position, editSession.getDuration()));
			if(gap == 0 && !seekPending) {
				return;
			}
			maxDuration = Math.min(maxDuration, gap);
			Logger3.debug("Restoring so limiting play: " + TimeFormatter.formatDurationText(maxDuration));
		}
		// Without a download and with the selection reaching the end, the limit is set only for a
		// positive duration; otherwise a length of 0 or less sets pendingRestart and returns
		// instead of playing.
		if(progress == null && selectionEnd >= editSession.getDuration()) {
			if(editSession.getDuration() > 0) {
				playback.setEndPosition(maxDuration);
			}
		} else {
			if(maxDuration <= 0) {
				pendingRestart = true;
				return;
			}
			playback.setEndPosition(maxDuration);
		}
		setDisplayState(State.play);
		playback.playAtSpeed(playSpeed);
	}
	
	/**
	 * The observer gets the capture details, which may be null. Channel upload, custom upload and
	 * custom save video become the current publisher at once and onLoad is not run; other types go
	 * through a PublishTask, run at once when not uploadable.
	 */
	void startPublisher(PublishType type, Runnable onLoad) {
		Publisher pub = type.createPublisher();
		pub.setLocation(recording);
		pub.setProperties(properties);
		CaptureDetails captureInfo = createCaptureDetails();
		pub.setObserver(new PublishCallbackAdapter(this, captureInfo, type));
		if(type == PublishType.somChannelUpload || type == PublishType.customUpload 
				|| type == PublishType.customSaveVideo) {
			setPublisher(pub);
		} else {
			Runnable task = new PublishTask(this, pub, onLoad);
			if(!type.isUploadable()) {
				task.run();
				return;
			}
			// Uploadable types keep the publisher, show a wait cursor and hand the task to the
			// proxy check callback; releaseBody stops the check.
			uploadPublisher = pub;
			contentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			ProxyChecker.startCheck(new ProxyCheckResultCallback(this, task));
		}
	}

	void setPublisher(Publisher publisher) {
		if(this.publisher != null) {
			this.publisher.reset();
		}
		this.publisher = publisher;
	}
	
	/**
	 * Needs floatingWindow set; a click while it shows the wait cursor is ignored. Otherwise the
	 * current type's PublishTask2 is set as the publisher's unload runnable.
	 */
	final void publish() {
		if(floatingWindow.getCursor().equals(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR))) {
			Logger3.debug("==== IGNORING PUBLISH click since display is busy ====");
			return;
		}
		PublishType type = publisher.getType();
		Logger3.debug("==== STARTING PUBLISH: " + type + " ====");
		publisher.setUnloadRunnable(new com.lorromex.editor.body.PublishTask2(this, type));
	}

	/**
	 * Returns null when loading fails, after a warning.
	 */
	private CaptureDetails createCaptureDetails() {
		try {
			return new CaptureDetails(recording.getTmpDir(), recording.getId());
		} catch (Exception e) {
			Logger3.warn("Failed to load capture details for: " + recording);
			return null;
		}
	}

	/**
	 * Takes the size of the first active overlay of the first overlayed selection, which is cast
	 * to BackgroundOverlay, so at least one selection with a background overlay must exist.
	 */
	private Dimension getSelectionDimension() {
		return ((BackgroundOverlay)((OverlayedSelection) editSession.getOverlayedSelections().get(0)).getActiveOverlays().iterator().next()).getSize();
	}

	/**
	 * Returns false with nothing saved when the size already matches; otherwise it saves the new
	 * size into selections and refreshes the current location.
	 */
	boolean applyDimension(Dimension size) {
		OverlayedSelection selection = (OverlayedSelection) editSession.getOverlayedSelections().get(0);
		BackgroundOverlay background = (BackgroundOverlay) selection.getActiveOverlays().iterator().next();
		if(background.getSize().equals(size)) {
			return false; //nothing modified
		}
		background.setSize(size);
		selection.saveTo(selections);
		Editor.refreshCurrentLocation();
		return true;
	}

	/**
	 * Types that are not external services queue ForceHdCheckTask; external ones queue ForceHdTask
	 * only when the selection is not already HD size.
	 */
	private void checkDimension(final PublishType type) {
		if(!type.isExternalService()) {
			EventQueue.invokeLater(new ForceHdCheckTask(this));
		} else {
			Dimension size = getSelectionDimension();
			if(AppConstants.isHdSize(size)) {
				return;
			}
			EventQueue.invokeLater(new ForceHdTask(this, size,type));
		}
	}

	/**
	 * The old session is committed before it is replaced, so its edits are kept. The new one is
	 * linked both ways with the overlay controller, the providers are attached again and the
	 * player seeks to the current position to redraw. This needs playback from buildPlayLayout.
	 */
	public void rebuildEditTimeline() {
		if(editSession != null) {
			editSession.commit();
			editSession = null;
		} 
		ModifiedMedia data = new ModifiedMedia(recording.getId(), selections);
		editSession = new EditController(data);
		editSession.setHighQuality(true);
		if(overlayController != null) {
			overlayController.setController(editSession);
			editSession.setPresenter(overlayController);
		}
		refreshPreviewImage();
		playback.setAudioSource(editSession.getCursorProvider());
		playback.setVideoFactory(createOverlayDisplay());
		playback.setOverlayFactory(editSession.getAudioProvider());
		playback.setAnnotationFactory(editSession.getOverlayProvider());
		playback.seekTo(position);
		contentPanel.repaint();
	}

	final void refreshPreviewImage() {
		// && binds tighter than ||: the watermark is applied when it must always show, or when the
		// user is not pro and the current publisher's type is watermarked.
		if(WatermarkHelper.shouldAlwaysShowWatermark() || !EditorDisplayProperties.scheduleLoadComplete() && publisher != null && publisher.getType().isWatermarked()) {
			Image image = WatermarkHelper.getCenteredWatermark(getSelectionDimension());
			if(image != null) {
				editSession.setImage(image);
				updateWatermark();
			}
		}
	}

	private void setDisplayState(State state) {
		frameDisplay.setState(state, Exceptional.previewing);
	}

	final void setPosBarVisible(boolean visible) {
		
		// Only changes visibility when it differs from the current state and the UI is not
		// blocked.
		if(positionBarWindow != null && positionBarWindow.isVisible() != visible && !Alerts.isUiBlocked()) {
			positionBarWindow.setVisible(visible);
		}
	}

	final void updatePosBar() {
		if(Alerts.isUiBlocked()) {
			return;
		}
		// The clock text is split at the first '.': "A.B" gives A for POS_SEC and B for
		// POS_SUB_SEC, and a text with no '.' uses "0" for the fraction.
		String posText = TimeFormatter.formatClock(position, true);
		String[] text = posText.split("\\.");
		String posBarText = text[0];
		String millisText = "0";
		if(text.length > 1) {
			millisText = text[1];
		}
		String fullPosText = properties.getText(configPrefix, "posbar.html").replace("POS_SUB_SEC", millisText).replace("POS_SEC", posBarText);
		// The first call creates and shows the window; later calls only replace its html.
		if(positionBarWindow == null) {
			positionBarWindow = new HtmlFloatingWindow(AppContext.getFrame(), fullPosText, properties, configPrefix + ".posbar", getPosBarBounds(), null);
			positionBarWindow.showWindowAndRestoreFocus(false, new BodyUpdateTask(this));
		} else {
			positionBarWindow.setHtml(fullPosText, new BodyUpdateTask(this));
		}
	}

	final void repositionPosBar() {
		if(positionBarWindow == null) {
			return;
		}
		Rectangle barBounds = getPosBarBounds();
		positionBarWindow.pointAt(barBounds);
	}
	
	/**
	 * Returns a 1-pixel-wide, 20-tall anchor just below the top of the scroll bar. A panel at
	 * (0,100) of height 600, with scroll bar height 40 and slider width 120, gives (120,661).
	 */
	final Rectangle getPosBarBounds() {
		Rectangle barBounds = new Rectangle(contentPanel.getLocationOnScreen());
		barBounds.x += timeline.getSliderWidth();
		barBounds.width = 1;
		barBounds.y += contentPanel.getHeight() - timeline.getScrollBarHeight() + 1;
		barBounds.height = 20;
		return barBounds;
	}
	
	/**
	 * Without a publisher, captions are overlaid. They are left out when not found or when the
	 * publisher supports none; overlay support draws them in the container, and any other support
	 * wraps the video provider so captions go into the frames.
	 */
	private TimedValueSource createOverlayDisplay() {
		TimedValueSource vid = editSession.getVideoProvider();
		int index = findCaptionIndex();
		Publisher.CaptionSupport support = publisher == null ? Publisher.CaptionSupport.overlay : publisher.getCaptionSupport();
		ModCaptions captions = (index < 0 || support == Publisher.CaptionSupport.none) ? null 
				: selections.getCaptions().get(index);
		MarkPositions schedule = captions != null ? captions.toMarkPositions() : null;
		if(support == Publisher.CaptionSupport.overlay) {
			playContainer.setCaptions(schedule);
		} else  {
			playContainer.setCaptions((MarkPositions) null);
			if(schedule != null) {
				vid = new SpanSourceFactory(this, vid, schedule);
			}
		}
		return vid;
	}

	/**
	 * Returns the last index whose id matches, or -1 when the id is null or absent; ids a, b, a
	 * with "a" selected give 2.
	 */
	final int findCaptionIndex() {
		int index = -1;
		int pos = 0;
		for(ModCaptions cap : selections.getCaptions()) {
			if(selectedCaptionId != null && cap.getId().equals(selectedCaptionId)) {
				index = pos;
			}
			pos++;
		}
		return index;
	}
	
	/**
	 * Both save paths tell the sync manager that metadata changed.
	 */
	void saveName(String name) {
		recording.writeName(name);
		Editor.getSyncManager().onMetadataEdit();
	}

	void saveFormValue(String fieldValue) {
		recording.generateId().setName(fieldValue, true);
		Editor.getSyncManager().onMetadataEdit();
	}

	/**
	 * Returns false when there is no backup menu or the sync state is busy; otherwise it queues
	 * TimelineResetTask and returns true.
	 */
	final boolean shouldDeferUnload() {
		if(backupMenuBar == null) {
			return false;
		}
		if(Editor.getSyncManager().getState(recording).isBusy()) {
			return false;
		}
		EventQueue.invokeLater(new TimelineResetTask(this));
		return true;
	}

	/**
	 * Download progress counts only when its commit id matches the current undo point; otherwise
	 * null is returned and playback is not limited by it.
	 */
	private DownloadSpansInProgress getActiveProgress() {
		DownloadSpansInProgress progress = Editor.getSyncManager().getDownloadSpans(recording);
		if(progress != null && progress.getCommitId() != selections.getCurrentUndoPoint().getId()) {
			progress = null;
		}
		return progress;
	}
	
	@Override
	public UnloadResponse getUnloadResponse(boolean permitted, boolean promptToPublish) {
		int playState = (null != playback && playback.isPlaying()) ? 1 : 0;
		// The screenshot panel being on screen means a screenshot is in progress
		int screenshotState = (null != screenshotPanel && screenshotPanel.isShowing()) ? 1 : 0;

		// Checks run in order: an active alert or playback blocks silently, a screenshot in
		// progress blocks with an alert, and anything else allows leaving.
		boolean uiIsBusy = (Alerts.isAlertActive() || playState == 1);
		if (uiIsBusy) {
			return new UnloadResponse(Body.UnloadResponseType.BLOCK_SILENT);
		}

		if (screenshotState == 1) {
			EditorDisplayProperties UNLOAD_ALERT_DISPLAY_PROPERTIES = Editor.getDisplayProperties();
			String UNLOAD_ALERT_DISPLAY_NAME = "editor.alert.screenshotRecordingTransition.Preview";

			// permitted true and promptToPublish false give the key
			// "block.screenshot.editing.message".
			String tooltipKey = permitted ? "screenshot" : "video";
			String textToken = promptToPublish ? "publishing" : "editing";

			String alertMsg = UNLOAD_ALERT_DISPLAY_PROPERTIES.getText(UNLOAD_ALERT_DISPLAY_NAME, "block."+tooltipKey+"."+textToken+".message");
			String alertBtn = UNLOAD_ALERT_DISPLAY_PROPERTIES.getText(UNLOAD_ALERT_DISPLAY_NAME, "block.ok");

			return new UnloadResponse(Body.UnloadResponseType.BLOCK_ALERT_DISMISS_CUSTOM, alertMsg, alertBtn, null);
		}
		else {
			return new UnloadResponse(Body.UnloadResponseType.ALLOW);
		}
	}
}
