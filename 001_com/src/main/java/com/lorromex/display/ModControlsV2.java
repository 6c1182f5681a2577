/*
 * Adds record-time options to the screencast player: a voice (mic) menu, a webcam menu with a
 * floating preview window and its control strip, and a hold button shown in a floating window
 * beside the position button. createControl intercepts four named items to keep references and
 * attach listeners. updateRecordEnabled then enables or disables the record, playback and position
 * buttons together. The mic goes openMic, startMicCapture (ensureMicOpen chains both), closeMic,
 * sharing micLine and micRecorder with the base class. The webcam goes syncWebCamSelection,
 * selectWebCamIndex, startWebCamPreview, where index -1 only tears the preview down.
 */
package com.lorromex.display;

import com.lorromex.Native;
import com.lorromex.FrameConsumer;
import com.lorromex.capture.MicLineManager;
import com.lorromex.capture.ConfigService;
import com.lorromex.capture.MicMonitor;
import com.lorromex.capture.MicSetup;
import com.lorromex.common.AppConstants;
import com.lorromex.common.AppContext;
import com.lorromex.common.FormUtils;
import com.lorromex.common.Logger3;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.MarkPositions.Mark;
import com.lorromex.common.PlatformUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.JPanel;

public class ModControlsV2 extends ScreencastPlayer
{
	/**
	 * isOptionAvailable and createOptionButton switch on these constants, and optionButtons is
	 * keyed by them.
	 */
	enum RecordOptionType { webcam, voice }
	static String entryToIndexKey = ModControlsV2.class.getName() + "#entryToIndex";
	static String indexToTypeKey = ModControlsV2.class.getName() + "#indexToType";
	static String itemKey = ModControlsV2.class.getName() + "#item";

	MainFrame mainFrame;
	MenuControl webCamMenu;
	/**
	 * -1 means no preview is running; startWebCamPreview stores the index it was given, including
	 * -1.
	 */
	protected int webCamIndex = -1;
	protected String webCamName = null;
	protected PreviewWindow webCamPreview;
	/**
	 * selectWebCamIndex resets this to qvgaSize on each selection; startWebCamPreview compares it
	 * with qvgaSize to choose the preview size.
	 */
	protected Dimension webCamSize;

	/**
	 * updateRecordEnabled reads the voice entry as an EditButton, so that entry must be present
	 * unless the mic is skipped.
	 */
	Map optionButtons = new HashMap();
	boolean previewPending;
	/**
	 * Null until rebuildControls first runs, and rebuildPreviewControls does nothing while it is
	 * null.
	 */
	private JPanel controlsPanel2;
	protected FrameSink cameraDispatcher;
	/**
	 * While false, the position, playback and record items created in the setup state start out
	 * disabled.
	 */
	boolean setupHandled = false;
	protected ToolItem recordButton;
	protected ToolItem showPositionButton;
	protected ToolItem playbackButton;
	MenuControl voiceMenu;
	private FloatingWindow holdWindow;
	private EditButton holdButton;
	// The menus read the display properties and the settings under these names.
	final ScreencastFrameDisplay properties;
	final ConfigService settings;
	/** Mic names reported by the running device search. */
	List foundMics = new ArrayList();
	/** True while the mic starts up (from MicStartupRunnable until ButtonEnableTask). */
	boolean loading;
	/** The hold window's show, kept by PositionOverlayHandler when the position menu hides. */
	Runnable positionTask;

	/**
	 * Registers a state listener on the display and a mouse-motion listener on the canvas once the
	 * base player is built; properties and settings alias the base class fields.
	 */
	public ModControlsV2(String displayKey, Frame parentFrame, Container container, MicLineManager audioLineProvider,
			ConfigService configService, ScreencastFrameDisplay frameDisplay, Component canvas, long startTime, long pausedTime, long totalElapsedMS, long maxFrameResets, MarkPositions markPositions, FrameSink frameSink)
	{
		super(displayKey, parentFrame, container, audioLineProvider, configService, frameDisplay, canvas, startTime, pausedTime, totalElapsedMS, maxFrameResets, markPositions, frameSink);
		cameraDispatcher = frameSink;
		properties = this.frameDisplay;
		settings = this.configService;
		this.frameDisplay.addStateListener(new ScreencastStateListener(this));
		canvas.addMouseMotionListener(new MouseMoveActivityListener(this));
	}

