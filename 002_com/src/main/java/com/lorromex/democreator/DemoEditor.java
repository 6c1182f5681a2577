/*
 * Builds a Swing window for editing a script made of ordered text sections, a title and a separate
 * silence clip, all held in a DemoSections object and written back through its save method. The
 * constructor creates the components (createComponents, then $$$setupUI$$$), renders the sections
 * as an HTML table, and attaches listener objects that are each given this editor. It also sets
 * the first player state. m_selectedId links the parts: showSection sets it, refreshSections
 * highlights the matching row, and the list's paint code measures that highlight in pixels so the
 * view can be scrolled to it. showModal blocks its caller until saveTitleAndClose, reached through
 * finish, wakes it.
 */
package com.lorromex.democreator;

import com.intellij.uiDesigner.core.Spacer;
import com.lorromex.DemoSections;
import com.lorromex.Native;
import com.lorromex.capture.AudioDeviceManager;
import com.lorromex.capture.CaptureSession;
import com.lorromex.capture.CaptureSettings;
import com.lorromex.common.HtmlUtils;
import com.lorromex.common.ImageUtils;
import com.lorromex.common.Log;
import com.lorromex.common.TimelineProgressListener;
import com.lorromex.common.UndoableTextArea;
import com.lorromex.display.FrameDisplaySettings;
import com.lorromex.display.PlayerControlsController;
import com.lorromex.display.ScreencastFrameDisplay.State;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.text.DefaultCaret;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

/**
 * Window for editing a demo script: the text of its sections, their recorded
 * audio and a clip of silence.
 */
public class DemoEditor extends JFrame
{
	public static final Dimension DEFAULT_SIZE = new Dimension(130,130);
	
	/**
	 * Root panel of this component.
	 */
	private JPanel contentPane;
	
	/**
	 * Confirms the editor; it is enabled by updateSilenceButtons and wired to an
	 * EditorActionListener in the constructor.
	 */
	JButton buttonOK;
	
	/**
	 * Sections list.
	 */
	JTextPane m_sectionsList;
	
	/**
	 * Created as an UndoableTextArea in createComponents; showSection casts it back to that type,
	 * so replacing the instance with a plain JTextArea breaks showSection.
	 */
	JTextArea m_scriptArea;
	/**
	 * Host panel for the PlayerControlsController; removeControls empties it when the controller
	 * is disposed.
	 */
	private JPanel m_controls;
	JScrollPane m_scrollSectionsList;
	private JTextPane m_totalTimePane;
	private JLabel m_headerLabel;
	private JLabel m_scriptHeader;
	private JTextPane m_sectionActionsTextPane;
	private JScrollPane m_scriptAreaScrollPane;

	JButton m_recordSilenceButton;
	
	private JLabel m_snapShotLabel;
	private JLabel m_scriptLabel;
	private JLabel m_audioLabel;
	private JTextField m_titleTextField;
	private JLabel m_sectionsLabel;
	private JPanel m_sectionsListPanel;
	private JTextPane m_silenceExplainedTextArea;
	private JLabel m_silenceLabel;
	private JLabel m_editorLabel;
	private JPanel m_scriptAreaTitleBar;
	JButton m_clearSilenceButton;
	JButton m_playSilenceButton;
	JTextPane m_recordingSilenceLabel;
	private JPanel m_controlsTitleBar;
	private JPanel m_controlsContainer;
	private JTextPane m_helpTextPane;
	private JButton m_pasteTextButton;
	private JTextPane m_editHelpTextPane;
	private JPanel m_editPanel;
	
	
	/**
	 * Index of the section shown in m_scriptArea; -100 marks the silence clip, which is the same
	 * id passed to hasAudio for silence, and then no list row is highlighted.
	 */
	int m_selectedId;
	/**
	 * Row drawn with a red REC marker instead of its number in refreshSections; -1 means no row is
	 * marked.
	 */
	int m_caSelectedId = -1;
	DemoSections m_demoSections;
	
	/**
	 * Player controls, created lazily by the first updateControls call and set back to null by
	 * removeControls.
	 */
	PlayerControlsController m_modControls;
	/**
	 * The controls player listener/controller.
	 */
	TimelineProgressListener pl;
	/**
	 * Frame display settings.
	 */
	FrameDisplaySettings m_sfd;
	
	private AudioDeviceManager m_micService;
	private CaptureSettings m_configService;
	/**
	 * When true, refreshSections leaves the total time pane unchanged.
	 */
	private boolean m_dontDisplayTotal;
	private CaptureSession m_snapShotCaptureUI;
	/**
	 * Set by updateControls just before it pauses a capture because the selected section changed.
	 */
	boolean m_startNewCaptureAfterPause;
	/**
	 * Set by updateControls just before it pauses playback because the selected section changed.
	 */
	boolean m_startNewPlayAfterPause;
	/**
	 * When true, changing the selected section during playback leaves playback running, because
	 * updateControls returns early.
	 */
	boolean m_ignorePlaySelect;
	/**
	 * Top pixel row of the highlight recorded before the list is rebuilt; null when no scroll
	 * check is pending. The list's paint code compares it with the new top and clears it once a
	 * scroll is scheduled.
	 */
	Integer m_scrollToSelectOnChange;
	/**
	 * Pixel rows bounding the highlighted row in the sections list, written on every paint; the
	 * top is -1 when no highlighted row was found.
	 */
	int m_selectTopY;
	int m_selectBottomY;
	boolean m_startRecordingSilence;
	private Rectangle m_parentArea;
	/**
	 * Raised by showSection just before it replaces the script area text, so the document listener
	 * can see that the change was not typed by the user.
	 */
	boolean m_ignoreRemove;

	
	
