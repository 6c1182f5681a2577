/*
 * Transparent ARGB image (type 2) of the app thumbnail size, used when a thumbnail fails to load.
 */
package com.lorromex.editor;

import com.lorromex.common.AppConstants;

import java.awt.image.BufferedImage;

public class BlankThumbnail extends BufferedImage {
    public BlankThumbnail() {
        super(AppConstants.thumbnailSize.width, AppConstants.thumbnailSize.height, 2);
    }
}
