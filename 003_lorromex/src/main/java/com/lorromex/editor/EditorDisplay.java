package com.lorromex.editor;

import com.lorromex.display.ValueListener;

/**
 * Editor view type that adds nothing beyond ValueListener.
 */
public interface EditorDisplay extends ValueListener {

}
