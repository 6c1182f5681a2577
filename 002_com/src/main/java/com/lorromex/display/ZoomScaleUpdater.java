package com.lorromex.display;

import com.lorromex.common.Log;
import java.awt.Image;

/**
 * ZoomScaleUpdater handles the zoom scale slider.
 */
class ZoomScaleUpdater extends NoOpItemListener {

    final ButtonItem sliderComponent; // Slider item for ZoomScale.
    final int thumbWidth; // Width of the thumb on the slider
    final int thumbMargin;
    final Image thumbImage;
    final PlayerControlsController viewer;

    ZoomScaleUpdater(final PlayerControlsController viewer,
                     final ButtonItem sliderComponent,
                     final int thumbWidth,
                     final int thumbMargin,
                     final Image thumbImage)   {
        this.viewer = viewer;
        this.sliderComponent = sliderComponent;
        this.thumbWidth = thumbWidth;
        this.thumbMargin = thumbMargin;
        this.thumbImage = thumbImage;
    }

    @Override
    public void invoke(final ButtonItem shouldBeSlider) {
        updateScale();
    }

    @Override
    public void onItemClicked(final ButtonItem shouldBeSlider) {
        updateScale();
    }

    /**
     * Maps the thumb's pixel position to a zoom scale and snaps it near 100 or the far right. It
     * then applies the scale, updates every ZoomScaleValue label, and seeks to the current
     * position.
     */
    private void updateScale()  {
        final int minScale = viewer.zoomer.getMinScale();
        final int maxScale = viewer.zoomer.getMaxScale();

        // sliderMax is the maximum available range on the slider.
        final int sliderMax = maxScale - minScale;

        // sliderPosition is the position of the slider, starting at 0.
        final int sliderPosition = sliderComponent.getLocation().x - thumbWidth/2;
        // sliderWidth is the usable width of the slider, ending at the
        // center of the thumb on the far right of the slider.
        final int sliderWidth = sliderComponent.getSize().width - thumbWidth/2 - thumbMargin / 2;
        // Calculate the slider value at the slider's new postion by
        // proportioning sliderPosition against sliderMax and
        // sliderWidth to get sliderValue.

        // sliderValue is a number between minScale and maxScale that
        // represents the scale value at the slider.
        int sliderValue = Math.max(Math.min((minScale + sliderMax * sliderPosition / sliderWidth), maxScale), minScale);
        // Calculate whether the slider is close enough to a default zoom
        // value to be considered snapped onto it.

        // This value represents the slider's position at which the slider
        // is considered to be at the default position of 100 (ie., 1:1)
        int percentage = (int) ((100 - minScale) * (sliderWidth * 1.0F / sliderMax));
        int defaultZoomPos = percentage - thumbImage.getWidth(null) / 2 + thumbWidth / 2;
        // Snapping tolerance is one pixel either side.
        if (Math.abs(sliderPosition - defaultZoomPos) <= 1) {
            // If snapped to the default value, take it.
            sliderValue = 100;
        } else if (Math.abs(sliderPosition - sliderWidth) <= 1) {
            // If snapped to the far-right extreme of the slider, take it.
            sliderValue = maxScale;
        }
        Log.info("Setting scale: " + sliderValue + "(min: " + minScale + " max: " + maxScale + ")");
        viewer.zoomer.setScale(sliderValue);
        for (final ButtonItem l : (java.util.List<ButtonItem>) viewer.controls)   {
            if (l.getItemType().equals("ZoomScaleValue")) {
                String s = String.valueOf(sliderValue);
                l.layoutText(new String[]{s});
            }
        }
        viewer.eventSource.seek(viewer.positionMs, false);

    }
}
