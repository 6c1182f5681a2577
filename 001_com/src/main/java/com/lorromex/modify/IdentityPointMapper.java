/*
 * Converts a Point by returning the same object unchanged; any non-Point value fails the cast in
 * convert.
 */
package com.lorromex.modify;

import com.lorromex.common.ValueConverter;

import java.awt.Point;

class IdentityPointMapper implements ValueConverter {
  final Draw draw;

  IdentityPointMapper(Draw draw) {
    this.draw = draw;
  }

  public Point mapPoint(Point in) {
    return in;
  }

  @Override
  public Object convert(Object value) {
    return mapPoint((Point)value);
  }
}
