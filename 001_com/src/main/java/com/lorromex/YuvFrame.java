package com.lorromex;

import com.lorromex.common.ImageUtils;
import com.lorromex.common.Logger3;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.util.Iterator;
import java.util.List;

/**
 * Holds one planar 4:2:0 frame: an optional FRAME marker, then width*height luma bytes, then a
 * quarter-size U plane and a quarter-size V plane. For 640x480 that is 307200 luma bytes and 76800
 * bytes each for U and V.
 */
public class YuvFrame {

    private String header;
    protected byte[] data;
    protected int[] pixels;

    private int updates = 0;

    protected int width, height;
    private int lumaSize;
    private int chromaSize;
    private int uOffset;
    private int vOffset;
    private int headerLength;

    protected BufferedImage image;
    private boolean blackPatched;
    private Native.YUVConverter converter;

    /**
     * Backs this frame with a BufferedImage based on int packed data.
     */
    public YuvFrame( Dimension size ) {
        this( size, 0, false, null );
    }

    /** Uses the given buffer for the raw YUV data. */
    public YuvFrame( Dimension size, byte[] buffer ) {
        this( size, 0, false, buffer );
    }
    
    public YuvFrame( Dimension size, int fps ) {
        this( size, fps, true, null );
    }

    /**
     * Will use this buffer, when not null, for the raw YUV instead of internally creating one.
     * Assumes that the buffer is large enough.
     */
    private YuvFrame( Dimension size, int fps, boolean includeFrameInHeader, byte[] buffer ) {
        // Each 2x2 block of pixels shares one U and one V sample, so an odd width or height would
        // leave a partial block with no chroma slot.
        if( size.width % 2 != 0 || size.height % 2 != 0 ) { // The width and height of a YUV frame must be even.
            throw new IllegalArgumentException("Can't work with non-even width or height: " + size);
        }
        this.width = size.width;
        this.height = size.height;
        this.lumaSize = width * height;
        // There is one chroma sample per 2x2 block, so each chroma plane is a quarter of the luma
        // plane.
        chromaSize = lumaSize / 4;

        image = new BufferedImage( width, height, BufferedImage.TYPE_INT_RGB );
        pixels = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
        // The constructors that take no fps write a rate of 0 into this header. The header is kept
        // apart from data and is never part of the data array.
        header = String.format("YUV4MPEG2 W%d H%d F%d:%d Ip A0:0 C420mpeg2 XYSCSS=420MPEG2\n",
                size.width, size.height, fps, 1);

        // Only the fps constructor reserves the marker at the start of data, and every luma and
        // chroma offset below is shifted by this length.
        headerLength = includeFrameInHeader ? "FRAME\n".length() : 0;

        // A buffer from the caller is used as is, with no length check against the planes.
        data = buffer != null ? buffer : new byte[headerLength + lumaSize + chromaSize * 2];
        uOffset = headerLength + lumaSize;
        vOffset = headerLength + lumaSize + chromaSize;

        if( includeFrameInHeader ) {
            System.arraycopy( "FRAME\n".getBytes(), 0, data, 0, "FRAME\n".length() );
        }

    }

    public YuvFrame setConverter( Native.YUVConverter converter ) {
        this.converter = converter;
        return this;
    }

    public int getWidth() { return width; }
    public int getHeight() { return height; }

    /** Copies the given data into this frame's data, skipping the proper header. */
    public void writeData( byte[] data ) {
        // The source lands after the marker, so it must be no longer than the luma plane plus both
        // chroma planes.
        System.arraycopy( data, 0, this.data , headerLength, data.length );
    }

    public byte[] getHeader() {
        return header.getBytes();
    }

    /**
     * @return The length, in bytes, of the FRAME marker at the start of the data, or 0 if there is none.
     */
    public int getHeaderLength() { return headerLength; }

    public int getDataLength() { return data.length; }

    public byte[] getData2() { return data; }

    public BufferedImage getImage() { return image; }

    public byte[] encodeFrame( FrameData frame ) {
        return encodeFrames( frame.pixels );
    }

    /**
     * This replaces the pixel array but not the image, so these pixels are converted block by
     * block rather than through a configured converter.
     */
    public byte[] encodePixels(int[] uPixels) {
        this.updates++;
        this.pixels = uPixels;

        for( int y = 0; y < height; y += 2 ) {
            for( int x = 0; x < width; x += 2 ) {
                encodeBlock( x, y );
            }
        }

        return data;
    }

    public byte[] encodeFrames( List slices ) {
        return encodeFrames( slices, false );
    }

