/*
 * Marker interface that ties ValueListener to the editor; it declares no members of its own.
 */
package com.lorromex.editor;

import com.lorromex.display.ValueListener;

public interface EditorDisplayListener extends ValueListener {
}