	@Override
	protected boolean createControl(String name, ToolItem item)
	{
		// The hold button is made on the first call where marks exist; showHoldWindow uses it only
		// after checking that markPositions is not null.
		if (this.markPositions != null && this.holdButton == null)
			this.holdButton = new EditButton(this.frameDisplay, this.displayKey + ".holdButton", new AddHoldButtonHandler(this));

		// The settings menu button skips super.createControl. In the pause state it is disabled
		// once any time has elapsed, and layoutItem queues its deferred task and sets the
		// narration menu as its action.
		if (name.equals("SettingMenuButton"))
		{
			if (this.frameDisplay.getState() == ScreencastFrameDisplay.State.pause)
				item.setDisabled(this.elapsedTime > 0L);
			this.layoutItem(item);
			return true;
		}
		else
		{
			// Every item except the settings button gets a PositionOverlayHandler named after it.
			item.addStateListener(new PositionOverlayHandler(this, name));
			if (name.equals("ShowPosition"))
			{
				this.showPositionButton = item;
				super.createControl(name, item);
				// The same rule holds for the three buttons kept below: they start disabled in the
				// setup state unless setupHandled is already true.
				if (!this.setupHandled && this.frameDisplay.getState() == ScreencastFrameDisplay.State.setup)
					item.setDisabled(true);
				return true;
			}
			else if (name.equals("PlaybackButton"))
			{
				this.playbackButton = item;
				super.createControl(name, item);
				if (!this.setupHandled && this.frameDisplay.getState() == ScreencastFrameDisplay.State.setup)
					item.setDisabled(true);
				return true;
			}
			else if (name.equals("RecordButton"))
			{
				this.recordButton = item;
				super.createControl(name, item);
				if (!this.setupHandled && this.frameDisplay.getState() == ScreencastFrameDisplay.State.setup)
					item.setDisabled(true);
				return true;
			}
			else
				return super.createControl(name, item);
		}
	}

	// Under the names the script editor uses.

	/** Tells whether recording over the section must be confirmed (it has audio already). */
	public void setFlagSupplier(com.lorromex.common.Supplier supplier)
	{
		this.setEditListener(supplier);
	}

	/** The control of the type, or null. */
	public ToolItem getControl(String type)
	{
		// The first item whose type equals the argument wins; each layout item is cast to
		// ToolItem.
		for (Object o : this.itemLayout.getItems())
		{
			ToolItem item = (ToolItem) o;
			if (item.getType().equals(type))
				return item;
		}
		return null;
	}

	public void relayout()
	{
		this.refreshControls();
	}

	/** The mic's average level, or -1 without a level meter. */
	public int getInputLevel()
	{
		// Goes through getDefaultIndex, which is overridden below to give the monitor's average
		// level.
		return this.getDefaultIndex();
	}

	public void reset()
	{
		this.resetTimes();
	}

	/** Ends the capture under way: it is paused as the pause button would. */
	public void stopRecording()
	{
		// In any state other than capture the call does nothing.
		if (this.frameDisplay.getState() == ScreencastFrameDisplay.State.capture)
			this.togglePause();
	}

	/*
	 * Updates whether the record, playback and position buttons are enabled.
	 */
	public void refreshRecordOptions(boolean started)
	{
		// Until createControl has seen "RecordButton" the reference is null and nothing is
		// updated, because updateRecordEnabled reads it.
		if (this.recordButton != null)
			this.updateRecordEnabled(started);
	}

	@Override
	public int getDefaultIndex()
	{
		// Gives -1 when there is no monitor; otherwise the monitor must be an OverlayRenderer.
		return this.micMonitor != null ? ((OverlayRenderer) this.micMonitor).getAverageLevel() : -1;
	}

	@Override
	public void dispose()
	{
		// The preview is stopped first, which also saves its window position, then the voice menu
		// and hold window are hidden before the base class disposes.
		if (this.webCamPreview != null)
			this.stopWebCamPreview();
		this.clearVoiceMenu();
		this.hideHoldWindow();
		super.dispose();
	}

	final void clearVoiceMenu()
	{
		if (this.voiceMenu != null)
		{
			// Clearing the field also matters to showHoldWindow and refreshMenuLater, which test
			// it for null.
			this.voiceMenu.hideMenu();
			this.voiceMenu = null;
		}
	}

