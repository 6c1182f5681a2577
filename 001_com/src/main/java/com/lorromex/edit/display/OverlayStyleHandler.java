/*
 * Target that accepts an overlay style or resets its style state.
 */
package com.lorromex.edit.display;

import com.lorromex.edit.overlay.OverlayStyle;

public interface OverlayStyleHandler
{
    public void setStyle(OverlayStyle a_Style);
    public void reset();
}
