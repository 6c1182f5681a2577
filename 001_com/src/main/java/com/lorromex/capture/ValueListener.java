package com.lorromex.capture;

import com.lorromex.display.ToolItem;

/**
 * Callback receiving a changed string value together with the ToolItem it belongs to.
 */
public abstract interface ValueListener {
    public abstract void onValueChanged(String value, ToolItem type);
}
