package com.lorromex;

import javax.swing.text.StyledEditorKit;
import javax.swing.text.ViewFactory;

/**
 * Styled kit that carries the alignment and wrap setting into the views it creates.
 */
class AnnotationTextStyle$AlignEditorKit extends StyledEditorKit {

  AnnotationTextStyle$Align annotationTextStyleAlign;
  boolean noWrap;

  public AnnotationTextStyle$AlignEditorKit(AnnotationTextStyle$Align annotationTextStyleAlign, boolean noWrap) {
    this.annotationTextStyleAlign = annotationTextStyleAlign;
    this.noWrap = noWrap;
  }

  @Override
  public ViewFactory getViewFactory() {
    // Builds a new factory on each call from this kit's current fields.
    return new AlignViewFactory(this);
  }
}
