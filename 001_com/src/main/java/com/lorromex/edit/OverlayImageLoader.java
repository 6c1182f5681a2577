/*
 * Supplier that loads an overlay image from a path in a temporary directory each time get is
 * called, with no caching. Any Exception from loading is logged with the overlay, and a 1x1
 * transparent ARGB image is returned instead, so callers always receive an image.
 */
package com.lorromex.edit;

import com.lorromex.common.Logger3;
import com.lorromex.common.TmpDir;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.modify.ImageOverlayUtils;

import java.awt.image.BufferedImage;

class OverlayImageLoader implements com.lorromex.common.Supplier
{
    final TmpDir dir;
    final String path;
    final Overlay overlay;
    final OverlayedSelection selection;
    OverlayImageLoader(final OverlayedSelection selection, TmpDir dir, String path, Overlay overlay)
    {
        super();
        this.selection = selection;
        this.dir = dir;
        this.path = path;
        this.overlay = overlay;
    }

    public BufferedImage loadImage()
    {
        try
        {
            return ImageOverlayUtils.loadImage(dir, path);
        }
        catch(Exception e)
        {
            // Fall back to a 1x1 placeholder image
            Logger3.error("Failed to load image for overlay: " + overlay, e);
            return new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        }
    }

    @Override
    public Object get()
    {
        return loadImage();
    }
}
