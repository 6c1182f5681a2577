/*
 * Gives the container a new ImageFrame on each resize, wrapping the same stored image at time 0.
 * The container therefore shows that still image again after every resize; the body field is not
 * read.
 */
package com.lorromex.editor.body;

import com.lorromex.ImageFrame;
import com.lorromex.ImageListener;
import com.lorromex.PlayImageContainer;

import java.awt.image.BufferedImage;

class ShowImageOnResizeListener implements ImageListener {
  final ShotBody body;

  final PlayImageContainer container;

  final BufferedImage image;

  ShowImageOnResizeListener(ShotBody body,
      PlayImageContainer container,
      BufferedImage image) {
    this.body = body;
    this.container = container;
    this.image = image;
  }

  @Override
  public void onResize() {
    container.setFrameWithPosition(new ImageFrame(image, 0L));
  }
}
