/*
 * Lists three selection kinds, nopreview, point and section, with no behaviour attached.
 */
package com.lorromex.edit;

public enum EditSelectType {
	
	nopreview, point, section;
}
