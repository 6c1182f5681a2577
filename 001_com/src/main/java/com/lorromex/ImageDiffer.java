/*
 * Keeps a copy of the last pixels of a fixed-size int-backed image and returns the ranges that
 * changed since the previous call. The first call copies everything and returns one range over the
 * whole image; later calls compare pixel by pixel and update the copy only inside the ranges they
 * return.
 */
package com.lorromex;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageDiffer {
    private int[] previous;
    private Dimension size;

    public ImageDiffer(Dimension size) {
        this.size = size;
    }

    public List diff(BufferedImage bufferedImage) {
        final int[] data = ((DataBufferInt) bufferedImage.getRaster().getDataBuffer()).getData();
        if (this.previous == null) {
            this.previous = new int[this.size.width * this.size.height];
            System.arraycopy(data, 0, this.previous, 0, data.length);
            return Collections.singletonList(new PixelRange(0, data.length, data));
        }
        final List list = new ArrayList();
        int start = -1;
        int end = -1;
        for (int j = 0; j < data.length; ++j) {
            if (data[j] != this.previous[j]) {
                if (start == -1) {
                    start = j;
                }
                end = j;
            }
            // A range closes on the 11th unchanged pixel after its last change, or at the array
            // end, so gaps of up to 10 are merged: changes at 5 and 12 give one range [5, 13),
            // closed at index 23.
            if (start > -1 && ((data[j] == this.previous[j] && j > end + 10) || j == data.length - 1)) {
                System.arraycopy(data, start, this.previous, start, ++end - start);
                list.add(new PixelRange(start, end, data));
                start = (end = -1);
            }
        }
        return list;
    }
}
