package com.lorromex.editor;

import com.lorromex.display.ValueCallback;

/**
 * Marker interface for editor display value callbacks.
 */
public interface EditorDisplayListener extends ValueCallback
{
}
