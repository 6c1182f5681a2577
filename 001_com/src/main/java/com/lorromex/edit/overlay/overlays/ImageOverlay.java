/*
 * Represents an image or webcam layer whose position, size and zoom are stored in one of two
 * forms. With a parent, they are plain values in the parent's space. Without one, each is wrapped
 * in ImageValueForSize together with the image size and default size recorded when it was stored,
 * so resolveValue can re-fit it when either size changes later. It also acts as a parent for other
 * overlays, mapping points and sizes between its screen bounds and its image pixels through the
 * zoom rectangle. Painting goes through a ChromaImageOverlay, and the size and zoom setters reset
 * that model.
 */
package com.lorromex.edit.overlay.overlays;

import com.lorromex.common.ImageUtils;
import com.lorromex.common.Logger3;
import com.lorromex.common.ScaledPosition;
import com.lorromex.common.Supplier;
import com.lorromex.common.image.ChromaKeyImageFilter;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.Overlay.NotChildPoint;
import com.lorromex.edit.overlay.Overlay.NotChildSize;
import com.lorromex.edit.overlay.Overlay.Type;
import com.lorromex.edit.overlay.OverlayInputHandler;
import com.lorromex.edit.overlay.OverlayPainter;
import com.lorromex.edit.overlay.dim.ChromaImageOverlay;
import com.lorromex.edit.overlay.editors.ImageOverlayEditor;
import com.lorromex.edit.value.ImageShapeValue;
import com.lorromex.edit.value.ImageValueForSize;
import com.lorromex.edit.value.type.EditValueType;
import com.lorromex.edit.value.type.ImageValueType;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.Serializable;

public class ImageOverlay extends BaseOverlay {

    /**
     * LoadingImageOverlayModel reads this field directly to fetch the image. createImageModel
     * picks the loading model only if this is non-null when it runs.
     */
    Supplier imageSource;
    /**
     * The pixel size of the current image, null until setOriginalSize is called. resolveValue
     * needs it to resolve wrapped values and returns empty placeholders while it is null.
     */
    private Dimension originalSize;
    /**
     * Only stored and reported here.
     */
    private boolean lockedAspect;

    public void setLockedAspect(boolean locked) {
        this.lockedAspect = locked;
    }

    public boolean isLockedAspect() {
        return lockedAspect;
    }

    public void setImageSource(Supplier imageSource) {
        this.imageSource = imageSource;
    }

    public void setOriginalSize(Dimension size) {
        originalSize = size;
    }

    public Dimension getOriginalSize() {
        // With a supplier but no size yet, asking the model for its state can load the image. The
        // result is non-null only if that path ends up calling setOriginalSize.
        if (originalSize == null && imageSource != null) {
            // no size set yet, load it.
            getModel().hasStateChanged();
        }
        return originalSize;
    }

    public ImageOverlayEditor getEditor() {
        // Uses super.getRenderer so that the getRenderer override, which calls this method, does
        // not recurse.
        return (ImageOverlayEditor) super.getRenderer();
    }

    public ChromaImageOverlay getModel() {
        // Likewise calls super.getHandler. The handler comes from createImageModel, which only
        // builds ChromaImageOverlay models.
        return (ChromaImageOverlay) super.getHandler();
    }

    @Override
    public Point getPosition() {
        Serializable value = (Serializable) getValue(ImageValueType.position);
        // With a parent, a stored plain Point is in parent space and is restored to screen
        // coordinates. Otherwise resolveValue unwraps and re-fits an ImageValueForSize.
        if (hasParent() && value instanceof Point) {
            Point point = (Point) value;
            return getParent().restorePoint(point);
        }
        return (Point) getValue(ImageValueType.position, value);
    }

    public ChromaKeyImageFilter getChromaKeyFilter() {
        Serializable value = (Serializable) getValue(ImageValueType.chromaKeyImageFilter);
        // resolveValue only rewrites position, size and zoom, so the stored filter comes back as
        // it is.
        return (ChromaKeyImageFilter) getValue(ImageValueType.chromaKeyImageFilter, value);
    }

    @Override
    public Dimension getSize() {
        Serializable value = (Serializable) getValue(ImageValueType.size);
        // With a parent, a stored Dimension is scaled back by the parent's adjustSize. Without
        // one, resolveValue re-fits the wrapped value.
        if (hasParent() && value instanceof Dimension) {
            Dimension size = (Dimension) value;
            return getParent().adjustSize(size);
        }
        return (Dimension) getValue(ImageValueType.size, value);
    }

