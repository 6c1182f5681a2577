package com.lorromex;

import javax.swing.text.AbstractDocument;
import javax.swing.text.ComponentView;
import javax.swing.text.Element;
import javax.swing.text.IconView;
import javax.swing.text.LabelView;
import javax.swing.text.ParagraphView;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * The views of an annotation text: the section is laid out with the kit's alignment, and
 * paragraphs do not wrap when the kit says so.
 */
class AlignViewFactory implements ViewFactory {
	final AnnotationTextStyle.AlignEditorKit kit;

	AlignViewFactory(AnnotationTextStyle.AlignEditorKit kit) {
		this.kit = kit;
	}

	public View create(Element elem) {
		String kind = elem.getName();
		if (AbstractDocument.ParagraphElementName.equals(kind)) {
			return kit.noWrap ? new UnwrappedParagraphView(elem) : new ParagraphView(elem);
		}
		if (AbstractDocument.SectionElementName.equals(kind)) {
			return new AlignedBoxView(elem, View.Y_AXIS, kit.annotationTextStyleAlign);
		}
		if (StyleConstants.ComponentElementName.equals(kind)) {
			return new ComponentView(elem);
		}
		if (StyleConstants.IconElementName.equals(kind)) {
			return new IconView(elem);
		}
		return new LabelView(elem);
	}
}