    public byte[] encodeFrames( List slices, boolean alreadyHavePixels ) {

        // A null or empty slice list leaves the data as last encoded and does not count as an
        // update.
        if( slices == null || slices.isEmpty() ) return data;

        updates++;

        // read in the pixels
        if( ! alreadyHavePixels ) {
            for( Iterator iter = slices.iterator(); iter.hasNext(); ) {
                PixelSlice slice = (PixelSlice)iter.next();
                slice.readInto( pixels );
            }
        }

//      check to see if we need to patch the black.
        if( ! blackPatched ) {
            // This runs once per frame object. It checks only the top-left 2x2 block, ignoring
            // alpha, and if that block is pure black it is raised to RGB(1,1,1).
            if( (pixels[0] & 0x00ffffff) == 0 &&
                (pixels[1] & 0x00ffffff) == 0 &&
                (pixels[width] & 0x00ffffff) == 0 &&
                (pixels[width + 1] & 0x00ffffff) == 0 ) {
                int patch = (new Color(1,1,1)).getRGB();
                pixels[0] = patch;
                pixels[width] = patch;
                pixels[1] = patch;
                pixels[1 + width] = patch;
                Logger3.log((Object) "Patching black pixels");
            }
            blackPatched = true;
        }

        if( slices.size() == 1 ) {
//          check rect covers everything first before doing any fancy updating.
            PixelSlice slice = (PixelSlice)slices.get(0);
            // A single slice covering every pixel takes the full encode, which may go through the
            // converter.
            if( slice.getEnd() - slice.getStart() == pixels.length ) {
                encodeAllBlocks();
                return data;
            }
        }

        // now lets figure out what 2x2 blocks to update.
        boolean[] updated = new boolean[ width * height ];
        for( Iterator iter = slices.iterator(); iter.hasNext(); ) {
            PixelSlice slice = (PixelSlice)iter.next();
            for( int i=slice.getStart(); i < slice.getEnd(); i++ ) {
                // Each pixel is mapped to the top-left corner of its 2x2 block. For example, pixel
                // (5,3) maps to block (4,2).
                int x = i % width;
                int y = i / width;
                if( x % 2 != 0 ) x--; // make even.
                if( y % 2 != 0 ) y--;
                int startPos = y * width + x;
                // Blocks are keyed by their top-left pixel, so a block touched by several pixels
                // or by overlapping slices is converted once.
                if( updated[ startPos ] ) continue;
                encodeBlock( x, y );
                updated[ startPos ] = true;
            }
        }

        return data;
    }


    /** Converts a packed RGB value into clamped Y, U and V components. */
    public static void rgbToYuv( int rgb, int[] yuv ) {
        // This uses integer BT.601 studio-range coefficients. Black (0,0,0) gives Y=16 and
        // U=V=128, and white gives Y=235 and U=V=128.
        int r = (rgb >> 16) & 0xff;
        int g = (rgb >>  8) & 0xff;
        int b = (rgb      ) & 0xff;

        int yOut = ((((  66 * r + 129 * g +  25 * b + 128) >> 8) + 16)     );
        int uOut = (((( -38 * r -  74 * g + 112 * b + 128) >> 8) + 128)    );
        int vOut = (((( 112 * r -  94 * g -  18 * b + 128) >> 8) + 128)    );

        yuv[0] = yOut > 255 ? 255 : yOut < 0 ? 0 : yOut;
        yuv[1] = uOut > 255 ? 255 : uOut < 0 ? 0 : uOut;
        yuv[2] = vOut > 255 ? 255 : vOut < 0 ? 0 : vOut;
    }

    /**
     * These are reused across blocks to avoid allocation. lastRgb holds the RGB each cached YUV
     * was computed from.
     */
    private int[] yuvTopLeft = { 16, 128, 128 };
    private int[] yuvTopRight = { 16, 128, 128 };
    private int[] yuvBottomLeft = { 16, 128, 128 };
    private int[] yuvBottomRight = { 16, 128, 128 };
    private int[] lastRgb = new int[4];

    /**
     * The converter is tried first, and a null converter or a false result falls back to
     * converting block by block from the pixels.
     */
    private void encodeAllBlocks() {
        if( converter != null ) {
            if( converter.convert( image, data, headerLength ) ) {
                return;
            }
        }

        // no converter, or it failed, so convert block by block.
        for( int y = 0; y < height; y += 2 ) {
            for( int x = 0; x < width; x += 2 ) {
                encodeBlock( x, y );
            }
        }

    }