	private void layoutItem(ToolItem item)
	{
		this.toggleZoom(item);
		item.setAction(new NarrationMenuOpener(this, item));
	}

	final void updateRecordEnabled(boolean started)
	{
		// For example, started=true disables all three; started=false with the mic skipped enables
		// them; started=false, mic not skipped and the voice button disabled disables them.
		boolean disabled = started || !this.frameDisplay.isMicSkipped() && !((EditButton) this.optionButtons.get(RecordOptionType.voice)).isEnabled();

		// The record button's state stands for all three, so an unchanged value skips the
		// relayout.
		if (disabled == this.recordButton.getDisabled())
			return;

		this.recordButton.setDisabled(disabled);
		if (playbackButton != null)
			playbackButton.setDisabled(disabled);
		if (showPositionButton != null)
			showPositionButton.setDisabled(disabled);
		this.refreshControls();
	}

	private void toggleZoom(ToolItem item)
	{
		// The DeferredInvoker is only queued on afterLayoutTasks here, not run.
		this.afterLayoutTasks.add(new DeferredInvoker(this, item));
	}

	boolean isOptionAvailable(RecordOptionType type)
	{
		// Voice is always offered and webcam only when configService.isDrawingEnabled() is true;
		// the default throws for any constant without a case.
		switch (type)
		{
			case voice :
				return true;
			case webcam :
				return this.configService.isDrawingEnabled();
			default :
				throw new RuntimeException("Don't know this type: " + type);
		}
	}

	MenuViewCallback createOptionButton(MenuControl menu, RecordOptionType type, String locale)
	{
		switch (type)
		{
			case voice :
				return this.createVoiceOption(menu, locale);
			case webcam :
				return this.createWebCamOption(menu, locale);
			default :
				throw new RuntimeException("Don't know this type: " + type);
		}
	}

	/**
	 * Schedules a refresh while the voice menu is showing.
	 */
	private void refreshMenuLater()
	{
		// The refresh runs later on the event thread, and only while the voice menu has a window.
		if (this.voiceMenu != null && this.voiceMenu.getMenuWindow() != null)
			EventQueue.invokeLater(new ControlsRefreshTask(this));
	}

	private ModMenuBase createVoiceOption(MenuControl menu, String locale)
	{
		return new ModMicMenu(this, locale, menu);
	}

	final boolean hasMic()
	{
		return this.micLine != null;
	}

	final void startMicCapture()
	{
		// All three checks make repeated calls harmless: capture starts only with an open line, no
		// recorder yet and a monitor present. The monitor gets the line's format before the
		// recorder is built around them.
		if (this.micLine != null && this.micRecorder == null && this.micMonitor != null)
		{
			this.micMonitor.setAudioFormat(this.micLine.getFormat());
			this.micRecorder = new MicMonitor(this.micLine, this.micMonitor);
			this.micRecorder.start();
		}
	}

	final boolean ensureMicOpen()
	{
		// The mic name comes from configService.getOutputPath(), where runMicSetup stores the
		// chosen mic.
		if (this.micLine == null)
		{
			this.openMic(this.configService.getOutputPath());
			if (this.micLine == null)
				return false;
		}
		this.startMicCapture();
		return true;
	}

	final void closeMic()
	{
		// The recorder is stopped before its line is closed, and both fields are cleared so
		// ensureMicOpen opens a fresh line next time.
		if (this.micRecorder != null)
		{
			this.micRecorder.stop();
			this.micRecorder = null;
		}
		if (this.micLine != null)
		{
			this.audioLineProvider.closeLine(this.micLine);
			this.micLine = null;
		}
	}

	boolean openMic(String micName)
	{
		// Null and "NONE" both mean no mic, and no native call is made.
		if (micName == null || micName.equals("NONE"))
			return false;

		try
		{
			// The volume is set only when a native id is found and the configured level is above
			// zero; that level is read through getFrameRate().
			long micID = Native.getMicNativeId(micName);
			if (micID != -1)
			{
				int level = this.configService.getFrameRate();
				if (level > 0)
					Native.setMicVolumeLevel(micID, level);
			}

			// Any exception from the native calls or openLine is logged and gives false, with
			// micLine left as it was.
			this.micLine = this.audioLineProvider.openLine(micName);
			if (this.micLine != null)
				return true;

			Logger3.info((Object) ("Failed to get line for mic: " + micName));
			return false;
		}
		catch (Exception e)
		{
			Logger3.error("Failed to open mic: " + micName, e);
			return false;
		}
	}

