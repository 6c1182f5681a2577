/*
 * Formats an integer audio option value as text from the property
 * "edit2.sidebar.audio.option.<optionKey>", field "value", with the number passed as VALUE. The
 * Number and Object overloads cast to Integer and forward to the Integer overload.
 */
package com.lorromex.editor.body;

import com.lorromex.common.FormUtils;
import com.lorromex.display.DisplayProperties;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.value.handler.IntegerValueHandler;

class AudioOptionIntFormatter extends IntegerValueHandler {
    final FadeValueType owner;

    AudioOptionIntFormatter(final FadeValueType type, final Integer minimum, final Integer maximum) {
        super(minimum, maximum);
        this.owner = type;
    }
    
    /**
     * The passed properties, overlay and flags are not used; the text comes from the section's
     * body properties. A value that is not an Integer makes the casts in the overloads throw
     * ClassCastException.
     */
    public String formatValue(final DisplayProperties properties, final Overlay overlay, final Integer value, final boolean focused, final boolean active) {
        return this.owner.section.body.properties.formatText("edit2.sidebar.audio.option." + this.owner.optionKey, "value", "", FormUtils.mapOf("VALUE", value));
    }
    
    @Override
    public String formatValue(final DisplayProperties properties, final Overlay overlay, final Number n, final boolean focused, final boolean active) {
        return this.formatValue(properties, overlay, (Integer)n, focused, active);
    }
    
    @Override
    public String formatValue(final DisplayProperties properties, final Overlay overlay, final Object o, final boolean focused, final boolean active) {
        return this.formatValue(properties, overlay, (Integer)o, focused, active);
    }
}