    /** A block is 2x2 pixels of RGB data. */
    private void encodeBlock( int x, int y ) {
        // x and y must be even and inside the frame, because the block reads start+1 and
        // start+width+1.
        int start = width * y + x;
        int topLeftRgb = pixels[ start ];
        int topRgb = pixels[ start + 1 ];
        int bottomLeftRgb = pixels[ start + width ];
        int bottomRgb = pixels[ start + width + 1 ];

        // Each corner keeps the previous block's YUV for the same corner, so runs of one colour
        // skip the conversion.
        if( lastRgb[0] != topLeftRgb ) {
            rgbToYuv( topLeftRgb, yuvTopLeft );
        }
        if( lastRgb[1] != topRgb ) {
            rgbToYuv( topRgb, yuvTopRight );
        }
        if( lastRgb[2] != bottomLeftRgb ) {
            rgbToYuv( bottomLeftRgb, yuvBottomLeft );
        }
        if( lastRgb[3] != bottomRgb ) {
            rgbToYuv( bottomRgb, yuvBottomRight );
        }

        lastRgb[0] = topLeftRgb;
        lastRgb[1] = topRgb;
        lastRgb[2] = bottomLeftRgb;
        lastRgb[3] = bottomRgb;

        int first = headerLength + start;
        data[ first ] = (byte)yuvTopLeft[0];
        data[ first + 1 ] = (byte)yuvTopRight[0];
        data[ first + width ] = (byte)yuvBottomLeft[0];
        data[ first + width + 1 ] = (byte)yuvBottomRight[0];

        // (y/2) * (w/2) + (x/2)
        start = (width >> 1) * (y >> 1) + (x >> 1);
        // Chroma is the truncated average of the four pixels. For width 640, block (4,2) uses
        // chroma index 320*1+2 = 322.
        data[ uOffset + start ] = (byte)
            ((yuvTopLeft[1] + yuvTopRight[1] + yuvBottomLeft[1] + yuvBottomRight[1]) >> 2);
        data[ vOffset + start ] = (byte)
            ((yuvTopLeft[2] + yuvTopRight[2] + yuvBottomLeft[2] + yuvBottomRight[2]) >> 2);
//  assumes that the coords are even, no bounds check.
    }

    /**
     * Copies the four luma values and the shared U and V values of the 2x2 block at (x, y)
     * into the given array, starting at offset.
     * Layout looks like:
     * <code>
     *  0 |  1  |
     *  2 |  3  |
     *  4 = U, 5 = V
     * </code>
     */
    public void readBlock( int x, int y, byte[] rgbBlock, int offset) {
        // x and y must be even. The bytes are copied raw, with no conversion back to RGB.
        int start = width * y + x;
        int tStart = headerLength + start;
        rgbBlock[ offset + 0 ] = data[ tStart ];
        rgbBlock[ offset + 1 ] = data[ tStart + 1  ];
        rgbBlock[ offset + 2 ] = data[ tStart + width ];
        rgbBlock[ offset + 3  ] = data[ tStart + width + 1  ];

        start = (width >> 1) * (y >> 1) + (x >> 1); //(y/2) * (w/2) + (x/2);

        rgbBlock[ offset + 4 ] = data[ uOffset + start ];
        rgbBlock[ offset + 5 ] = data[ vOffset + start ];
    }

    /**
     * When the image's pixels can be used directly, the given image becomes this frame's image;
     * otherwise its pixels are copied into this frame's pixels.
     */
    public void setImage( BufferedImage i ) {
        // The frame adopts the given image, so a converter then reads from it as well.
        if( ImageUtils.usesDataElements( i ) ) {
            pixels = ImageUtils.pixelsOf( i );
            image = i;
        } else if( i.getType() == BufferedImage.TYPE_3BYTE_BGR ) {
            byte[] data = ((DataBufferByte) i.getRaster().getDataBuffer()).getData();

            // Pixels are stored in B,G,R byte order, and the image is taken to be the same size as
            // this frame.
            for( int k=0; k < data.length; k+=3 ) {
                int rgb = 0xff000000;
                rgb |= (data[ k + 2] << 16) & 0xff_0000;
                rgb |= (data[ k + 1] << 8) & 0xff00;
                rgb |= data[k] & 0xff;
                pixels[ k / 3 ] = rgb;
            }
        } else {
            // This fills width*height entries of pixels, row by row.
            i.getRGB( 0, 0, width, height, pixels, 0, width );
        }
        encodeAllBlocks();
    }

