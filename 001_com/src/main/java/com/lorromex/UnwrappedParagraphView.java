package com.lorromex;

import javax.swing.text.Element;
import javax.swing.text.ParagraphView;

class UnwrappedParagraphView extends ParagraphView {

    public UnwrappedParagraphView( Element element ) {
        super( element );
    }

    /** Lays out with a very large width so that lines are not wrapped. */
    @Override
    public void layout( int width, int height ) {
        super.layout( 32767, height );
    }

    /**
     * The minimum equals the preferred span, so the view is never squeezed narrower than its
     * unwrapped text.
     */
    @Override
    public float getMinimumSpan( int axis ) {
        return super.getPreferredSpan( axis );
    }

}
