/*
 * Grabs one frame of a screen region per call. On Windows and macOS it first tries native capture,
 * after registering each media source's frame as an erase overlay. Success returns a placeholder
 * image the size of the region, and a skip returns an empty image for up to three skips in a row.
 * A failure before any success turns native capture off for good and falls back to the owner's
 * Robot. The fields carry this state from one call to the next.
 */
package com.lorromex;

import com.lorromex.common.Logger3;
import com.lorromex.common.PlatformUtils;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

class ScreenGrabber implements ImageGrabber {
    boolean nativeDisabled;
    boolean nativeLogged;
    boolean needsSetup;
    long lastNativeCaptureMs;
    long skipCount;
    final CaptureSession owner;
    final RegionSource region;

    ScreenGrabber(CaptureSession owner, RegionSource region) {
        this.owner = owner;
        this.region = region;
        nativeDisabled = false;
        nativeLogged = false;
        needsSetup = true;
        lastNativeCaptureMs = 0;
        skipCount = 0;
    }

    @Override
	public boolean isReady() {
		// Ready as soon as any registered source's finish() returns true.
		if (MediaSourceRegistry.hasSources()) {
			for (FrameProvider p : MediaSourceRegistry.getSources()) {
				if (p.finish())
				    return true;
			}
		}
		return false;
	}
	
    @Override
    public BufferedImage getImage() {
        if (needsSetup) {
        	// Runs once, on the first grab, with the number of sources registered at that moment.
        	Native.setupCaptureEraseOverlay(MediaSourceRegistry.size());
        	needsSetup = false;
        }
        
        if (!nativeDisabled) {
            if (PlatformUtils.isWindows() || PlatformUtils.isMac()) {
                Rectangle r = region.getRegion();

                Native.CaptureResult result;
                // Taken before this attempt's skip is counted: skips one to three return the empty
                // image, and the fourth in a row gets a placeholder.
                boolean tooManySkips = skipCount >= 3;
                
                if (MediaSourceRegistry.hasSources()) {
                    int cnt = 0;
                    for (FrameProvider s : MediaSourceRegistry.getSources()) {
                    	s.release();
            			Point origin = s.getLocation2();
            			Dimension size = s.getSize();
                    	
                    	// Overlays are numbered in registry order and refreshed on every grab.
                    	Native.setCaptureEraseOverlay(cnt, s.getFrame(), origin.x, origin.y, size.width, size.height);
                    	cnt++;
                    }
					
                	// The overlays are still refreshed, but no capture is made.
                	if (CaptureSession.blankFrames) {
					    return FrameCapturer.blankImage;
                	}
                	else {
        				result = Native.doScreenCapture(r.x, r.y, r.width, r.height);
                	}	                    

                }
                else {
                	result = Native.doScreenCapture(r.x, r.y, r.width, r.height);
                }
                
                if (result == Native.CaptureResult.success) {
                    if (!nativeLogged) {
                        Logger3.log("Using Native screen capture!");
                        nativeLogged = true;
                    }
                    lastNativeCaptureMs = System.currentTimeMillis();
                    // A success resets the run of skips.
                    skipCount = 0;
                    
                    return FrameCapturer.placeholderFor(r.width, r.height);
                }
                else if (result == Native.CaptureResult.skip) {
                    skipCount++;
                    // after too many skips in a row, stop returning the empty image
                    if (!tooManySkips) {
                        Logger3.log("!!!!! -- Native capture told us to skip this one. (last good one was " + (System.currentTimeMillis() - lastNativeCaptureMs) + "ms ago) (num since: " + skipCount + ")");
                        return FrameCapturer.emptyImage;
                    }
                    else {
                    	return FrameCapturer.placeholderFor(r.width, r.height);
                    }
                }
                else if (nativeLogged) {
                    Logger3.log("!!!!!! Skipping on native capture error !!!!!!");
                    return FrameCapturer.emptyImage;    // try again later
                }
                else {
                    // An error before any success flags each source, clears native capture and
                    // disables it, then falls through to the Robot grab below.
                    if (MediaSourceRegistry.hasSources()) {
                    	for (FrameProvider ms : MediaSourceRegistry.getSources())
                    		ms.setFlag(tooManySkips);
                    	
                    }
                    Native.clearCapture();
                    nativeDisabled = true;
                    Logger3.warn("!!!!!!   Failed to do native screen capture   !!!!!!");
                }                
            }
        }

        // Reached on other platforms, once native capture is disabled, or right after it is
        // switched off.
        return owner.robot.createScreenCapture(region.getRegion());
    }

    @Override
    public void release() {
        // Native state is cleared only while native capture is still in use.
        if (!nativeDisabled
                && (PlatformUtils.isWindows() || PlatformUtils.isMac()))
            Native.clearCapture();
    }

}