	boolean runMicSetup(String locale, String micName)
	{
		// The "level.desc.disabled" text falls back to the built-in message when the key has no
		// value.
		String button = this.frameDisplay.getString(locale, "button.adjust");
		String[] levelMsg = { this.frameDisplay.getString(locale, "level.desc.start"),
				this.frameDisplay.getString(locale, "level.desc.adjusting"),
				this.frameDisplay.getString(locale, "level.desc.done"),
				this.frameDisplay.getString(locale, "level.desc.toolow"),
				this.frameDisplay.getString(locale, "level.desc.toohigh"),
				this.frameDisplay.getTextOrDefault(locale, "level.desc.disabled", "<b style=\"color:$(som.*.edit2.dialog.warning.color);\">This mic doesn't support volume control</b><br>To set the recording volume for this mic use the system controls or choose a different mic.  You can still test the record/playback below.") };

		String[] testText = { this.frameDisplay.getString(locale, "button.test.rec"),
				this.frameDisplay.getString(locale, "button.test.play"),
				this.frameDisplay.getString(locale, "button.test.stop") };
		String[] pendingTestMsg = { this.frameDisplay.getString(locale, "test.desc.start"),
				this.frameDisplay.getString(locale, "test.desc.recording"),
				this.frameDisplay.getString(locale, "test.desc.playing") };

		Logger3.info((Object) ("Loading MicSetup (mic: " + micName + ")"));
		// The dialog is centered on the container. For example, a container at screen x 100 and
		// 800 wide with a 400-wide dialog gives x = 100 + (400 - 200) = 300.
		MicSetup setup = new MicSetup(null, micName, button, testText, levelMsg, pendingTestMsg, this.audioLineProvider, micName);
		setup.setLocation( this.container.getLocationOnScreen().x + (this.container.getWidth()/2 - setup.getSize().width/2),
				 this.container.getLocationOnScreen().y + (this.container.getHeight()/2 - setup.getSize().height/2));
		setup.setAlwaysOnTop(true);
		setup.setVisible(true);

		Logger3.info((Object) "Done with MicSetup.");
		// isCancelled and getSelectedMic are read once setVisible returns. The menu is refreshed
		// either way, but the chosen mic is saved only when the dialog was not cancelled.
		this.refreshMenuLater();
		if (!setup.isCancelled())
			this.configService.setOutputPath(setup.getSelectedMic());

		return !setup.isCancelled();
	}

	private ModMenuBase createWebCamOption(MenuControl menu, String locale)
	{
		return new WebcamMenu(this, locale, menu);
	}

	final boolean hasWebCamPreview()
	{
		return this.webCamPreview != null;
	}

	final boolean applyWebCamSelection()
	{
		return this.syncWebCamSelection();
	}

	final void stopWebCam()
	{
		this.stopWebCamPreview();
	}

	final void rebuildPreviewControls()
	{
		// Nothing is rebuilt before rebuildControls has created the panel.
		if (this.controlsPanel2 == null)
			return;

		// The strip is emptied and any previous MainFrame disposed, so at most one MainFrame is
		// held at a time.
		this.controlsPanel2.removeAll();
		if (this.mainFrame != null)
		{
			this.mainFrame.dispose();
			this.mainFrame = null;
		}

		JPanel menuPanel = FormUtils.createBorderPanel();
		menuPanel.add(new EditButton(this.frameDisplay, "webcam.window.controls.menu.titlebar.text"), BorderLayout.WEST);
		ScreencastFrameDisplay.State state = (ScreencastFrameDisplay.State) this.frameDisplay.getState();
		// While capturing or playing, the strip shows a disabled status button, labelled playing
		// or recording. In other states it shows the menu button, whose WebcamMenuHandler gets the
		// titled menuPanel.
		if (state == ScreencastFrameDisplay.State.capture || state == ScreencastFrameDisplay.State.play)
		{
			EditButton toggleButton;
			if (state == ScreencastFrameDisplay.State.play)
			{
				toggleButton = new EditButton(this.frameDisplay, "webcam.window.controls.display.playing");
			}
			else
				toggleButton = new EditButton(this.frameDisplay, "webcam.window.controls.display.recording");//the webcam is 'recording' if capture or play

			toggleButton.setEnabled(false);
			this.controlsPanel2.add(toggleButton, BorderLayout.EAST);
		}
		else
		{
			this.mainFrame = new MainFrame();
			this.controlsPanel2.add(new EditButton(this.frameDisplay, "webcam.window.controls.menu", new WebcamMenuHandler(this, menuPanel)),
					BorderLayout.EAST);
		}
		// revalidate makes the strip lay out its new children.
		this.controlsPanel2.revalidate();
	}

