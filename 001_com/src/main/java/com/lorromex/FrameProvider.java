/*
 * Contract for a frame source supplying a ByteBuffer of pixels, its size and location.
 */
package com.lorromex;

import java.awt.Dimension;
import java.awt.Point;
import java.nio.ByteBuffer;

public interface FrameProvider {   
	   ByteBuffer getFrame();
	    Dimension getSize();
	    Point getLocation2();
	    boolean finish();
	    void setFlag(boolean flag);
	    void release();
	}