	/**
	 * Order matters here: components must exist before formatting and listeners, and the script
	 * must hold at least one section before showSection(0) reads it. The initial player state
	 * comes last, after the state listener is attached, so that listener also sees it.
	 */
	public DemoEditor(final DemoSections demoSections, FrameDisplaySettings sfd, AudioDeviceManager micService, CaptureSettings configService)
	{
		///////////////////////////////////////////////////
		// Initialize
		///////////////////////////////////////////////////
		
		m_sfd = sfd;
		m_demoSections = demoSections;
		m_micService = micService;
		m_configService = configService;

		// Must run before any component field is touched, because it creates all the components.
		buildLayout();
		
		setContentPane(contentPane);

		
		/////////////////////////////////////////////////
		// Format the text areas
		/////////////////////////////////////////////////

		Font font = UIManager.getFont("Label.font").deriveFont(14.0F);
		// A 14 pt version of the platform label font, with a 5 px inner margin, for the typing
		// area.
		m_scriptArea.setFont(font);
		m_scriptArea.setMargin(new Insets(5, 5, 5, 5));
		m_scriptAreaScrollPane.setBorder(BorderFactory.createEmptyBorder());
		
		Color ci = new Color(130, 135, 144);
		Color cl = new Color(123, 123, 123);
		// The same grey backs the script title bar, the controls title bar and the panel around
		// the list, so they read as one block.
		m_scriptAreaTitleBar.setBackground(cl);
		m_controlsTitleBar.setBackground(cl);
		m_sectionsListPanel.setBackground(cl);

		m_sfd.getText("som.*.demoeditor.background.color", "rgb(255,255,255)");
		
		m_scrollSectionsList.setBorder(BorderFactory.createEmptyBorder());
		// Both the scroll pane and its viewport are painted white, because the sections list
		// itself is not opaque and shows whatever is behind it.
		m_scrollSectionsList.setBackground(new Color(0xFF, 0xFF, 0xFF));
		m_scrollSectionsList.getViewport().setBackground(new Color(0xFF, 0xFF, 0xFF));

		// Each icon is a link whose href (new, up, down, delete) names the action;
		// SectionActionListener receives these hrefs.
		HtmlUtils.setHtml(m_sectionActionsTextPane, "<div style=\"text-align:right;\"><a href=\"new\" title=\"Add new section\"><img border=\"0\" src=\"/script_editor_section_new.png\"></a>&#160;&#160;" +
				"<a href=\"up\" title=\"Move selected section up\"><img border=\"0\" src=\"/script_editor_section_move_up.png\"></a>&#160;&#160;" +
				"<a href=\"down\" title=\"Move selected section down\"><img border=\"0\" src=\"/script_editor_section_move_down.png\"></a>&#160;&#160;" + 
				"<a href=\"delete\" title=\"Delete selected section\"><img border=\"0\" src=\"/script_editor_section_delete.png\"></a></div>");

		// Replaces the empty HTML placeholder that $$$setupUI$$$ put into these panes.
		HtmlUtils.setHtml(m_silenceExplainedTextArea, "Record a few seconds of silence from your microphone to use between script sections during video recording.");
		// Right-aligned, bold, underlined tutorial link in the header; the pane is fixed at 100 by
		// 20 px in the layout.
		HtmlUtils.setHtml(m_helpTextPane, "<div style=\"text-align:right;\"><a style=\"font-weight:bold; text-decoration:underline;\"href=\"http://tutorials.example/watch/cX1rbjqxU\">Watch a tutorial</a></div>");
		HtmlUtils.setHtml(m_editHelpTextPane, "<a href=\"http://tutorials.example/watch/cln3Y2aPJ\"><img src=\"/help.png\"></a>");
		
		// Renders whatever sections exist now; the list is rendered again below, after an empty
		// script has been given its first section.
		refreshSections();
		
		/////////////////////////////////////////////////
		// Add listeners
		/////////////////////////////////////////////////
		
		m_sectionsList.addHyperlinkListener(new SectionLinkListener(this));
		// Row links in the sections list carry the row index as their href, while these action
		// links carry command words.
		m_sectionActionsTextPane.addHyperlinkListener(new SectionActionListener(this));
		// Hidden until a silence recording is in progress.
		m_recordingSilenceLabel.setVisible(false);
		m_recordSilenceButton.addActionListener(new RecordSilenceActionListener(this));
		m_playSilenceButton.addActionListener(new SilenceStartListener(this));
		m_clearSilenceButton.addActionListener(new ClearSilenceListener(this));
		// Shows either the record button or the play and clear pair, depending on whether silence
		// audio exists.
		updateSilenceButtons();
		buttonOK.addActionListener(new EditorActionListener(this));
		m_pasteTextButton.addActionListener(new PasteActionListener(this));
		// Fires on every edit, including the programmatic setText in showSection, which is why
		// m_ignoreRemove is raised there.
		m_scriptArea.getDocument().addDocumentListener(new ScriptAreaDocumentListener(this));
		m_scriptArea.addFocusListener(new FocusNoOpListener(this));
		// One shared key listener instance serves the script area, the sections list and the
		// controls panel.
		DemoEditorKeyListener controlsKeyListener = new DemoEditorKeyListener(this);
		m_scriptArea.addKeyListener(controlsKeyListener);
		m_sectionsList.addKeyListener(controlsKeyListener);
		m_controls.addKeyListener(controlsKeyListener);
		// A second, separate key listener on the script area, added after the shared one.
		m_scriptArea.addKeyListener(new SectionKeyListener(this));
		
		setTitle(m_sfd.getStringWithDefault("demoeditor", "title", "Acme Script Editor"));
		try
		{
			// A missing or unreadable icon is only logged, so the window still opens with the
			// default icon.
			setIconImage(ImageUtils.loadImage("png", "/logo-v2-icon.png"));
		}
		catch (Exception e) { Log.error("Failed to load frame icon.", e); }
		
		m_sfd.getText("som.*.item.restart.msg.text", "Delete ALL recorded audio for this script?");
		m_sfd.getText("som.*.item.restart.delete.text", "Delete ALL Audio");

		// Initialize the sections
		if (m_demoSections.isEmpty2())
			m_demoSections.addSection("[Enter section text below]");
		
		// Keeps the label non-null, which saveTitleAndClose relies on when it compares it with the
		// title field.
		if (m_demoSections.getLabel() == null)
			m_demoSections.setLabel("New Script");
		
		m_titleTextField.setText(m_demoSections.getLabel());
		
		m_sectionsListPanel.setBorder(BorderFactory.createEmptyBorder());
		
		// Initialize text values
		showSection(0);
		// Rendered again so the row for section 0 carries the highlight that showSection just set.
		refreshSections();
		
		// Listen for the window closing.
		addWindowListener(new WindowCloseListener(this));
		
		// Listen to player state changes.
		sfd.addStateListener(new StateChangeHandler(this));
		
		// Initialize player state.
		if (demoSections.noneHaveAudio())
		{
			// With no recorded audio anywhere, the player starts in setup mode at position 0.
			sfd.setState(State.setup);
			pl.onProgress(0L);
		}
		else
		{
			// m_selectedId is 0 here, so the player is paused at the end of the first section's
			// audio.
			long sectionLength = demoSections.getSectionLength(m_selectedId);
			
			sfd.setState(State.pause);
			pl.onProgress(sectionLength);
		}
	}
	
