/*
 * Supplies an overlay's image with an optional chroma-key or flip filter applied, scaled or zoomed
 * to the overlay's current size, for the rendering in CachedRenderer. createImage calls
 * hasCustomShape, which calls hasStateChanged to get the base image, then filters it. The filtered
 * result is cached in filteredImage, keyed by the last applied filter in chromaFilter. The scaled
 * result is cached in scaledImage, keyed by the zoom rectangle and the overlay size. setImage and
 * reset clear these caches so that the next createImage rebuilds them.
 */
package com.lorromex.edit.overlay.dim;

import com.lorromex.LazyImage;
import com.lorromex.Native;
import com.lorromex.Native.Resizer;
import com.lorromex.common.ImageUtils;
import com.lorromex.common.image.ChromaKeyImageFilter;
import com.lorromex.common.image.ImageEffect;
import com.lorromex.common.image.TransformedImage;
import com.lorromex.edit.overlay.overlays.ImageOverlay;
import com.lorromex.edit.value.ImageShapeValue;
import com.lorromex.modify.ImageZoomTransform;
import com.lorromex.modify.ZoomInfo;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ChromaImageOverlay extends CachedRenderer {

    protected BufferedImage image;
    protected BufferedImage filteredImage;
    private BufferedImage scaledImage;
    private Rectangle lastBounds;
    protected ImageOverlay overlay3;
    private ImageShapeValue imageShape;
    /**
     * The filter that produced filteredImage; null means no filtered copy is valid, so the next
     * filter request redoes the pixel work.
     */
    private ChromaKeyImageFilter chromaFilter = null;

    public ChromaImageOverlay(ImageOverlay overlay) {
        super(overlay);
        overlay3 = overlay;
    }

    public void setForceFilter(boolean force) {
        // reset drops the scaled image, so the next paint uses the new mode.
        forceFilter = force;
        reset();
    }

    private boolean forceFilter = false;

    public boolean isForceFilter() {
        return forceFilter;
    }

    public synchronized void setImage(BufferedImage img) {
        // Clearing the remembered filter forces the new pixels through the filter even when the
        // filter settings are unchanged.
        chromaFilter = null;
        image = img;
        if (img != null) {
            overlay3.setOriginalSize(new Dimension(img.getWidth(),
                    img.getHeight()));
        }
        for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
            ImageChangeListener listener = (ImageChangeListener) iterator.next();
            listener.onImageChanged();
        }
        // Runs after the listeners so the next createImage scales the new image rather than the
        // cached one.
        reset();

    }

    /**
     * Returns null when no image is set; a LazyImage is initialised before it is handed out so
     * callers get real pixels.
     */
    public BufferedImage hasStateChanged() {
        if (image == null) {
            return null;
        } else {
            if (image instanceof LazyImage) {
                ((LazyImage) image).ensureInitialized();
            }

            return image;
        }

    }

    // The unfiltered source image, initialised when lazy
    public BufferedImage getBaseImage() {
        return hasStateChanged();
    }

	/**
	 * Native resizer kept for the life of the overlay and released in dispose.
	 */
	private Resizer fResizer = Native.createResizer();

    @Override
    public synchronized BufferedImage createImage() {
        BufferedImage img = hasCustomShape();
        Rectangle zoom = overlay3.getZoom();
        if (zoom == null) {
            return img;
        }

        // A changed zoom rectangle makes the cached scaled image stale.
        if (lastBounds != null && !lastBounds.equals(zoom)) {
            scaledImage = null;
        }

        Dimension overlayDim = overlay3.getSize();
        // A resized overlay also makes it stale, even when the zoom rectangle is unchanged.
        if (scaledImage != null && (overlayDim.width != scaledImage.getWidth() || overlayDim.height != scaledImage.getHeight())) {
            scaledImage = null;
        }

        if (scaledImage == null) {
            lastBounds = new Rectangle(zoom);
            // When the zoom covers the whole original, the image only needs resizing; for example,
            // a 1920x1080 original with a 1920x1080 zoom in a 960x540 overlay takes the resize
            // path.
            if (zoom.getSize().equals(overlay3.getOriginalSize())) {
                if (overlay3.getOriginalSize().equals(overlayDim)) {
                    // Sizes already match, so the filtered or base image is used as is.
                    scaledImage = img;
                } else {
                    if (scaledImage == null || scaledImage.getWidth() != overlayDim.width
                            || scaledImage.getHeight() != overlayDim.height) {
                        // The target keeps RGB only for RGB sources; every other type gets ARGB so
                        // any transparency survives.
                        scaledImage = new BufferedImage(overlayDim.width, overlayDim.height, img.getType() == BufferedImage.TYPE_INT_RGB ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
                    }
                    scaledImage = fResizer.resize(img, scaledImage);
                }
            } else {
                // A partial zoom crops and scales the zoom rectangle from the original-size image
                // into the overlay size.
                ImageZoomTransform t = new ImageZoomTransform(new ZoomInfo(overlay3.getOriginalSize(), overlayDim));
                t.setDrawBorder(false);
                scaledImage = t.zoomImage(img, zoom);
            }

        }
        return scaledImage;
    }

    public BufferedImage hasCustomShape() {
        BufferedImage img = hasStateChanged();
        if (img != null) {
            ChromaKeyImageFilter pixelFilter = overlay3.getChromaKeyFilter();
            // Without an active key or with forceFilter set, the configured filter is not applied
            // as it stands.
            if (!needsFilter(pixelFilter)) {
                // without an active chroma key only a horizontal flip is kept
                if (pixelFilter != null && pixelFilter.getFlipHorizontal()) {
                    // A filter that only flips horizontally, with the keying parameters zeroed.
                    pixelFilter = new ChromaKeyImageFilter(true, false, null, 0.000, -1, -1.0, false);
                } else {
                    pixelFilter = null;
                }
            }
            if (pixelFilter != null) {

                // Filtering is redone only when the requested filter differs from the last one
                // applied; otherwise the cached filteredImage is returned.
                if (!pixelFilter.equals(chromaFilter)) {
                    if (executor == null) {
                        // A pool of six threads is created lazily, reused across filter runs and
                        // shut down in dispose.
                        executor = Executors.newFixedThreadPool(6);
                    }
                    // The output is always ARGB, whatever the source type; hasAlpha tells the
                    // filter whether the source carries its own alpha.
                    filteredImage = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_ARGB);
                    int[] pix1 = ImageUtils.getPixels(img);
                    int[] pix2 = ImageUtils.getPixels(filteredImage);
                    boolean hasAlpha = img.getType() == BufferedImage.TYPE_INT_ARGB
                            || img.getType() == BufferedImage.TYPE_INT_ARGB_PRE;
                    pixelFilter.filterImageOn(pix1, pix2, img.getWidth(), img.getHeight(), hasAlpha, executor);

                    chromaFilter = pixelFilter;
                }
                return filteredImage;
            }
        }
        // With no filter to apply, both caches are cleared so that re-enabling a filter later
        // always refilters.
        filteredImage = null;
        chromaFilter = null;

        return img;
    }

    @Override
    public void dispose() {
        super.dispose();
        fResizer.release();
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    @Override
    protected synchronized TransformedImage getShadowedImage(float context, ImageEffect effect) {

        ImageShapeValue shape = overlay3.getImageShape();
        // The shape is compared by identity; the cache is also cleared on every call while the
        // last applied filter is an active chroma key.
        if (imageShape != shape || needsFilter(chromaFilter)) {
            clearCache();
        }
        imageShape = shape;
        return super.getShadowedImage(context, effect);
    }

    private ExecutorService executor;

    @Override
    public boolean isSelectable() {
        // Only an overlay that has an image can be selected.
        return image != null;
    }

    @Override
    public synchronized void reset() {
        scaledImage = null;
        super.reset();
    }

    private boolean needsFilter(ChromaKeyImageFilter p) {
        // True only for a non-null filter with an active chroma key, and only while forceFilter is
        // off.
        return p != null && p.getChromaKeyActive() && !forceFilter;
    }

    private Set listeners = new HashSet();
}