	final boolean closeWebCamMenu()
	{
		// Returns whether a menu was actually closed.
		if (this.webCamMenu != null)
		{
			this.webCamMenu.hideMenu();
			this.webCamMenu = null;
			return true;
		}
		return false;
	}

	final boolean syncWebCamSelection()
	{
		// The saved camera name is read with getLastFolder(); with none saved, a camera is chosen
		// only when exactly one exists.
		String[] names = Native.getWebCamNames();
		String name = this.configService.getLastFolder();
		if (name == null)
		{
			if (names.length != 1)
				return false;
			name = names[0];
		}
		// A saved name that is no longer listed falls back to the first camera. For example, saved
		// "C" with cameras ["A", "B"] selects "A" at index 0; with no cameras the result is false.
		int camIndex = Arrays.asList(names).indexOf(name);
		if (camIndex == -1)
		{
			if (names.length <= 0)
				return false;
			name = names[0];
			camIndex = 0;
		}
		// A camera already previewed at this index is kept running rather than restarted.
		if (this.webCamIndex == camIndex)
			return true;
		this.selectWebCamIndex(camIndex, name);
		return true;
	}

	private void stopWebCamPreview()
	{
		// Saving the position first lets the next preview open where this one was; index -1 then
		// only tears the preview down.
		this.saveWebCamPosition();
		this.webCamName = null;
		this.startWebCamPreview(-1);
	}

	final void saveWebCamPosition()
	{
		if (this.webCamPreview != null)
			this.configService.setLocation(this.webCamPreview.getDisplayPosition());
	}

	protected void selectWebCamIndex(int camIndex, String deviceName)
	{
		// findWebCamSizes receives a DimensionChangeListener, and no sizes are looked up for index
		// -1, which also clears the name.
		this.webCamSize = AppConstants.qvgaSize;
		if (camIndex != -1)
			Native.findWebCamSizes(new DimensionChangeListener(this), camIndex);
		this.webCamName = (camIndex == -1 ? null : deviceName);

		// When switching to another camera, startWebCamPreview closes the old preview without
		// saving its position; only index -1 saves it here.
		if (this.webCamPreview != null && camIndex == -1)
			this.configService.setLocation(this.webCamPreview.getDisplayPosition());

		this.startWebCamPreview(camIndex);
	}

	final void showHoldWindow()
	{
		// The hold window appears only with marks present and none already shown, outside capture
		// and play, with no voice menu open and no elapsed time.
		if (this.markPositions == null || this.holdWindow != null || this.frameDisplay.getState() == ScreencastFrameDisplay.State.capture || this.frameDisplay.getState() == ScreencastFrameDisplay.State.play || this.voiceMenu != null || this.elapsedTime > 0L)
			return;

		boolean toggled;
		// The window is placed from the position button's location, and no window is made without
		// one.
		Point pt = this.getItemLocation(this.showPositionButton);
		if (pt == null)
			return;

		toggled = false;
		// The hold button shows toggled when some mark starts exactly at startTime.
		Iterator iterator = this.markPositions.getMarks().iterator();
		while (iterator.hasNext()) {
			Mark mark = (Mark)iterator.next();
			if (mark.startMS == this.startTime)
			{
				toggled = true;
				break;
			}
		}
		this.holdButton.setToggled(toggled);
		// The window's bounds are this player's bounds shifted by the position button's offset.
		Rectangle location = new Rectangle(this.bounds);
		location.x += pt.x;
		location.y += pt.y;
		this.holdWindow = new FloatingWindow(AppContext.getMainWindow(), holdButton, this.frameDisplay,
			this.displayKey + ".holdButton.window", location)
		{
			@Override
			public void setVisible(boolean visible)
			{
				// Hiding goes through hideHoldWindow, which destroys the window and clears the
				// field so the next showHoldWindow builds a new one.
				if (!visible)
					ModControlsV2.this.hideHoldWindow();
				else
					super.setVisible(visible);
			}
		};
		this.holdWindow.showWindowAndRestoreFocus(false, new ModControlsRefresher(this));
	}

