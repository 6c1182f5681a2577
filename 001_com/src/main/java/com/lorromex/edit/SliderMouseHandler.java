/*
 * Mouse handling for a slider. Clicks routed through performAction and drags routed through
 * handleMouse both convert the pointer's x position to a value and push it to the slider model.
 * When the item is toggled and the display defines an active tooltip text, that text is shown with
 * the current value. The dragging field tells the model whether the update is interim: clicks
 * reset it to false and drags set it to true.
 */
package com.lorromex.edit;

import com.lorromex.common.FormUtils;
import com.lorromex.display.PassThroughItemHandler;
import com.lorromex.display.ScreencastFrameDisplay;
import com.lorromex.display.ToolItem;
import com.lorromex.editor.Editor;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

final class SliderMouseHandler extends PassThroughItemHandler {
    boolean dragging = false;
    final int handleWidth;
    final int leftMargin;
    final int trackLength;
    final int valueStart;
    final int valueSpan;
    final SliderModel slider;
    final ScreencastFrameDisplay display;
    final ToolItem host;

    SliderMouseHandler(int handleWidth,
                       int leftMargin,
                       int trackLength,
                       int valueStart,
                       int valueSpan,
                       SliderModel slider,
                       ScreencastFrameDisplay display,
                       ToolItem host) {
        this.handleWidth = handleWidth;
        this.leftMargin = leftMargin;
        this.trackLength = trackLength;
        this.valueStart = valueStart;
        this.valueSpan = valueSpan;
        this.slider = slider;
        this.display = display;
        this.host = host;
    }

    @Override
    public boolean performAction(ToolItem item, InputEvent evt) {
        boolean handled = false;

        if (evt instanceof MouseEvent) {
            dragging = false;
            handled = updateFromMouse((MouseEvent) evt);
        }

        return handled;
    }

    @Override
    public boolean handleMouse(ToolItem item, MouseEvent evt) {
        dragging = true;
        return updateFromMouse(evt);
    }

    private boolean updateFromMouse(MouseEvent evt) {
        // The pointer is shifted by half the handle width and by the left margin, so x is 0 when
        // the handle's centre sits at the start of the track.
        int x = evt.getPoint().x - (handleWidth / 2) - leftMargin;

        x = Math.max(0, x);
        x = Math.min(trackLength, x);

        // Linear map from pixels to values with truncating integer division, and trackLength must
        // be nonzero; valueStart 0, valueSpan 100, trackLength 200 and x 150 give 0 + 150*100/200
        // = 75.
        int value = (valueStart + (x * valueSpan / trackLength));

        slider.setValue(value, dragging);

        // The tooltip text is looked up on every update with the formatted value substituted for
        // VALUE; a null result means no tooltip is shown.
        String cText = display.resolveValue(
                host.getName(), "active.tooltip.text", (String) null,
                FormUtils.mapOf("VALUE", slider.getValueText()));

        if (this.host.getToggled() && cText != null) {
            Editor.getWindowManager().showTooltip(
                    cText,
                    this.host.getComponent(),
                    new Rectangle(slider.getOrigin(), this.host.getSize3()),
                    0);
        }

        // Any mouse event that reaches here is reported as handled.
        return true;
    }
}
