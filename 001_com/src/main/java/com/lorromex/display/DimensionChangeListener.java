/*
 * Keeps the owner's webCamSize in step with size-change notifications. The int argument is
 * ignored.
 */
package com.lorromex.display;

import com.lorromex.SizeChangeListener;
import com.lorromex.common.AppConstants;

import java.awt.Dimension;

class DimensionChangeListener implements SizeChangeListener {
    final ModControlsV2 owner;

    DimensionChangeListener(final ModControlsV2 owner) {
        this.owner = owner;
    }

    @Override
    public void onSizeChanged(final Dimension dimension, final int n) {
        if (dimension.equals(AppConstants.smallSize)) {
            this.owner.webCamSize = AppConstants.smallSize;
        }
        else if (dimension.equals(AppConstants.defaultHdSize) && !this.owner.webCamSize.equals(AppConstants.smallSize)) {
            this.owner.webCamSize = AppConstants.defaultHdSize;
        }
    }
}
