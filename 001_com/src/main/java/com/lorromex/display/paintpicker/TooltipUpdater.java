/*
 * Property listener that reads tooltip text from a Callable on each change. When the component is
 * showing and its active client property is true, it shows a delayed tooltip anchored to the whole
 * component; otherwise it hides the tooltip it last showed. Only the latest registration is kept,
 * so a hide affects only that one.
 */
package com.lorromex.display.paintpicker;

import com.lorromex.common.swing.ComponentUtil;
import com.lorromex.display.DisplayRegistration;
import com.lorromex.display.ToolTipService;

import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.concurrent.Callable;

import javax.swing.JComponent;

final class TooltipUpdater implements PropertyChangeListener
{
    final Callable valueSource;
    final JComponent component;
    final ToolTipService tooltipManager;
    DisplayRegistration tooltip;

    TooltipUpdater(Callable value, JComponent component, ToolTipService tooltipManager)
    {
        this.valueSource = value;
        this.component = component;
        this.tooltipManager = tooltipManager;

        this.tooltip = null;
    }

    @Override public void propertyChange(PropertyChangeEvent evt)
    {
        // Text
        String text = null;
        try{
            text = (String)valueSource.call();
        } catch (RuntimeException x){
            throw x;
        } catch (Exception x){
            throw new RuntimeException(x);
        }

        Boolean active = (Boolean)component.getClientProperty(ComponentUtil.ACTIVE_KEY);
        // A missing active property counts as false, which also avoids unboxing null.
        if (active == null)
            active = Boolean.FALSE;
        if (component.isShowing() && active){
            // Location
            Point loc = component.getLocationOnScreen();
            Rectangle bounds = new Rectangle(loc.x, loc.y, component.getWidth(), component.getHeight());
            this.tooltip = tooltipManager.showTooltipDelayedWithAnchor(text, component, bounds, 0, null);
        }
        else{
            tooltipManager.hideIfCurrent(this.tooltip);
            this.tooltip = null;
        }
    }
}
