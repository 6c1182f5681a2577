/*
 * View factory that builds a VerticalAlignBoxView for each element named "section", so its content
 * follows the overlay's vertical alignment, and hands every other element to the wrapped factory.
 */
package com.lorromex.edit.overlay.editors.text;

import com.lorromex.edit.overlay.overlays.RichTextOverlay;

import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

class SectionViewFactory implements ViewFactory
{
    public SectionViewFactory(ViewFactory delegate, RichTextOverlay overlay)
    {
        this.overlay = overlay;
        this.delegate = delegate;
    }

    RichTextOverlay overlay;

    ViewFactory delegate;

    @Override
    public View create(Element element)
    {
        if (element.getName().equals("section"))
            return new VerticalAlignBoxView(this.overlay, element);
        return this.delegate.create(element);
    }
}
