package com.lorromex.display;

import java.awt.image.BufferedImage;

import com.lorromex.FrameConsumer;

/**
 * Display control that is given a device name and a frame consumer, and is then offered
 * timestamped frames.
 */
public interface FrameSink extends NamedScreencastDisplayControl {

   /**
    * Configures this frame sink with the device name and the frame consumer.
    */
   void setFrameInfo(String deviceName, FrameConsumer frameConsumer);

   /**
    * Offers an image frame with its timestamp to this frame sink.
    */
   boolean offerFrame(long timeStamp, BufferedImage image);
}
