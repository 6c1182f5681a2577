/*
 * Builds and drives the editing panel for one caption section: a header row with a play toggle and
 * a remove button, a wrapping text area, and a hidden progress row shown during speech-to-text.
 * Two static fields track which editor is active and which owns the highlight, so activating one
 * editor deactivates the previous one and commits its text. Edits flow through commitText, which
 * cleans the text and passes it trimmed to the controller; any write-back into the text area is
 * queued on the event thread. Speech-to-text runs asynchronously behind a Stoppable handle, and
 * helper runnables apply its results on the event thread.
 */
package com.lorromex.captions;

import com.lorromex.Captions;
import com.lorromex.common.FormUtils;
import com.lorromex.common.Logger3;
import com.lorromex.common.Pair;
import com.lorromex.common.PlatformUtils;
import com.lorromex.common.ResultCallback;
import com.lorromex.common.TimeFormatter;
import com.lorromex.common.TimeSpan;
import com.lorromex.common.focus.SOMKeyboardFocusManager;
import com.lorromex.display.DisplayProperties.Margin;
import com.lorromex.display.EditButton;
import com.lorromex.editor.BorderLayoutPanel;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.modify.ModCaptionSection;
import com.lorromex.modify.ModSelections;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.text.BadLocationException;

public class CaptionEditor {
	
	/**
	 * Shared by all editors: the one most recently activated; activate uses it to deactivate and
	 * commit the previous editor, and clearActive resets it.
	 */
	private static CaptionEditor activeEditor;
	/**
	 * Editor whose highlight is current; highlightRange clears the old owner's highlight before
	 * another editor claims it.
	 */
	private static CaptionEditor caretOwner;
	
	EditorDisplayProperties displayProperties;	
	private ModCaptionSection section;
	
	JPanel panel;
	JTextArea textArea;
	private BorderLayoutPanel progressRow;
	EditButton progressButton;
	
	CaptionSectionCallbacks controller;
	Color borderColor;
	Color focusedBorderColor;
	
	private Color highlightTextColor;
	Color normalTextColor;
	Color highlightColor;
	private Color emptyTextColor;
	/**
	 * One rectangle per wrapped line of the highlighted range, in text-area coordinates; replaced
	 * wholesale rather than edited.
	 */
	List<Rectangle> highlights = new ArrayList<Rectangle>();
	boolean highlighting = false;
	/**
	 * Start offset from the last highlightRange call, or -1; onHighlightChanged uses it to restore
	 * the caret.
	 */
	private int selectionStart = -1;
	EditButton playButton;
	
	/**
	 * When set, splitAtCaret yields two empty strings and TextChangeListener skips commits;
	 * ResultApplier clears it before inserting transcribed text.
	 */
	boolean placeholder;
	String placeholderText;
	JPopupMenu contextMenu;
	/**
	 * Non-null while a transcription runs; startSpeechToText ignores new requests, and
	 * ResultApplier discards results once it is null.
	 */
	Stoppable stopHandle;
	/**
	 * Set by TextSetter so that the commitText triggered by its own setText returns at once; that
	 * call resets it.
	 */
	boolean suppressUpdate;
	
	//------------------------------------------------------
	// Public methods.
	//------------------------------------------------------
	
