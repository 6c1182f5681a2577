/*
 * Places and sizes a picture-in-picture image over the video, converting values stored against the
 * video frame into coordinates for the current rendering size. resolveValue scales
 * ImageValueForSize positions and sizes by the fit of the video into the rendering area, or fits
 * and centers the image for the center state. clearState and refreshSize prefer saved reset specs,
 * and matches excludes position and size from hidden states.
 */
package com.lorromex.edit.overlay.overlays;

import com.lorromex.common.AppConstants;
import com.lorromex.common.ImageUtils;
import com.lorromex.common.Logger3;
import com.lorromex.common.ScaledPosition;
import com.lorromex.edit.overlay.ValueMatcher;
import com.lorromex.edit.value.EasingDimension;
import com.lorromex.edit.value.ImageValueForSize;
import com.lorromex.edit.value.PIPDimension;
import com.lorromex.edit.value.PIPPoint;
import com.lorromex.edit.value.PIPState;
import com.lorromex.edit.value.type.EditValueType;
import com.lorromex.edit.value.type.ImageValueType;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.Set;

public class WebcamOverlay extends ImageOverlay implements ValueMatcher {

	@Override
	public Dimension getOriginalSize() {
		// When no image is loaded yet, AppConstants.fallbackSize is used so the positioning
		// arithmetic still has a size.
		Dimension size = super.getOriginalSize();
		if (size == null) {
			size = AppConstants.fallbackSize;
		}
		return size;
	}

	@Override
	public void clearState() {
		Dimension original = getOriginalSize();
		Dimension transformed = getDefaultSize();
		// The stored reset position wins; otherwise the image goes to the bottom-right with a
		// 10-pixel margin, e.g. 1920x1080 and 320x240 give (1590, 830).
		Point pointFromModel = notifyModelChanged();
		if (pointFromModel != null) {
			setPosition(pointFromModel);
		} else {
			setPosition(new Point(transformed.width - original.width - 10, transformed.height - original.height - 10));
		}
	}
	
	@Override
	public void refreshSize() {
		// Uses the size saved under the reset-size spec if there is one, else the inherited
		// sizing.
		Dimension size = getResetSize();
		if (size == null) {
			super.refreshSize();
		} else {
			setSize(size);
		}
	}
	
	/**
	 * Reads the reset_position spec, then looks up the position stored at that spec; returns null
	 * when no spec is stored.
	 */
	private Point notifyModelChanged() {
		Serializable spec = (Serializable) getValue(ImageValueType.reset_position);
		if (spec == null) {
			return null;
		} else {
			return (Point) getValue(ImageValueType.position, spec);
		}
	}

	private Dimension getResetSize() {
		Serializable spec = (Serializable) getValue(ImageValueType.reset_size);
		if (spec == null) {
			return null;
		} else {
			return (Dimension) getValue(ImageValueType.size, spec);
		}
	}

	@Override
	public boolean matches(EditValueType valueType, Set stateProps) {
		// Returns false for position or size when the state properties include hide; every other
		// combination matches.
		if (valueType == ImageValueType.position || valueType == ImageValueType.size) {
			if (stateProps.contains(ImageValueType.hide)) {
				return false;
			}
		}
		return true;
	}
	
	@Override
	public Serializable resolveValue(EditValueType valueType, Serializable valueForSize, Boolean forRestore) {
		// A plain size Dimension, but not an EasingDimension, is wrapped with the video size of
		// the value stored under 0L, so it scales like stored values.
		if ((valueForSize instanceof Dimension) && !(valueForSize instanceof EasingDimension) && valueType == ImageValueType.size) {
			Dimension mySize2 = (Dimension) valueForSize;
			Serializable easingDimensionSerializable = getValue(valueType, 0L);
			if (easingDimensionSerializable instanceof ImageValueForSize) {
				valueForSize = new ImageValueForSize(mySize2, mySize2, ((ImageValueForSize) easingDimensionSerializable).getVideoSize());
			}
		}
		if (!(valueForSize instanceof ImageValueForSize)) {
			// Values not tied to a video size are returned unchanged.
			return valueForSize;
		}
		Dimension originalSize = getOriginalSize();
		Dimension renderingRect = getDefaultSize();
		Dimension mySize = ((ImageValueForSize)valueForSize).getSize();
		Dimension videoSize = ((ImageValueForSize)valueForSize).getVideoSize();
		if (valueType == ImageValueType.position || valueType == ImageValueType.reset_position) {
			if (originalSize == null) {
				Logger3.warn("Failing to get position for webcam overlay since no image is set yet for: " + this);
				return new Point();
			}
			Point larger = (Point) ((ImageValueForSize)valueForSize).getValue();
			// The centered state ignores the stored point and centers the image's own size in the
			// rendering area.
			if (larger instanceof PIPPoint && ((PIPPoint) larger).getState() == PIPState.center) {
				return fitInside(mySize, renderingRect).getLocation();
			}
			// Otherwise the point is scaled and shifted by the fit of the video size into the
			// rendering area.
			ScaledPosition position2 = ImageUtils.computeFitWithOptions(videoSize, renderingRect, false, false, true);
			return ImageUtils.transformPoint(larger, position2.scale, position2.position.x, position2.position.y);
		}
		if (valueType == ImageValueType.size) {
			if (originalSize == null) {
				Logger3.warn("Failing to get size for webcam overlay since no image is set yet for: " + this);
				return new Dimension();
			}
			Dimension larger = (Dimension) ((ImageValueForSize)valueForSize).getValue();
			if (larger instanceof PIPDimension && ((PIPDimension) larger).getState() == PIPState.center) {
				// The centered state takes the fitted size; other sizes scale by the same video
				// fit.
				return fitInside(mySize, renderingRect).getSize();
			}
			ScaledPosition position2 = ImageUtils.computeFitWithOptions(videoSize, renderingRect, false, false, true);
			return ImageUtils.scaleDimensionByFit(larger, position2, false);
		}
		return super.resolveValue(valueType, valueForSize, forRestore);
	}

	private Rectangle fitInside(Dimension mySize, Dimension renderingRect) {
		// Shrinks to the rendering width while keeping the aspect ratio and rounds an odd height
		// up to even, e.g. 1280x720 into 640 wide gives 640x360.
		if (mySize.width > renderingRect.width) {
			mySize = new Dimension(mySize);
			mySize.height = renderingRect.width * mySize.height / mySize.width;
			mySize.width = renderingRect.width;
			if (mySize.height % 2 != 0) {
				mySize.height = mySize.height + 1;
			}
		}
		// Then shrinks against the height the same way, rounding an odd width up to even.
		if (mySize.height > renderingRect.height) {
			mySize = new Dimension(mySize);
			mySize.width = renderingRect.height * mySize.width / mySize.height;
			mySize.height = renderingRect.height;
			if (mySize.width % 2 != 0) {
				mySize.width = mySize.width + 1;
			}
		}
		Point position = new Point();
		// Centers the image; integer division drops a leftover odd pixel.
		position.x = (renderingRect.width - mySize.width) / 2;
		position.y = (renderingRect.height - mySize.height) / 2;
		return new Rectangle(position, mySize);
	}
}
