package com.lorromex.capture;

import java.awt.Dimension;
import java.awt.Rectangle;

// interface to get and set primitive settings on defined capture view
public interface CaptureSettings {
 public Rectangle getBounds();
 public void setBounds(Rectangle rectangle);
 public void setTitle(String value);
 public String getTitle();
 public void setVisible(boolean visible);
 public boolean isVisible();

 // size manipulation methods
 public int scaleOf(int i);
 public void setLevel(int value);
 public Dimension fitSize(Dimension newSize);
 public void setSize(Dimension newSize);

 // The names the recorder's controls use: the title holds the mic, the level the frames per
 // second, and the size the webcam size.
 default String getMicName() { return getTitle(); }
 default String getMic() { return getTitle(); }
 default String getValue() { return getTitle(); }
 default void setMicName(String mic) { setTitle(mic); }
 default void setMic(String mic) { setTitle(mic); }
 default void setValue(String mic) { setTitle(mic); }
 default int getFps(int fallback) { return scaleOf(fallback); }
 default void setFps(int fps) { setLevel(fps); }
 default Dimension getWebCamSize(Dimension fallback) { return fitSize(fallback); }
}