	public CaptionEditor(EditorDisplayProperties theDisplayProperties, 
			String sectionNumber, ModCaptionSection theSection, ModSelections selections, 
			boolean allowRemove, boolean lengthWarning, CaptionSectionCallbacks theController) {
		
		displayProperties = theDisplayProperties;
		section = theSection;
		controller = theController;
		
		// Silent sections get a different placeholder; both default to an empty string.
		placeholderText = section.isSilence() ? displayProperties.getTextOr("edit2captions.section.editor", "silence.text", "") :
				displayProperties.getTextOr("edit2captions.section.editor", "notext.text", "");
		borderColor = displayProperties.getColorOr("edit2captions.section.editor", "border.color", new Color(171, 173, 179));
		focusedBorderColor = displayProperties.getColor("edit2captions.section.editor", "border.focused.color");
		highlightTextColor = displayProperties.getColor("edit2captions.section.editor", "highlight_text.color");
		highlightColor = displayProperties.getColor("edit2captions.section.editor", "highlight.color");
		normalTextColor = displayProperties.getColorOr("edit2captions.section.editor", "normal_text.color", Color.BLACK);
		emptyTextColor = displayProperties.getColorOr("edit2captions.section.editor", "notext.color", Color.BLACK);
		
		JPanel buttonPanel = buildSectionButtons(sectionNumber, allowRemove, section.isLengthChanged(selections), section.getTimeRange(selections));		
		
		// Colors and placeholderText must already be set here, because initTextArea calls
		// currentTextColor; panel and textArea must both exist before addClickListener runs at the
		// end.
		initProgressRow();
		initTextArea(section.getText());
		initPanel(lengthWarning);		
		
		panel.add(buttonPanel, BorderLayout.NORTH);
		
		BorderLayoutPanel captionPanel = new BorderLayoutPanel();
		captionPanel.addNorth(textArea);
		captionPanel.addSouth(progressRow);
		
		panel.add(captionPanel, BorderLayout.CENTER);		
		
		// Applies the resting text color; passing false leaves activeEditor untouched.
		setActive(false);
		
		addClickListener(new FocusOnClickListener(this));
	}

	public void commitEdit() {
		controller.editSection();
	}
	
	public void cancelEdit() {
		// Passes null where EditorKeyListener passes the Enter release event.
		controller.handleKeyPress(null);
	}
	
	public ModCaptionSection getSection() {
		return section;
	}

	public boolean isPlaceholder() {
		return placeholder;
	}
	
	/**
	 * For example, "Hello world" with the caret at 5 gives ("Hello", " world"); in placeholder
	 * mode both halves are empty.
	 */
	public Pair splitAtCaret() {
		if (placeholder)
			return new Pair("", "");
		String text = textArea.getText();
		int pos = textArea.getCaretPosition();
		return new Pair(text.substring(0, pos), text.substring(pos));
	}
	
	/**
	 * getLocationOnScreen throws IllegalComponentStateException unless the text area is showing.
	 */
	public Rectangle getScreenBounds() {
		return new Rectangle(textArea.getLocationOnScreen(), textArea.getSize());
	}
	
	public void startSpeechToText(String lang, ChunkSource source, ResultCallback resultCallback) {
		// Only one transcription per editor at a time.
		if (stopHandle != null)
			return;
		
		showProgress(true);
		
		ResultListener callback = new SpeechCallback(this, resultCallback);
		stopHandle = SpeechToText.transcribeAsync(lang, source, callback);
	}
	
	public void stopSpeechToText() {
		// Clearing stopHandle makes ResultApplier drop any result that still arrives; the progress
		// row is hidden even when nothing was running.
		showProgress(false);
		
		if (stopHandle != null) {
			stopHandle.stop(true);
			stopHandle = null;
		}
	}
	
	public void refreshPlayButton() {
		playButton.showToolTip();
	}
	
	//------------------------------------------------------
	// Package methods.
	//------------------------------------------------------
	
	final void showProgress(boolean on) {
		textArea.setVisible(!on);
		progressRow.setVisible(on);
	}
	
	//------------------------------------------------------
	// Getters and setters.
	//------------------------------------------------------

	public JPanel getPanel() {
		return panel;
	}
	
	//------------------------------------------------------
	// Private methods.
	//------------------------------------------------------
	
	private void addClickListener(MouseListener ml) {
		// Registered on both components because clicks on the text area reach it rather than the
		// panel; FocusOnClickListener tells the two apart by the event's source.
		panel.addMouseListener(ml);
		textArea.addMouseListener(ml);
	}
	
