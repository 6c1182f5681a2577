package com.lorromex.modify;

import java.awt.Rectangle;

/**
 * Maps one frame value into zoomed space; createFor rebuilds it for new zoom settings.
 */
public interface ZoomTransform {

  Object transform(Object value, Rectangle zoomArea);

  ZoomTransform createFor(ZoomInfo zoomInfo);
}
