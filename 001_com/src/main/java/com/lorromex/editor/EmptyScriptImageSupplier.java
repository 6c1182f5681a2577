/*
 * Supplies the image stored under the editor display property emptyscript.image, looked up again
 * on every get call.
 */
package com.lorromex.editor;

import com.lorromex.common.Supplier;

import java.awt.image.BufferedImage;

final class EmptyScriptImageSupplier implements Supplier {
	public BufferedImage getEmptyScriptImage() {
		return Editor.displayProperties.getImage("editor", "emptyscript.image");
	}
	
	@Override
	public Object get() {
		return getEmptyScriptImage();
	}
}
