/*
 * Produces an animated transition preview. The first image is copied into an ARGB buffer and
 * exposed through an animated MemoryImageSource. An ImageFadeThread is started with both images,
 * the named transition, the timings and that source, and the returned AWT image is created from
 * the source. A shared stop task is registered with the editor window manager so the thread can be
 * interrupted. Size queries report the first image's size without starting anything.
 */
package com.lorromex.editor;

import com.lorromex.common.ImageProvider;
import com.lorromex.common.ImageUtils;
import com.lorromex.common.ThreadUtils;
import com.lorromex.edit.value.TransitionTypeValue;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.MemoryImageSource;

final class TransitionPreviewLoader implements ImageProvider {

   final EditorDisplayProperties displayProperties;
   Thread animationThread;
   Runnable stopTask;

   TransitionPreviewLoader(EditorDisplayProperties edp) {
      this.displayProperties = edp;
      this.stopTask = new TransitionPreviewStopTask(this);
   }

   @Override
   public Image loadImage(String spec) {
      String transitionName = spec;
      String groupName = "transitionpreview";
      // Images from PreviewImageRegistry.previewSource take precedence; otherwise the
      // "transitionpreview" resource images are used.
      BufferedImage firstImage = PreviewImageRegistry.previewSource != null ? PreviewImageRegistry.previewSource.getFromImage() : this.displayProperties.getImageResource(groupName, "first.image");
      BufferedImage secondImage = PreviewImageRegistry.previewSource != null ? PreviewImageRegistry.previewSource.getToImage() : this.displayProperties.getImageResource(groupName, "second.image");
      // Defaults passed to getInt: framerate 10, duration 2000, delay.start 1000 and delay.between
      // 2000.
      int framerate = this.displayProperties.getInt(groupName, "framerate", Integer.valueOf(10));
      int transitionTime = this.displayProperties.getInt(groupName, "duration", Integer.valueOf(2000));
      int gapTime = this.displayProperties.getInt(groupName, "delay.start", Integer.valueOf(1000));
      int targetTime = this.displayProperties.getInt(groupName, "delay.between", Integer.valueOf(2000));
      BufferedImage baseImage = new BufferedImage(firstImage.getWidth(), firstImage.getHeight(), 2);
      baseImage.getGraphics().drawImage(firstImage, 0, 0, null);
      // transitionName must match a TransitionTypeValue constant, or valueOf throws
      // IllegalArgumentException.
      com.bric.image.a.P transition = TransitionTypeValue.valueOf(transitionName).createTransition();
      MemoryImageSource imageProducer = new MemoryImageSource(baseImage.getWidth(), baseImage.getHeight(), ImageUtils.pixelsOf(baseImage), 0, baseImage.getWidth());
      // Animated mode keeps image consumers attached for later frame updates; full-buffer updates
      // mark each update as a complete frame.
      imageProducer.setAnimated(true);
      imageProducer.setFullBufferUpdates(true);
      ImageFadeThread fadeThread = new ImageFadeThread(this, gapTime, firstImage, secondImage, baseImage, transitionTime, transition, targetTime, imageProducer, framerate);
      this.animationThread = ThreadUtils.startThread("TransitionPreviewAnimation", fadeThread);
      Editor.getWindowManager().addListener(this.stopTask);
      return Toolkit.getDefaultToolkit().createImage(imageProducer);
   }

   @Override
   public Dimension getImageSize(String spec) {
      BufferedImage image = PreviewImageRegistry.previewSource != null ? PreviewImageRegistry.previewSource.getFromImage() : this.displayProperties.getImageResource("transitionpreview", "first.image");
      return new Dimension(image.getWidth(), image.getHeight());
   }
}
