/*
 * Saved content of one text step: its style, box and text, plus the editor's selection, scroll
 * offsets and wrap setting, so a text box can be redrawn or reopened as it was. Both constructors
 * copy the style and the rectangle, so later changes to the caller's objects do not reach the
 * saved state. equals and hashCode cover every field, so two states can be compared to detect a
 * change.
 */
package com.lorromex;

import java.awt.Rectangle;
import java.io.Serializable;

public class AnnotationTextState implements Serializable {

  private static final long serialVersionUID = 1L;

  public AnnotationTextStyle textStyle;
  public Rectangle rect;
  public String text;
  public int startSelection;
  public int endSelection;
  public int scrollTop;
  public int scrollLeft;
  public boolean noWrap;

  /**
   * textStyle and rect must be non-null, since both are copied at once.
   */
  public AnnotationTextState(AnnotationTextStyle textStyle,
                             String text,
                             Rectangle rect,
                             int startSelection,
                             int endSelection,
                             int scrollTop,
                             int scrollLeft,
                             boolean noWrap) {
    this.textStyle = new AnnotationTextStyle(textStyle);
    this.rect = new Rectangle(rect);
    this.text = text;
    this.startSelection = startSelection;
    this.endSelection = endSelection;
    this.scrollTop = scrollTop;
    this.scrollLeft = scrollLeft;
    this.noWrap = noWrap;
  }

  /**
   * The copy shares only the immutable text string with its source; style and rectangle are new
   * objects.
   */
  public AnnotationTextState(AnnotationTextState annotationTextState) {
    this.textStyle = new AnnotationTextStyle(annotationTextState.textStyle);
    this.rect = new Rectangle(annotationTextState.rect);
    this.text = annotationTextState.text;
    this.startSelection = annotationTextState.startSelection;
    this.endSelection = annotationTextState.endSelection;
    this.scrollTop = annotationTextState.scrollTop;
    this.scrollLeft = annotationTextState.scrollLeft;
    this.noWrap = annotationTextState.noWrap;
  }

  /**
   * This object's textStyle, rect and text are dereferenced directly, so they must be non-null
   * here.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    AnnotationTextState that = (AnnotationTextState) o;

    if (startSelection != that.startSelection) return false;
    if (endSelection != that.endSelection) return false;
    if (scrollTop != that.scrollTop) return false;
    if (scrollLeft != that.scrollLeft) return false;
    if (noWrap != that.noWrap) return false;
    if (!textStyle.equals(that.textStyle)) return false;
    if (!rect.equals(that.rect)) return false;
    return text.equals(that.text);

  }

  @Override
  public int hashCode() {
    int result = textStyle.hashCode();
    result = 31 * result + rect.hashCode();
    result = 31 * result + text.hashCode();
    result = 31 * result + startSelection;
    result = 31 * result + endSelection;
    result = 31 * result + scrollTop;
    result = 31 * result + scrollLeft;
    result = 31 * result + (noWrap ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "AnnotationTextState{" +
           "textStyle=" + textStyle +
           ", rect=" + rect +
           ", text='" + text + '\'' +
           ", startSelection=" + startSelection +
           ", endSelection=" + endSelection +
           ", scrollTop=" + scrollTop +
           ", scrollLeft=" + scrollLeft +
           ", noWrap=" + noWrap +
           '}';
  }
}
