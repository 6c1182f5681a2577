package com.lorromex.edit.overlay.editors.text;

import com.lorromex.common.awt.render.GraphicsWrapper;
import com.lorromex.common.awt.render.PaintedShape;

import java.awt.Graphics2D;
import java.util.List;

/**
 * Class for rendering the editor output.
 */
class TextEditorRenderer extends GraphicsWrapper {

	final RichTextEditorPane editorPane;

	/**
	 * @param g
	 *            the {@link Graphics2D} to wrap
	 */
	TextEditorRenderer(RichTextEditorPane editorPane, Graphics2D g, List rranges) {
		super(g, rranges);
		this.editorPane = editorPane;
	}

	/**
	 * Rejects every shape, whatever the wrapper.
	 */
	@Override
	public boolean accept(final GraphicsWrapper wrapper, PaintedShape shape) { 
		return false;
	}
}