	private void initProgressRow() {
		EditButton inProgressButton = new EditButton(displayProperties, "edit2captions.section.editor.speechtotext.inprogress.message");
		// Disabled so that it acts as a label; ProgressUpdater later fills its PERCENT code.
		inProgressButton.setEnabled(false);
		progressButton = inProgressButton;
		
		EditButton cancelButton = new EditButton(displayProperties, 
				"edit2captions.section.editor.speechtotext.inprogress.cancel", new CancelSpeechListener(this));
		
		progressRow = new BorderLayoutPanel().withCenter(progressButton).withEast(cancelButton);
		progressRow.setVisible(false);
	}
	
	private JPanel buildSectionButtons(String sectionNumber, boolean allowRemove, 
			boolean lengthWarning, TimeSpan timeRange) { 
		BorderLayoutPanel panel = new BorderLayoutPanel();
		
		String time = TimeFormatter.formatClock(timeRange.getStart());
		// LENGTH is the range end cut down to a multiple of 100 with a floor of 100, so 12345
		// becomes 12300 and 40 becomes 100. The replacements then shorten the formatted string,
		// for example "2.50s" to "2.5s" and "1.00hrs" to "1hrs", and drop a fraction before a
		// trailing m.
		String length = TimeFormatter.formatDuration(Math.max(100L, 
				100 * (timeRange.getEnd() / 100)), true, true).
					replace("0s", "s").replaceAll("\\.\\d+m$", "m").replace(".00hrs", "hrs");
		// These codes fill the play button's text and are shared with its ToggleLinePainter.
		Map<String, Object> codes = FormUtils.createMap("NUM", sectionNumber, "TIME", time, "LENGTH", length);
		
		playButton = new EditButton(displayProperties, "edit2captions.section.editor.toggleplay", 
				codes, new SectionEditClickListener(this));
		playButton.setLinePainter(new ToggleLinePainter(this, codes, lengthWarning));
		panel.withWest(playButton);
		
		EditButton removeButton = new EditButton(displayProperties, 
				"edit2captions.section.editor.removesection", 
				new RemoveSectionClickListener(this));
		
		// The remove button is always shown and is only disabled.
		if (!allowRemove)
			removeButton.setEnabled(false);
		
		panel.withEast(removeButton);
	
		return panel;
	}
	
	private void initTextArea(String text) {
		CaptionTextCallback updateListener = new CaptionTextCallback(this);
		textArea = new CaptionTextArea(this, text, updateListener);
		
		textArea.setOpaque(false);
		textArea.setForeground(currentTextColor());
		textArea.setFont(displayProperties.getFont("edit2captions.section.editor.textarea"));
		textArea.setWrapStyleWord(true);
		textArea.setLineWrap(true);
		Margin m = displayProperties.getMargin("edit2captions.section.editor.textarea");
		textArea.setBorder(new EmptyBorder(m.getTop(), m.getLeft(), m.getBottom(), m.getRight()));
		FormUtils.setupTextArea(textArea);
		
		FocusListener focusListener = new CaptionTextFocusListener(this); 
		textArea.addFocusListener(focusListener);
		
		// With no initial text, the focus-lost handler is called directly with a null event to put
		// the empty-text state in place.
		if (text != null && text.length() > 0) {  
			textArea.setText(text);
		} else {
			focusListener.focusLost(null);
		}

		// These listeners are attached after the initial text is set, so loading that text does
		// not fire TextChangeListener and trigger a commit.
		textArea.addComponentListener(new MinSizeResetListener(this));
		textArea.getDocument().addDocumentListener(new TextChangeListener(this));
		textArea.addKeyListener(new EditorKeyListener(this));
		textArea.addMouseListener(new PopupTriggerListener(this));
	}
	
