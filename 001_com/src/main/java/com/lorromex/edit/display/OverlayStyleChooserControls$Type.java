package com.lorromex.edit.display;

/**
 * Display modes of the style chooser. The constructor starts in current.
 */
enum OverlayStyleChooserControls$Type
{
    current,
    history,
}
