/*
 * An editor for a rich text overlay that keeps a styled text pane and the overlay's document,
 * geometry and style values in step. installEditors copies overlay state into the pane. Typing and
 * style changes go the other way through applyValue, applyAttributes and updateDocument. The
 * static currentValues map holds the style at the caret for other controls to read. Mouse gestures
 * follow moveTo, then resize for each drag step, then clearSelection, which either finishes a
 * handle drag (resize, rotate or callout tip) or moves the whole overlay, with startPoint,
 * dragTracker and the initial geometry shared between those calls.
 */
package com.lorromex.edit.overlay.editors.text;

import com.lorromex.CalloutGeometry;
import com.lorromex.common.Analytics;
import com.lorromex.common.awt.Quadrilateral;
import com.lorromex.common.awt.RotatedRectangle;
import com.lorromex.common.image.ImageEffect;
import com.lorromex.common.image.ShadowAttributes;
import com.lorromex.edit.OverlayEditContext;
import com.lorromex.edit.display.EditValuesControl;
import com.lorromex.edit.display.OverlayEditControl;
import com.lorromex.edit.display.OverlayPlayImageContainer;
import com.lorromex.edit.overlay.OverlayCallback;
import com.lorromex.edit.overlay.OverlayComponentFactory;
import com.lorromex.edit.overlay.OverlayViewport;
import com.lorromex.edit.overlay.TransitionData;
import com.lorromex.edit.overlay.ValueSetter;
import com.lorromex.edit.overlay.dim.TextOverlayRenderer;
import com.lorromex.edit.overlay.editors.ComponentDrawerEditor;
import com.lorromex.edit.overlay.editors.QuadrilateralHandles;
import com.lorromex.edit.overlay.overlays.RichTextOverlay;
import com.lorromex.edit.overlay.overlays.TextOverlay;
import com.lorromex.edit.value.ShadowValue;
import com.lorromex.edit.value.TextBackgroundType;
import com.lorromex.edit.value.type.EditValueType;
import com.lorromex.edit.value.type.RichTextValueType;
import com.lorromex.edit.value.type.ValueWrapper;
import com.lorromex.editor.Editor;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class RichTextOverlayEditor extends ComponentDrawerEditor {
	
	/**
	 * Returns the style value last gathered at the caret for the given type, or defaultValue when
	 * the map has no entry or holds null for it. It locks the shared map because
	 * syncInputAttributes replaces its contents under the same lock.
	 */
	public static Object getCurrentValue(EditValueType valueType, Object defaultValue) {
		synchronized (currentValues) {
			Object currentValue = currentValues.get(valueType);
			if (currentValue == null) {
				return defaultValue;
			}
			return currentValue;
		}
	}

	/**
	 * Shared by every editor instance: it maps each rich text value type to its stored value at
	 * the caret. syncInputAttributes swaps in the whole set at once.
	 */
	static Map currentValues = new HashMap();

	/**
	 * Builds one entry for each rich text value type that has a converter; types without a
	 * converter get no entry. The converter's flag chooses the source: true reads the
	 * character-level input attributes, false reads the paragraph attributes. A missing attribute
	 * falls back to the type's default value, so every converted type always has a value.
	 */
	private static Map collectAttributes(AttributeSet inputAttributeSet, AttributeSet paragraphAttributeSet) {
		Map valueMap = new HashMap();
		for (RichTextValueType valueType : RichTextValueType.values()) {
			ValueWrapper valueWrapper = valueType.getConverter();
			if (valueWrapper != null) {
				AttributeSet attributeSource = valueWrapper.getFlag() ? inputAttributeSet : paragraphAttributeSet;
				Object value = attributeSource.getAttribute(valueWrapper.getValue());
				if (value != null) {
					valueMap.put(valueType, valueWrapper.toStoredValue(value));
				} else {
					valueMap.put(valueType, valueType.getDefaultValue());
				}
			}
		}
		return valueMap;
	}

	private DocumentListener documentListener;

	private CaretListener caretListener;

	private RichTextHandles textHandler;
	
	OverlayCallback editContext;

	/**
	 * Collects every rich text value type passed to applyValue, so dispose can report which styles
	 * were used.
	 */
	private Set usedValueTypes = new HashSet();

	private ActionListener timerListener = new TypingTimeoutListener(this);

	boolean updating = false;

	/**
	 * A Swing Timer with a 1000 ms delay that calls timerListener when it is started elsewhere.
	 */
	Timer caretTimer = new Timer(1000, timerListener);
	
	public RichTextOverlayEditor(RichTextOverlay richTextOverlay) {
		super(richTextOverlay);
	}

	@Override
	protected JComponent createComponent() {
		return createTextPane();
	}

	/**
	 * setEditorKit installs a fresh document from the kit, so the document listener is added only
	 * after the kit is set. Otherwise the listener would stay on a document the pane no longer
	 * uses. Of the two setFocusable calls, the later one (false) is the one that takes effect.
	 */
	protected RichTextEditorPane createTextPane() {
		final RichTextOverlay overlay = (RichTextOverlay)getOverlay();
		final RichTextEditorPane textPane = new RichTextEditorPane(this);
		textPane.setEditorKit(new VAlignEditorKit(overlay));
		DefaultStyledDocument doc = (DefaultStyledDocument) textPane.getDocument();
		textPane.getDocument().addDocumentListener(getDocumentListener());
		textPane.setEditable(true);
		textPane.setFocusable(true);
		textPane.setOpaque(false);
		textPane.setRequestFocusEnabled(false);
		textPane.setFocusable(false);
		textPane.addFocusListener(new PlaceholderFocusListener(this));
		textPane.addCaretListener(getCaretListener());
		return textPane;
	}
	
	@Override
	protected void installEditors(EditValueType ... valueTypes) {
		// Copies only the requested parts of the overlay into the pane. The margins are recomputed
		// only after a new document is in place, because they come from the font of its first
		// character. The final sync refreshes the caret style values only when the pane has focus.
		final RichTextEditorPane textEditor = (RichTextEditorPane)getHandle();
		final List valueTypesList = Arrays.asList(valueTypes);
		if (valueTypesList.contains(RichTextValueType.document)) {
			// The suspender's last argument is true when text_size is being installed in the same
			// call. try-with-resources closes it even if setDocument throws.
			try (ListenerSuspender listenerSuspension = 
					new ListenerSuspender(this, false, valueTypesList.contains(RichTextValueType.text_size))) {
				textEditor.setDocument(((RichTextOverlay) getOverlay()).getDocument());
			}
		}
		if (valueTypesList.contains(RichTextValueType.position)) {
			textEditor.setLocation(((RichTextOverlay)getOverlay()).getPosition());
		}
		if (valueTypesList.contains(RichTextValueType.size)) {
			textEditor.setSize(((RichTextOverlay)getOverlay()).getSize());
		}
		if (valueTypesList.contains(RichTextValueType.document)) {
			applyFontMargins(textEditor);
		}
		syncInputAttributes(false, true);
	}
	
	/**
	 * Derives equal insets on all four sides from the font at offset 0. If that run has no
	 * explicit size or family, the margins are left as they are. Example: a padding of 14 gives
	 * insets of 14, or 8 when the overlay still has its defaults.
	 */
	void applyFontMargins(RichTextEditorPane textEditor) {
		Insets previousMargins = textEditor.getMargin();
		DefaultStyledDocument setDocument = 
				(DefaultStyledDocument) textEditor.getDocument();
		AttributeSet setAttrs = setDocument.getCharacterElement(0).getAttributes();
		Integer fontSize = (Integer) setAttrs.getAttribute(StyleConstants.FontSize);
		String fontFamily = (String) setAttrs.getAttribute(StyleConstants.FontFamily);
		if (fontSize == null || fontFamily == null) {
			return;
		}
		int margin = TextOverlayRenderer.getPadding(new Font(fontFamily, Font.PLAIN, fontSize));
		if (((RichTextOverlay)getOverlay()).hasDefaults()) {
			margin -= 6;
		}
		Insets insets = new Insets(margin, margin, margin, margin);
		// Setting the margin only when it differs avoids firing a margin property change for an
		// unchanged value.
		if (!previousMargins.equals(insets)) {
			textEditor.setMargin(insets);
		}
	}
	
	/**
	 * Pushes the pane's document into the overlay. The overlay listener is detached for the
	 * duration and reattached in finally, even on failure. Afterwards the selection is clamped to
	 * the document length, because the document may now be shorter than the old selection.
	 */
	protected void updateDocument(boolean notifyText, boolean notifyStyles) {
		DefaultStyledDocument updatedDocument = (DefaultStyledDocument) ((RichTextEditorPane)getHandle()).getDocument();
		((RichTextOverlay)getOverlay()).removeListener(createListener());
		try {
			try (ListenerSuspender listenerSuspension = new ListenerSuspender(this, false, notifyStyles)) {
				int selectionStart = ((RichTextEditorPane)getHandle()).getSelectionStart();
				int selectionEnd = ((RichTextEditorPane)getHandle()).getSelectionEnd();
				((RichTextOverlay)getOverlay()).setDocument(updatedDocument, notifyText);
				int length = updatedDocument.getLength();
				// Example: a selection of 5..12 with a document length of 8 becomes 5..8. Each
				// setter runs only when its end actually moved, so an unchanged selection fires no
				// caret updates.
				selectionStart = Math.min(length, selectionStart);
				selectionEnd = Math.min(length, selectionEnd);
				if (((RichTextEditorPane)getHandle()).getSelectionStart() != selectionStart) {
					((RichTextEditorPane)getHandle()).setSelectionStart(selectionStart);
				}
				if (((RichTextEditorPane)getHandle()).getSelectionEnd() != selectionEnd) {
					((RichTextEditorPane)getHandle()).setSelectionEnd(selectionEnd);
				}
			}
		} finally {
			((RichTextOverlay)getOverlay()).addListener(createListener());
		}
	}
	
	/**
	 * Lays the text pane out again and repaints it.
	 */
	void refreshBounds() {
		JComponent pane = getHandle();
		pane.revalidate();
		pane.repaint();
	}

	/**
	 * Sends a synthetic CHANGE event, covering the whole document with an empty edit on the root
	 * element, to each registered document listener. The document itself is not modified. The
	 * listener array is a snapshot taken before delivery. end() closes the compound event before
	 * it is handed out.
	 */
	protected void fireDocumentChanged() {
		AbstractDocument document = (AbstractDocument) ((RichTextEditorPane)getHandle()).getDocument();
		try (ListenerSuspender listenerSuspension = new ListenerSuspender(this, false, false)) {
			DocumentListener[] listenerArray = 
					document.getListeners(DocumentListener.class);
			AbstractDocument.DefaultDocumentEvent documentEvent = document.new DefaultDocumentEvent(0, document.getLength(), 
					DocumentEvent.EventType.CHANGE);
			documentEvent.addEdit(new AbstractDocument.ElementEdit(document.getDefaultRootElement(), 0, 
					new Element[] {}, new Element[] {}));
			documentEvent.end();
			for (DocumentListener documentListener : listenerArray) {
				documentListener.changedUpdate(documentEvent);
			}
		}
	}

	/**
	 * Precondition: the pane must show exactly the default text, otherwise IllegalStateException.
	 * The pane grows until the text fits on one line, then the overlay is given a box of the
	 * measured size centered on the final pane. Any runtime failure restores the pane's old size
	 * and location before rethrowing, and the overlay is only updated after the loop succeeds.
	 */
	public void fitPaneToText() {
		RichTextEditorPane textPane = (RichTextEditorPane)getHandle();
		Dimension previousSize = textPane.getSize();
		Point previousLocation = textPane.getLocation();
		Dimension size = new Dimension(previousSize);
		Point location = new Point(previousLocation);
		String text = textPane.getText();
		if (!text.equals(TextOverlay.getDefaultText())) {
			throw new IllegalStateException("Illegal text: " + text);
		}
		int iterCount = 0;
		try {
			ValidationResult validationResult;
			do {
				validationResult = computeTextBounds();
				size.height = validationResult.getSize().height;
				// widen the pane while the text wraps onto several lines or overflows
				if (validationResult.lineCount() > 1 || !validationResult.isValid()) {
					// The width grows by 2 while x moves left by 1, so the pane stays centered
					// horizontally. A pass that is single-line but still out of bounds widens once
					// more and then ends the loop.
					size.width += 2;
					location.x--;
				}
				textPane.setSize(size);
				textPane.setLocation(location);
				// The counter is compared before it is incremented, so the exception comes on the
				// 1002nd pass.
				if (iterCount++ > 1000) {
					throw new IllegalStateException();
				}
			} while (validationResult.lineCount() > 1);
			// Example: location (100, 50), pane 204x40 and measured 180x40 give (100 + 102 - 90,
			// 50 + 20 - 20) = (112, 50).
			Point center = new Point(
					location.x + size.width / 2 - validationResult.getSize().width / 2, 
					location.y + size.height / 2 - validationResult.getSize().height / 2);
			Dimension goodSize = validationResult.getSize();
			((RichTextOverlay)getOverlay()).setPosition(center);
			((RichTextOverlay)getOverlay()).setSize(goodSize);
		} catch (RuntimeException rex) {
			textPane.setSize(previousSize);
			textPane.setLocation(previousLocation);
			throw rex;
		}
	}

	/**
	 * Each offset is measured with both biases, so carets on either side of a soft line break both
	 * count toward the bounds.
	 */
	private static Position.Bias[] biases = new Position.Bias[] { Position.Bias.Forward,
			Position.Bias.Backward };

	/**
	 * Measures the extent of the laid out text and groups its characters by the
	 * bottom of the line they are drawn on.
	 */
	protected ValidationResult computeTextBounds() {
		final Dimension size = ((RichTextEditorPane)getHandle()).getSize();
		final Insets margin = ((RichTextEditorPane)getHandle()).getMargin();
		// The allowed area is the content area grown by 1 px on every side. Example: a 200x60 pane
		// with 10 px margins gives (9, 9, 182, 42).
		Rectangle allowedBounds = new Rectangle(
				margin.left - 1, 
				margin.top - 1, 
				size.width - margin.left - margin.right + 2, 
				size.height - margin.top - margin.bottom + 2);
		Rectangle textBounds = null;
		SortedMap lines = new TreeMap();
		// The loop runs to length inclusive, so the caret position after the last character is
		// measured too.
		for (int a = 0, length = ((RichTextEditorPane)getHandle()).getText().length(); a <= length; a++) {
			for (Position.Bias bias : biases) {
				try {
					Rectangle rect = ((RichTextEditorPane)getHandle()).getUI().modelToView((JTextComponent) getHandle(), a, bias);
					if (rect == null) {
						throw new NullPointerException("a = " + a + ", length = " + length + ", bias = " + bias);
					}
					// Only the forward-biased rectangle of a real character adds that character to
					// a line. Lines are keyed by the bottom of their caret rectangle, and the
					// sorted map orders them from top to bottom.
					if (bias == biases[0] && a < length) {
						StringBuilder line = (StringBuilder) lines.get(rect.y + rect.height);
						if (line == null) {
							line = new StringBuilder();
							lines.put(rect.y + rect.height, line);
						}
						line.append(((RichTextEditorPane) getHandle()).getText().charAt(a));
					}
					// The first rectangle is raised to at least 1x1 before later rectangles are
					// merged into it with add.
					if (textBounds == null) {
						textBounds = rect;
						if (textBounds.width == 0)
							textBounds.width += 1;
						if (textBounds.height == 0)
							textBounds.height += 1;
					} else {
						textBounds.add(rect);
					}
				} catch (BadLocationException bex) {
				}
			}
		}
		// With no measurable offset the text is treated as an empty box at the margin corner, so
		// the reported width is the margins plus 1.
		if (textBounds == null) {
			textBounds = new Rectangle(margin.left, margin.top, 0, 0);
		}
		// The reported size is the text extent plus the margins, and 1 px for the fraction the
		// whole-pixel carets drop (the lines break on the text's fractional width). Example: text
		// of 120x30 with 10 px margins gives 141x50.
		Dimension actualBounds = new Dimension(
				textBounds.width + 1 + margin.left + margin.right,
				textBounds.height + margin.top + margin.bottom);
		// The result is valid only when the whole measured text lies within the allowed area.
		return new ValidationResult(allowedBounds.contains(textBounds), actualBounds, lines);
	}

	/**
	 * Created lazily once and reused, so every call returns the same listener instance.
	 */
	CaretListener getCaretListener() {
		if (caretListener == null) {
			caretListener = new CaretMoveListener(this);
		}
		return caretListener;
	}

	/**
	 * Same lazy, single-instance pattern as the caret listener.
	 */
	DocumentListener getDocumentListener() {
		if (documentListener == null) {
			documentListener = new TypingDocumentListener(this);
		}
		return documentListener;
	}
	
	/**
	 * Unless forced, this does nothing while the pane lacks focus. The shared map is replaced only
	 * when the new values differ, and the visible values control is rebuilt only for a real change
	 * when notify is true.
	 */
	protected void syncInputAttributes(boolean forceUpdate, boolean notify) {
		if (!((RichTextEditorPane)getHandle()).isFocusOwner() && !forceUpdate) {
			return;
		}
		// character values come from the input attributes, paragraph values from the caret's paragraph
		Map currentTypes = collectAttributes(((VAlignEditorKit)((RichTextEditorPane) getHandle()).
				getEditorKit()).getInputAttributes(), 
				((DefaultStyledDocument) ((RichTextEditorPane) getHandle()).getDocument()).getParagraphElement(
						((RichTextEditorPane) getHandle()).getCaret().getDot()).getAttributes());
		boolean valuesChanged = false;
		synchronized (currentValues) {
			if (!currentValues.equals(currentTypes)) {
				currentValues.clear();
				currentValues.putAll(currentTypes);
				valuesChanged = true;
			}
		}
		if (valuesChanged && notify) {
			final EditValuesControl control = 
					EditValuesControl.getShowingInstance();
			if (control != null) {
				control.rebuild();
			}
		}
	}
	
	@Override
	public AffineTransform getTransform(OverlayViewport originatingContainer) {
		// The overlay's rotation is concatenated after the base transform, so points are rotated
		// in overlay space before the base mapping applies. Once the pane exists, the combined
		// transform is also pushed onto it as a side effect.
		AffineTransform transform = super.getTransform(originatingContainer);
		transform.concatenate(((RichTextOverlay)getOverlay()).getRotationTransform());
		if (isCreated()) {
			((RichTextEditorPane)getHandle()).setTransform(transform);
		}
		return transform;
	}

	@Override
	protected Rectangle getEditorBounds() {
		Point position = ((RichTextOverlay)getOverlay()).getPosition();
		Dimension size = ((RichTextOverlay)getOverlay()).getSize();
		return new Rectangle(position.x, position.y, size.width, size.height);
	}

	
	@Override
	public EditValueType[] getValueTypes() {
		return RichTextValueType.values();
	}

	@Override
	public OverlayComponentFactory getComponentFactory() {
		// Returns a new factory on every call.
		return new FitBackgroundEditor(this);
	}

	@Override
	public void setCallback(OverlayCallback context) {
		this.editContext = context;
	}
	
	public OverlayCallback getEditContext() {
		return editContext;
	}

	/**
	 * Each event is flushed at once rather than left buffered.
	 */
	private static void logEditorEvent(String name, Serializable value) {
		Editor.getInstance().logEvent(name, value);
		Editor.getInstance().flush();
	}

	/**
	 * Records the type for dispose and logs usage for size, color, background color and font. A
	 * font becomes a recent font only when the change is final. Types without a converter return
	 * false after that logging. Otherwise the value becomes a one-attribute set applied to the
	 * selection or the whole document, and the caret values are re-read without notifying. Size
	 * and color values must be Numbers and fonts Strings, or the casts fail.
	 */
	@Override
	public boolean applyValue(EditValueType valueType, Serializable value, boolean inProgress) {
		if (valueType instanceof RichTextValueType) {
			usedValueTypes.add((RichTextValueType)valueType);
		}
		
		ValueWrapper valueWrapper = 
				valueType instanceof RichTextValueType ? 
						((RichTextValueType)valueType).getConverter() 
						: null;
		boolean textSizeAffected = false;
		if (valueType == RichTextValueType.text_size) {
			logEditorEvent("TextOverlaySizeUsed", Float.valueOf(((Number) value).floatValue()));
			textSizeAffected = true;
		} else if (valueType == RichTextValueType.text_color) {
			logEditorEvent("TextOverlayColorUsed", Integer.valueOf(((Number) value).intValue()));
		} else if (valueType == RichTextValueType.text_background_color) {
			logEditorEvent("TextOverlayBackgroundUsed", Integer.valueOf(((Number) value).intValue()));
		} else if (valueType == RichTextValueType.text_font) {
			logEditorEvent("TextOverlayFontUsed", (String) value);
			if (!inProgress) {
				RichTextOverlay.addRecentFont((String)value);
			}
		} else if (valueType == RichTextValueType.vertical_alignment) {
			// A vertical alignment change fires a document change before the attribute is applied,
			// so the views lay out again.
			fireDocumentChanged();
		}
		// A pane with no parent is treated as the moving part. When the pane has a parent, color
		// changes switch it to painting only its highlight frame.
		boolean movingPart = ((RichTextEditorPane)getHandle()).getParent() == null;
		if (!movingPart && (valueType == RichTextValueType.text_background_color || valueType == RichTextValueType.text_color)) {
			((RichTextEditorPane)getHandle()).setPaintHighlightFrameOnly(true);
		}
		if (valueWrapper == null) {
			return false;
		}
		SimpleAttributeSet attrs = new SimpleAttributeSet();
		boolean characterLevel = valueWrapper.getFlag();
		attrs.addAttribute(valueWrapper.getValue(), valueWrapper.toEditValue(value));
		applyAttributes(attrs, characterLevel, inProgress, textSizeAffected);
		syncInputAttributes(true, false);
		return true;
	}

	/**
	 * Holds the attribute set of the most recent in-progress apply. A final apply clears it.
	 */
	private SimpleAttributeSet lastAttributes;

	/**
	 * Merges attrs (replace=false) into the selection, or into the whole document when nothing is
	 * selected. It then refreshes the margins and pushes the document into the overlay. The
	 * finally block refits the ChangeAttributes operation, closes it on a final apply, and re-lays
	 * out the views when the background is not fully visible.
	 */
	protected void applyAttributes(SimpleAttributeSet attrs, boolean characterLevel,
			boolean inProgress, boolean textSizeAffected) {
		editRecorder.acquireOperation(TextMultiEditOperation.ChangeAttributes);
		try {
			JTextComponent textComponent = (JTextComponent)getHandle();
			final StyledDocument doc = (StyledDocument) textComponent.getDocument();
			try (ListenerSuspender listenerSuspension = new ListenerSuspender(this, false, false)) {
				int selectionStart = -1;
				int selectionEnd = -1;
				boolean shortCircuit = false;
				// without a selection the attributes apply to the whole document
				if (textComponent.getSelectionStart() == -1
						|| textComponent.getSelectionEnd() == -1
						|| textComponent.getSelectionStart() == textComponent.getSelectionEnd()) {
					selectionStart = 0;
					selectionEnd = textComponent.getDocument().getLength();
					// A final apply with no selection is skipped when it equals the last
					// in-progress set, because previewing already applied that set to the whole
					// document.
					shortCircuit = !inProgress && attrs.equals(lastAttributes);
				} else {
					selectionStart = Math.min(textComponent.getSelectionStart(),
							textComponent.getSelectionEnd());
					selectionEnd = Math.max(textComponent.getSelectionStart(),
							textComponent.getSelectionEnd());
				}
				if (!shortCircuit) {
					if (characterLevel) {
						doc.setCharacterAttributes(selectionStart, selectionEnd - selectionStart, 
								attrs, false);
					} else {
						doc.setParagraphAttributes(selectionStart, selectionEnd - selectionStart,
								attrs, false);
					}
				}
				// Margins are recomputed because the change may have altered the first character's
				// font.
				applyFontMargins((RichTextEditorPane) textComponent);
				updateDocument(inProgress, false);
			}
		} finally {
			if (editContext != null) {
				// The suspender passes textSizeAffected, so size changes are handled differently
				// during the refit than other styles.
				try (ListenerSuspender listenerSuspension = new ListenerSuspender(this, false, textSizeAffected)) {
					editRecorder.acquireOperation(TextMultiEditOperation.ChangeAttributes).refit();
					if (!inProgress) {
						editRecorder.acquireOperation(TextMultiEditOperation.ChangeAttributes).close();
					}
				}
			}
			// When the background is not fully opaque and visible, the document listeners are told
			// of the change, so the views lay out again.
			if (!isBackgroundVisible()) {
				fireDocumentChanged();
			}
			if (inProgress) {
				lastAttributes = attrs;
			} else {
				lastAttributes = null;
			}
		}
	}

	/**
	 * Tracks undoable operations by kind. The ChangeAttributes and Resize kinds are acquired
	 * repeatedly within one gesture and closed when the gesture ends.
	 */
	OperationProvider editRecorder = new OperationProvider(RichTextOverlayEditor.this);
	
	/**
	 * True only when there is a background type, its color is fully opaque (alpha 255), the
	 * overlay reports it visible, and the opacity is exactly 1f. Example: a background alpha of
	 * 200 gives false.
	 */
	boolean isBackgroundVisible() {
		if (((RichTextOverlay)getOverlay()).getValue(RichTextValueType.background_type) ==
				TextBackgroundType.none) {
			return false;
		}
		if (((RichTextOverlay)getOverlay()).getBackgroundColor().getAlpha() < 255) {
			return false;
		}
		if (!((RichTextOverlay)getOverlay()).isBackgroundVisible())
			return false;
		if (((RichTextOverlay)getOverlay()).getOpacity() != 1f) {
			return false;
		}
		return true;
	}

	/**
	 * Handle hits and active handle drags always take precedence and return false. A press inside
	 * the margin-bounded text area of a focused pane is claimed, and the drag and release that
	 * follow are claimed while the pane keeps focus.
	 */
	@Override
	public boolean isDragging(MouseEvent lastAcceptedEvent, MouseEvent currentEvent) {
		QuadrilateralHandles handles = getTextHandler();
		boolean handleFound = lastAcceptedEvent != null && handles != null
				&& handles.findHandle(lastAcceptedEvent.getPoint()) != null;
		boolean dragging = handles != null && handles.getHandle() != null;
		if (handleFound || dragging) {
			return false;
		}
		if (currentEvent.getID() == MouseEvent.MOUSE_PRESSED) {
			Insets margin = ((RichTextEditorPane)getHandle()).getMargin();
			Rectangle marginRect = new Rectangle(
					margin.left, 
					margin.top, 
					((RichTextEditorPane)getHandle()).getWidth() - margin.left - margin.right, 
					((RichTextEditorPane)getHandle()).getHeight() - margin.top - margin.bottom);
			if (marginRect.contains(currentEvent.getPoint()) && ((RichTextEditorPane)getHandle()).isFocusOwner()) {
				pressedInPane = true;
				return true;
			}
			pressedInPane = false;
		} else if (currentEvent.getID() == MouseEvent.MOUSE_DRAGGED && pressedInPane 
				&& ((RichTextEditorPane)getHandle()).isFocusOwner()) {
			return true;
		} else if (currentEvent.getID() == MouseEvent.MOUSE_RELEASED && pressedInPane && ((RichTextEditorPane)getHandle()).isFocusOwner()) {
			return true;
		}
		return false;
	}

	@Override
	public boolean handleMouse(MouseEvent mouseEvent) {
		final OverlayEditControl overlayEditControl = 
				OverlayEditControl.findActiveControl();
		// In style-editing mode, if the nearest enclosing image container shows a text cursor, the
		// event is declined without reaching the base handling.
		if (overlayEditControl != null && 
				overlayEditControl.getControlsState() == 
				OverlayEditControl.ControlsState.edit_style) {
			// find the enclosing image container
			Component component = getHandle();
			OverlayPlayImageContainer container = null;
			// Walks up the parent chain and stops at the first image container found.
			for (; component != null && container == null; component = component.getParent()) {
				if (component instanceof OverlayPlayImageContainer) {
					container = (OverlayPlayImageContainer) component;
				}
			}
			if (container != null && container.getCursor().getType() == Cursor.TEXT_CURSOR) {
				return false;
			}
		}
		return super.handleMouse(mouseEvent);
	}
	
	public RichTextHandles getTextHandler() {
		if (textHandler == null) {
			textHandler = new RichTextHandles(this);
		}
		return textHandler;
	}

	@Override
	public QuadrilateralHandles getHandles() {
		return getTextHandler();
	}


	/**
	 * Set on a press inside the focused pane's text area and read on the drag and release that
	 * follow.
	 */
	private boolean pressedInPane;

	/**
	 * The move-drag state for the current gesture. It is null while a handle is being dragged or
	 * nothing can be moved, and clearSelection resets it.
	 */
	DragState dragTracker;

	/**
	 * The handle quadrilateral and the transform captured at press time. Every resize step
	 * measures from them, not from the previous step.
	 */
	Quadrilateral initialBounds;

	AffineTransform initialTransform;

	/**
	 * Starts a gesture. When the overlay has attributes, it only reapplies the text editor's
	 * current selection and returns. Otherwise a handle under the point starts a Resize operation
	 * with snapshots of the geometry, and a miss starts a move drag. The finally block records the
	 * start point and clears the modifier flag even on the early return.
	 */
	@Override
	public void moveTo(Point framePoint, boolean snapped, OverlayViewport hitTest) {
		try {
			if (((RichTextOverlay)getOverlay()).getAttributes() != null) {
				OverlayEditContext editContext = ((RichTextOverlay)getOverlay()).getEdit().getTextEditor();
				editContext.applySelection(editContext.getSelection());
				return;
			}
			QuadrilateralHandles handles = getTextHandler();
			Object handle = handles.findHandle(framePoint);
			handles.setHandle(this, handle);
			if (handle != null) {
				initialBounds = handles.getQuadrilateral();
				initialTransform = createTransform(null, false);
				editRecorder.acquireOperation(TextMultiEditOperation.Resize);
				dragTracker = null;
			} else {
				if (isTextDraggable()) {
					dragTracker = new DragState(this, framePoint, hitTest);
				} else {
					dragTracker = null;
				}
			}
		} finally {
			this.startPoint = new Point(framePoint);
			shiftDown = false;
		}
	}
	
	protected boolean isTextDraggable() {
		return ((RichTextOverlay)getOverlay()).getAttributes() == null;
	}

	/**
	 * The last frame point and control-key flag seen. clearSelection replays them as the final,
	 * non-progress handle drag.
	 */
	Point startPoint;

	boolean shiftDown;

	@Override
	public void resize(Point framePoint, int deltaX, int deltaY, boolean controlKey) {
		try {
			if (getTextHandler().getHandle() != null) {
				applyHandleDrag(framePoint, controlKey, true);
			} else if (dragTracker != null) {
				dragTracker.moveTo(framePoint);
				dragTracker.applyMove();
			}
		} finally {
			this.startPoint = new Point(framePoint);
			this.shiftDown = controlKey;
		}
	}

	private void applyHandleDrag(Point framePoint, boolean shiftKey, boolean inProgress) {
		((RichTextOverlay)getOverlay()).getRotation();
		((RichTextOverlay)getOverlay()).getPosition();
		((RichTextOverlay)getOverlay()).getSize();
		Object handle = getTextHandler().getHandle();
		// The dragged quadrilateral is brought back into overlay coordinates through the inverse
		// of the press-time transform. A non-invertible transform surfaces as a RuntimeException.
		if (handle instanceof Quadrilateral.ControlPointType) {
			Quadrilateral dragResult = getTextHandler()
					.dragHandle(this, initialBounds, (Quadrilateral.ControlPointType) handle,
							framePoint, shiftKey);
			dragResult.toRotatedRectangle();
			AffineTransform t1d1;
			try {
				t1d1 = initialTransform.createInverse();
			} catch (Exception ex) {
				throw new RuntimeException(ex);
			}
			RotatedRectangle rr = dragResult.transform(t1d1).toRotatedRectangle();
			/* Correctly handle the case where 180 degrees is added to the rotation. */
			if (handle != Quadrilateral.ControlPointType.ROTATE) {
				RotatedRectangle initialRR = initialBounds.toRotatedRectangle();
				double add = rr.getRotation() - initialRR.getRotation();
				Math.abs(add);
				// Example: a press-time rotation of 0.2 and a result of 3.34 differ by 3.14, so
				// the result is rotated back by -3.14 and the text keeps its orientation.
				if (Math.abs(add - 3.14) < 0.01) {
					rr = rr.rotate(-add);
				}
			}
			// Adding 0.5 before the int cast rounds non-negative values to the nearest integer;
			// for example, 10.6 becomes 11. Negative values are truncated toward zero instead.
			Rectangle r = new Rectangle((int)(rr.getRectangle().getX() + 0.5), 
					(int)(rr.getRectangle().getY() + 0.5), 
					(int)(rr.getRectangle().getWidth() + 0.5), 
					(int)(rr.getRectangle().getHeight() + 0.5));
			// Zero extents are raised to 1 so the overlay never gets an empty size.
			if (r.width == 0) {
				r.width++;
			}
			if (r.height == 0) {
				r.height++;
			}
			/*
			 * snap the rotation to 5 degrees.
			 */
			int rotation = com.lorromex.common.swing.GeometryUtil.snapToDegrees(rr.getRotation(), 5);
			((RichTextOverlay)getOverlay()).setRotation(rotation, inProgress);
			((RichTextOverlay)getOverlay()).setPosition(r.getLocation(), inProgress);
			((RichTextOverlay)getOverlay()).setSize(r.getSize(), inProgress);
			editRecorder.acquireOperation(TextMultiEditOperation.Resize)
					.resizeByHandle(handle, rr);
			// Any handle except rotation marks the size as user-modified, and the east or west
			// handles also mark the width.
			if (handle != Quadrilateral.ControlPointType.ROTATE) {
				((RichTextOverlay)getOverlay()).setValue(RichTextValueType.user_modified_size, Boolean.valueOf(true));
				if (handle == Quadrilateral.ControlPointType.EAST
						|| handle == Quadrilateral.ControlPointType.WEST) {
					((RichTextOverlay)getOverlay()).setValue(RichTextValueType.user_modified_width, Boolean.valueOf(true));
				}
			}
		} else if (handle == com.lorromex.edit.overlay.editors.text.RichTextHandles.handleMarker) {
			// Maps the frame point into overlay image coordinates through the inverse of the
			// editor transform followed by a shift by the negative bounds origin. The callout tip
			// is then stored in absolute placement.
			AffineTransform t2d1 = new AffineTransform();
			Rectangle2D bounds = getEditorBounds();
			t2d1.concatenate(getTransform(findContainer()));
			t2d1.translate(-bounds.getX(), -bounds.getY());
			AffineTransform t1d2;
			try {
				t1d2 = t2d1.createInverse();
			} catch (Exception ex) {
				throw new RuntimeException(ex);
			}
			Point2D imagePoint = t1d2.transform(framePoint, null);
			if (!((RichTextOverlay)getOverlay()).isCalloutPlacementAbsolute()) {
				((RichTextOverlay)getOverlay()).setCalloutPlacementAbsolute(true);
			}
			((RichTextOverlay)getOverlay()).setCalloutTip(imagePoint, inProgress);
		} else {
			throw new IllegalStateException("Unsupported handle: " + handle);
		}
	}

	@Override
	public void clearSelection() {
		try {
			QuadrilateralHandles handles = getTextHandler();
			if (handles != null && handles.getHandle() != null) {
				applyHandleDrag(startPoint, shiftDown, false);
				handles.reset(this);
				editRecorder.acquireOperation(TextMultiEditOperation.Resize).close();
			} else if (dragTracker != null && !dragTracker.isMoved() && !((RichTextEditorPane)getHandle()).isFocusOwner()) {
				// The point is copied to a local variable because the finally block nulls
				// startPoint before the scheduled task runs.
				final Point p = startPoint;
				SwingUtilities.invokeLater(new MoveCaretToPointTask(this, p));
			}
		} finally {
			dragTracker = null;
			initialBounds = null;
			initialTransform = null;
			this.startPoint = null;
		}
	}

	@Override
	protected void paintComponent2(Graphics2D g) {
		// Painting goes through a copy with the text composite, so the caller's Graphics keeps its
		// composite. The undecorated flag is restored in finally even if painting throws.
		final Graphics2D copy = (Graphics2D) g.create();
		copy.setComposite(getTextComposite());
		((RichTextEditorPane)getHandle()).setUndecorated(true);
		try {
			((RichTextEditorPane)getHandle()).paintComponent(copy);
		} finally {
			((RichTextEditorPane)getHandle()).setUndecorated(false);
		}
		copy.dispose();
	}

	@Override
	public ImageEffect getImageSource() {
		// No shadow effect unless the background is visible. A solid shadow maps to (true, 3), a
		// fuzzy one to (false, 6), and any other value to no effect.
		if (!((RichTextOverlay)getOverlay()).isBackgroundVisible()) {
			return null;
		}
		if (((RichTextOverlay)getOverlay()).getShadow() == ShadowValue.solid) {
			return new ShadowAttributes(true, 3);
		}
		if (((RichTextOverlay)getOverlay()).getShadow() == ShadowValue.fuzzy) {
			return new ShadowAttributes(false, 6);
		}
		return null;
	}

	private AlphaComposite getTextComposite() {
		// The alpha is the product of opacity and visibility factor; for example, 0.8 × 0.5 gives
		// 0.4. AlphaComposite rejects values outside 0..1.
		return AlphaComposite.getInstance(
				AlphaComposite.SRC_OVER,
				((RichTextOverlay)getOverlay()).getOpacity() * ((RichTextOverlay)getOverlay()).getVisibilityFactor());
	}
	
	@Override
	public Cursor getCursor(Point framePoint, OverlayViewport hitTest) {
		Cursor superCursor = super.getCursor(framePoint, hitTest);
		// Only the base default cursor is replaced, and only when the text is draggable. A focused
		// pane shows a text cursor inside its margins and a move cursor elsewhere, and an
		// unfocused pane always shows a move cursor.
		if (superCursor.getType() == Cursor.DEFAULT_CURSOR && isTextDraggable()) {
			if (((RichTextEditorPane)getHandle()).isFocusOwner()) {
				Insets margin = ((RichTextEditorPane)getHandle()).getMargin();
				AffineTransform t1d0;
				try {
					t1d0 = getTransform(hitTest).createInverse();
				} catch (Exception ex) {
					throw new RuntimeException(ex);
				}
				Rectangle bounds = getEditorBounds();
				Rectangle textArea = new Rectangle(bounds.x + margin.left, bounds.y + margin.top,
						bounds.width - margin.left - margin.right,
						bounds.height - margin.top - margin.bottom);
				// Shifting by the negative bounds origin puts the text area in pane-local
				// coordinates, matching the inverse-mapped point. Example: bounds (100, 50, 200,
				// 80) with 10 px margins give (10, 10, 180, 60).
				Shape intermediateShape = AffineTransform.getTranslateInstance(
						-bounds.getX(), -bounds.getY()).createTransformedShape(
						textArea);
				if (intermediateShape.contains(t1d0.transform(framePoint, null))) {
					superCursor = Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR);
				} else {
					superCursor = Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
				}
			} else {
				superCursor = Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
			}
		}
		return superCursor;
	}

	
	@Override
	protected Cursor cursorFor(Object handle, double rot) {
		if (handle == com.lorromex.edit.overlay.editors.text.RichTextHandles.handleMarker) {
			return Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
		} else {
			return super.cursorFor(handle, rot);
		}
	}

	@Override
	public Object buildCacheKey(OverlayViewport hitTest) {
		Point2D imageTip = null;
		if (((RichTextOverlay)getOverlay()).isCalloutActive()) {
			imageTip = ((RichTextOverlay)getOverlay()).getCalloutTip(true);
		}
		List<Object> key = new ArrayList<Object>();
		key.add(super.buildCacheKey(hitTest));
		key.add(Integer.valueOf(((RichTextOverlay)getOverlay()).getRotation()));
		key.add(((RichTextOverlay)getOverlay()).getBackgroundColor());
		key.add(((RichTextOverlay)getOverlay()).getBackgroundType());
		key.add(Boolean.valueOf(((RichTextOverlay)getOverlay()).isCalloutActive()));
		key.add(imageTip);
		key.add(((RichTextOverlay)getOverlay()).getAttributes());
		for (EditValueType valueType : (Collection<EditValueType>) TransitionData.startValueTypes) {
			key.add(((RichTextOverlay)getOverlay()).getValue(valueType));
		}
		for (EditValueType valueType : (Collection<EditValueType>) TransitionData.endValueTypes) {
			key.add(((RichTextOverlay)getOverlay()).getValue(valueType));
		}
		if (!isBackgroundVisible()) {
			/* So that we update the text not visible background mode if the text is edited. */
			key.add(((RichTextEditorPane)getHandle()).getText());
		}
		key.add(((RichTextOverlay)getOverlay()).getSize());
		return key;
	}

	@Override
	protected Shape getEditorShape() {
		CalloutGeometry geometry = getCalloutGeometry();
		// A rounded background gets a corner radius of 10. Box and every other type get the plain
		// shape.
		switch (((RichTextOverlay)getOverlay()).getBackgroundType()) {
		case rounded:
			return geometry.getRoundedShape(10);
		case box:
		default:
			return geometry.getShape();
		}
	}

	/**
	 * The callout tip is used only when the overlay is positioned, and it is rounded to whole
	 * pixels with +0.5 before the geometry is built.
	 */
	protected CalloutGeometry getCalloutGeometry() {
		Rectangle r = getEditorBounds();
		
		Point2D imageTip = ((RichTextOverlay)getOverlay()).getCalloutTip(true);
		if (!isPositioned()) {
			imageTip = null;
		}
		
		Point int_imageTip = imageTip == null ? null :
			new Point(
				(int) (imageTip.getX() + 0.5),
				(int) (imageTip.getY() + 0.5));
		
		CalloutGeometry geometry = new CalloutGeometry(r, 
				int_imageTip, 2);
		return geometry;
	}

	/**
	 * Positioned means an active callout with a visible background.
	 */
	protected boolean isPositioned() {
		return ((RichTextOverlay)getOverlay()).isCalloutActive() && ((RichTextOverlay)getOverlay()).isBackgroundVisible();
	}
	
	protected boolean isMovableFreely() {
		return isPositioned() && ((RichTextOverlay)getOverlay()).getAttributes() == null;
	}

	@Override
	protected boolean isCreated() {
		return super.isCreated();
	}

	@Override
	public void dispose() {
		// When any rich text style was applied during the editor's life, one analytics event is
		// sent, with each used type's name mapped to "true".
		super.dispose();
		if (!usedValueTypes.isEmpty()) {
			Map eventData = new HashMap();
			for (RichTextValueType quickValueType : (Set<RichTextValueType>) usedValueTypes) {
				eventData.put(quickValueType.name(), "true");
			}
			Analytics.track("AppRichTextStyleUsed", eventData);
		}
	}

	@Override
	protected void paintOnEdt(Graphics2D graphics) {
		// Uses the same opacity composite as paintComponent2, on a copy that is disposed
		// afterwards.
		final Graphics2D copy = (Graphics2D) graphics.create();
		copy.setComposite(getTextComposite());
		super.paintOnEdt(copy);
		copy.dispose();
	}


	@Override
	protected ValueSetter createListener() {
		return super.createListener();
	}
	
}
