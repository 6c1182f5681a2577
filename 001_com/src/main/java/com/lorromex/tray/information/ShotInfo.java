/*
 * Common view of a shot, either local or published, implemented by LocalShotInfo and
 * PublishedShotInfo.
 */
package com.lorromex.tray.information;

import com.lorromex.common.UploadVendor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.Date;

public interface ShotInfo {

    public long getTime();

    public Date getDate();

    public String getName();
    
    public String getKey();

    public void setName(String name);

    public boolean isUpload();

    public boolean hasBeenModified();

    public String getLink();

    public UploadVendor getUploadVendor();

    public BufferedImage getThumbnail(Dimension size, int innerBorderWidth, int OuterBorderWidth, Color borderColor);

    public BufferedImage getImage();

    public void delete();

    /**
     * LocalShotInfo returns -1 for a published entry, so callers must allow a negative value.
     */
    public long getDuration();
}
