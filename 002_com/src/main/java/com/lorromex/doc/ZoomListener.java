package com.lorromex.doc;

/**
 * A lightweight callback notified with a new zoom value.
 */
public interface ZoomListener {
  /**
   * Callback to notify another component of a zoom change
   * @param zoomPercent The new zoom value
   */
  public void setZoom(int zoomPercent);

}