	void showContextMenu(MouseEvent e) {
		// Right-clicking an inactive editor first moves keyboard focus into it.
		if (activeEditor != this)
			SOMKeyboardFocusManager.focusComponent((Component) textArea);
		
		contextMenu = new JPopupMenu();
		// The menu is rebuilt on each trigger, and Copy is enabled only while a selection exists;
		// the accelerator uses Meta on a Mac and Ctrl elsewhere.
		contextMenu.add(createMenuItem("Copy", textArea.getSelectedText() != null, 
				KeyStroke.getKeyStroke(KeyEvent.VK_C, PlatformUtils.isMac() ? ActionEvent.META_MASK : ActionEvent.CTRL_MASK), 
				new CopyAction(this)));
		contextMenu.addSeparator();
		contextMenu.add(createMenuItem("Paste", true, 
				KeyStroke.getKeyStroke(KeyEvent.VK_V, PlatformUtils.isMac() ? ActionEvent.META_MASK : ActionEvent.CTRL_MASK), 
				new PasteAction(this)));
		contextMenu.show(textArea, e.getX(), e.getY());
		
		contextMenu.addPopupMenuListener(new ContextMenuListener(this));
	}
	
	private JMenuItem createMenuItem(String title, boolean enabled, KeyStroke accelerator, ActionListener action) {
		JMenuItem ret = new JMenuItem(title);
		ret.setEnabled(enabled);
		ret.addActionListener(action);
		if (accelerator != null)
			ret.setAccelerator(accelerator);
		return ret;
	}

	private void initPanel(boolean lengthWarning) {
		Margin m = displayProperties.getMargin("edit2captions.section.editor.panel");
		JPanel ret = new CaptionPanel(this, new BorderLayout(0, 0));
		// A length warning adds 15 pixels of bottom padding below the configured margin.
		ret.setBorder(new EmptyBorder(m.getTop(), m.getLeft(), m.getBottom() + (lengthWarning ? 15 : 0), m.getRight()));
		ret.setOpaque(false);
		
		panel = ret;
	}
	
	public void setActive(boolean active) {
		activate(active, true);
	}
	
	/**
	 * Activating the current editor again does nothing; otherwise the previous editor is
	 * deactivated and its text committed before this one takes over. Deactivating only restores
	 * the text color, and activeEditor keeps its value until another editor activates or
	 * clearActive runs.
	 */
	public void activate(boolean active, boolean allowEdit) {
		if (active) {
			if (activeEditor == this)
				return;
			
			if (activeEditor != null) {
				activeEditor.setActive(false);
				activeEditor.controller.commitText();
			}
			
			activeEditor = this;
			
			// The highlight color is applied only to real text, not to an empty area or to the
			// placeholder.
			if (highlightTextColor != null) {
				if (!textArea.getText().equals("") && !textArea.getText().equals(placeholderText))
					textArea.setForeground(highlightTextColor);
			}
			
			controller.setAllowEdit(allowEdit);
		} else {
			textArea.setForeground(currentTextColor());
		}
	}
	
	public void onHighlightChanged(boolean value) {
		this.highlighting = value;
		textArea.repaint();
		// If a highlight exists and the caret sits at the end of the text, the caret jumps to the
		// highlight start; otherwise focus is requested without moving the caret.
		if (selectionStart != -1 && textArea.getCaretPosition() == textArea.getText().length())
			placeCaretAt(selectionStart);
		else
			resetCaret();
	}
	
	public Pair highlightRange(int start, int length) {
		// Only one editor holds a highlight, so any other owner is first cleared with a -1 call.
		if (caretOwner != null && caretOwner != this)
			caretOwner.highlightRange(-1, -1);
		
		selectionStart = start;
		
		Pair ret = null;
		// A start of -1 clears the highlight and returns null. Otherwise the method returns the
		// top and bottom y of the span, shifted by the text area's y and the panel's location, or
		// null if an offset is out of range.
		if (start == -1) {
			highlights = new ArrayList<Rectangle>();
		} else {
			caretOwner = this;
			ret = computeHighlightRects(start, length);
		}
		
		textArea.repaint();
		
		return ret;
	}
	
	public boolean isFocused() {
		return textArea.hasFocus();
	}
	
	public void resetCaret() {
		// CaretApplier skips setCaretPosition for -1, so this only focuses the text area.
		placeCaretAt(-1);
	}
	
