/*
 * Text style of an annotation: font name, point size, AWT style bits, ARGB colour, nine-way
 * alignment and whether the box has a background. toFont builds the AWT font. applyAlignment
 * prepares a JTextPane for editing. The editor kit it installs carries the alignment and wrap
 * setting to its view factory, and paragraph attributes set the text's horizontal alignment.
 */
package com.lorromex;

import javax.swing.text.StyledEditorKit;
import javax.swing.text.ViewFactory;

import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;

import javax.swing.JTextPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class AnnotationTextStyle implements Serializable {

  private static final long serialVersionUID = 1L;

  public String fontName = "Arial";
  public int size = 22;
  public int style = 0; // plain=0;bold=1;italic=2
  /**
   * Kept as an int ARGB value; drawing rebuilds it with new Color(color, true) so the alpha is
   * kept.
   */
  public int color = Color.black.getRGB();
  public AnnotationTextStyle.Align align = AnnotationTextStyle.Align.top_left;
  public boolean noBackground;

  public AnnotationTextStyle() {
  }

  /**
   * Every field is an immutable value or an enum constant, so the copy is independent of its
   * source.
   */
  public AnnotationTextStyle(AnnotationTextStyle textStyle) {
    this.fontName = textStyle.fontName;
    this.size = textStyle.size;
    this.style = textStyle.style;
    this.color = textStyle.color;
    this.align = textStyle.align;
    this.noBackground = textStyle.noBackground;
  }

  /**
   * The style bits can be combined: 3 gives bold italic.
   */
  public Font toFont() {
    return new Font(fontName, style, size);
  }

  /**
   * Every field takes part; fontName must be non-null.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    AnnotationTextStyle that = (AnnotationTextStyle) o;

    if (size != that.size) return false;
    if (style != that.style) return false;
    if (color != that.color) return false;
    if (noBackground != that.noBackground) return false;
    if (!fontName.equals(that.fontName)) return false;
    return align == that.align;

  }

  @Override
  public int hashCode() {
    int result = fontName.hashCode();
    result = 31 * result + size;
    result = 31 * result + style;
    result = 31 * result + color;
    result = 31 * result + align.hashCode();
    result = 31 * result + (noBackground ? 1 : 0);
    return result;
  }

  /**
   * The editor kit is installed first because setEditorKit replaces the pane's document; the cast
   * to StyledDocument then relies on the styled kit's document. Each Align value ends in exactly
   * one of left, center or right, so one alignment is always set. Attributes are merged (replace
   * false), which keeps other paragraph attributes.
   */
  protected static void applyAlignment(JTextPane textPane,
                                       AnnotationTextStyle.Align annotationTextStyleAlign,
                                       boolean noWrap) {
    textPane.setEditorKit(
      new AnnotationTextStyle.AlignEditorKit(annotationTextStyleAlign, noWrap));
    SimpleAttributeSet simpleAttributeSet = new SimpleAttributeSet();
    if (annotationTextStyleAlign.isLeft()) {
      StyleConstants.setAlignment(simpleAttributeSet,
                                  StyleConstants.ALIGN_LEFT);
    }
    else if (annotationTextStyleAlign.isCenter()) {
      StyleConstants.setAlignment(simpleAttributeSet,
                                  StyleConstants.ALIGN_CENTER);
    }
    else if (annotationTextStyleAlign.isRight()) {
      StyleConstants.setAlignment(simpleAttributeSet,
                                  StyleConstants.ALIGN_RIGHT);
    }
    StyledDocument styledDocument = (StyledDocument) textPane.getDocument();

    styledDocument.setParagraphAttributes(0,
                                          styledDocument.getLength() - 1,
                                          simpleAttributeSet,
                                          false);
  }

    /**
     * Names read as vertical_horizontal. The part before the underscore answers isTop, isMiddle
     * and isBottom; the part after answers isLeft, isCenter and isRight. For example, middle_right
     * is both middle and right.
     */
    public enum Align {
      top_left, top_center, top_right, middle_left, middle_center, middle_right, bottom_left, bottom_center, bottom_right;

      public void apply(JTextPane textPane, boolean noWrap) {
        AnnotationTextStyle.applyAlignment(textPane, this, noWrap);
      }

      public boolean isTop() {
        return name().startsWith("top");
      }

      public boolean isMiddle() {
        return name().startsWith("middle");
      }

      public boolean isBottom() {
        return name().startsWith("bottom");
      }

      public boolean isLeft() {
        return name().endsWith("left");
      }

      public boolean isCenter() {
        return name().endsWith("center");
      }

      public boolean isRight() {
        return name().endsWith("right");
      }

      /** A one-line (compact) box keeps its text on one line only when the text hangs from the top. */
      public boolean allowsCompact() {
        return isTop();
      }
    }

    /**
     * Styled editor kit carrying the alignment and wrap setting. Each getViewFactory call hands
     * this kit to a new AlignViewFactory, which can read both fields from it.
     */
    static class AlignEditorKit extends StyledEditorKit {

      AnnotationTextStyle.Align annotationTextStyleAlign;
      boolean noWrap;

      public AlignEditorKit(AnnotationTextStyle.Align annotationTextStyleAlign, boolean noWrap) {
        this.annotationTextStyleAlign = annotationTextStyleAlign;
        this.noWrap = noWrap;
      }

      @Override
      public ViewFactory getViewFactory() {
        return new AlignViewFactory(this);
      }
    }
}
