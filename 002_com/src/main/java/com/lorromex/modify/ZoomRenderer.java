/*
 * Fits or crops a captured frame into a zoomed output canvas of zoomInfo.newSize. It fills the
 * background, may draw a drop-shadow frame around the placed picture, and scales either by
 * bilinear drawing or with a resampling filter. render does the work, paintZoom adapts the untyped
 * Zoomable call to it, and withZoom makes a fresh renderer. The setter fields steer render on
 * every call, except smoothDefault, which render fixes on first use when still null. Unless a
 * blank background or the best-zoom option is active, each call draws into the same image field
 * and returns that same object.
 */
package com.lorromex.modify;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

public class ZoomRenderer implements Zoomable {
    /**
     * smoothDefault gates the final smoothing pass and, when null, is set from
     * BestZoomSettings.isBestZoomResize on the first render. A non-null smoothOverride replaces
     * that setting for the resize choice.
     */
    Boolean smoothDefault;
    Boolean smoothOverride;

    /**
     * Null and false both reuse the shared canvas; true makes render allocate a fresh canvas on
     * every call.
     */
    Boolean blankBackground;
    boolean noStretch;
    ZoomInfo zoomInfo;
    Color backgroundColor = Color.BLACK;
    boolean drawOverlay = true;
    /**
     * image is the reused output canvas, and its size sets the area drawOverlayFrame fills;
     * shadowImage caches the shadow tile built on the first shadowed draw.
     */
    BufferedImage image;
    BufferedImage shadowImage;

    public ZoomRenderer(ZoomInfo zoomInfo) {
        this(zoomInfo, null);
    }

    public ZoomRenderer(ZoomInfo zoomInfo, BufferedImage image) {
        this.zoomInfo = zoomInfo;
        this.backgroundColor = zoomInfo.backgroundColor;
        this.noStretch = zoomInfo.noStretch;
        this.image = image;
        // Without a supplied canvas, one is allocated at the output size with an alpha channel.
        if (this.image == null) {
            this.image = new BufferedImage(this.zoomInfo.newSize.width, this.zoomInfo.newSize.height, BufferedImage.TYPE_INT_ARGB);
        }
    }

    public void setSmoothOverride(Boolean aBoolean) {
        smoothOverride = aBoolean;
    }

    public void setSmoothDefault(Boolean aBoolean) {
        smoothDefault = aBoolean;
    }

    public void setBlankBackground(Boolean blankBackground) {
        this.blankBackground = blankBackground;
    }

    public void setNoStretch(boolean noStretch) {
        this.noStretch = noStretch;
    }

    public void setDrawOverlay(boolean drawOverlay) {
        this.drawOverlay = drawOverlay;
    }

    @Override
    public Zoomable withZoom(ZoomInfo zoomInfo) {
        // Only zoomInfo carries over; the smoothing, blank-background and overlay flags start at
        // their defaults in the new renderer.
        return new ZoomRenderer(zoomInfo);
    }

