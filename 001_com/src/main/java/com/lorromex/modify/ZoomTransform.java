package com.lorromex.modify;

import java.awt.Rectangle;

/**
 * Maps one frame value into zoomed space; createFor rebuilds it for new zoom settings.
 */
public interface ZoomTransform extends Zoomable {

  Object transform(Object value, Rectangle zoomArea);

  ZoomTransform createFor(ZoomInfo zoomInfo);

  // The same operations under the Zoomable names that LazyZoomedFrame uses.

  default Zoomable withZoom(ZoomInfo zoomInfo) {
    return createFor(zoomInfo);
  }

  default Object paintZoom(Object value, Rectangle zoomArea) {
    return transform(value, zoomArea);
  }
}