	/**
	 * Advance to the next section, or create a new one.
	 * 
	 * @param force	Force creation of a new section.
	 */
	void advanceSection(boolean force)
	{
		// Possibly advance to an existing section...
		if (!force)
		{
			// If the current section is the default value, don't add a new one
			String text = m_demoSections.getScript(m_selectedId);
			// Staying on an untouched placeholder stops repeated advances from piling up empty
			// sections.
			if (text.equals("[Enter section text below]"))
				return;

			// Otherwise, advance to the existing next section if it exists
			if (m_selectedId < m_demoSections.getSectionCount() - 1 && m_demoSections.getScript(m_selectedId + 1).equals("[Enter section text below]"))
			{
				showSection(m_selectedId + 1);
				return;
			}
		}

		// Add and switch to a new section (either the current has text, or we're opening the next section explicitly)
		m_demoSections.insertSection(m_selectedId + 1, "[Enter section text below]");
		// Shown before the list is rebuilt, so refreshSections highlights the new row.
		showSection(m_selectedId + 1);
		refreshSections();
	}
	
	/**
	 * Remove the selected section.
	 * 
	 * @param moveBack	True if the selection should move back a section.
	 */
	final void removeSection(boolean moveBack)
	{
		// The removal is saved at once, before any other section is shown.
		m_demoSections.removeSection(m_selectedId);
		m_demoSections.save();
		
		// Figure out which section to display after deleting this one (back one if this was the last and we're not creating a new one)
		int targetId = m_selectedId;
		// If the last section was removed, the index is left as it is and showSection creates a
		// fresh placeholder there.
		if (!m_demoSections.isEmpty2())
		{
			// Steps back when the removed section was the last one or the caller asks for it. For
			// example, with 3 sections and index 2 removed, 2 is greater than 1, so index 1 is
			// shown.
			if (targetId > m_demoSections.getSectionCount() - 1 || moveBack)
				targetId--;
		}
		
		showSection(targetId);
		refreshSections();
	}
	
	/**
	 * Save the current section text.
	 */
	final void saveSection()
	{
		// Trimmed text that ends up empty is stored as the placeholder, the same marker
		// advanceSection and showSection test for.
		String sectionText = m_scriptArea.getText().trim();
		if (sectionText.length() == 0)
			sectionText = "[Enter section text below]";
		
		// Saves only on a real change, so leaving a section unchanged writes nothing.
		if (!sectionText.equals(m_demoSections.getScript(m_selectedId)))
		{
			m_demoSections.setScript(m_selectedId, sectionText);
			m_demoSections.save();
		}
	}
	
	/**
	 * Update the text area content with the given section's text.
	 * 	
	 * @param newId	New section to display.
	 */
	void showSection(int newId)
	{
		// Any id other than -100 selects a text section; -100 only changes the selection and the
		// controls.
		if (newId != -100)
		{
			// Ensure the requested ID is available, so add a default section if necessary.
			if (newId > m_demoSections.getSectionCount() - 1)
			{
				m_demoSections.addSection("[Enter section text below]");	
				newId = m_demoSections.getSectionCount() - 1;
			}
			m_selectedId = newId;
			
			// Get the current section's text and update the display (forcing undoable edit to ignore this change)
			String sectionText = m_demoSections.getScript(m_selectedId);
			// The placeholder is never shown as text; the user sees an empty area instead.
			if (sectionText.equals("[Enter section text below]"))
				sectionText = "";
			m_ignoreRemove = true;
			m_scriptArea.setText(sectionText);
			// Caret at the end, so typing continues after the existing text.
			m_scriptArea.setCaretPosition(m_scriptArea.getText().length());
			m_scriptArea.requestFocus();
			UndoableTextArea dta = (UndoableTextArea) m_scriptArea; 
			// Cleared after the text is swapped in, so undo cannot bring back the previous
			// section's text.
			dta.clearUndoHistory();
		}
		else
		{
			m_selectedId = newId;
		}
		
		// Runs for every selection change, including the silence id, so the player follows the new
		// section.
		updateControls();
	}
	
	/**
	 * Remove the player controls component.
	 */
	private void removeControls()
	{
		if (m_modControls != null)
		{
			// A running playback is paused before the controller is disposed.
			if (m_sfd.getState() == State.play)
				m_modControls.clickPauseOrPlayback();
			m_modControls.dispose();
			m_modControls = null;
			// Empties the host panel and lays it out again so no stale control widgets stay
			// visible.
			m_controls.removeAll();
			m_controls.validate();
		}
	}
	
