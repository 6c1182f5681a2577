/*
 * Pairs a captured image with the video encoder object stored as stats.
 */
package com.lorromex.capture;

import java.awt.image.BufferedImage;

class CapturedImageHolder {
   com.lorromex.encoder.VideoEncoder stats;
   BufferedImage image;
}
