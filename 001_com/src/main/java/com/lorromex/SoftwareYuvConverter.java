/*
 * Converts planar YUV 4:2:0 bytes into packed ARGB pixels in software. A luma plane of width ×
 * height bytes is followed by a U plane and a V plane, each a quarter of that size. Each 2x2 pixel
 * block shares one U and one V value, which YuvFrame.yuvToRgb combines with each pixel's own luma.
 * Width and height must be even, or the x+1 and y+1 reads run past the row or the plane.
 */
package com.lorromex;

import com.lorromex.common.FrameProcessor;

import java.awt.Dimension;

final class SoftwareYuvConverter implements FrameProcessor {
    final int width;
    final int height;
    final Dimension size;

    SoftwareYuvConverter(int width, int height, Dimension size) {
        this.width = width;
        this.height = height;
        this.size = size;
    }

    @Override
    public int[] process( byte[] data, int[] pixels ) {
        int lumaStart = width * height;
        int chromaSize = lumaStart / 4;
        int uOffset = lumaStart; // Luma is index 0 to <lumaSize>
        int vOffset = lumaStart + chromaSize;
        for( int y = 0; y < height; y+=2 ) {
            for( int x = 0; x < width; x+=2 ) {
                // E.g. width 8 at block (4,2): 4 × 1 + 2 = 6, the seventh entry of each chroma
                // plane.
                int uv_start = (width >> 1) * (y >> 1) + (x >> 1);   // (y/2) * (w/2) + (x/2);

                int final_y0 = data[ x + (y * width) ] & 0xff;
                int final_y1 = data[ x + (y * width) + 1 ] & 0xff;
                int final_y2 = data[ x + ((y + 1) * width) ] & 0xff;
                int final_y3 = data[ x + ((y + 1) * width) + 1 ] & 0xff;
                final int final_u = data[ uOffset + uv_start ] &0xff;
                final int final_v = data[ vOffset + uv_start ] &0xff;

                pixels[ x + (y * width) ]     = YuvFrame.yuvToRgb( final_y0, final_u, final_v );
                pixels[ x + (y * width) + 1] = YuvFrame.yuvToRgb( final_y1, final_u, final_v );
                pixels[ x + ((y + 1) * width)] = YuvFrame.yuvToRgb( final_y2, final_u, final_v );
                pixels[ x + ((y + 1) * width) + 1] = YuvFrame.yuvToRgb( final_y3, final_u, final_v );
            }
        }

        return pixels;
    }

    @Override
    public Dimension getSize() {
        return size;
    }

    @Override
    public void reset() {

    }
}
