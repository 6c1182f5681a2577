/*
 * Box view that stacks a section's children along the Y axis, then moves all of them by one shift
 * to apply the overlay's vertical alignment.
 */
package com.lorromex.edit.overlay.editors.text;

import com.lorromex.edit.overlay.overlays.RichTextOverlay;
import com.lorromex.edit.value.type.RichTextValueType;

import javax.swing.text.BoxView;
import javax.swing.text.Element;
import javax.swing.text.View;

class VerticalAlignBoxView extends BoxView
{
    public VerticalAlignBoxView(RichTextOverlay overlay, Element element)
    {
        super(element, View.Y_AXIS);
        this.overlay = overlay;
    }

    RichTextOverlay overlay;

    @Override
    protected void layoutMajorAxis(int targetSpan, int axis, int[] offsets, int[] spans)
    {
        // BoxView places the children from the top first; summing their spans gives the free space
        // as targetSpan minus totalSpan.
        super.layoutMajorAxis(targetSpan, axis, offsets, spans);
        int totalSpan = 0;
        for (int i = 0; i < spans.length; ++i)
            totalSpan += spans[i];
        RichTextValueType.VerticalAlignment vAlign =
            (RichTextValueType.VerticalAlignment)this.overlay.getValue(RichTextValueType.vertical_alignment);
        // A fitting background overrides the stored alignment with TOP.
        if (this.overlay.isFitBackground())
            vAlign = RichTextValueType.VerticalAlignment.TOP;
        int tdy;
        // For example, with targetSpan 100 and totalSpan 60, MIDDLE shifts every child by 20 and
        // BOTTOM by 40, while TOP or any other value leaves the offsets as they are. Content
        // taller than the target gives a negative shift.
        if (vAlign == RichTextValueType.VerticalAlignment.MIDDLE)
            tdy = (targetSpan - totalSpan) / 2;
        else if (vAlign == RichTextValueType.VerticalAlignment.BOTTOM)
            tdy = targetSpan - totalSpan;
        else
            tdy = 0;
        for (int i = 0; i < offsets.length; ++i)
            offsets[i] += tdy;
    }
}