    public Rectangle getZoom() {
        Serializable value = (Serializable) getValue(ImageValueType.zoom);
        // With a parent, the zoom is kept in this image's own pixels, so it is returned without
        // any parent conversion.
        if (hasParent() && value instanceof Rectangle) {
            return (Rectangle) value;
        }
        return (Rectangle) getValue(ImageValueType.zoom, value);
    }

    /**
     * The raw getters unwrap ImageValueForSize without re-fitting. They give the value exactly as
     * it was recorded against its stored sizes.
     */
    public Dimension getRawSize() {
        Serializable size = (Serializable) getValue(ImageValueType.size);
        return size instanceof ImageValueForSize ? (Dimension) ((ImageValueForSize) size).getValue() : (Dimension) size;
    }

    public Point getRawPosition() {
        Serializable position = (Serializable) getValue(ImageValueType.position);
        return position instanceof ImageValueForSize ? (Point) ((ImageValueForSize) position).getValue() : (Point) position;
    }

    public Rectangle getRawZoom() {
        Serializable value = (Serializable) getValue(ImageValueType.zoom);
        return value instanceof ImageValueForSize ? (Rectangle) ((ImageValueForSize) value).getValue() : (Rectangle) value;
    }

    public ImageShapeValue getImageShape() {
        return (ImageShapeValue) getValue(ImageValueType.shape);
    }

    public void clearState() {
    }

    public void refreshSize() {
        // Resets the displayed size to the image's pixel size. For example, a 640x480 image goes
        // back to 640x480.
        this.setSize(getOriginalSize());
    }

    @Override
    public void setPosition(Point point) {
        if (hasParent()) {
            // After the converted point is stored, the size is re-stored if the point moved into
            // or out of the parent. A NotChildPoint needs an unscaled NotChildSize, and a point
            // back inside needs a scaled size again. setSize re-adjusts the size at the new
            // position.
            Point parent = getParent().adjustPoint(point);
            super.setPosition(parent);
            Dimension size = getSize();
            if (parent instanceof NotChildPoint) {
                // moved to a point that is not a child.
                if (!(size instanceof NotChildSize)) {
                    // need to update the size
                    setSize(getSize());
                }
            } else if (size instanceof NotChildSize) {
                // moved back to a point covered by the parent.
                setSize(getSize());
            }
        } else {
            Object value = getValue(findValueType(Value.position));
            // The write is skipped only when a value is already stored and the resolved position
            // already equals the request. The first write always happens.
            if (value != null && point.equals(getPosition())) {
                // no need to update
                return;
            }
            // The point is copied, and the current image and default sizes are recorded with it so
            // resolveValue can re-fit it later.
            setValue(findValueType(Value.position), new ImageValueForSize(new Point(point), getOriginalSize(), getDefaultSize()));
        }
    }

    public void setChromaKeyFilter(ChromaKeyImageFilter filter) {
        setValue(ImageValueType.chromaKeyImageFilter, filter);
    }

    @Override
    public void setSize(Dimension size) {
        if (hasParent()) {
            // adjustSizeAt uses the current position to choose between scaling and wrapping as
            // NotChildSize. Store the position before the size.
            size = getParent().adjustSizeAt(getPosition(), size);
            super.setSize(size);
            notifyModelChanged();
        } else {
            Object value = getValue(findValueType(Value.size));
            if (value != null && size.equals(getSize())) {
                // no need to update.
                return;
            }
            // Without a parent, the model is reset before the wrapped write, and not at all when
            // the size is unchanged.
            notifyModelChanged();
            setValue(findValueType(Value.size), new ImageValueForSize(new Dimension(size), getOriginalSize(), getDefaultSize()));
        }
    }

    public void setZoom(Rectangle zoom, boolean includeUndo) {
        // Writes when undo is not requested, when no zoom is stored yet, or when the zoom differs.
        // Only undo-tracked no-op changes are skipped.
        if (!includeUndo || getValue(ImageValueType.zoom) == null || !zoom.equals(getZoom())) {
            notifyModelChanged();
            if (hasParent()) {
                // With a parent, the zoom is stored as a copy in image pixels. Without one, it is
                // wrapped with the current sizes for later re-fitting.
                Rectangle value = new Rectangle(zoom);
                setValueFlagged(ImageValueType.zoom, value, includeUndo);
            } else {
                ImageValueForSize value = new ImageValueForSize(new Rectangle(zoom), getOriginalSize(), getDefaultSize());
                setValueFlagged(ImageValueType.zoom, value, includeUndo);
            }
        }
    }

    @Override
    protected OverlayPainter createHandler() {
        return createImageModel();
    }