	public void placeCaret(boolean first) {
		// true moves the caret to the end of the text, false to offset 0.
		placeCaretAt(first ? textArea.getText().length() : 0);
	}
	
	public void placeCaretAt(int pos) {
		// CaretPlacer runs later on the event queue; it focuses the text area if it is visible and
		// otherwise activates the editor.
		EventQueue.invokeLater(new CaretPlacer(this, pos));
	}
	
	public static void commitActive() {
		if (activeEditor != null)
			activeEditor.controller.commitText();
	}
	
	public static void clearActive() {
		activeEditor = null;
		caretOwner = null;
	}
	
	//------------------------------------------------------
	// Internal methods.
	//------------------------------------------------------
	
	final void commitText(boolean userInitiated) {
		// Swallows exactly one call, the one caused by TextSetter's write-back.
		if (suppressUpdate) {
			suppressUpdate = false;
			return;
		}

		String text = textArea.getText();
		// Line breaks are dropped and tabs become spaces, so a newline followed by a tab between
		// two words leaves one space.
		text = text.replace("\n", "");
		text = text.replace("\r", "");
		text = text.replace("\t", " ");
		text = Captions.normalizeQuotes(text);
		
		// commitText runs inside document listener callbacks, where Swing forbids changing the
		// document, so clearing and rewriting are both queued with invokeLater. Placeholder text
		// is cleared rather than committed.
		if (text.equals(placeholderText)) {
			EventQueue.invokeLater(new TextClearer(this));
			return;
		}
		
		// The controller gets trimmed text while the area keeps its untrimmed spacing, so a typed
		// trailing space is not undone.
		controller.setTitleText(text.trim(), userInitiated);
		
		if (!text.equals(textArea.getText()))
			EventQueue.invokeLater(new TextSetter(this, text));
	}
	
	//------------------------------------------------------
	// Private stuff.
	//------------------------------------------------------
	
	private Pair computeHighlightRects(int start, int length) {
		// Walks every offset from start to end inclusive; when the view y changes, the finished
		// line becomes a rectangle from its first offset's x to its last offset's x. For example,
		// offsets 3 to 5 on one line and 6 on the next give width x(5) - x(3), and a new line
		// starts at 6.
		int end = start + length;
		// -1 in the first slot means the top y is not yet recorded.
		Pair yPart = new Pair(-1, -1);
		
		List<Rectangle> ret = new ArrayList<Rectangle>();
		
		try {
			Rectangle lineStart = textArea.modelToView(start);
			Rectangle previous = lineStart;
			for (int i = start; i <= end; i++) {
				Rectangle v = textArea.modelToView(i);
				if (v.y != lineStart.y) {
					int k = previous.x - lineStart.x;
					ret.add(new Rectangle(lineStart.x, lineStart.y, k, lineStart.height));
					if ((Integer)yPart.getFirst() == -1) {
						yPart.setFirst(lineStart.y + textArea.getY() + getPanel().getLocation().y);
					}
					
					lineStart = v;
				}
				
				previous = v;
			}
			
			// The last line is closed after the loop, since no change of y ends it.
			int k = previous.x - lineStart.x;
			ret.add(new Rectangle(lineStart.x, lineStart.y, k, lineStart.height));
			if ((Integer)yPart.getFirst() == -1) {
				yPart.setFirst(lineStart.y + textArea.getY() + getPanel().getLocation().y);
			}

			yPart.setSecond(lineStart.y + lineStart.height + textArea.getY() + getPanel().getLocation().y);
		} catch (BadLocationException e) {
			Logger3.logException(e);
			return null;
		}
		
		this.highlights = ret;
		
		return yPart;
	}
	
	private Color currentTextColor() {
		// Empty text and placeholder text both use the empty-text color.
		return textArea.getText().equals("") || textArea.getText().equals(placeholderText) ? emptyTextColor : normalTextColor;
	}	

}
