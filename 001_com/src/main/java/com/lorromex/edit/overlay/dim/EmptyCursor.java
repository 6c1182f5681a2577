/*
 * Marker cursor type; MouseCursorOverlay clips painting to nothing for any instance.
 */
package com.lorromex.edit.overlay.dim;

import com.lorromex.MouseCursor;

class EmptyCursor extends MouseCursor {
}