	final void hideHoldWindow()
	{
		if (this.holdWindow == null)
			return;

		this.holdWindow.destroy();
		this.holdWindow = null;
	}

	String shortenMicName(String fullName)
	{
		String micName = fullName;
		// For example, "Microphone (USB Audio)" becomes "USB Audio", and "Microphone (Long name"
		// becomes "Long name...".
		if (micName.startsWith("Microphone ("))
		{
			micName = micName.substring("Microphone (".length());
			if (!micName.endsWith(")"))
				micName += "...";
			else
				micName = micName.substring(0, micName.length() - 1);
		}

		// On Windows, a name starting with "Primary " is replaced by the display's "mic" /
		// "defaultname" text.
		return this.isPrimaryMicName(micName) ? this.defaultMicName() : micName;
	}

	boolean isPrimaryMicName(String micName)
	{
		return PlatformUtils.isWindows() && micName.startsWith("Primary ");
	}

	private String defaultMicName()
	{
		return this.frameDisplay.getString("mic", "defaultname");
	}

	final boolean isNotAddAudioMode()
	{
		// True for every display key except "modaddaudio".
		return !this.displayKey.equals("modaddaudio");
	}

	static void setAudioEnabled(boolean enabled)
	{
		// The flag goes straight to setDisabled, so passing true sets the shared tooltip service's
		// disabled state.
		ToolTipService.getInstance().setDisabled(enabled);
	}

	protected void startWebCamPreview(int camIndex)
	{
		Point location;
		// The old preview is torn down in order: the native listener stops, the dispatcher's
		// consumer for the current name is cleared, then the window is hidden, closed and dropped.
		if (this.webCamPreview != null)
		{
			Native.stopWebCamListener();
			this.cameraDispatcher.setFrameInfo(this.webCamName, (FrameConsumer)null);
			this.webCamPreview.setVisible2(false);
			this.webCamPreview.close();
			this.webCamPreview = null;
		}

		this.webCamIndex = camIndex;
		if (this.webCamIndex == -1)
			return; //we have been disabled,done

		// Without a saved location, the preview opens at (0, 0).
		location = this.configService.getLocation();
		if (location == null)
			location = new Point();

		// Only a camera size exactly equal to qvgaSize keeps it; any other size previews at
		// smallSize.
		Dimension previewSize = this.webCamSize.equals(AppConstants.qvgaSize) ? AppConstants.qvgaSize : AppConstants.smallSize;

		Logger3.info((Object) ("Using webcam size: " + this.webCamSize + " preview and resized at: " + previewSize));

		// rebuildControls, called for the window's argument, makes a new control strip for each
		// preview.
		this.previewPending = false;
		this.webCamPreview = new PreviewWindow(this.parentFrame, this.frameDisplay, null, false, previewSize, location, this.rebuildControls());
		//show preview window
		this.webCamPreview.setVisible2(true);

		// The frame consumer is attached to the dispatcher before the native listener starts
		// delivering preview frames.
		this.cameraDispatcher.setFrameInfo(this.webCamName, new WebCamFrameListener(this));
		Native.startWebCamListener(new WebcamPreviewSink(this, previewSize), this.webCamIndex, AppConstants.shortWaitSeconds, this.webCamSize.width, this.webCamSize.height);
	}

	protected JPanel rebuildControls()
	{
		// The strip is a transparent PaintedPanel drawn from the "webcam.window.controls" layer;
		// it is filled by rebuildPreviewControls and placed at the bottom of a wrapper panel.
		this.controlsPanel2 = new PaintedPanel(true)
		{
			{
				this.setOpaque(false);
				this.setLayout(new BorderLayout(0, 0));
			}
			@Override
			protected DisplayLayer createPaintSource()
			{
				return ModControlsV2.this.frameDisplay.getLayer("webcam.window.controls");
			}
		};

		this.rebuildPreviewControls();
		this.controlsPanel2.setCursor(Cursor.getDefaultCursor());
		JPanel outer = FormUtils.createBorderPanel();
		outer.add(this.controlsPanel2, BorderLayout.SOUTH);
		return outer;
	}
}
