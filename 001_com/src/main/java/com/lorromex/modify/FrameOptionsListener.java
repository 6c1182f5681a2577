/*
 * Callback that is handed a RenderFlags object to apply.
 */
package com.lorromex.modify;

public interface FrameOptionsListener
{
    void apply(RenderFlags flags);
}
