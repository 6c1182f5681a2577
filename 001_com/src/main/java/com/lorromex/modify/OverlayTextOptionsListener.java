package com.lorromex.modify;

public interface OverlayTextOptionsListener
{
    /**
     * Callback that is handed the edited overlay text options.
     */
    void apply(OverlayTextOptions options);
}
