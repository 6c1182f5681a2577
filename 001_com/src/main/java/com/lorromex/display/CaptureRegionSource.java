/*
 * Supplies the pause overlay image as frame data to a FrameProvider consumer, with its offset from
 * the capture region. getFrame copies pixels only when the overlay's image version differs from
 * the last one handed out, and returns null while the overlay is hidden or obscured; getSize
 * returns an empty dimension in those cases. Each release call re-checks whether all four overlay
 * corners lie on this program's windows, setting the obscured flag when any corner is covered and
 * clearing it only after 500 ms uncovered. The fields carry that version and timing from one call
 * to the next.
 */
package com.lorromex.display;

import com.lorromex.FrameProvider;
import com.lorromex.Native;
import com.lorromex.common.ImageUtils;

import java.awt.Dimension;
import java.awt.Point;
import java.nio.ByteBuffer;

class CaptureRegionSource implements FrameProvider {

	final ControlFrame controlFrame;
	/**
	 * Image version of the last buffer returned, starting at -1 so any other version is copied on
	 * the first visible call.
	 */
	int lastFrameId;
	/**
	 * Time the overlay was first seen uncovered in the current streak, or -1 while covered or not
	 * yet checked.
	 */
	long stableSinceMillis;
	/**
	 * True until the first release call, which is the only call that can hide and reshow the
	 * overlay.
	 */
	boolean firstPass;

	CaptureRegionSource(ControlFrame controlFrame)
    {
        super();
        this.controlFrame = controlFrame;
	}
	{
	   lastFrameId = -1;
	   stableSinceMillis = -1L;
	   firstPass = true;
	}
	
	@Override
	public boolean finish()
    {
        return false;
    }
	

	@Override
	public void setFlag(boolean capturing)
    {
        controlFrame.pauseOverlay.setCapturing(capturing);
    }


	@Override
	public Point getLocation2()
    {
        // Offset of the overlay from the region origin, e.g. overlay at (300,200) and region at
        // (100,50) give (200,150); a hidden overlay gives (0,0).
        if(!controlFrame.pauseOverlay.isShown())
        {
            return new Point();
        } else
        {
            Point regionLocation = controlFrame.captureFrame.getRegion().getLocation();
            Point overlayLocation = controlFrame.pauseOverlay.getPosition();
            return new Point(overlayLocation.x - regionLocation.x, overlayLocation.y - regionLocation.y);
        }
    }

	@Override
	public Dimension getSize()
    {
        if(!controlFrame.pauseOverlay.isShown() || controlFrame.pauseOverlay.isObscured())
            return new Dimension();
        else
            return controlFrame.pauseOverlay.getDimension();
    }

	@Override
	public ByteBuffer getFrame()
    {
        if(!controlFrame.pauseOverlay.isShown() || controlFrame.pauseOverlay.isObscured())
            return null;
        // only hand out a new buffer when the overlay image changed
        if(controlFrame.pauseOverlay.getImageVersion() == lastFrameId)
        {
            return null;
        } else
        {
            // Each int pixel needs 4 bytes in the direct buffer, e.g. 5000 pixels need 20000
            // bytes.
            int ai[] = ImageUtils.getPixels(controlFrame.pauseOverlay.getImage());
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(4 * ai.length);
            // Writing through the int view leaves the byte buffer's own position at 0, and clear()
            // sets the limit to capacity so the consumer reads every byte; the ints are stored in
            // the buffer's default big-endian order.
            byteBuffer.asIntBuffer().put(ai);
            byteBuffer.clear();
            // Recorded after the copy so the same image version is not copied again on the next
            // call.
            lastFrameId = controlFrame.pauseOverlay.getImageVersion();
            return byteBuffer;
        }
    }
	


	@Override
	public void release()
    {
        // Only on the first release, with a webcam window open, outside webcam-only mode and with
        // the overlay shown, is the overlay hidden and shown again.
        if(controlFrame.webCamWindow != null && !controlFrame.webCamOnly && firstPass && controlFrame.pauseOverlay.isShown())
        {
            controlFrame.pauseOverlay.setShown(false);
            controlFrame.pauseOverlay.setShown(true);
        }

        // Cleared on every call, so the hide-and-show above can happen at most once.
        firstPass = false;
        if(controlFrame.pauseOverlay.isShown())
        {
            Point point = controlFrame.pauseOverlay.getPosition();
            Dimension dimension = controlFrame.pauseOverlay.getDimension();
            // the overlay counts as obscured while any corner is covered by another window,
            // and is shown again once it has stayed uncovered for 500 ms
            if(!Native.checkPointsBelongToUs(new int[] {
                point.x, point.x + dimension.width - 1, point.x + dimension.width - 1, point.x
            }, new int[] {
                point.y, point.y, point.y + dimension.height - 1, point.y + dimension.height - 1
            }, 4))
            {
                // A covered corner also resets the timer, so the 500 ms count starts over at the
                // next uncovered check.
                controlFrame.pauseOverlay.setObscured(true);
                stableSinceMillis = -1L;
            } else
            {
                // E.g. first seen uncovered at t=1000 ms, the obscured flag stays set until a
                // check at t>=1500 ms.
                if(stableSinceMillis == -1L)
                    stableSinceMillis = System.currentTimeMillis();
                if(System.currentTimeMillis() - stableSinceMillis >= 500L)
                    controlFrame.pauseOverlay.setObscured(false);
            }
        }
    }

}
