/*
 * Image paired with a time in ms, the frame value passed between readers, filters and sinks.
 * getImage, getBufferedImage and getValue all return the same image. The with methods build a new
 * TimedImage rather than changing this one.
 */
package com.lorromex;

import java.awt.image.BufferedImage;

public class TimedImage implements TimedValue {
    BufferedImage image;
    long positionMs;

    public TimedImage(BufferedImage image, long positionMs) {
        this.image = image;
        this.positionMs = positionMs;
    }


    public BufferedImage getImage() {
        return image;
    }

    @Override
    public long getTime() {
        return positionMs;
    }

    public BufferedImage getBufferedImage () {
        return image;
    }


    public TimedValue withImage ( BufferedImage image, long positionMs ) {
        return new TimedImage ( image, positionMs );
    }

    @Override
    public TimedValue withTime ( long time ) {
        // Keeps the same image object and gives the copy the new time.
        return withImage (image,time);
    }

    @Override
    public String toString () {
        return image != null? "positionMS: " + positionMs + " img: " + image.getWidth() + "x" + image.getHeight() : "positionMS: " + positionMs + " img: null";
    }



    @Override
    public TimedValue withValue ( Object image, long time ) {
        // The value is cast to BufferedImage, so any other type throws ClassCastException.
        return withImage ( ( BufferedImage ) image, time );
    }

    @Override
    public Object getValue() {
        return getBufferedImage();
    }
}
