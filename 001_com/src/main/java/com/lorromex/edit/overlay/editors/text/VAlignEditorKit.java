/*
 * Styled editor kit tied to a rich text overlay. Its views come from a SectionViewFactory wrapping
 * the standard one, and its input attributes are read from the text at the selection, so new
 * typing matches nearby text. toAttributeSet turns the editor's current values into Swing
 * attributes when there is no such text to read.
 */
package com.lorromex.edit.overlay.editors.text;

import com.lorromex.edit.overlay.overlays.RichTextOverlay;
import com.lorromex.edit.value.type.RichTextValueType;
import com.lorromex.edit.value.type.ValueWrapper;

import java.util.Map;

import javax.swing.text.AttributeSet;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.ViewFactory;

class VAlignEditorKit extends StyledEditorKit
{
	RichTextOverlay m_overlay;

	/**
	 * Converts a map of text values into an attribute set, using each value type's converter.
	 */
	static SimpleAttributeSet toAttributeSet (Map textAttributes)
	{
		SimpleAttributeSet sas = new SimpleAttributeSet();
		for (RichTextValueType v : RichTextValueType.values())
		{
			Object value = textAttributes.get (v);
			// Types without a value or without a converter are skipped, so an empty map yields an
			// empty set.
			if (value != null)
			{
				ValueWrapper w = v.getConverter();
				if (w != null)
				{
					sas.addAttribute (w.getValue(), w.toEditValue (value));
				}
			}
		}
		return sas;
	}

	public VAlignEditorKit (RichTextOverlay overlay)
	{
		m_overlay = overlay;
	}

	/**
	 * Wraps the default view factory.
	 * 
	 * @see javax.swing.text.StyledEditorKit#getViewFactory()
	 */
	@Override
	public ViewFactory getViewFactory()
	{
		return new SectionViewFactory (super.getViewFactory(), m_overlay);
	}

	/**
	 * Combines the attributes at the selection (or the editor's current values) with the kit's input attributes.
	 */
	@Override
	public MutableAttributeSet getInputAttributes()
	{
		RichTextOverlayEditor opv = m_overlay.getTextEditorView();
		MutableAttributeSet superA = super.getInputAttributes();
		// Before the editor is created, only the kit's own input attributes are returned.
		if (opv.isCreated())
		{
			RichTextEditorPane documentPane = (RichTextEditorPane) m_overlay.getTextEditorView().getHandle();
			DefaultStyledDocument document = (DefaultStyledDocument) documentPane.getDocument();
			int startPos = documentPane.getSelectionEnd();
			// With a selection, the character before its later end is read, e.g. a selection from
			// 3 to 7 reads index 6.
			if (startPos != documentPane.getSelectionStart())
			{
				startPos = Math.max (documentPane.getSelectionEnd(), documentPane.getSelectionStart()) - 1;
				if (startPos < 0)
					startPos = documentPane.getSelectionEnd();
			}
			Element el = document.getCharacterElement (startPos);
			AttributeSet a = el.getAttributes();
			SimpleAttributeSet uniformA;
			// At the end of the text there is no character to read, so the previous character's
			// attributes are used, or the current values when the text is empty.
			if (startPos == documentPane.getText().length())
			{
				if (startPos > 0)
				{
					el = document.getCharacterElement (startPos - 1);
					a = el.getAttributes();
				}
				else
				{
					a = toAttributeSet (RichTextOverlayEditor.currentValues);
				}
			}
			// Attributes without a font size are replaced by the current values.
			if (a.getAttribute (StyleConstants.FontSize) == null)
			{
				a = toAttributeSet (RichTextOverlayEditor.currentValues);
			}
			uniformA = new SimpleAttributeSet (a);
			// The kit's own input attributes are added last, so they override matching keys.
			uniformA.addAttributes (superA);
			return uniformA;
		}
		else
			return superA;
	}
}
