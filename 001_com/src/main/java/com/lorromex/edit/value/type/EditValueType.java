/*
 * Contract for an editable value: a category string, a default and the handler that edits it.
 */
package com.lorromex.edit.value.type;

import com.lorromex.edit.value.handler.EditValueHandler;

import java.awt.Dimension;
import java.awt.Point;
import java.io.Serializable;

public interface EditValueType {
	/**
	 * Sentinels placed far outside any real coordinate range, used as defaults meaning no position
	 * or size has been set.
	 */
	public static final Point unsetPosition = new Point(-1000000, -1000000);
	public static final Dimension unsetDimension = new Dimension(-1000000, -1000000);

	public String getType();
	
	public Serializable getDefaultValue();
	
	public EditValueHandler getEditValueHandler();
}
