/*
 * Edits an integer angle in whole degrees. Every incoming value is wrapped into 0..359 before it
 * reaches the inherited integer controls or is formatted for display. Each entry point
 * (createComponent, createEditor, and createControls with a Number) casts to Integer and funnels
 * into the Integer paths. The slider of the built controls gets an AngleSliderUI made from the
 * angle given to the constructor.
 */
package com.lorromex.edit.overlay.editors;

import com.lorromex.common.swing.AngleSliderUI;
import com.lorromex.display.DisplayProperties;
import com.lorromex.edit.display.EditValueCallback;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.value.handler.IntegerControls;
import com.lorromex.edit.value.handler.IntegerValueHandler;
import com.lorromex.edit.value.handler.NumberControls;
import com.lorromex.edit.value.handler.ValueCallback;
import com.lorromex.edit.value.type.EditValueType;

import java.util.Map;

import javax.swing.JComponent;

public class AngleEditor extends IntegerValueHandler
{
    public AngleEditor(double angle) 
    {
        // The 0 to 359 range matches exactly what wrapDegrees can return.
        super(0,359, true, "\u00B0", false, true, true, false);
        this.angle = angle;
    }

    public JComponent createIntegerControl(DisplayProperties dp, Overlay playItem, Integer value, ValueCallback callback) 
    {
        // Calls super.createComponent rather than this class's override, because that override
        // delegates back here and would otherwise recurse.
        return super.createComponent(dp, playItem, Integer.valueOf(wrapDegrees(value)), callback);
    }
    
    protected int wrapDegrees(int degrees)
    {
        // Adding 36000 keeps the sum non-negative for inputs down to -36000, so % yields 0..359.
        // For example, -90 gives 35910 % 360 = 270, and 370 gives 36370 % 360 = 10.
        return (degrees + 360*100) % 360;  // make sure we wrap in a pleasing way
    }

    @Override
    public Map createValueMap(
            DisplayProperties dp, EditValueCallback callback, Overlay playItem, EditValueType et, boolean showTitle, boolean showUnit) 
    {
        Map valueMap = super.createValueMap(dp, callback, playItem, et, showTitle, showUnit);
        // Rebuilds VALUE from PLAIN_VALUE, which must be a String holding an integer;
        // Integer.valueOf throws NumberFormatException otherwise.
        valueMap.put("VALUE", formatValue(dp, playItem, Integer.valueOf(wrapDegrees(Integer.valueOf((String)valueMap.get("PLAIN_VALUE")))), showTitle, showUnit));
        return valueMap;
    }
    
    @Override
    protected IntegerControls createControls(
            DisplayProperties dp, Overlay playItem, Integer value, final ValueCallback callback)
    {
        IntegerControls controls = super.createControls(dp, playItem, value, callback);
        controls.getSlider().setUI(new AngleSliderUI(angle));
        return controls;
    }

    @Override
    public JComponent createComponent(
            DisplayProperties dp, Overlay playItem, Number value, ValueCallback callback) 
    {
        return createIntegerControl(dp, playItem, (Integer) value, callback);
    }

    @Override
    protected NumberControls createControls(
            DisplayProperties dp, Overlay playItem, Number value, ValueCallback callback) 
    {
        // The cast makes the call pick the Integer overload above, so this path also installs the
        // angle slider UI.
        return createControls(dp, playItem, (Integer) value, callback);
    }

    @Override
    public JComponent createEditor(
            DisplayProperties dp, Overlay playItem, Object value, ValueCallback callback) 
    {
        return createIntegerControl(dp, playItem, (Integer) value, callback);
    }

    double angle;
}
