/*
 * Serializable holder for a capture region's location and size, the webcam mode and an optional
 * chroma-key filter.
 */
package com.lorromex.common;

import com.lorromex.common.image.ChromaKeyImageFilter;

import java.awt.Dimension;
import java.awt.Point;

public class CaptureSettings implements java.io.Serializable
{
   public Point location;
   public Dimension size;
   public CaptureState.CaptureWebcamWithScreenType webcamMode;
   public ChromaKeyImageFilter chromaKeyFilter;
}