	/**
	 * Display the player controls component.
	 */
	private void updateControls()
	{
		if (m_modControls != null)
		{
			State mode = (State) m_sfd.getState();
			// Playback in progress is paused, with m_startNewPlayAfterPause raised first so it is
			// already set when the pause happens.
			if (mode == State.play && !m_ignorePlaySelect)
			{
				m_startNewPlayAfterPause = true;
				m_modControls.clickPauseOrPlayback();
			}
			else if (mode == State.play)
			{
				return;
			}
			else if (mode == State.capture)
			{
				m_startNewCaptureAfterPause = true;
				m_modControls.clickPauseOrPlayback();
			}
			else
			{
				// In any other state the reset is queued on the event dispatch thread rather than
				// run inside this call.
				EventQueue.invokeLater(new PlaybackResetTask(this));
			}
		}
		else
		{
			// Created only once; later calls reuse it. It gets this editor as its window, the
			// m_controls panel as its host, the audio and settings services, and callback objects
			// for recording silence and sections.
			m_modControls = new PlayerControlsController("demoeditor", this, m_controls, m_micService, m_configService, m_sfd, 0L, 0L, 3600000L, 0L, new SilenceRecorder(this), new RecordingCallbacks(this));
		}
	}
	
	/**
	 * Finish and close.
	 */
	final void finish()
	{
		saveTitleAndClose();
	}
	
	/**
	 * Remove the Play controls component and notify any listeners for the demo editor window close.
	 */
	private void saveTitleAndClose()
	{
		// Player controls go first, so playback or capture is paused before the window goes away.
		removeControls();

		if (m_snapShotCaptureUI != null)
		{
			// An open capture session is ended as if its Done button were pressed.
			m_snapShotCaptureUI.simulateDoneClick();
			m_snapShotCaptureUI = null;
		}
		
		// The title is saved only when the field differs from the stored label.
		if (!m_demoSections.getLabel().equals(m_titleTextField.getText()))
		{
			m_demoSections.setLabel(m_titleTextField.getText());
			m_demoSections.save();
		}
		
		// Wake the thread waiting in showModal.
		synchronized (this)
		{
			this.notifyAll();
		}
	}
	
	/**
	 * Make sure the Silence button states match whether audio exists for the silence section.
	 */
	final void updateSilenceButtons()
	{
		// Everything is enabled first, and only visibility changes with the silence state.
		m_recordSilenceButton.setEnabled(true);
			
		m_playSilenceButton.setEnabled(true);
		m_clearSilenceButton.setEnabled(true);
		
		buttonOK.setEnabled(true);
				
		// Exactly one mode is visible: the record button alone, or the play and clear buttons
		// together.
		if (m_demoSections.hasAudio(-100))
		{
			m_recordSilenceButton.setVisible(false);

			m_playSilenceButton.setVisible(true);
			m_clearSilenceButton.setVisible(true);
		}
		else
		{
			m_recordSilenceButton.setVisible(true);

			m_playSilenceButton.setVisible(false);
			m_clearSilenceButton.setVisible(false);
		}
	}
	
	/**
	 * Rebuild the sections list and the total scripted audio time.
	 */
	final void refreshSections()
	{
		long demoLength = 0L;
		String list = "";
		
		// Recreate the currently displayed list of sections
		int index = 0;
		// The list is rebuilt from scratch each time, and the row index doubles as the link href
		// that the list's hyperlink listener receives.
		for (String scrollSection : (List<String>) m_demoSections.getScripts())
		{
			// Only angle brackets are escaped, so section text cannot add tags to the table.
			String sectionText = scrollSection.replace("<", "&lt;").replace(">", "&gt;");
			String style = "";
			if (index == m_selectedId)
			{
				// This color must stay equal to the 0xFFDEEDFF value scanned in the list's
				// paintComponent, or the selection can no longer be located for scrolling.
				style += "background-color:#deedff;";
			}
			
			// Calculate section length
			String sectionLength = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
			long playLength = m_demoSections.getSectionLength(index);
			// Only sections with audio add to the total. For example, sections of 65000 ms and
			// 30000 ms give 1:35.
			if (playLength > 0L)
			{
				sectionLength = formatDuration(playLength);
				demoLength += playLength;
			}
			
			String sectionDesignation = String.valueOf(index + 1);
			if (m_caSelectedId == index)
			{
				sectionDesignation = "<span style=\"color:#FF0000;\">REC<span>";
			}
			
			// Append the section's table row
			list += "<tr style=\"" + style + "\"><td width=40 align=\"center\" valign=\"top\" style=\"color:#666666;\"><b><a href=\"" + index + "\" style=\"color:#000000; text-decoration:none;\">" + sectionDesignation + "</a></b></td><td><a href=\"" + index + "\" style=\"color:#000000; text-decoration:none;\">" + sectionText + "</a></td><td width=30 align=\"right\" valign=\"top\"><b><a href=\"" + index + "\" style=\"color:#000000; text-decoration:none;\">" + sectionLength + "</a></b></td></tr>";
			index++;
		}
		// Records where the highlight was before the rebuild; the next paint compares it with
		// where the highlight lands.
		m_scrollToSelectOnChange = m_selectTopY;
		m_sectionsList.setText("<html><body><table cellpadding=7 width=\"100%\">" + list + "</table></body></html>");

		// Update total time
		if (!m_dontDisplayTotal)
		{
			// The total is written with the same M:SS formatting as each row.
			HtmlUtils.setHtml(m_totalTimePane, "<span style=\"color:black;\">Total Scripted Audio: <b>" + formatDuration(demoLength) + "</b></span>");
		}
	}
	