    public BufferedImage render(BufferedImage bufferedImage, Rectangle rectangle) {
        // A negative crop origin returns the input unchanged.
        if (rectangle.x < 0 || rectangle.y < 0) {
            return bufferedImage;
        }
        final Dimension size = new Dimension(bufferedImage.getWidth(), bufferedImage.getHeight());
        BufferedImage outputImg = image;
        // The pass-through cases apply only when the shared canvas would be used: an input already
        // at an output size that is not the full size, or a whole-frame crop at full size. E.g.
        // newSize 1280x720 and fullSize 1920x1080 with a 1280x720 input returns the input itself.
        if ((blankBackground != null && blankBackground) || BestZoomSettings.isBestZoomOption()) {
            outputImg = new BufferedImage(zoomInfo.newSize.width, zoomInfo.newSize.height, BufferedImage.TYPE_INT_ARGB);
        } else if (zoomInfo.newSize.equals(size) && !zoomInfo.newSize.equals(zoomInfo.fullSize)) {
            return bufferedImage;
        } else if (zoomInfo.newSize.equals(zoomInfo.fullSize) && rectangle.getSize().equals(size)) {
            return bufferedImage;
        }
        boolean bestZoomResize = BestZoomSettings.isBestZoomResize();
        if (smoothDefault == null) {
            smoothDefault = bestZoomResize;
        }
        // The override changes only this call's resize choice, because smoothDefault was already
        // set above.
        if (smoothOverride != null) {
            bestZoomResize = smoothOverride;
        }
        BufferedImage result;
        // Whole-frame crop: fit the picture into newSize, keeping its aspect ratio, then place it.
        if (rectangle.getSize().equals(zoomInfo.fullSize)) {
            int width, height;
            // noStretch keeps the native size when the picture fits. The height test is strict, so
            // a picture exactly as tall as the output is still scaled.
            if (noStretch && bufferedImage.getWidth() <= zoomInfo.newSize.width && bufferedImage.getHeight() < zoomInfo.newSize.height) {
                width = bufferedImage.getWidth();
                height = bufferedImage.getHeight();
            } else {
                float ratio = bufferedImage.getWidth() * 1f / bufferedImage.getHeight();
                float xRatio = zoomInfo.newSize.width * 1f / bufferedImage.getWidth();
                float yRatio = zoomInfo.newSize.height * 1f / bufferedImage.getHeight();
                if (yRatio == 1 && xRatio == 1) {
                    width = zoomInfo.newSize.width;
                    height = zoomInfo.newSize.height;
                } else if ((int) (yRatio * 1000) < (int) (xRatio * 1000)) {
                    width = (int) (bufferedImage.getWidth() * yRatio);
                    // An odd width, or one a pixel short of the output, grows by one; an odd or
                    // one-short height computed from it then snaps to the full output height.
                    if(width == zoomInfo.newSize.width - 1 || width % 2 != 0) {
                        width++;
                    }
                    height = (int) (width / ratio);
                    if(height == zoomInfo.newSize.height - 1 || height % 2 != 0) {
                        height = zoomInfo.newSize.height;
                    }
                } else {
                    // Width-limited: the same steps with the roles of width and height swapped.
                    height = (int) (bufferedImage.getHeight() * xRatio);
                    if(height == zoomInfo.newSize.height - 1 || height % 2 != 0) {
                        height++;
                    }
                    width = (int) (height * ratio);
                    if(width == zoomInfo.newSize.width - 1 || width % 2 != 0) {
                        width = zoomInfo.newSize.width;
                    }
                }
            }
            int newLeft = zoomInfo.transX;
            int newTop = zoomInfo.transY;
            // A translation of -1 centers the picture; for the 900-wide example in a 1280-wide
            // canvas, newLeft is 190.
            if(newLeft == -1){
                newLeft = (outputImg.getWidth() - width) / 2;
            }
            if(newTop == -1){
                newTop = (outputImg.getHeight() - height) / 2;
            }
            Graphics2D gr = outputImg.createGraphics();
            // The frame is drawn before the picture so the background and shadow end up beneath
            // it.
            if(drawOverlay) {
                drawOverlayFrame(gr, newLeft, newTop, newLeft + width, newTop + height, zoomInfo.showShadow);
            }
            // Bilinear drawing is used when best resize is off or no scaling is needed. Otherwise
            // ResampleOp makes an image already at width by height, which is drawn without further
            // scaling.
            if (!bestZoomResize || (bufferedImage.getWidth() == width && bufferedImage.getHeight() == height)) {
                gr.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                gr.drawImage(bufferedImage, newLeft, newTop, width, height, null);
            } else {
                final com.mortennobel.imagescaling.ResampleOp filter = new com.mortennobel.imagescaling.ResampleOp(width, height);
                result = filter.filter(bufferedImage, null);
                gr.drawImage(result, newLeft, newTop, null);
            }
            gr.dispose();
        } else {
            // Sub-rectangle crop: the crop origin is mapped into output space with integer
            // division, then scaled by full size over crop size. E.g. full width 1920, new width
            // 1280, transX 0, crop x 300, crop width 960: 300*1280/1920 = 200, extraScrollX =
            // -200*2 = -400, extraNewX = 0 and newSrcX = 300, so source columns 300 to 1260 fill
            // output columns 0 to 1280.
            final int extraScrollX = (int) ((zoomInfo.transX - (rectangle.x * zoomInfo.newSize.width / zoomInfo.fullSize.width)) * (1f * zoomInfo.fullSize.width / rectangle.width));
            final int extraScrollY = (int) ((zoomInfo.transY - (rectangle.y * zoomInfo.newSize.height / zoomInfo.fullSize.height)) * (1f * zoomInfo.fullSize.height / rectangle.height));
            // The New values are clamped to zero before scaling and place the drawn picture; the
            // Scroll values may be negative and only place the shadow frame's far corner.
            final int extraNewX = (int) (Math.max(0, zoomInfo.transX - (rectangle.x * zoomInfo.newSize.width / zoomInfo.fullSize.width)) * (1f * zoomInfo.fullSize.width / rectangle.width));
            final int extraNewY = (int) (Math.max(0, zoomInfo.transY - (rectangle.y * zoomInfo.newSize.height / zoomInfo.fullSize.height)) * (1f * zoomInfo.fullSize.height / rectangle.height));
            final int newSrcY = Math.max(0, rectangle.y - (zoomInfo.transY * zoomInfo.fullSize.height / zoomInfo.newSize.height));
            final int newSrcX = Math.max(0, rectangle.x - (zoomInfo.transX * zoomInfo.fullSize.width / zoomInfo.newSize.width));
            final Graphics2D gr = outputImg.createGraphics();
            // Here the frame always gets a shadow and is drawn whatever drawOverlay or showShadow
            // say. For a 1920-wide input in the example above, its right edge is -400 +
            // 1920*1280/960 = 2160.
            drawOverlayFrame(gr, extraNewX, extraNewY, (int) (extraScrollX + (bufferedImage.getWidth() * (zoomInfo.newSize.width * 1f / rectangle.width))), (int) (extraScrollY + (bufferedImage.getHeight() * (zoomInfo.newSize.height * 1f / rectangle.height))), true);
            gr.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            gr.drawImage(
                    bufferedImage, extraNewX, extraNewY, zoomInfo.newSize.width + extraNewX, zoomInfo.newSize.height + extraNewY, newSrcX, newSrcY, newSrcX + rectangle.width, newSrcY + rectangle.height, null);
            gr.dispose();

        }

        // This final pass runs only when best resize is on, the crop is larger than the input in
        // either dimension and smoothDefault is true; outputImg is then replaced by the result of
        // com.a.d's filter call.
        if ((bestZoomResize && (rectangle.width > bufferedImage.getWidth() || rectangle.height > bufferedImage.getHeight())) && smoothDefault) {
            final com.a.d filter = new com.a.d(0.3f, 2, 1);
            outputImg = filter.filter(outputImg, null);
        }
        return outputImg;
    }

