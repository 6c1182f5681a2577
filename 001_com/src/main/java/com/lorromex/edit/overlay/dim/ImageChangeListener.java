/*
 * Callback that ChromaImageOverlay.setImage invokes on each registered listener after the image is
 * replaced and before its caches are reset.
 */
package com.lorromex.edit.overlay.dim;

public interface ImageChangeListener {
	void onImageChanged();
}