    /**
     * This writes already-converted values for the block at even (x,y), keeping only the low 8
     * bits of each.
     */
    public void writeRawBlock( int x, int y, int topLeft, int topRight,
                               int bottomLeft, int bottomRight, int u, int v ) {
        int start = width * y + x;
        int tStart = headerLength + start;
        data[ tStart ] = (byte)topLeft;
        data[ tStart + 1 ] = (byte)topRight;
        data[ tStart + width ] = (byte)bottomLeft;
        data[ tStart + width + 1  ] = (byte)bottomRight;
        start = (width >> 1) * (y >> 1) + (x >> 1);
        data[ uOffset + start ] = (byte)u;
        data[ vOffset + start ] = (byte)v;
    }

    /** Converts the four RGB values of a 2x2 block and writes them as YUV at (x, y). */
    public void writeBlock( int x, int y, int topLeft, int topRight,
                            int bottomLeft, int bottomRight ) {
        // This shares the lastRgb cache with encodeBlock, so the two can reuse each other's
        // conversions.
        int start = width * y + x;

        if( lastRgb[0] != topLeft ) {
            rgbToYuv( topLeft, yuvTopLeft );
        }
        if( lastRgb[1] != topRight ) {
            rgbToYuv( topRight, yuvTopRight );
        }
        if( lastRgb[2] != bottomLeft ) {
            rgbToYuv( bottomLeft, yuvBottomLeft );
        }
        if( lastRgb[3] != bottomRight ) {
            rgbToYuv( bottomRight, yuvBottomRight );
        }

        lastRgb[0] = topLeft;
        lastRgb[1] = topRight;
        lastRgb[2] = bottomLeft;
        lastRgb[3] = bottomRight;

        int tStart = headerLength + start;
        data[ tStart ] = (byte)yuvTopLeft[0];
        data[ tStart + 1 ] = (byte)yuvTopRight[0];
        data[ tStart + width ] = (byte)yuvBottomLeft[0];
        data[ tStart + width + 1  ] = (byte)yuvBottomRight[0];

        start = (width >> 1) * (y >> 1) + (x >> 1);

        data[ uOffset + start ] = (byte)
            ((yuvTopLeft[1] + yuvTopRight[1] + yuvBottomLeft[1] + yuvBottomRight[1]) >> 2);
        data[ vOffset + start ] = (byte)
            ((yuvTopLeft[2] + yuvTopRight[2] + yuvBottomLeft[2] + yuvBottomRight[2]) >> 2);

    }

    /**
     * This decodes all of data back into pixels, and the four pixels of each 2x2 block share one U
     * and V.
     */
    public void toPixels() {
        for( int y = 0; y < height; y += 2 ) {
            for( int x = 0; x < width; x += 2 ) {
                int start = width * y + x;
                int tStart = headerLength + start;

                int uv_start = (width >> 1) * (y >> 1) + (x >> 1);
                int yTopLeft = ((int)(data[ tStart ])) & 0xff;
                int yTop = ((int)(data[ tStart + 1 ])) & 0xff;
                int yBottomLeft = ((int)(data[ tStart + width ])) & 0xff;
                int yBottom = ((int)(data[ tStart + width + 1 ])) & 0xff;
                int u = ((int)(data[ uOffset + uv_start ])) & 0xff;
                int v = ((int)(data[ vOffset + uv_start ])) & 0xff;

                pixels[ start     ] = yuvToRgb( yTopLeft, u, v );
                pixels[ start + 1 ] = yuvToRgb( yTop, u, v );
                pixels[ start + width  ] = yuvToRgb( yBottomLeft, u, v );
                pixels[ start + width + 1 ] = yuvToRgb( yBottom, u, v );

            }
        }
    }

    /**
     * This is the fixed-point inverse of rgbToYuv. Y=16 with U=V=128 gives opaque black, and Y=235
     * gives opaque white.
     */
    public static int yuvToRgb( int y, int u, int v ) {
        y -= 16;
        u -= 128;
        v -= 128;
        // & binds tighter than |, so each channel is masked before being combined.
        return 0xff000000 |
        (clamp(((298 * y + 409 * v + 128) >> 8)) << 16) & 0xff0000 |
        (clamp(((298 * y - 100 * u - 208 * v + 128) >> 8)) << 8 ) & 0xff00 |
        (clamp(((298 * y + 516 * u + 128) >> 8)) & 0xff);
    }

    private static int clamp( int value ) {
        if( value < 0 ) value = 0;
        if( value > 255 ) value = 255;
        return value;
    }

}
