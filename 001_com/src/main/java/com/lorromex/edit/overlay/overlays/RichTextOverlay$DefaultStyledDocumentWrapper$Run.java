package com.lorromex.edit.overlay.overlays;

import java.io.Serializable;

import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Offsets and a copy of one element's attributes; the composed-text attribute is left out of the
 * stored copy.
 */
class RichTextOverlay$DefaultStyledDocumentWrapper$Run
implements Serializable
{
private static final long serialVersionUID = 1L;
int m_startIndex;
int m_endIndex;
SimpleAttributeSet m_attributeSet;

public RichTextOverlay$DefaultStyledDocumentWrapper$Run(Element element)
{
 m_startIndex = element.getStartOffset();
 m_endIndex = element.getEndOffset();
 m_attributeSet = new SimpleAttributeSet(element.getAttributes());

 m_attributeSet.removeAttribute(StyleConstants.ComposedTextAttribute);
}
}
