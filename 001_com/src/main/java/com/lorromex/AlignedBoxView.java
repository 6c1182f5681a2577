/*
 * Box view that, after the standard layout, shifts every child along the major axis so the whole
 * run sits at the left, right or center of the target span, as align says.
 */
package com.lorromex;

import javax.swing.text.BoxView;
import javax.swing.text.Element;

class AlignedBoxView extends BoxView {

    AnnotationTextStyle.Align align;

    public AlignedBoxView( Element element, int axis, AnnotationTextStyle.Align align ) {
        super( element, axis );
        this.align = align;
    }

    @Override
    protected void layoutMajorAxis( int targetSpan, int axis, int[] offsets, int[] spans) {
        super.layoutMajorAxis( targetSpan, axis, offsets, spans );
        int sum = 0;
        int offset = 0;
        for (int i = 0; i < spans.length; i++) {
            sum += spans[i];
        }
        if( align.isLeft() ) {
            offset = 0;
        }else if( align.isRight() ) {
            // E.g. targetSpan 100 with spans summing 60: right adds 40 and center adds 20 to every
            // offset.
            offset = targetSpan - sum;
        } else if( align.isCenter() ) {
            offset = (targetSpan - sum) / 2;
        }
        for (int i = 0; i < offsets.length; i++) {
            offsets[i] += offset;
        }
    }
}
