package com.lorromex.edit.display;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

/**
 * One stored item in a recent list, with its name, timestamp, type, path and thumbnail.
 */
public interface RecentListDir$Entry
{
    String getName();
    boolean isAvailable();
    long getTimestamp();
    RecentListDir$Entry$Type getType();
    String getPath();
    void delete();
    BufferedImage getThumbnail(Dimension size);
}
