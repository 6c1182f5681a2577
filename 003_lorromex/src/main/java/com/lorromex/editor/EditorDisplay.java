package com.lorromex.editor;

import com.lorromex.display.StateListener;

/**
 * Editor view type that adds nothing beyond StateListener.
 */
public interface EditorDisplay extends StateListener {

}
