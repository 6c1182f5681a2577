/*
 * Compares each image's int pixel array with a kept copy of the last pixels and returns the
 * changed stretches as PixelRange entries. The first call copies the whole image and returns one
 * range covering all of it. Later calls scan pixel by pixel, group nearby changes into ranges, and
 * copy only those ranges into the kept array.
 */
package com.lorromex;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DirtyRegionTracker {

    private int[] previousPixels;
    private Dimension size;

    public DirtyRegionTracker(Dimension size) {
        this.size = size;
    }

    public List diff(BufferedImage img){
        int[] data = ((DataBufferInt) img.getRaster().getDataBuffer()).getData();

        if(previousPixels == null){
            previousPixels = new int[size.width * size.height];
            System.arraycopy(data, 0, previousPixels, 0, data.length);
            return Collections.singletonList(new PixelRange(0, data.length, data));
        }else{
            List dirtyRegions = new ArrayList();
            int justDirtys = -1;
            int foundDirtyRegion = -1;

            for (int i = 0; i < data.length; i++) {
                if (data[i] != previousPixels[i]) {
                    if(justDirtys == -1)
                        justDirtys = i;
                    foundDirtyRegion = i;
                }


                // A region ends after more than ten unchanged pixels or at the last pixel.
                if (justDirtys > -1 && ((data[i] == previousPixels[i] && (i) > foundDirtyRegion + 10) || i == data.length -1 ) ) {
                    // Example: changes at pixels 3 and 5 with nothing after them close at i = 16,
                    // the first unchanged pixel past 5 + 10. That emits the range [3, 6) and
                    // copies those three pixels.
                    int end = foundDirtyRegion + 1;
                    System.arraycopy(data, justDirtys, previousPixels, justDirtys, end - justDirtys);
                    dirtyRegions.add(new PixelRange(justDirtys, end, data));
                    justDirtys = -1;
                    foundDirtyRegion = -1;
                }

            }
            return dirtyRegions;
        }

    }

}