    protected ChromaImageOverlay createImageModel() {
        // Chooses between the two models based on imageSource at the moment this runs.
        if (imageSource == null) {
            return new ChromaImageOverlay(this);
        } else {
            return new LoadingImageOverlayModel(this, this);
        }
    }

    @Override
    protected OverlayInputHandler createRenderer() {
        return new ImageOverlayEditor(this);
    }

    @Override
    public OverlayInputHandler getRenderer() {
        return getEditor();
    }

    @Override
    public OverlayPainter getHandler() {
        return getModel();
    }

    @Override
    public Point adjustPoint(Point point) {
        Rectangle zoom = getZoom();
        Rectangle bounds = getBounds();
        if (point instanceof NotChildPoint || bounds.contains(point)) {
            // Only points inside this image's bounds, or points already marked NotChildPoint, are
            // mapped into zoomed image pixels. The scale is zoom width over bounds width. A
            // 400-pixel-wide zoom shown 200 pixels wide gives 2.0, and the same scale is used for
            // y.
            float scale = (zoom.width * 1.0f) / bounds.width;
            // The bounds origin, scaled and rounded, is passed as a negative offset, and the zoom
            // origin is added to the result.
            Point translate = ImageUtils.transformPoint(
                    point,
                    scale,
                    -Math.round(bounds.x * scale),
                    -Math.round(bounds.y * scale));
            return new Point(translate.x + zoom.x, translate.y + zoom.y);
        }
        // Points outside the bounds are wrapped without conversion, which marks them as not
        // covered by this overlay.
        return new NotChildPoint(point);
    }

    @Override
    public Point restorePoint(Point point) {
        // NotChildPoints stay in screen coordinates, so they come back unchanged.
        if (point instanceof NotChildPoint) {
            return point;
        }
        Rectangle zoom = getZoom();
        Rectangle bounds = getBounds();
        // Reverses adjustPoint. The zoom origin is removed, then the point is scaled by bounds
        // width over zoom width (0.5 in the example above) and offset by the bounds origin.
        float scale = (bounds.width * 1.0f) / zoom.width;
        point = new Point(point.x - zoom.x, point.y - zoom.y);
        return ImageUtils.transformPoint(point, scale, bounds.x, bounds.y);
    }

    @Override
    public Dimension adjustSizeAt(Point point, Dimension size) {
        Rectangle zoom = getZoom();
        Rectangle bounds = getBounds();
        // A null point or a NotChildSize is always scaled. 100x50 at scale 2.0 becomes 200x100,
        // rounded on each axis.
        if (size instanceof NotChildSize || point == null || bounds.contains(point)) {
            float scale = (zoom.width * 1.0f) / bounds.width;
            return new Dimension(Math.round(size.width * scale), Math.round(size.height * scale));
        }
        // A size at a point outside the bounds is wrapped unscaled.
        return new NotChildSize(size);
    }

    @Override
    public Dimension adjustSize(Dimension size) {
        // NotChildSizes were never scaled, so they are returned as they are.
        if (size instanceof NotChildSize) {
            return size;
        }
        Rectangle zoom = getZoom();
        Rectangle bounds = getBounds();
        float scale = (bounds.width * 1.0f) / zoom.width;
        return new Dimension(Math.round(size.width * scale), Math.round(size.height * scale));
    }

    private void notifyModelChanged() {
        // handler can still be null before the painter exists, and the reset is skipped then.
        if (handler != null) {
            ((ChromaImageOverlay) handler).reset();
        }
    }

    public Serializable getValue(EditValueType type, Serializable stored) {
        return resolveValue(type, stored, null);
    }