	/**
	 * Return a string representation of the given number of milliseconds as M:SS.
	 * 
	 * @param timeMs	Number of milliseconds.
	 * 
	 * @return The time string.
	 */
	private String formatDuration(long timeMs)
	{
		// Whole seconds only; minutes do not wrap into hours. For example, 65000 ms gives 1:05,
		// and 3725000 ms gives 62:05.
		int total = (int) timeMs / 1000;
		int seconds = total % 60;
		int minutes = total / 60;
		return String.format("%d:%02d", minutes, seconds);
	}

	/**
	 * Set the rectangel that represents the area of the parent to position the window within.
	 * 
	 * @param parent	Bounding area of the parent.
	 */
	public void setParentArea(Rectangle parent)
	{
		// Read only by showModal; when it is null the window keeps its default position.
		m_parentArea = parent;
	}
	
	/**
	 * Show this frame and return once the editor is finished.
	 */
	public void showModal()
	{
		// Packed first, so getWidth and getHeight give the real size used for centering.
		pack();
		if (m_parentArea != null)
		{
			// Centers the window on the parent area, clamped at 0. For example, a parent at x 100
			// that is 800 wide, with a window 600 wide, gives x = 100 + 400 - 300 = 200.
			setLocation(
				Math.max(0, m_parentArea.x + m_parentArea.width / 2 - this.getWidth() / 2),
				Math.max(0, m_parentArea.y + m_parentArea.height / 2 - this.getHeight() / 2));
		}
		
		// Start the native listener if it isn't running yet.
		boolean isStarted = Native.isStarted();
		// The native listener is started only if it is not already running, and that fact is
		// remembered for the cleanup below.
		if (!isStarted)
		{
			Native.start(new String[0]);
		}

		setVisible(true);
		Log.info("Starting DemoEditor modal.");

		synchronized (this)
		{
			try
			{
				// Blocks the calling thread until saveTitleAndClose calls notifyAll, so this must
				// run on a thread other than the one that reaches finish. An interrupt ends the
				// wait early and falls through to the same cleanup.
				this.wait();
			}
			catch (InterruptedException e)
			{
			}
		}
		
		// Stop the native listener if it was started here.
		if (!isStarted)
		{
			// Stopped only when this call started it, so a listener started by someone else keeps
			// running.
			Native.stopListener();
		}
		// Disposed here, on the waiting thread, after the editor has finished.
		dispose();
		Log.info("Returning from DemoEditor modal");
	}
	
	/**
	 * Run a BringEditorToFrontTask on the event dispatch thread.
	 */
	public void showLater()
	{
		EventQueue.invokeLater(new BringEditorToFrontTask(this));
	}

	/**
	 * Creates the components that $$$setupUI$$$ only configures and places, so it must run first.
	 */
	private void createComponents()
	{
		// Created as the undoable subclass that showSection casts to.
		m_scriptArea = new UndoableTextArea("");
		
		m_totalTimePane = new JTextPane();
		m_totalTimePane.setEditorKit(HtmlUtils.createHtmlEditorKit());
		
		m_sectionActionsTextPane = new JTextPane();
		m_sectionActionsTextPane.setEditorKit(HtmlUtils.createHtmlEditorKit());

		// Paints normally, then paints again into a transparent offscreen image to find where the
		// highlighted row is drawn.
		m_sectionsList = new JTextPane()
		{
			BufferedImage img;
			
			protected void paintComponent(Graphics g)
			{
				super.paintComponent(g);
				
				// The image is reused, and only reallocated when the component's size changes.
				if (img == null || img.getWidth() != getWidth() || img.getHeight() != getHeight())
					img = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
				
				int[] arr = ImageUtils.getPixels(img);
				// Cleared to zero each time; since the pane is not opaque, only the highlighted
				// row's background produces the highlight color. The scan reads arr, so it depends
				// on arr reflecting the image's pixels.
				Arrays.fill(arr, 0);
				Graphics2D g2 = img.createGraphics();
				Rectangle clip = new Rectangle(0, 0, img.getWidth(), img.getHeight());
				g2.setClip(clip);
				g2.setFont(g.getFont());
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				super.paintComponent(g2);
				g2.dispose();

				// Figure out where the selection section starts and ends
				int beginY = -1;
				int endY = -1;
				// Steps one full row at a time, so only the pixel at x = 0 of each row is tested.
				// For example, at width 400 with the highlight on rows 30 to 58, beginY is 30 and
				// endY is 59.
				for (int i = 0; i < arr.length; i += getWidth())
				{
					if (beginY == -1 && arr[i] == 0xFFDEEDFF)
					{
						beginY = i / getWidth();
					}
					else if (beginY != -1 && arr[i] != 0xFFDEEDFF)
					{
						endY = i / getWidth();
						break;
					}
				}
				
				m_selectTopY = beginY;
				// If the highlight reaches the bottom edge, the image height is used as its
				// bottom.
				m_selectBottomY = (endY == -1 ? img.getHeight() : endY);
				// The scroll is scheduled only when the highlight has moved since the rebuild, and
				// the pending value is cleared first, so each rebuild triggers at most one scroll
				// task.
				if (m_scrollToSelectOnChange != null && m_scrollToSelectOnChange != m_selectTopY)
				{
					m_scrollToSelectOnChange = null;
					EventQueue.invokeLater(new ScrollToSelectionTask(DemoEditor.this));
				}
			}
		};
		m_sectionsList.setEditorKit(HtmlUtils.createHtmlEditorKit());
		Font font = UIManager.getFont("Label.font");

		// The HTML body uses the platform label font and size, so the list matches the rest of the
		// window.
		String cssRule = "body { margin:0; padding:0; font-family: " + font.getFamily() + "; " + "font-size: " + font.getSize() + "pt; }";
		StyleSheet styleSheet = ((HTMLDocument) m_sectionsList.getDocument()).getStyleSheet();
		styleSheet.addRule(cssRule);
		
		// Not opaque, which keeps the offscreen scan free of any background color.
		m_sectionsList.setOpaque(false);
		m_sectionsList.setEditable(false);
		((DefaultCaret) m_sectionsList.getCaret()).setUpdatePolicy(DefaultCaret.NEVER_UPDATE);

		m_headerLabel = createHeaderLabel();
		m_scriptHeader = createHeaderLabel();
		m_snapShotLabel = createHeaderLabel();
		m_audioLabel = createHeaderLabel();
		m_scriptLabel = createHeaderLabel();
		m_sectionsLabel = createHeaderLabel();
		m_editorLabel = createHeaderLabel();
		m_silenceLabel = createHeaderLabel();

		// Turns on antialiasing before the standard painting.
		m_titleTextField = new JTextField()
		{
			protected void paintComponent(Graphics g)
			{
				Graphics2D g2 = (Graphics2D) g;
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				super.paintComponent(g);			}
			
		};
	}
	
