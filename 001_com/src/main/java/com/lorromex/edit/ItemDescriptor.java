/*
 * Describes a timeline item: a span with a sort order, carrying either a text label or an
 * ItemPainter, and visible unless hidden.
 */
package com.lorromex.edit;

import com.lorromex.common.SpanHolder;
import com.lorromex.common.TimeSpan;

public class ItemDescriptor {
  boolean visible = true;
  String label;
  SpanHolder span;
  int order;
  ItemPainter painter;

  public ItemDescriptor(String label, SpanHolder spanHolder, int order) {
    this.label = label;
    this.span = spanHolder;
    this.order = order;
  }

  /**
   * Returns this so the call can be chained after the constructor.
   */
  public ItemDescriptor setHidden(boolean hidden) {
    this.visible = !hidden;
    return this;
  }

  public ItemDescriptor(ItemPainter painter, SpanHolder spanHolder, int order) {
    this.painter = painter;
    this.span = spanHolder;
    this.order = order;
  }

  public TimeSpan getSpan() {
    return span;
  }
}