    public Serializable resolveValue(EditValueType type, Serializable stored, Boolean recordMiss) {
        // Only wrapped values are re-fitted. Plain values, such as parent-relative ones, fall
        // through unchanged.
        if (stored instanceof ImageValueForSize) {
            Dimension activeSize = getOriginalSize(); // values resolve only once the image size is known
            Dimension defaultSize = getDefaultSize();
            // sourceSize is the image size and defaultVideoSize the default size recorded when the
            // value was stored. activeSize and defaultSize are the current ones.
            Dimension sourceSize = ((ImageValueForSize) stored).getSize();
            Dimension defaultVideoSize = ((ImageValueForSize) stored).getVideoSize();
            if (type == ImageValueType.position) {
                // With no known image size nothing can be fitted, so an empty point is returned
                // and a warning logged. Size and zoom do the same below.
                if (activeSize == null) {
                    Logger3.warn("Failing to get position for image overlay since no image is set yet for: " + this);
                    return new Point();
                }
                // resolve position
                Point point = (Point) ((ImageValueForSize) stored).getValue();
                if (point.equals(new Point(0, 0)) && sourceSize.equals(defaultVideoSize) && !defaultVideoSize.equals(defaultSize)) {
                    // unset value stored at the video size: fit the image into the default size.
                    ScaledPosition align = ImageUtils.computeFitWithOptions(activeSize, defaultSize, false, false, true);
                    // Only the position of the fitted rectangle is used here.
                    point = new Point(align.position.x, align.position.y);
                }else {
                    if (!defaultVideoSize.equals(defaultSize)) {
                        // video size has changed: re-center the offset on the current video size.
                        point = new Point(point);
                        // For example, a recorded 1280x720 with a current 1920x1080 shifts the
                        // point by (320,180).
                        point.translate((defaultSize.width - defaultVideoSize.width) / 2,(defaultSize.height - defaultVideoSize.height) / 2);
                    }
                    // aspect ratio differs: offset by the fit of the image into the stored source size.
                    if (ImageUtils.getAspectRatio(sourceSize) != ImageUtils.getAspectRatio(activeSize)) {
                        // The ratios are compared exactly, so any difference adds the fit offset.
                        ScaledPosition align = ImageUtils.computeFitWithOptions(activeSize, sourceSize, false, false, true);
                        return new Point(point.x + align.position.x, point.y + align.position.y);
                    }
                }
                return point;
            } else if (type == ImageValueType.size) {
                if (activeSize == null) {
                    Logger3.warn("Failing to get size for image overlay since no image is set yet for: " + this);
                    return new Dimension();
                }
                Dimension size = (Dimension) ((ImageValueForSize) stored).getValue();
                // unset value stored at the video size: fit the image into the default size.
                if (size.equals(sourceSize) && sourceSize.equals(defaultVideoSize) && !defaultVideoSize.equals(defaultSize)) {
                    ScaledPosition align = ImageUtils.computeFitWithOptions(activeSize, defaultSize, false, false, true);
                    return new Dimension(align.position.getSize());
                }
                // aspect ratio differs: fit the image into the stored size.
                if (ImageUtils.getAspectRatio(sourceSize) != ImageUtils.getAspectRatio(activeSize)) {
                    // Uses the same exact ratio comparison as for position.
                    ScaledPosition align = ImageUtils.computeFitWithOptions(activeSize, size, false, false, true);
                    return align.position.getSize();
                }
                return size;
            } else if (type == ImageValueType.zoom) {
                if (activeSize == null) {
                    Logger3.warn("Failing to get zoom for image overlay since no image is set yet for: " + this);
                    return new Rectangle();
                }
                Rectangle zoom = (Rectangle) ((ImageValueForSize) stored).getValue();
                if (sourceSize.equals(activeSize)) {
                    // zoom stored for the same image size.
                    return zoom;
                } else {
                    if (zoom.getSize().equals(sourceSize)) {
                        // zoom covered the whole image
                        return new Rectangle(activeSize);
                    } else if (ImageUtils.getAspectRatio(sourceSize) == ImageUtils.getAspectRatio(activeSize)) {
                        // same aspect ratio: scale the zoom to the new image size.
                        float factor = (float) activeSize.width / (float) sourceSize.width;
                        // A 1000-wide source with a 2000-wide image gives a factor of 2.0.
                        return ImageUtils.transformRectangle(zoom, factor, 0, 0, true);
                    }
                    // A partial zoom cannot be mapped when the aspect ratio has changed, so the
                    // whole image is shown instead.
                    return new Rectangle(activeSize);
                }
            }
        }
        return stored;
    }

    public boolean isValueValid(EditValueType type, Serializable value) {
        // webcam position and size are not checked against the image size.
        if (value instanceof ImageValueForSize && (getType() != Type.webcam || (type != ImageValueType.position && type != ImageValueType.size))) {
            Dimension originalSize = getOriginalSize();
            // A wrapped value is valid only while the image size is unknown or equals the size
            // recorded with it. Plain values are always valid.
            return originalSize == null || originalSize.equals(((ImageValueForSize) value).getSize());
        }
        return true;
    }

    @Override
    public Object getDefaultValue(EditValueType type, int size, int borderWidth, Overlay temp) {
        if (type == ImageValueType.position) {
            // With size 100 and borderWidth 5, the defaults are (5,5) and 90x90.
            return new Point(borderWidth, borderWidth);
        } else if (type == ImageValueType.size) {
            return new Dimension(size - (2 * borderWidth), size - (2 * borderWidth));
        }
        return super.getDefaultValue(type, size, borderWidth, temp);
    }

}