	/**
	 * Every header label shares this subclass, which turns on antialiasing before the standard
	 * painting.
	 */
	private JLabel createHeaderLabel()
	{
		return new JLabel()
		{
			protected void paintComponent(Graphics g)
			{
				Graphics2D g2 = (Graphics2D) g;
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				super.paintComponent(g);
			}
		};
	}
	
	/**
	 * Build the jswing layout of this window using the standard IntelliJ UI designer functionality.
	 */
	private void buildLayout()
	{
		createComponents();
		$$$setupUI$$$();
	}

	/**
	 * Create the panels and lay out the components in IntelliJ GUI Designer grids.
	 */
	private void $$$setupUI$$$() {
		// Grid arguments are rows, columns, insets, horizontal gap and vertical gap. Constraints
		// are row, column, row span, column span, anchor, fill, horizontal and vertical size
		// policy, minimum, preferred and maximum size, indent and useParentLayout.
		contentPane = new JPanel();
		contentPane.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, -1));
		contentPane.setBackground(new Color(-1381654));
		final JPanel panel1 = new JPanel();
		panel1.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, -1));
		panel1.setOpaque(false);
		contentPane.add(panel1, new com.intellij.uiDesigner.core.GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
		final JPanel panel2 = new JPanel();
		// The main column has 12 rows: header 0, title field 1, Script label 2, section editor
		// block 3, total time 4, hidden Section Editor header 6, Silence header 8, silence note 9,
		// silence buttons 10 and OK 11. Rows 5 and 7 stay empty.
		panel2.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(12, 1, new Insets(20, 20, 20, 20), -1, -1));
		panel2.setOpaque(false);
		panel1.add(panel2, new com.intellij.uiDesigner.core.GridConstraints(2, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
		final JPanel panel3 = new JPanel();
		// Record, play and clear sit in columns 0 to 2, so updateSilenceButtons can hide one group
		// without moving the recording label in column 3.
		panel3.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 6, new Insets(0, 0, 0, 0), -1, -1));
		panel3.setOpaque(false);
		panel2.add(panel3, new com.intellij.uiDesigner.core.GridConstraints(10, 0, 1, 1, 0, 3, 3, 0, null, null, null, 0, false));
		m_recordSilenceButton = new JButton();
		m_recordSilenceButton.setText("Start Recording Silence");
		panel3.add(m_recordSilenceButton, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
		final Spacer spacer1 = new Spacer();
		panel3.add(spacer1, new com.intellij.uiDesigner.core.GridConstraints(0, 4, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
		m_clearSilenceButton = new JButton();
		m_clearSilenceButton.setText("Clear Silence");
		panel3.add(m_clearSilenceButton, new com.intellij.uiDesigner.core.GridConstraints(0, 2, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
		m_playSilenceButton = new JButton();
		m_playSilenceButton.setText("Play Silence");
		panel3.add(m_playSilenceButton, new com.intellij.uiDesigner.core.GridConstraints(0, 1, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
		m_recordingSilenceLabel = new JTextPane();
		m_recordingSilenceLabel.setFont(new Font(m_recordingSilenceLabel.getFont().getName(), Font.ITALIC, 14));
		m_recordingSilenceLabel.setForeground(new Color(-65536));
		m_recordingSilenceLabel.setText("");
		panel3.add(m_recordingSilenceLabel, new com.intellij.uiDesigner.core.GridConstraints(0, 3, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
		final JPanel panel4 = new JPanel();
		panel4.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
		panel4.setOpaque(false);
		panel2.add(panel4, new com.intellij.uiDesigner.core.GridConstraints(11, 0, 1, 1, 0, 3, 3, 0, null, null, null, 0, false));
		final JPanel panel5 = new JPanel();
		panel5.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 2, new Insets(15, 0, 0, 0), -1, -1));
		panel5.setOpaque(false);
		panel4.add(panel5, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 0, 3, 3, 0, null, null, null, 0, false));
		final Spacer spacer2 = new Spacer();
		panel5.add(spacer2, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
		buttonOK = new JButton();
		buttonOK.setText("OK");
		panel5.add(buttonOK, new com.intellij.uiDesigner.core.GridConstraints(0, 1, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
		final JPanel panel6 = new JPanel();
		panel6.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 3, new Insets(0, 0, 0, 0), -1, -1));
		panel6.setOpaque(false);
		panel2.add(panel6, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 0, 3, 3, 0, null, null, null, 0, false));
		m_headerLabel.setFont(new Font("Arial", m_headerLabel.getFont().getStyle(), 20));
		m_headerLabel.setForeground(new Color(-14540254));
		m_headerLabel.setText("Title");
		panel6.add(m_headerLabel, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
		m_helpTextPane = new JTextPane();
		// Fixed at 100 by 20 px for minimum, preferred and maximum size, so the link text cannot
		// widen the header.
		panel6.add(m_helpTextPane, new com.intellij.uiDesigner.core.GridConstraints(0, 2, 1, 1, 0, 3, 0, 0, new Dimension(100, 20), new Dimension(100, 20), new Dimension(100, 20), 0, false));
		final Spacer spacer3 = new Spacer();
		panel6.add(spacer3, new com.intellij.uiDesigner.core.GridConstraints(0, 1, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
		final JPanel panel7 = new JPanel();
		panel7.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 4, new Insets(20, 0, 0, 0), -1, -1));
		panel7.setOpaque(false);
		panel2.add(panel7, new com.intellij.uiDesigner.core.GridConstraints(2, 0, 1, 1, 0, 3, 3, 0, null, null, null, 0, false));
		m_sectionsLabel.setFont(new Font("Arial", m_sectionsLabel.getFont().getStyle(), 20));
		m_sectionsLabel.setText("Script");
		panel7.add(m_sectionsLabel, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
		final Spacer spacer4 = new Spacer();
		panel7.add(spacer4, new com.intellij.uiDesigner.core.GridConstraints(0, 1, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
		m_titleTextField.setFont(new Font("Arial", m_titleTextField.getFont().getStyle(), 20));
		panel2.add(m_titleTextField, new com.intellij.uiDesigner.core.GridConstraints(1, 0, 1, 1, 8, 1, 4, 0, null, new Dimension(150, -1), null, 0, false));
		m_sectionsListPanel = new JPanel();
		// Rows inside this block: 0 Sections title bar, 1 sections list, 2 script title bar, 3
		// script area, 4 player controls; row 5 is unused.
		m_sectionsListPanel.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(6, 1, new Insets(5, 5, 10, 5), -1, 0));
		m_sectionsListPanel.setBackground(new Color(-1));
		m_sectionsListPanel.setOpaque(true);
		panel2.add(m_sectionsListPanel, new com.intellij.uiDesigner.core.GridConstraints(3, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
		m_controlsContainer = new JPanel();
		m_controlsContainer.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 1, new Insets(0, 5, 0, 5), 3, -1));
		m_controlsContainer.setBackground(new Color(-1));
		m_controlsContainer.setOpaque(false);
		m_controlsContainer.setVisible(true);
		m_sectionsListPanel.add(m_controlsContainer, new com.intellij.uiDesigner.core.GridConstraints(4, 0, 1, 1, 0, 3, 3, 0, null, null, null, 0, false));
		m_controls = new JPanel();
		m_controls.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
		m_controls.setBackground(new Color(-1));
		m_controls.setOpaque(false);
		// Minimum, preferred and maximum height are all 31 px, so the player controls added later
		// cannot change the layout height.
		m_controlsContainer.add(m_controls, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 0, 3, 3, 0, new Dimension(-1, 31), new Dimension(-1, 31), new Dimension(-1, 31), 0, false));
		m_scriptAreaTitleBar = new JPanel();
		m_scriptAreaTitleBar.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 4, new Insets(20, 5, 5, 5), -1, -1));
		m_scriptAreaTitleBar.setOpaque(false);
		m_sectionsListPanel.add(m_scriptAreaTitleBar, new com.intellij.uiDesigner.core.GridConstraints(2, 0, 1, 1, 0, 3, 3, 0, null, null, null, 0, false));
		final JLabel label1 = new JLabel();
		label1.setFont(new Font(label1.getFont().getName(), Font.BOLD, 12));
		label1.setForeground(new Color(-1));
		label1.setText("Enter or paste text and record audio for selected section");
		m_scriptAreaTitleBar.add(label1, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
		m_pasteTextButton = new JButton();
		m_pasteTextButton.setOpaque(false);
		m_pasteTextButton.setText("Paste Text");
		m_scriptAreaTitleBar.add(m_pasteTextButton, new com.intellij.uiDesigner.core.GridConstraints(0, 2, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
		final Spacer spacer5 = new Spacer();
		m_scriptAreaTitleBar.add(spacer5, new com.intellij.uiDesigner.core.GridConstraints(0, 1, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
		m_editHelpTextPane = new JTextPane();
		m_scriptAreaTitleBar.add(m_editHelpTextPane, new com.intellij.uiDesigner.core.GridConstraints(0, 3, 1, 1, 0, 1, 0, 0, new Dimension(16, 16), new Dimension(16, 16), new Dimension(16, 16), 0, false));
		final JPanel panel8 = new JPanel();
		panel8.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 1, new Insets(0, 5, 0, 5), -1, -1));
		panel8.setOpaque(false);
		m_sectionsListPanel.add(panel8, new com.intellij.uiDesigner.core.GridConstraints(3, 0, 1, 1, 0, 3, 3, 0, null, null, null, 0, false));
		m_scriptAreaScrollPane = new JScrollPane();
		m_scriptAreaScrollPane.setAutoscrolls(false);
		m_scriptAreaScrollPane.setBackground(new Color(-1));
		// 31 and 20 are the Swing ScrollPaneConstants values for no horizontal bar and a vertical
		// bar only as needed; with line wrap on, text never needs horizontal scrolling.
		m_scriptAreaScrollPane.setHorizontalScrollBarPolicy(31);
		m_scriptAreaScrollPane.setOpaque(true);
		m_scriptAreaScrollPane.setVerticalScrollBarPolicy(20);
		// The script area is held at 100 px high, with a preferred width of 500.
		panel8.add(m_scriptAreaScrollPane, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 0, 3, 5, 5, new Dimension(-1, 100), new Dimension(500, 100), new Dimension(-1, 100), 0, false));
		m_scriptAreaScrollPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(-6710887)), null));
		m_scriptArea.setLineWrap(true);
		m_scriptArea.setWrapStyleWord(true);
		m_scriptAreaScrollPane.setViewportView(m_scriptArea);
		final JPanel panel9 = new JPanel();
		panel9.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(2, 1, new Insets(0, 5, 0, 5), -1, -1));
		panel9.setOpaque(false);
		m_sectionsListPanel.add(panel9, new com.intellij.uiDesigner.core.GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
		m_scrollSectionsList = new JScrollPane();
		m_scrollSectionsList.setBackground(new Color(-1));
		m_scrollSectionsList.setHorizontalScrollBarPolicy(31);
		m_scrollSectionsList.setOpaque(true);
		m_scrollSectionsList.setVerticalScrollBarPolicy(20);
		// Grows with the window, starting at a preferred 400 by 150 px.
		panel9.add(m_scrollSectionsList, new com.intellij.uiDesigner.core.GridConstraints(1, 0, 1, 1, 0, 3, 5, 5, null, new Dimension(400, 150), null, 0, false));
		m_sectionsList.setContentType("text/html");
		m_sectionsList.setEditable(false);
		m_sectionsList.setEnabled(true);
		m_sectionsList.setFocusable(false);
		m_sectionsList.setMargin(new Insets(0, 0, 0, 0));
		m_scrollSectionsList.setViewportView(m_sectionsList);
		m_controlsTitleBar = new JPanel();
		m_controlsTitleBar.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 3, new Insets(5, 5, 3, 5), -1, -1));
		m_controlsTitleBar.setOpaque(false);
		m_controlsTitleBar.setVisible(true);
		m_sectionsListPanel.add(m_controlsTitleBar, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 0, 3, 3, 0, null, null, null, 0, false));
		final JLabel label2 = new JLabel();
		label2.setFont(new Font(label2.getFont().getName(), Font.BOLD, 12));
		label2.setForeground(new Color(-1));
		label2.setText("Sections");
		m_controlsTitleBar.add(label2, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
		final Spacer spacer6 = new Spacer();
		m_controlsTitleBar.add(spacer6, new com.intellij.uiDesigner.core.GridConstraints(0, 1, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
		m_sectionActionsTextPane.setContentType("text/html");
		m_sectionActionsTextPane.setEditable(false);
		m_sectionActionsTextPane.setFocusable(false);
		m_sectionActionsTextPane.setOpaque(false);
		// Placeholder HTML that the constructor replaces with the action icons.
		m_sectionActionsTextPane.setText("<html>\r\n  <head>\r\n\r\n  </head>\r\n  <body>\r\n    <p style=\"margin-top: 0\">\r\n      \r\n    </p>\r\n  </body>\r\n</html>\r\n");
		m_controlsTitleBar.add(m_sectionActionsTextPane, new com.intellij.uiDesigner.core.GridConstraints(0, 2, 1, 1, 0, 3, 0, 0, new Dimension(100, 20), new Dimension(100, 20), new Dimension(100, 20), 0, false));
		final JPanel panel10 = new JPanel();
		panel10.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 2, new Insets(20, 0, 0, 0), -1, -1));
		panel10.setOpaque(false);
		// This whole header row stays hidden.
		panel10.setVisible(false);
		panel2.add(panel10, new com.intellij.uiDesigner.core.GridConstraints(6, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
		m_editorLabel.setFont(new Font("Arial", m_editorLabel.getFont().getStyle(), 20));
		m_editorLabel.setText("Section Editor");
		panel10.add(m_editorLabel, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
		final Spacer spacer7 = new Spacer();
		panel10.add(spacer7, new com.intellij.uiDesigner.core.GridConstraints(0, 1, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
		final JPanel panel11 = new JPanel();
		panel11.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
		panel11.setOpaque(false);
		panel2.add(panel11, new com.intellij.uiDesigner.core.GridConstraints(8, 0, 1, 1, 0, 3, 3, 0, null, null, null, 0, false));
		m_silenceLabel.setFont(new Font("Arial", m_silenceLabel.getFont().getStyle(), 20));
		m_silenceLabel.setText("Silence");
		panel11.add(m_silenceLabel, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
		final Spacer spacer8 = new Spacer();
		panel11.add(spacer8, new com.intellij.uiDesigner.core.GridConstraints(0, 1, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
		m_silenceExplainedTextArea = new JTextPane();
		m_silenceExplainedTextArea.setContentType("text/html");
		m_silenceExplainedTextArea.setEditable(false);
		m_silenceExplainedTextArea.setMargin(new Insets(0, 3, 3, 3));
		m_silenceExplainedTextArea.setOpaque(false);
		// The silence note may grow horizontally, starting from a preferred width of 150.
		panel2.add(m_silenceExplainedTextArea, new com.intellij.uiDesigner.core.GridConstraints(9, 0, 1, 1, 0, 3, 4, 0, null, new Dimension(150, -1), null, 0, false));
		final JPanel panel12 = new JPanel();
		panel12.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 2, new Insets(5, 5, 5, 5), -1, -1));
		panel12.setOpaque(false);
		panel2.add(panel12, new com.intellij.uiDesigner.core.GridConstraints(4, 0, 1, 1, 0, 3, 3, 0, null, null, null, 0, false));
		m_totalTimePane.setContentType("text/html");
		m_totalTimePane.setText("<html>\r\n  <head>\r\n\r\n  </head>\r\n  <body>\r\n    <p style=\"margin-top: 0\">\r\n      \r\n    </p>\r\n  </body>\r\n</html>\r\n");
		// Anchored to the right of the spacer in column 0, so the total time sits at the right
		// edge.
		panel12.add(m_totalTimePane, new com.intellij.uiDesigner.core.GridConstraints(0, 1, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
		final Spacer spacer9 = new Spacer();
		panel12.add(spacer9, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
	}

}