    /**
     * Fills the whole canvas with backgroundColor. When shadow is set, it then shades the
     * rectangle x1,y1 to x2,y2: 60-pixel corner patches centered on each corner, and 2-pixel
     * slices from the tile's middle repeated along each edge between them.
     */
    private void drawOverlayFrame(Graphics2D gr, int x1, int y1, int x2, int y2, boolean shadow) {
        gr.setColor(backgroundColor);
        gr.fillRect(0, 0, image.getWidth(), image.getHeight());
        if (shadow) {
            int dropSize = 15;
            int windowSize = dropSize * 2;
            int compareSize = dropSize * 4;
            // The tile is built once per renderer from a filled 50x50 square with a 15-pixel drop
            // size and reused after that.
            if (shadowImage == null) {
                BufferedImage tmp = new BufferedImage(50, 50, BufferedImage.TYPE_INT_ARGB);
                tmp.getGraphics().fillRect(0, 0, 50, 50);
                shadowImage = com.lorromex.common.ImageUtils.createDropShadow(tmp, dropSize);
            }
            gr.drawImage(shadowImage, x1 - windowSize, y1 - windowSize, x1 + windowSize, y1 + windowSize, 0, 0, compareSize, compareSize, null);
            gr.drawImage(shadowImage, x2 - windowSize, y1 - windowSize, x2 + windowSize, y1 + windowSize, shadowImage.getWidth() - compareSize, 0, shadowImage.getWidth(), compareSize, null);
            gr.drawImage(shadowImage, x1 - windowSize, y2 - windowSize, x1 + windowSize, y2 + windowSize, 0, shadowImage.getHeight() - compareSize, compareSize, shadowImage.getHeight(), null);
            gr.drawImage(shadowImage, x2 - windowSize, y2 - windowSize, x2 + windowSize, y2 + windowSize, shadowImage.getWidth() - compareSize, shadowImage.getHeight() - compareSize, shadowImage.getWidth(), shadowImage.getHeight(), null);
            final int mid = shadowImage.getWidth() / 2;
            int i;
            // Edge slices step 2 pixels at a time, from 30 past one corner to 30 short of the
            // other; a side shorter than 60 gets no edge slices.
            for (i = x1 + windowSize; i < x2 - windowSize; i += 2) {
                gr.drawImage(shadowImage, i, y1 - windowSize, i + 2, y1 + windowSize, mid, 0, mid + 2, compareSize, null);
                gr.drawImage(shadowImage, i, y2 - windowSize, i + 2, y2 + windowSize, mid, shadowImage.getHeight() - compareSize, mid + 2, shadowImage.getHeight(), null);
            }
            for (i = y1 + windowSize; i < y2 - windowSize; i += 2) {
                gr.drawImage(shadowImage, x1 - windowSize, i, x1 + windowSize, i + 2, 0, mid, compareSize, mid + 2, null);
                gr.drawImage(shadowImage, x2 - windowSize, i, x2 + windowSize, i + 2, shadowImage.getWidth() - compareSize, mid, shadowImage.getWidth(), mid + 2, null);
            }
        }
    }


    @Override
    public Object paintZoom(Object image, Rectangle crop) {
        return render((BufferedImage) image, crop);
    }
}
