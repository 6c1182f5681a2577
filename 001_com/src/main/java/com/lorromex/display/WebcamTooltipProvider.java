/*
 * Supplies the webcam entry's tooltip text from the "webcam.on" or "webcam.off" string group,
 * depending on whether a webcam preview exists; get returns the same text.
 */
package com.lorromex.display;

import com.lorromex.common.Supplier;

class WebcamTooltipProvider implements Supplier {
    final NarrationEntryProvider owner;

    WebcamTooltipProvider(final NarrationEntryProvider owner) {
        this.owner = owner;
    }

    public String webcamTooltip() {
        if (this.owner.owner.owner.hasWebCamPreview()) {
            return this.owner.owner.owner.frameDisplay.getString("webcam.on", "tooltip");
        }
        return this.owner.owner.owner.frameDisplay.getString("webcam.off", "tooltip");
    }

    @Override
    public Object get() {
        return this.webcamTooltip();
    }
}
